/*
 * Starts the real application object and checks its startup: the API path comes from the
 * api.base.url system property and Mobile Ads logs its initialisation. It then turns ads on with
 * one app-open unit and moves the process lifecycle to the foreground. The app-open manager should
 * log onStart and a no-fill request for that unit, with no dialog shown. tearDown puts back a
 * default AppData and an empty app-open id list.
 */
package beldalor.autowallpaperchanger.sppackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

import model.AppData;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * True only if a log entry under tag has exactly msg; false when there are none.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        AppConfig.appData = new AppData();
        AppConfig.appOpenAdIds = new ArrayList<>();
    }

    @Test
    public void appStartsAndAsksForAnAppOpenAdOnTheNextForegroundStart() {
        // The cast fails unless the manifest's application class is MyAppClass.
        MyAppClass app = (MyAppClass) RuntimeEnvironment.getApplication();
        assertEquals(System.getProperty("api.base.url"), app.getPath());
        assertTrue(logged("MobileAds", "initialized"));

        MobileAds.setTestFill(false);
        AppConfig.appData = new Gson().fromJson("{\"adsstatus\":true}", AppData.class);
        AppConfig.appOpenAdIds = Collections.singletonList("open-unit");
        // The host's part: the process comes to the foreground.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stopping first moves the process lifecycle down, so the following ON_START is a real
        // transition that observers receive.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        assertTrue(logged("AppOpenManager", "onStart"));
        assertTrue(logged("MobileAds", "app open ad request open-unit: no fill"));
        // A request without fill must not put up any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
