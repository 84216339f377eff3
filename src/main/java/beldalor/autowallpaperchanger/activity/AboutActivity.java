/*
 * Shows the about screen, whose privacy text opens PrivacyActivity, and loads a banner ad each
 * time the screen comes to the front.
 */
package beldalor.autowallpaperchanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

public class AboutActivity extends AppCompatActivity {
    TextView privacyText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        privacyText=(TextView)findViewById(R.id.privacy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page opens only when a network is available and AppUtils.blogUrl has
                // been set; if either check fails, the user gets a toast and no activity is
                // started.
                if(AppUtils.isNetworkAvailable(AboutActivity.this)&&(AppUtils.blogUrl!=null)){
                    Intent privacyIntent = new Intent(AboutActivity.this, PrivacyActivity.class);
                    startActivity(privacyIntent);
                }else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();

        // This is done in onResume rather than onCreate, so a banner load is requested again
        // whenever the activity returns to the foreground.
        LinearLayout adContainer = findViewById(R.id.ll_ad_container);

        AdController.loadBannerAd(this, adContainer);


    }
}
