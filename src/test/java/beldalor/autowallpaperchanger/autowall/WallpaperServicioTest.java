/*
 * Runs WallpaperServicio under Robolectric against a seeded database and checks which image its
 * timer sets as the wallpaper. setUp resets the singletons, then inserts three albums and five
 * images whose widths identify them, and switches some of them off. It also stores an interval of
 * 2 with unit code 0 and selection mode 0. The asserted notification text reads "every 2 seconds,
 * in album order". nextWallpaper waits for the home-screen bitmap object to change and returns its
 * width, so each test reads the sequence as a list of widths. Each test destroys the service in
 * finally so that its timer stops.
 */
package beldalor.autowallpaperchanger.autowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWallpaperManager;

import app.database.AlbumRepository;
import beldalor.autowallpaperchanger.TestUtil;
import app.database.ImageRepository;
import app.wallpaper.WallpaperPreferences;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServicioTest {
    private Context context;
    /**
     * Shadow of the application's WallpaperManager. It is read for both the home-screen and the
     * lock-screen bitmaps.
     */
    private ShadowWallpaperManager wallpaper;

    @Before
    public void setUp() throws Exception {
        AutoWallSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        wallpaper = shadowOf(WallpaperManager.getInstance(context));
        // Album 1 (active): widths 10, 12 (inactive), 14; album 2 (inactive): 16; album 3 (active): 18.
        AlbumRepository albums = AlbumRepository.getInstance(context);
        ImageRepository images = ImageRepository.getInstance(context);
        for (String name : new String[]{"one", "two", "three"}) {
            albums.insertAlbum(name);
        }
        // The ids 2L here and in the image toggle below rely on albums and images being numbered
        // from 1 in insertion order.
        albums.toggleActive(2L);
        // Each row is {album id, width}. The full image is 40 px tall and its thumbnail is half as
        // wide and 20 px tall.
        int[][] rows = {{1, 10}, {1, 12}, {1, 14}, {2, 16}, {3, 18}};
        for (int[] row : rows) {
            images.insertImage((long) row[0], AutoWallSupport.jpeg(row[1], 40), AutoWallSupport.jpeg(row[1] / 2, 20));
        }
        images.toggleActive(2L);
        WallpaperPreferences preferences = WallpaperPreferences.getInstance(context);
        preferences.setIntervalAmount(2);
        preferences.setIntervalUnit(0);
        preferences.setSelectionMode(0);
    }

    /** Waits for the service's timer (2 s interval) to set the next home wallpaper; returns its width. */
    private int nextWallpaper() throws InterruptedException {
        Bitmap before = wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The comparison is by reference, so any new bitmap object counts as a change, even one
        // with the same content.
        TestUtil.idleUntil(() -> wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != before);
        return wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth();
    }

    @Test
    public void changesActiveImagesInAlbumOrderThenShuffled() throws Exception {
        // startCommand(0, 1) passes flags 0 and start id 1. The notification read next is the one
        // the service posted to run in the foreground.
        ServiceController<WallpaperServicio> controller = Robolectric.buildService(WallpaperServicio.class).create().startCommand(0, 1);
        try {
            Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
            assertEquals("Changing the wallpaper every 2 seconds, in album order",
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            List<Integer> widths = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                widths.add(nextWallpaper());
            }
            // The active images in album order are widths 10, 14 and 18; width 12 and album 2's 16
            // are switched off. The expected list runs through that cycle from 14 and wraps past
            // 18 back to 10.
            assertEquals(Arrays.asList(14, 18, 10, 14), widths);
            // With the lock-screen setting left unchanged, the lock screen holds the very same
            // bitmap object as the home screen.
            assertSame(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM), wallpaper.getBitmap(WallpaperManager.FLAG_LOCK));

            // Shuffled, home screen only: active images only, never the same twice in a row.
            WallpaperPreferences.getInstance(context).setSelectionMode(1);
            WallpaperPreferences.getInstance(context).setLockScreen(false);
            // The lock bitmap is kept here so that the object can be compared after three shuffled
            // changes.
            Bitmap lock = wallpaper.getBitmap(WallpaperManager.FLAG_LOCK);
            int previous = widths.get(3);
            for (int i = 0; i < 3; i++) {
                int width = nextWallpaper();
                // Only active widths may appear, and each must differ from the one shown just
                // before it, starting from the last album-order width.
                assertTrue(width == 10 || width == 14 || width == 18);
                assertNotEquals(previous, width);
                previous = width;
            }
            assertSame(lock, wallpaper.getBitmap(WallpaperManager.FLAG_LOCK));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void startsAgainAtFirstImageAfterImageActivatedBeforeCurrent() throws Exception {
        ServiceController<WallpaperServicio> controller = Robolectric.buildService(WallpaperServicio.class).create().startCommand(0, 1);
        try {
            // Like the first test, the first change observed is to width 14.
            assertEquals(14, nextWallpaper());
            // Active list becomes 10, 12, 14, 18 while 14 is shown: the next picks skip 14 once.
            ImageRepository.getInstance(context).toggleActive(2L);
            // After image 2 (width 12) is switched back on, 18 still follows 14, and the wrap then
            // lands on 10.
            assertEquals(18, nextWallpaper());
            assertEquals(10, nextWallpaper());
        } finally {
            controller.destroy();
        }
    }
}
