package beldalor.autowallpaperchanger.sppackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import model.AppData;

/**
 * The app's ad logic over the ads SDK, with the ad unit ids of the app data (AppConfig.appData,
 * which subclasses read as adConfig). Ads are requested only while the app data says ads are on
 * and the device is online.
 */
public class AdController extends AppCompatActivity {

    private static InterstitialAd interstitialAd;
    private static Activity currentActivity;
    private static Application trackedApplication;

    protected AppData adConfig = AppConfig.appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (trackedApplication != getApplication()) {
            // Keeps the resumed activity, on which showInterstitialAd() shows the ad.
            trackedApplication = getApplication();
            trackedApplication.registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        }
        loadInterstitial(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adConfig = AppConfig.appData;
    }

    private static boolean adsAllowed(Activity activity) {
        return AppConfig.appData.getAdsstatus() && AppUtils.isNetworkAvailable(activity);
    }

    private static void addBanner(Activity activity, LinearLayout container, AdSize adSize) {
        if (container == null || !adsAllowed(activity)) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(AppConfig.appData.getBanner_id());
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().c());
    }

    /** A banner into the container, only while the app data says ads are on and the device is online. */
    public static void loadBannerAd(Activity activity, LinearLayout container) {
        addBanner(activity, container, AdSize.LARGE_BANNER);
    }

    /** The small banner. */
    public static void loadSmallBannerAd(Activity activity, LinearLayout container) {
        addBanner(activity, container, AdSize.BANNER);
    }

    /** Requests an interstitial unless one is loaded; it is kept until shown. */
    private static void loadInterstitial(Activity activity) {
        if (interstitialAd != null || !adsAllowed(activity)) {
            return;
        }
        InterstitialAd.load(activity, AppConfig.appData.getInterstitial_id(), new AdRequest.Builder().c(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /** Shows a loaded interstitial on the given activity; without one, requests one for next time. */
    public static void showInterstitial(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (interstitialAd == null) {
            loadInterstitial(activity);
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void b() {
                loadInterstitial(activity);
            }

            @Override
            public void c(AdError adError) {
                loadInterstitial(activity);
            }
        });
        ad.show(activity);
    }

    /** Shows a loaded interstitial on the current activity. */
    public static void showInterstitialAd() {
        showInterstitial(currentActivity);
    }

    /** Counts a click; every AppUtils.defaultCount-th asks for an interstitial. */
    public static void registerClick() {
        AppUtils.counter++;
        if (AppUtils.counter >= Integer.parseInt(AppUtils.defaultCount)) {
            AppUtils.counter = 0;
            showInterstitialAd();
        }
    }

    private static class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
