// Stand-in for the Mobile Ads banner view (play-services-ads is not served). A load asks the stand-in,
// which serves no ads: the view stays empty unless a test made the stand-in fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        if (MobileAds.fills("banner", adUnitId)) {
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            addView(text);
        }
    }
}
