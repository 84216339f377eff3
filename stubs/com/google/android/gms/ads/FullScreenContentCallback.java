// Stand-in for the Mobile Ads full-screen callback (play-services-ads is not served), with the names its callers use:
// b() dismissed, c(AdError) failed to show, e() shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void b() {
    }

    public void c(AdError adError) {
    }

    public void e() {
    }
}
