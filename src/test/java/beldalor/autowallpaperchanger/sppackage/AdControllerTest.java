/*
 * Checks the ad controller through real activities: setUp clears AdController's static
 * interstitial, activity and application fields, resets the click counter, and turns ads on
 * through JSON parsed into AppConfig.appData. Banner tests read each screen's ll_ad_container. The
 * interstitial test clicks Next on the name screen, with fill turned on through
 * MobileAds.setTestFill, and expects a dialog on the defaultCount-th click. It then expects none
 * on the next round once the follow-up request does not fill. tearDown restores a default AppData,
 * which the banner test shows means no ads.
 */
package beldalor.autowallpaperchanger.sppackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.activity.AboutActivity;
import beldalor.autowallpaperchanger.activity.MainActivity;
import beldalor.autowallpaperchanger.activity.NotWorkingActivity;
import beldalor.autowallpaperchanger.namewp.EnterNameActivity;
import model.AppData;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * Ads on, with the banner and interstitial unit ids the tests expect to see used.
     */
    private static final String ADS_ON = "{\"adsstatus\":true,\"banner_id\":\"banner-unit\",\"interstitial_id\":\"interstitial-unit\"}";

    @Before
    public void setUp() throws Exception {
        // Statics persist between tests, so a stored interstitial or tracked activity from one
        // test cannot leak into the next.
        for (String name : new String[]{"interstitialAd", "currentActivity", "trackedApplication"}) {
            Field field = AdController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        AppUtils.counter = 0;
        AppConfig.appData = new Gson().fromJson(ADS_ON, AppData.class);
        MobileAds.setTestFill(false);
    }

    @After
    public void tearDown() {
        MobileAds.setTestFill(false);
        AppConfig.appData = new AppData();
    }

    /**
     * setup() drives the activity through create, start and resume before its container is read.
     */
    private LinearLayout adContainer(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get().findViewById(R.id.ll_ad_container);
    }

    @Test
    public void screensGetABannerWithAdsOnAndOnline() {
        LinearLayout container = adContainer(AboutActivity.class);
        // A banner view is added even with fill off; it simply has no ad inside.
        assertEquals(1, container.getChildCount());
        assertEquals("banner-unit", ((AdView) container.getChildAt(0)).getAdUnitId());
        assertTrue(adContainer(NotWorkingActivity.class).getChildAt(0) instanceof AdView);
    }

    @Test
    public void noBannerWithAdsOffOrOffline() {
        // A default AppData has ads off.
        AppConfig.appData = new AppData();
        assertEquals(0, adContainer(AboutActivity.class).getChildCount());

        AppConfig.appData = new Gson().fromJson(ADS_ON, AppData.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen counts as offline even though ads are on.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, adContainer(NotWorkingActivity.class).getChildCount());
    }

    @Test
    public void everyDefaultCountthClickShowsAnInterstitialOnlyWhenOneIsLoaded() {
        MobileAds.setTestFill(true);
        // The home screen loads an interstitial on create; the name screen's Next registers a click.
        Robolectric.buildActivity(MainActivity.class).setup();
        EnterNameActivity enterName = Robolectric.buildActivity(EnterNameActivity.class).setup().get();
        ((EditText) enterName.findViewById(R.id.inputtext)).setText("Ann");
        View next = enterName.findViewById(R.id.tv_next);
        // If defaultCount were 3, clicks 1 and 2 show nothing and click 3 shows the interstitial.
        int count = Integer.parseInt(AppUtils.defaultCount);
        for (int i = 1; i < count; i++) {
            next.performClick();
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        next.performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        // Closing it requests the next one, which does not fill: no ad on the next round of clicks.
        MobileAds.setTestFill(false);
        ad.dismiss();
        // Runs the main-looper work queued by the dismissal, including the next interstitial
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < count; i++) {
            next.performClick();
        }
        // Still only the first dialog: the count-th click of the second round found no loaded ad.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
