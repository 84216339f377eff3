/*
 * Previews the colour whose resource id AppUtils.selectedColor holds. On tap, it builds a solid
 * bitmap in that colour at the display's size and hands it to WallpaperManager.
 */
package beldalor.autowallpaperchanger.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

/**
 * Shows AppUtils.selectedColor full screen; a tap on the button sets a screen-sized bitmap of
 * that color as the wallpaper.
 */
public class SetColorWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_color_wallpaper);

        // The resource id is resolved to an ARGB value once; it is final so the click handler can
        // use it.
        final int color = ContextCompat.getColor(this, AppUtils.selectedColor);
        findViewById(R.id.iv_color).setBackgroundColor(color);

        findViewById(R.id.tv_setwallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Sized to the current display metrics; at 1080 by 2340 pixels, ARGB_8888's four
                // bytes per pixel make 10,108,800 bytes.
                Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                try {
                    // setBitmap can throw IOException, which shows the failure toast instead.
                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap);
                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
