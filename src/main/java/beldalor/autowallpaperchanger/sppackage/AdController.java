package beldalor.autowallpaperchanger.sppackage;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's ad logic. SURFACE ONLY: the app-shell issue writes the bodies.
 */
public class AdController extends AppCompatActivity {

    /** A banner into the container, only while the app data says ads are on and the device is online. */
    public static void loadBannerAd(Activity activity, LinearLayout container) {
    }

    /** The small banner. */
    public static void loadSmallBannerAd(Activity activity, LinearLayout container) {
    }

    /** Shows a loaded interstitial on the given activity. */
    public static void showInterstitial(Activity activity) {
    }

    /** Shows a loaded interstitial on the current activity. */
    public static void showInterstitialAd() {
    }

    /** Counts a click; every AppUtils.defaultCount-th asks for an interstitial. */
    public static void registerClick() {
    }
}
