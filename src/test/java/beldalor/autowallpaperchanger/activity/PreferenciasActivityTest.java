/*
 * Tests PreferenciasActivity, which reads an interval amount, a unit, a selection mode and a
 * lock-screen flag and saves them to WallpaperPreferences when guardar is clicked. Each test
 * resets AutoWallSupport's singletons and then builds a fresh activity, so the stored preferences
 * and the recorded last toast start clean. The tests fill the views, click save, and check the
 * stored values, the toast text and whether the screen finished.
 */
package beldalor.autowallpaperchanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.wallpaper.WallpaperPreferences;
import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.autowall.AutoWallSupport;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasActivityTest {
    private PreferenciasActivity activity;

    @Before
    public void setUp() throws Exception {
        // The reset must come before the activity is built, so the activity and the assertions
        // share the same fresh preferences instance.
        AutoWallSupport.resetSingletons();
        activity = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
    }

    @Test
    public void savesIntervalModeAndLockScreen() {
        // The amount field starts at "1".
        assertEquals("1", ((EditText) activity.findViewById(R.id.cantidad)).getText().toString());
        ((EditText) activity.findViewById(R.id.cantidad)).setText("5");
        ((Spinner) activity.findViewById(R.id.unidad)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.modo)).setSelection(0);
        ((CheckBox) activity.findViewById(R.id.bloqueo)).setChecked(false);
        activity.findViewById(R.id.guardar).performClick();

        WallpaperPreferences preferences = WallpaperPreferences.getInstance(activity);
        // An amount of 5 with unit index 1 is stored as 300 seconds, so that unit counts 60
        // seconds each: 5 × 60 = 300.
        assertEquals(300, preferences.getIntervalSeconds());
        // Mode index 0 is stored as mode 0.
        assertEquals(0, preferences.getSelectionMode());
        assertFalse(preferences.isLockScreen());
        assertEquals("Preferences saved", AutoWallSupport.lastToast());
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyAmount() {
        ((EditText) activity.findViewById(R.id.cantidad)).setText("");
        ((Spinner) activity.findViewById(R.id.unidad)).setSelection(2);
        activity.findViewById(R.id.guardar).performClick();

        assertEquals("Enter how often to change the wallpaper", AutoWallSupport.lastToast());
        // An empty amount is refused before anything is saved, so the interval stays at its
        // default of 60 seconds even though a different unit was picked.
        assertEquals(60, WallpaperPreferences.getInstance(activity).getIntervalSeconds());
        // A refused save keeps the screen open.
        assertFalse(activity.isFinishing());
    }
}
