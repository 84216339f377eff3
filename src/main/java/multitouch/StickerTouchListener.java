/*
 * Drags a view with the finger. On touch-down it has CreateNamewpActivity select the sticker with
 * this tag and show the text panel. Moves use raw screen coordinates, so the view shifting under
 * the finger does not distort the deltas.
 */
package multitouch;

import android.view.MotionEvent;
import android.view.View;

import beldalor.autowallpaperchanger.namewp.CreateNamewpActivity;

/**
 * Drags a text sticker with the finger. A touch selects the sticker by its tag and shows the text
 * panel.
 */
public class StickerTouchListener implements View.OnTouchListener {

    private final CreateNamewpActivity activity;
    private final String tag;
    private float lastX, lastY;

    public StickerTouchListener(CreateNamewpActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.selectStickerByTag(tag);
                activity.setTextPanelVisible(true);
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(view.getX() + event.getRawX() - lastX);
                view.setY(view.getY() + event.getRawY() - lastY);
                break;
        }
        // Stored after every event, touch-down included, so the first move measures from where the
        // finger went down. For example, raw x 100 then 112 moves the view 12 px right.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
