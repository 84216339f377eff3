/*
 * Shows one picture whose path arrives as the "picture_path" extra and offers ways to use it.
 * Three buttons send a shared ACTION_SEND intent straight to one installed app package each,
 * another opens the system chooser, one sets the picture as wallpaper, and two leave the screen.
 * The file reaches other apps as a FileProvider content URI rather than its raw path. An analytics
 * event is logged on each creation, and a banner ad is requested on each resume.
 */
package beldalor.autowallpaperchanger.namewp;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.activity.MainActivity;
import beldalor.autowallpaperchanger.sppackage.AdController;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

public class ShareScreenActivity extends AppCompatActivity {
    Intent shareIntent;
    ImageView pictureView;
    String picturePath;
    ImageView instagramButton;
    private ImageView homeButton, backButton;
    ImageView facebookButton;
    TextView setWallpaperButton;
    ImageView whatsappButton;
    ImageView otherButton;
    private LinearLayout adContainer;
    private FirebaseAnalytics analytics;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_screen);

        analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent("ShareScreen", new Bundle());

        pictureView = findViewById(R.id.picture);
        instagramButton = findViewById(R.id.instagram);
        facebookButton = findViewById(R.id.facebook);
        whatsappButton = findViewById(R.id.whatsapp);
        backButton = findViewById(R.id.icback);
        homeButton = findViewById(R.id.gohome);
        otherButton = findViewById(R.id.other);
        setWallpaperButton = findViewById(R.id.wallpaper);
        picturePath = getIntent().getStringExtra("picture_path");


        // Glide loads the file off the main thread, and only when a path was given.
        if (picturePath != null) {
            Glide.with(this).load(picturePath).into(pictureView);
        }

        shareIntent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".fileprovider", which must match a provider
        // declared for this app; getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        Uri data = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(picturePath));
        // Any image type is declared, and the text extra carries an install message with the app
        // name and the store listing for this package.
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Install Application : " + getResources().getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, data);

        // Builds a fresh intent with no package set, so the chooser lists every app that accepts
        // it, and the field intent is left untouched.
        otherButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                Uri data = FileProvider.getUriForFile(ShareScreenActivity.this, ShareScreenActivity.this.getPackageName() + ".fileprovider", new File(picturePath));

                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_TEXT, "Install Application : " + ShareScreenActivity.this.getResources().getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" + ShareScreenActivity.this.getPackageName());

                shareIntent.putExtra(Intent.EXTRA_STREAM, data);

                // createChooser shows the picker on every tap, even when a default app exists.
                ShareScreenActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The field intent is reused; each of these buttons sets its own package
                    // before starting, so an earlier tap does not redirect a later one. If the app
                    // is missing, or starting it throws, the same toast is shown.
                    if (AppUtils.isPackageInstalled(ShareScreenActivity.this, "com.instagram.android")) {
                        shareIntent.setPackage("com.instagram.android");
                        startActivity(shareIntent);
                        return;
                    }
                    Toast.makeText(ShareScreenActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(ShareScreenActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (AppUtils.isPackageInstalled(ShareScreenActivity.this, "com.facebook.katana")) {
                        shareIntent.setPackage("com.facebook.katana");
                        startActivity(shareIntent);
                        return;
                    }
                    Toast.makeText(ShareScreenActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(ShareScreenActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (AppUtils.isPackageInstalled(ShareScreenActivity.this, "com.whatsapp")) {
                        shareIntent.setPackage("com.whatsapp");
                        startActivity(shareIntent);
                        return;
                    }
                    Toast.makeText(ShareScreenActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(ShareScreenActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // clear() resets the wallpaper to the system default before the new bitmap is
                    // applied, so a path that decodes to no picture (a folder, another file) fails
                    // before it. Only IOException is caught here.
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    if (bitmap == null) {
                        throw new IOException("Not a picture: " + picturePath);
                    }
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(ShareScreenActivity.this.getApplicationContext());
                    wallpaperManager.clear();
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(ShareScreenActivity.this.getApplicationContext(), "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {

                    Toast.makeText(ShareScreenActivity.this.getApplicationContext(), "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(ShareScreenActivity.this, MainActivity.class);

                // CLEAR_TOP returns to an existing MainActivity in the task and finishes every
                // activity above it, so the flow does not pile up on the back stack; this screen
                // is also finished explicitly.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                ShareScreenActivity.this.startActivity(intent);

                AdController.registerClick();

                ShareScreenActivity.this.finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back simply finishes, leaving whatever started this screen underneath.
                ShareScreenActivity.this.finish();
            }
        });
    }

    /**
     * AdController.loadBannerAd is called again on each return to this screen, for example after a
     * share target closes.
     */
    protected void onResume() {
        super.onResume();
        adContainer = findViewById(R.id.ll_ad_container);
        AdController.loadBannerAd(this, adContainer);
    }
}
