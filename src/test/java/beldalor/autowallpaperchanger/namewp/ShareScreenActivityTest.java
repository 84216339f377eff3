/*
 * Checks ShareScreenActivity opened with a picture_path extra. It covers setting the picture as
 * wallpaper, keeping the wallpaper when the path is no picture, and sharing through a chooser with
 * a FileProvider content URI. It also covers per-app buttons that toast when the app is absent and
 * target its package once installed, and the home and back buttons. setUp clears FileProvider's
 * static cache, points external storage at the folder above DCIM, writes a 90 by 160 PNG into the
 * save folder and builds the screen on it. The 90 px width identifies this picture in the
 * wallpaper checks.
 */
package beldalor.autowallpaperchanger.namewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenActivityTest {

    private File picture;
    private ShareScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its path mappings per authority in the static map sCache. One built
        // for an earlier test's directories would otherwise map paths into folders that no longer
        // apply.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // as on a device, DCIM lies in external storage (the host keeps the two apart)
        ShadowEnvironment.setExternalStorageDirectory(NameWpTestUtil.saveFolder().getParentFile().getParentFile().toPath());
        picture = NameWpTestUtil.writePng(new File(NameWpTestUtil.saveFolder(), "IMG_1.png"), 90, 160, 0xFF3F51B5);
        activity = Robolectric.buildActivity(ShareScreenActivity.class,
                new Intent().putExtra("picture_path", picture.getAbsolutePath())).setup().get();
    }

    @Test
    public void setsThePictureAsWallpaper() {
        activity.findViewById(R.id.wallpaper).performClick();
        assertEquals("Wallpaper Set Successfully!!", ShadowToast.getTextOfLatestToast());
        // A home-screen bitmap 90 px wide shows that this picture was used.
        assertEquals(90, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void anEntryThatIsNoPictureKeepsTheWallpaper() throws Exception {
        // The real picture is set first so that a known wallpaper, 90 px wide, is in place.
        activity.findViewById(R.id.wallpaper).performClick();
        // A directory cannot be decoded as a picture, so the second screen's attempt has to fail.
        File folder = new File(NameWpTestUtil.saveFolder(), "sub");
        folder.mkdirs();
        ShareScreenActivity other = Robolectric.buildActivity(ShareScreenActivity.class,
                new Intent().putExtra("picture_path", folder.getAbsolutePath())).setup().get();
        other.findViewById(R.id.wallpaper).performClick();
        assertEquals("Setting WallPaper Failed!!", ShadowToast.getTextOfLatestToast());
        // The width is still 90, so the failed attempt left the earlier wallpaper in place.
        assertEquals(90, shadowOf(WallpaperManager.getInstance(other)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void sharesTheProvidersUriThroughTheChooser() {
        activity.findViewById(R.id.other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is built from the authority, the path name "namewp" that covers the save folder,
        // and the file name.
        assertEquals("content://beldalor.autowallpaperchanger.fileprovider/namewp/IMG_1.png", stream.toString());
    }

    @Test
    public void appsThatAreMissingAreToldAndAnInstalledOneGetsThePicture() {
        // No such packages are installed in the test's package manager, so each button only shows
        // a toast.
        activity.findViewById(R.id.instagram).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.facebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a bare PackageInfo named com.whatsapp is enough for the screen to treat the
        // app as present.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.whatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // The send intent targets that package and carries the picture as EXTRA_STREAM.
        assertTrue(sent.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeOpensTheMainScreenAndBackCloses() {
        activity.findViewById(R.id.gohome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Home starts MainActivity and finishes this screen.
        assertTrue(activity.isFinishing());

        // A second screen is built because the first one is already finishing.
        ShareScreenActivity other = Robolectric.buildActivity(ShareScreenActivity.class,
                new Intent().putExtra("picture_path", picture.getAbsolutePath())).setup().get();
        other.findViewById(R.id.icback).performClick();
        assertTrue(other.isFinishing());
    }
}
