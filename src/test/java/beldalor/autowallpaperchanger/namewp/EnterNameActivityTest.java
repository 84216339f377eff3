/*
 * Checks the name-entry screen. An empty name is refused with a toast and starts nothing. A name
 * opens CreateNamewpActivity, whose frame then holds a single text sticker with that name. The
 * input " Ann " arrives as "Ann", so the spaces around it are trimmed on the way to the editor.
 */
package beldalor.autowallpaperchanger.namewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import beldalor.autowallpaperchanger.R;

@RunWith(RobolectricTestRunner.class)
public class EnterNameActivityTest {

    @Test
    public void emptyNameIsRefusedAndANameOpensTheEditorWithIt() {
        EnterNameActivity activity = Robolectric.buildActivity(EnterNameActivity.class).setup().get();
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("Please enter your name!!", ShadowToast.getTextOfLatestToast());
        // Null means the refused name started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.inputtext)).setText(" Ann ");
        activity.findViewById(R.id.tv_next).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNamewpActivity.class.getName(), started.getComponent().getClassName());

        // The editor is built from the started intent itself, so it receives the extras that
        // EnterNameActivity put there.
        CreateNamewpActivity editor = Robolectric.buildActivity(CreateNamewpActivity.class, started).setup().get();
        assertEquals(1, editor.stickerFrame.getChildCount());
        assertEquals("Ann", ((TextView) editor.stickerFrame.getChildAt(0).findViewById(R.id.realtext)).getText().toString());
    }
}
