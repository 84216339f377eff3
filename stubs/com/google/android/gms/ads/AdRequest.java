// Stand-in for the Mobile Ads ad request (play-services-ads is not served); Builder.c() builds it, as its callers write.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest c() {
            return new AdRequest();
        }
    }
}
