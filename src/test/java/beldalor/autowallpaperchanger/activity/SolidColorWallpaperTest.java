/*
 * Follows the solid-colour flow from the colour grid to the bitmap that Robolectric's wallpaper
 * manager ends up holding. A tap on a swatch must record the choice in the shared
 * AppUtils.selectedColor and start SetColorWallpaperActivity. That screen's button must then
 * produce a bitmap filled with that colour and as wide as the display.
 */
package beldalor.autowallpaperchanger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SolidColorWallpaperTest {

    @Test
    public void pickedColourBecomesTheWallpaper() {
        AllColorActivity all = Robolectric.buildActivity(AllColorActivity.class).setup().get();
        RecyclerView grid = all.findViewById(R.id.rv_allcolor);
        // Idling lets the RecyclerView bind its rows. Without it there is no view holder to find
        // for position 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(66, grid.getAdapter().getItemCount());
        // Position 4 is the fifth swatch, so a zero-based position maps to the one-based resource
        // color5.
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_color).performClick();
        assertEquals(R.color.color5, AppUtils.selectedColor);

        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(SetColorWallpaperActivity.class.getName(), next.getComponent().getClassName());
        SetColorWallpaperActivity set = Robolectric.buildActivity(SetColorWallpaperActivity.class, next).setup().get();
        set.findViewById(R.id.tv_setwallpaper).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int colour = set.getColor(R.color.color5);
        // Checking both the top-left and bottom-right pixels shows that the fill covers the bitmap
        // and not a single point.
        assertEquals(colour, wallpaper.getPixel(0, 0));
        assertEquals(colour, wallpaper.getPixel(wallpaper.getWidth() - 1, wallpaper.getHeight() - 1));
        assertEquals(set.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals("Wallpaper Set Successfully!!", ShadowToast.getTextOfLatestToast());
    }
}
