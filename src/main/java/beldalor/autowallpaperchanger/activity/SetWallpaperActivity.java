/*
 * Displays the image at AppUtils.selectedPath, then on the button loads it a second time as a
 * Bitmap and sets that as the system wallpaper, reporting success or failure in a toast.
 */
package beldalor.autowallpaperchanger.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

/**
 * Shows the image at AppUtils.selectedPath; the button loads it as a bitmap and sets it as the
 * wallpaper.
 */
public class SetWallpaperActivity extends AppCompatActivity {

    ImageView wallpaperImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        wallpaperImage = findViewById(R.id.iv_wallpaper);
        // This load only fills the preview view; the bitmap for the wallpaper is fetched
        // separately in setWallpaper.
        Glide.with(this).load(AppUtils.selectedPath).into(wallpaperImage);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(v -> setWallpaper());
    }

    private void setWallpaper() {
        // A CustomTarget built without a size asks Glide for the original size, so the wallpaper
        // is not scaled down to the preview view.
        Glide.with(this).asBitmap().load(AppUtils.selectedPath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                try {
                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap);
                    Toast.makeText(getApplicationContext(), R.string.wallpaper_set_success, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed download or decode reports the same failure message as a failed
                // setBitmap.
                Toast.makeText(getApplicationContext(), R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
            }

            // The bitmap is used only inside onResourceReady and held nowhere, so there is nothing
            // to release.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
