/*
 * Exercises the name-wallpaper editor CreateNamewpActivity: adding and deleting text stickers,
 * styling the selected text, choosing a background colour or a cropped picture, adding picture and
 * sticker layers, dragging and deleting by touch, and saving to PNG. setUp clears the static
 * StickerPickerAdapter.selectedSticker and starts the editor with "Ann" as entered_text. It then
 * waits until the sticker frame has a width, because the touch and drawing checks need real
 * layout. Many controls are reached through static fields of CreateNamewpActivity (the recyclers,
 * stickerContainer, saveLayout and stickerOrder). pickAndCrop answers the picker with a generated
 * PNG, runs the uCrop screen for real and feeds its result back to the editor.
 */
package beldalor.autowallpaperchanger.namewp;

import static beldalor.autowallpaperchanger.namewp.NameWpTestUtil.clickItem;
import static beldalor.autowallpaperchanger.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beldalor.autowallpaperchanger.R;
import stickerview.StickerView;

@RunWith(RobolectricTestRunner.class)
public class CreateNamewpActivityTest {

    /**
     * The editor built in setUp. Its sticker frame starts with one text sticker, "Ann".
     */
    private CreateNamewpActivity editor;
    /**
     * Colours from R.array.allcolors. Swatch positions in the colour, tint and background rows are
     * checked against these entries.
     */
    private int[] colours;

    @Before
    public void setUp() throws Exception {
        // The field is static, so without this reset it would still hold a sticker from an earlier
        // test's editor.
        StickerPickerAdapter.selectedSticker = null;
        Intent intent = new Intent().putExtra("entered_text", "Ann");
        editor = Robolectric.buildActivity(CreateNamewpActivity.class, intent).setup().get();
        colours = editor.getResources().getIntArray(R.array.allcolors);
        // A frame with zero width has not been laid out yet, so touches and drawing would have no
        // size to work with.
        idleUntil(() -> editor.stickerFrame.getWidth() > 0);
    }

    /**
     * Returns the realtext TextView inside the i-th sticker of the frame.
     */
    private TextView text(int i) {
        return editor.stickerFrame.getChildAt(i).findViewById(R.id.realtext);
    }

    /** Answers the image picker with a picture, then lets the crop screen run and answers with its result. */
    private void pickAndCrop(int width, int height) throws Exception {
        ShadowActivity editorShadow = shadowOf(editor);
        // getNextStartedActivityForResult removes the request from the queue, so the picker
        // request must be read before the crop request.
        Intent picker = editorShadow.getNextStartedActivityForResult().intent;
        File source = NameWpTestUtil.writePng(new File(editor.getFilesDir(), "picked.png"), width, height, Color.WHITE);
        // A file Uri as the result data stands for the gallery's answer. The editor is expected to
        // start the crop screen next.
        editorShadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        Intent crop = editorShadow.getNextStartedActivityForResult().intent;
        // setup() runs the crop screen through its lifecycle. The RESULT_OK check shows it
        // finished cropping during that run.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        editorShadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
    }

    @Test
    public void addsATextThroughTheDialogSelectsItByTouchAndDeletesOne() throws Exception {
        // Sleeping 150 ms moves the clock at least one tenth of a second past the "Ann" sticker's
        // creation, so the two tags differ.
        Thread.sleep(150); // a text sticker's tag is its creation time in tenths of a second
        editor.findViewById(R.id.add_text__ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnok).performClick();
        // An empty field is refused with a toast, and the dialog stays open.
        assertEquals("Please Enter Text !", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.txtmsg)).setText("Bob");
        dialog.findViewById(R.id.btnok).performClick();
        assertFalse(dialog.isShowing());
        // Two stickers: "Ann" from setUp and "Bob" just added.
        assertEquals(2, editor.stickerFrame.getChildCount());
        assertEquals("Bob", text(1).getText().toString());

        View bob = editor.stickerFrame.getChildAt(1);
        // The panel is hidden first so that the later assertion shows the touch brought it back.
        editor.setTextPanelVisible(false);
        // The DOWN event at (5, 5) is in Bob's own coordinates, inside the sticker.
        bob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(bob, editor.selectedView);
        assertEquals(View.VISIBLE, editor.textEditPanel.getVisibility());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.delete_text).getVisibility());
        // Only the selected sticker shows its delete handle. Ann's handle is still clickable all
        // the same.
        assertEquals(View.INVISIBLE, editor.stickerFrame.getChildAt(0).findViewById(R.id.delete_text).getVisibility());

        editor.stickerFrame.getChildAt(0).findViewById(R.id.delete_text).performClick();
        // Deleting Ann moves Bob to index 0.
        assertEquals(1, editor.stickerFrame.getChildCount());
        assertEquals("Bob", text(0).getText().toString());
    }

    @Test
    public void stylesTheSelectedText() throws Exception {
        TextView name = text(0);
        View sticker = editor.stickerFrame.getChildAt(0);

        // Gradient entry 0 puts a LinearGradient shader on the text paint.
        clickItem(CreateNamewpActivity.gradientRecycle, 0);
        assertTrue(name.getPaint().getShader() instanceof LinearGradient);

        editor.colorButton.performClick();
        clickItem(CreateNamewpActivity.colorRecycle, 2);
        // Picking a plain colour clears the gradient shader. Position 2 maps to colours[2].
        assertNull(name.getPaint().getShader());
        assertEquals(colours[2], name.getCurrentTextColor());

        Typeface before = name.getTypeface();
        editor.fontButton.performClick();
        clickItem(CreateNamewpActivity.fontRecycle, 1);
        // The typefaces are compared as objects, so any new Typeface object passes.
        assertNotSame(before, name.getTypeface());

        editor.imageShaderButton.performClick();
        // Unlike the other rows, imageShaderRecycle is an instance field.
        clickItem(editor.imageShaderRecycle, 0);
        assertTrue(name.getPaint().getShader() instanceof BitmapShader);

        editor.threeDButton.performClick();
        assertEquals(View.VISIBLE, editor.adjust3dLayout.getVisibility());
        editor.rotateSeekX.setProgress(30);
        editor.rotateSeekY.setProgress(45);
        editor.opacitySeek.setProgress(51);
        // Rotation progress maps directly to degrees on the whole sticker. Opacity applies to the
        // text only: 51 / 255 = 0.2.
        assertEquals(30f, sticker.getRotationX(), 0);
        assertEquals(45f, sticker.getRotationY(), 0);
        assertEquals(0.2f, name.getAlpha(), 0.001f);

        editor.hideShadowButton.performClick();
        // The first press of the shadow switch hides shadowlayout1 and the second shows it again.
        editor.shadowSwitch.performClick();
        assertEquals(View.GONE, sticker.findViewById(R.id.shadowlayout1).getVisibility());
        editor.shadowSwitch.performClick();
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.shadowlayout1).getVisibility());
    }

    @Test
    public void withoutATextSelectedThe3dBarAndShadowSwitchLeaveTextsAlone() {
        // This editor is started without entered_text, so the dialog's "Bob" becomes its only
        // sticker, at index 0.
        CreateNamewpActivity blank = Robolectric.buildActivity(CreateNamewpActivity.class).setup().get();
        blank.findViewById(R.id.add_text__ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtmsg)).setText("Bob");
        dialog.findViewById(R.id.btnok).performClick();
        View bob = blank.stickerFrame.getChildAt(0);

        blank.threeDButton.performClick();
        blank.rotateSeekX.setProgress(30);
        // The 3D bar changes no sticker while no text is selected.
        assertEquals(0f, bob.getRotationX(), 0);
        blank.hideShadowButton.performClick();
        blank.shadowSwitch.performClick();
        // The switch leaves the shadow layout visible while no text is selected.
        assertEquals(View.VISIBLE, bob.findViewById(R.id.shadowlayout1).getVisibility());
    }

    @Test
    public void backgroundColourThenPictureCroppedTo9By16() throws Exception {
        editor.bgButton.performClick();
        // Position 3 gives colours[2] because entry 0 of the background row starts a picture pick,
        // which moves the colour swatches up by one.
        clickItem(CreateNamewpActivity.bgRecycle, 3);
        assertEquals(colours[2], ((ColorDrawable) editor.backgroundImage.getBackground()).getColor());

        clickItem(CreateNamewpActivity.bgRecycle, 0);
        // Choosing a picture background hides the text sticker's shadow layout.
        assertEquals(View.GONE, editor.stickerFrame.getChildAt(0).findViewById(R.id.shadowlayout1).getVisibility());
        pickAndCrop(400, 400);

        Bitmap cropped = BitmapFactory.decodeFile(new File(editor.getCacheDir(), "SampleCropImage.png").getPath());
        // A 9:16 crop of a 400 by 400 source keeps the height of 400 and takes a width of 400 × 9
        // / 16 = 225.
        assertEquals(225, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        // The background image is filled in later, so the test waits for a drawable to appear.
        idleUntil(() -> editor.backgroundImage.getDrawable() != null);
    }

    @Test
    public void addsPictureStickersAndTintsTheOneInEditMode() throws Exception {
        editor.pictureButton.performClick();
        pickAndCrop(60, 80);
        StickerView picture = (StickerView) CreateNamewpActivity.stickerContainer.getChildAt(0);
        // A freshly added picture sticker starts in edit mode.
        assertTrue(picture.getEditMode());

        editor.stickerButton.performClick();
        assertEquals(View.VISIBLE, CreateNamewpActivity.tintRecycle.getVisibility());
        clickItem(CreateNamewpActivity.stickerRecycle, 0);
        // Picking a sticker adds a second layer. It becomes the selected sticker and takes edit
        // mode away from the picture.
        assertEquals(2, CreateNamewpActivity.stickerContainer.getChildCount());
        assertTrue(StickerPickerAdapter.selectedSticker.getEditMode());
        assertFalse(picture.getEditMode());

        // both stickers sit centred; the picked one (a filled circle) is on top. (The host's
        // MediaStore.getBitmap hands the editor a blank picture for the cropped one.)
        clickItem(CreateNamewpActivity.tintRecycle, 2);
        Bitmap shot = shootStickers();
        // The tint row's position 2 maps to colours[2], and it shows at the centre where the
        // picked sticker lies on top.
        assertEquals(colours[2], shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }

    @Test
    public void aStickerIsDraggedAndDeletedByTouch() throws Exception {
        editor.stickerButton.performClick();
        clickItem(CreateNamewpActivity.stickerRecycle, 0);
        StickerView sticker = StickerPickerAdapter.selectedSticker;
        Bitmap shot = shootStickers();
        // The touches are aimed at the container's centre, where the sticker sits after being
        // added.
        float x = shot.getWidth() / 2f, y = shot.getHeight() / 2f;
        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        touch(sticker, MotionEvent.ACTION_MOVE, x + 40, y);
        touch(sticker, MotionEvent.ACTION_UP, x + 40, y);
        shot = shootStickers();
        // After a 40 px drag the 96 px picture spans x − 8 to x + 88. So x − 45 is now transparent
        // and x + 80 is opaque.
        assertEquals(0, Color.alpha(shot.getPixel((int) x - 45, (int) y)));
        assertEquals(255, Color.alpha(shot.getPixel((int) x + 80, (int) y)));

        // the delete handle sits on the picture's top left corner (the picture is 96 px wide)
        touch(sticker, MotionEvent.ACTION_DOWN, x + 40 - 48, y - 48);
        assertEquals(0, CreateNamewpActivity.stickerContainer.getChildCount());
    }

    @Test
    public void theLowerOfTwoPicturesIsRaisedByTouch() throws Exception {
        editor.pictureButton.performClick();
        pickAndCrop(60, 80);
        CreateNamewpActivity.saveLayout.performClick();
        editor.pictureButton.performClick();
        pickAndCrop(60, 80);
        // Both pictures are centred. The first one added is child 0, the lower layer.
        View lower = CreateNamewpActivity.stickerContainer.getChildAt(0);
        Bitmap shot = shootStickers();
        touch(lower, MotionEvent.ACTION_DOWN, shot.getWidth() / 2f, shot.getHeight() / 2f);
        // Raising the lower picture moves it to index 1 in both stickerOrder and the container's
        // children.
        assertSame(lower, CreateNamewpActivity.stickerOrder.get(1));
        assertSame(lower, CreateNamewpActivity.stickerContainer.getChildAt(1));
    }

    private static void touch(View view, int action, float x, float y) {
        // The event has down and event times of 0 and no meta state. x and y are in the view's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** What the sticker container shows, once laid out. */
    private static Bitmap shootStickers() throws Exception {
        ViewGroup container = CreateNamewpActivity.stickerContainer;
        // Waits until the last-added child has a width, so the container's children are laid out
        // before drawing.
        idleUntil(() -> container.getChildAt(container.getChildCount() - 1).getWidth() > 0);
        // A fresh ARGB bitmap starts transparent, so alpha 0 marks a spot where no sticker drew.
        Bitmap shot = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void savesTheCanvasAsPngAndOpensTheShareScreen() {
        editor.downloadButton.performClick();
        // The download button must leave exactly one file in the save folder.
        File[] saved = NameWpTestUtil.saveFolder().listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG has the same pixel size as saveLayout.
        assertEquals(CreateNamewpActivity.saveLayout.getWidth(), png.getWidth());
        assertEquals(CreateNamewpActivity.saveLayout.getHeight(), png.getHeight());

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareScreenActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file's absolute path under picture_path.
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("picture_path"));
    }
}
