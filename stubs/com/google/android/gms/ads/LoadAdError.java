// Stand-in for the Mobile Ads load error (play-services-ads is not served); the stand-in reports "no fill" with it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
