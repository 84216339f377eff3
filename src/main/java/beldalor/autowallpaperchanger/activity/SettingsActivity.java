/*
 * Wires three settings rows: two open the AboutActivity and NotWorkingActivity screens, and the
 * third views AppUtils.developerStoreUrl through any app that handles it.
 */
package beldalor.autowallpaperchanger.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

/**
 * Settings list: About, the not-working help page and the developer's other apps.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The first two rows start activities of this app by class, so they need no error handling
        // like the store link does.
        findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
            }
        });
        findViewById(R.id.tv_not_working).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, NotWorkingActivity.class));
            }
        });
        findViewById(R.id.tv_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_VIEW lets the system pick an app for the URL; when none can handle
                    // it, startActivity throws ActivityNotFoundException and a long toast is shown
                    // instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.developerStoreUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SettingsActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
