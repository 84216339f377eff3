/*
 * Drives the splash screen through its storage permission request. answer replies to request 111
 * with the same result for both permissions and discards the permission screen it started. When
 * permission is granted, the splash fetches appdata.json from a local WallpaperServer on the
 * api.base.url port, fills AppConfig.appData, and opens MainActivity after a delay. When it is
 * denied, the splash shows a toast, finishes, and starts nothing. tearDown resets the shared
 * AppData and stops the server if one was started.
 */
package beldalor.autowallpaperchanger.sppackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;

import beldalor.autowallpaperchanger.activity.MainActivity;
import model.AppData;
import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set only by the granted test; tearDown stops it when present.
     */
    WallpaperServer server;

    @After
    public void tearDown() {
        AppConfig.appData = new AppData();
        if (server != null) {
            server.stop();
        }
    }

    /** The system's answer to the splash's permission request. */
    static ShadowActivity answer(SplashActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        splash.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{result, result});
        // The system's permission dialog, started by the request
        shadowOf(splash).getNextStartedActivity();
        return shadowOf(splash);
    }

    @Test
    public void grantedLoadsTheAppDataAndOpensHomeAfterTheDelay() throws Exception {
        File data = temp.newFolder();
        Files.write(new File(data, "appdata.json").toPath(), ("{\"status\":true,\"data\":["
                + "{\"application_name\":\"One\",\"application_link\":\"https://example.org/1\"}]}").getBytes("UTF-8"));
        // The port comes from the same base URL the app uses, so its request reaches this server.
        server = new WallpaperServer(data, URI.create(System.getProperty("api.base.url")).getPort());
        server.start();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = answer(splash, PackageManager.PERMISSION_GRANTED);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 s of real time, running main-looper work between short sleeps, until the
        // response has filled the app list.
        while (AppConfig.appData.getData().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("One", AppConfig.appData.getData().get(0).getApplication_name());
        assertTrue(AppConfig.appData.getStatus());

        // Nothing is started before the delay runs out.
        assertNull(shadow.getNextStartedActivity());
        // Advancing 1500 ms of looper time reaches the splash's delayed start of home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedShowsTheMessageAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // READ_EXTERNAL_STORAGE comes first in the request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        ShadowActivity shadow = answer(splash, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("App cannot run without Storage Permissions."));
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Even after 2000 ms no home screen follows a denial.
        assertNull(shadow.getNextStartedActivity());
    }
}
