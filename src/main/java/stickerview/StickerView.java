/*
 * Draws one bitmap through a Matrix that is only ever scaled and translated, so the picture's
 * screen rectangle is always its mapped top-left and bottom-right corners. onDraw centres the
 * picture once, then draws it, and in edit mode also draws its frame and two handles. onTouchEvent
 * hit-tests those same corners to choose removing, handle scaling, dragging or pinching, then
 * changes the matrix and redraws. A StickerListener is told of selection, raising and removal; the
 * view never removes itself.
 */
package stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;

/**
 * One bitmap that is moved by dragging and scaled with the bottom-right handle or two fingers. In
 * edit mode it shows its frame, the delete handle (top left) and the scale handle (bottom right).
 * Touches outside the bitmap are left to the views below.
 */
public class StickerView extends View {

    private static final int NONE = 0, DRAG = 1, SCALE = 2, PINCH = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean inEdit;
    /**
     * False until the first draw with a laid-out width. setBitmap clears it so a new picture is
     * recentred; replaceBitmap does not.
     */
    private boolean placed;
    private int mode = NONE;
    private float lastX, lastY, lastDistance;
    private StickerListener listener;

    public interface StickerListener {
        void onStickerSelected(StickerView stickerView);

        void onStickerRaised(StickerView stickerView);

        void onStickerRemoved();
    }

    public StickerView(Context context) {
        super(context);
        // 12 dp in pixels: at density 2 the handle radius is 24 px.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    /** Swaps the picture and keeps its place and scale. */
    public void replaceBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public boolean getEditMode() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Draws the picture in the given colour, keeping its transparency. */
    public void setTintColor(int color) {
        // SRC_IN keeps the colour only where the bitmap has pixels, using their alpha, so the
        // shape stays and its colours are replaced.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /** Corners of the picture on screen: left, top, right, bottom, x then y. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (!placed && getWidth() > 0) {
            // first drawn centred, at most half the view's width
            float scale = Math.min(1f, getWidth() / 2f / bitmap.getWidth());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            canvas.drawRect(c[0], c[1], c[2], c[3], framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[2], c[3], handleRadius, framePaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit area is 1.5 times the drawn radius: with a 24 px radius, a touch within 36 px of
        // the corner counts.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested first, so on a tiny sticker a touch near both handles removes
                // it.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (listener != null) {
                        listener.onStickerRemoved();
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[2], c[3])) {
                    mode = SCALE;
                } else if (x >= c[0] && x <= c[2] && y >= c[1] && y <= c[3]) {
                    mode = DRAG;
                } else {
                    // Returning false gives this gesture to the views below, and this view
                    // receives no more of it.
                    return false;
                }
                // Raises the view among its parent's children, so it draws on top and is offered
                // touches first.
                bringToFront();
                if (listener != null) {
                    listener.onStickerSelected(this);
                    listener.onStickerRaised(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = PINCH;
                // The starting distance between the first two pointers. Each move then scales by
                // its ratio to the previous distance.
                lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                // The centre comes from the corners before this move. Scaling is about that point,
                // so the centre stays in place.
                float cx = (c[0] + c[2]) / 2, cy = (c[1] + c[3]) / 2;
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // The ratio of the finger's distance from the centre now to its distance
                    // before. For example, 100 px then 120 px scales by 1.2.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    matrix.postScale(scale, scale, cx, cy);
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // For example, fingers 200 px then 250 px apart scale the picture by 1.25.
                    // Storing the new distance makes each move relative to the one before.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    lastDistance = distance;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. The remaining finger does nothing until a
                // new touch-down.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
