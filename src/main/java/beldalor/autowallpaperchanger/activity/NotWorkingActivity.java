/*
 * Shows the activity_not_working layout and reloads a small banner into ll_ad_container on each
 * resume. It extends AppCompatActivity directly and uses AdController only through a static call.
 */
package beldalor.autowallpaperchanger.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;

public class NotWorkingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_working);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout adContainer = findViewById(R.id.ll_ad_container);
        AdController.loadSmallBannerAd(this, adContainer);
    }
}
