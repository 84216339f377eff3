// Stand-in for the Google Mobile Ads SDK entry point (play-services-ads is not served by any registry).
// It serves no ads: every ad request of this stand-in reports "no fill". Only a test's own call to
// setTestFill(true) makes requests fill; a filled full-screen ad is shown as a plain dialog.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

public class MobileAds {

    private static boolean testFill;

    /** Initializes the SDK and reports it to the listener. */
    public static void a(Context context, q3.c_2 listener) {
        Log.d("MobileAds", "initialized");
        listener.a(new q3.b_2());
    }

    /** Test hook: whether ad requests fill (false unless a test sets it). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Answers an ad request for the unit id: true when it fills, else logs "no fill". */
    public static boolean fills(String format, String adUnitId) {
        Log.d("MobileAds", format + " ad request " + adUnitId + (testFill ? ": filled" : ": no fill"));
        return testFill;
    }

    /** Shows a filled full-screen ad on the activity as a dialog; closing it dismisses the ad. */
    public static void show(Activity activity, final FullScreenContentCallback callback) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Test ad");
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.b();
                }
            }
        });
        dialog.show();
        if (callback != null) {
            callback.e();
        }
    }
}
