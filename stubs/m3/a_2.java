// Stand-in for the Mobile Ads app-open ad (play-services-ads is not served), with the names its callers use:
// static a(...) loads, b(callback) sets the full-screen callback, c(activity) shows. A load reports
// "no fill" to a_3.a unless a test made the stand-in fill; a loaded one is shown as a plain dialog.
package m3;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class a_2 {

    private FullScreenContentCallback callback;

    public static void a(Context context, String adUnitId, AdRequest request, int orientation, a_3 loadCallback) {
        if (MobileAds.fills("app open", adUnitId)) {
            loadCallback.b(new a_2());
        } else {
            loadCallback.a(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
        }
    }

    public void b(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void c(Activity activity) {
        MobileAds.show(activity, callback);
    }

    /** The load callback: b(ad) loaded, a(error) failed. */
    public abstract static class a_3 {

        public void b(a_2 ad) {
        }

        public void a(LoadAdError loadAdError) {
        }
    }
}
