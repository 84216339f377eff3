/*
 * Home screen of the wallpaper app. It wires each tile to a target activity, fills a horizontal
 * strip from a fixed list of color resources, and fills cross-promotion slots from the inherited
 * adConfig. Most tiles go through openActivity, which starts the target for result with code 101
 * and then requests an interstitial. Choices reach other screens through static fields rather than
 * intent extras: AppUtils.category, AppUtils.selectedColor, and the static imagePaths list filled
 * by loadImageFiles. onCreate binds views and may show an update dialog, onResume reloads the
 * banner and reshuffles the promotion slots, and back presses go through a rate dialog until
 * AppUtils.rated is set.
 */
package beldalor.autowallpaperchanger.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import adapter.ColorAdapter;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.namewp.EnterNameActivity;
import beldalor.autowallpaperchanger.namewp.My_Gallery;
import beldalor.autowallpaperchanger.sppackage.AdController;
import beldalor.autowallpaperchanger.sppackage.AppStoreActivity;
import beldalor.autowallpaperchanger.sppackage.AppUtils;

public class MainActivity extends AdController implements ColorAdapter.OnColorClickListener {

    /**
     * Absolute paths from the DCIM subfolder named after the app, in reverse of the order
     * listFiles returned. It is static so other screens can read it, and loadImageFiles clears and
     * refills it in place.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    LinearLayout adContainer;
    RecyclerView colorRecyclerView;
    ColorAdapter colorAdapter;
    LinearLayout shadowWallpaperButton;
    LinearLayout createdWallpaperButton;
    LinearLayout natureButton;
    LinearLayout neonButton;
    LinearLayout musicButton;
    LinearLayout roseButton;
    LinearLayout carButton;
    FrameLayout fourDWallFrame;
    FrameLayout hdWallFrame;
    FrameLayout autoWallFrame;
    ImageView settingsIcon;
    TextView allSolidColorText;
    TextView allCategoriesText;
    LinearLayout adLayout1;
    LinearLayout adLayout2;
    ImageView adImage1;
    ImageView adImage2;
    TextView adText1;
    TextView adText2;
    FrameLayout appAdLayout1;
    FrameLayout appAdLayout2;
    ImageView appAdImage1;
    ImageView appAdImage2;
    TextView appAdText1;
    TextView appAdText2;
    /**
     * Assigned near the end of onCreate and again inside several click handlers before they log.
     * The rate dialog's handler uses it, which relies on onCreate having completed.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    ImageView appAdImage;
    ImageView gameZopImage;
    /**
     * Color resource ids shown in the strip. The adapter's click position indexes this array, so
     * its order decides which color onColorClick stores. For example, position 2 selects
     * R.color.color4 and position 9 selects R.color.color43.
     */
    int[] colorIds = new int[]{
            R.color.color2, R.color.color3, R.color.color4,
            R.color.color27, R.color.color30, R.color.color5,
            R.color.color6, R.color.color1, R.color.color66, R.color.color43
    };

    /**
     * The dialog is full-screen, translucent and not cancelable, so the user must press one of its
     * two buttons. Both buttons dismiss the dialog and finish the activity.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailograte);
        dialog.setCancelable(false);
        TextView rate5Star = dialog.findViewById(R.id.txtRate5Star);
        TextView txtDislike = dialog.findViewById(R.id.txtDislike);
        rate5Star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the in-memory flag that onBackPressed checks, then saves it under the key
                // isRated.
                AppUtils.rated = true;
                mFirebaseAnalytics.logEvent("RateNow", new Bundle());
                AppUtils.saveBoolean(MainActivity.this, "isRated", true);
                // Any exception while opening the store's market URI ends in the toast, not only a
                // missing handler.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                finally {
                    dialog.dismiss();
                    finish();
                }
            }
        });

        // Dislike leaves AppUtils.rated unchanged; it only closes the dialog and the activity.
        txtDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Shared navigation path. The target starts for result with request code 101, then an
     * interstitial is requested. The raw Class parameter accepts any activity class.
     */
    private void openActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, 101);
        showInterstitial(MainActivity.this);
    }

    /**
     * Chooses among three outcomes from adConfig: a redirect dialog, a store update dialog, or
     * nothing. It returns early without network, or when adConfig is null, or when showdialog is
     * not exactly "yes".
     */
    private void showUpdateDialog() {
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        if (adConfig != null && adConfig.getShowdialog().equals("yes")) {
            // The redirect branch wins when is_applink is "yes" and the redirect link is not
            // empty. Its dismiss button is hidden, and setCancelable(false) is set, so the link
            // button is the only way to close this dialog.
            if (adConfig.getIs_applink().equals("yes") && !adConfig.getRedirect_app_link().equals("")) {
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailogupdate);
                dialog.setCancelable(false);
                TextView rate5Star = dialog.findViewById(R.id.txtRate5Star);
                TextView txtDislike = dialog.findViewById(R.id.txtDislike);
                txtDislike.setVisibility(View.GONE);
                rate5Star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adConfig.getRedirect_app_link())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        } finally {
                            // Dismissed whether or not the link could be opened.
                            dialog.dismiss();
                        }
                    }
                });
                txtDislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            } else if (Integer.parseInt(adConfig.getApp_version()) <= 17) {
                // The remote version is not newer than this build
                return;
            } else {
                // Reached when app_version parses to a number above 17. This dialog keeps both
                // buttons; the update button opens AppUtils.playStoreUrl followed by this package
                // name.
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailogupdate);
                dialog.setCancelable(false);
                TextView rate5Star = dialog.findViewById(R.id.txtRate5Star);
                TextView txtDislike = dialog.findViewById(R.id.txtDislike);
                rate5Star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.playStoreUrl + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        } finally {
                            // Dismissed whether or not the store could be opened.
                            dialog.dismiss();
                        }
                    }
                });
                txtDislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
        }
    }

    /**
     * Rebuilds imagePaths from DCIM/<app_name>. If the folder is missing or unreadable, listFiles
     * returns null and the resulting NullPointerException is caught, which leaves the list empty.
     * The created-wallpapers tile then reports that no images were found.
     */
    public void loadImageFiles() {
        try {
            imagePaths.clear();
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/" + getResources().getString(R.string.app_name));
            File[] listFile = folder.listFiles();
            // Walks from the last entry down to index 0, so entries a, b, c become c, b, a.
            // Entries are not filtered by type.
            for (int i = listFile.length - 1; i >= 0; i--) {
                imagePaths.add(listFile[i].getAbsolutePath());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onColorClick(int position) {
        // The interstitial is requested through the static AdController method before the color
        // screen starts.
        AdController.showInterstitialAd();
        // Picked color resource, read by SetColorWallpaperActivity
        AppUtils.selectedColor = colorIds[position];
        startActivity(new Intent(MainActivity.this, SetColorWallpaperActivity.class));
    }

    /**
     * Back shows the rate dialog until AppUtils.rated is true; only then does back fall through to
     * the default behavior.
     */
    @Override
    public void onBackPressed() {
        if (!AppUtils.rated) {
            showRateDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        adLayout1 = findViewById(R.id.ll_topappad);
        adImage1 = findViewById(R.id.iv_topadimage);
        adText1 = findViewById(R.id.tv_topappad);

        adLayout2 = findViewById(R.id.ll_catappad);
        adImage2 = findViewById(R.id.iv_catadimage);
        adText2 = findViewById(R.id.tv_catappad);

        appAdLayout1 = findViewById(R.id.fl_appadlist1);
        appAdImage1 = findViewById(R.id.iv_appadlist1);
        appAdText1 = findViewById(R.id.tv_appadlist1);
        appAdLayout2 = findViewById(R.id.fl_appadlist2);
        appAdImage2 = findViewById(R.id.iv_appadlist2);
        appAdText2 = findViewById(R.id.tv_appadlist2);

        appAdImage = findViewById(R.id.ivappad);
        // The zoom animation starts and the view is then hidden. onResume makes the icon visible
        // only when there are at least three promotion entries.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        appAdImage.startAnimation(animation);
        appAdImage.setVisibility(View.INVISIBLE);

        gameZopImage = findViewById(R.id.ivgamezop);

        gameZopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With network, opens AppUtils.gamezopUrl in a custom tab tinted with
                // colorPrimary. Without network, only a toast is shown and nothing is logged.
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                    mFirebaseAnalytics.logEvent("MainScreenGameZop", new Bundle());

                    String url = AppUtils.gamezopUrl;

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();

                    // Names one browser package for the tab instead of letting the system choose.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
                }
                else {
                    Toast.makeText(MainActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shadowWallpaperButton = findViewById(R.id.ll_createshadowwallpaper);
        createdWallpaperButton = findViewById(R.id.ll_createdwp);
        natureButton = findViewById(R.id.ll_nature);
        neonButton = findViewById(R.id.ll_neon);
        musicButton = findViewById(R.id.ll_music);
        roseButton = findViewById(R.id.ll_rose);
        carButton = findViewById(R.id.ll_car);
        fourDWallFrame = findViewById(R.id.fl_4dwall);
        hdWallFrame = findViewById(R.id.fl_hdwall);
        autoWallFrame = findViewById(R.id.fl_autowall);
        settingsIcon = findViewById(R.id.ivsetting);
        allSolidColorText = findViewById(R.id.tv_allsolidcolor);
        allCategoriesText = findViewById(R.id.tv_allcategories);
        colorRecyclerView = findViewById(R.id.rv_color);
        // A one-row horizontal grid, so the colors scroll sideways.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        // This activity is passed twice: once as context and once as the listener that receives
        // onColorClick.
        colorAdapter = new ColorAdapter(this, this, colorIds, 0);
        colorRecyclerView.setAdapter(colorAdapter);

        // This activity fills the list only here, once per creation, before the created-wallpapers
        // handler reads imagePaths.size(). Files saved afterwards are not counted until the list
        // is reloaded.
        loadImageFiles();

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings starts with plain startActivity, not for result, unlike the
                // openActivity targets.
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                showInterstitial(MainActivity.this);
            }
        });

        allSolidColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AllColorActivity.class);
            }
        });

        fourDWallFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LiveWallpaperActivity.class);
            }
        });

        hdWallFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SimpleWallpaperActivity.class);
            }
        });

        autoWallFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same two steps as openActivity, written inline.
                startActivityForResult(new Intent(MainActivity.this, AutoWallpaperActivity.class), 101);
                showInterstitial(MainActivity.this);
            }
        });

        allCategoriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AllCategoriesActivity.class);
            }
        });

        shadowWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(EnterNameActivity.class);
            }
        });

        createdWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means the folder was missing, unreadable or empty, so the gallery
                // is not opened.
                if (imagePaths.size() == 0) {
                    Toast.makeText(MainActivity.this, "No Images Found!", Toast.LENGTH_LONG).show();
                } else {
                    openActivity(My_Gallery.class);
                }
            }
        });

        natureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category travels through the static AppUtils.category field rather than
                // through the intent. The four tiles below repeat the same pattern with their own
                // category names.
                AppUtils.category = "Nature";
                openActivity(CategoryWallpaperActivity.class);
            }
        });

        neonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.category = "Neon";
                openActivity(CategoryWallpaperActivity.class);
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.category = "Music";
                openActivity(CategoryWallpaperActivity.class);
            }
        });

        roseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.category = "Rose";
                openActivity(CategoryWallpaperActivity.class);
            }
        });

        carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.category = "Car";
                openActivity(CategoryWallpaperActivity.class);
            }
        });

        adLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                mFirebaseAnalytics.logEvent("MainScreenAppAdCat", new Bundle());

                // Uses the same slot index as onResume. This tile displays entry 0 of the shuffled
                // list, so the click opens the app whose icon is shown.
                String url = adConfig.getData().get(0).getApplication_link();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }
        });

        appAdLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                mFirebaseAnalytics.logEvent("MainScreenAppAdL1", new Bundle());

                // Entry 1 of the shuffled list, which fills the first list slot in onResume.
                String url = adConfig.getData().get(1).getApplication_link();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }
        });

        appAdLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                mFirebaseAnalytics.logEvent("MainScreenAppAdL2", new Bundle());

                // Entry 2 of the shuffled list, which fills the second list slot.
                String url = adConfig.getData().get(2).getApplication_link();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }
        });

        adLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                mFirebaseAnalytics.logEvent("MainScreenAppAdTop", new Bundle());

                // Entry 3 of the shuffled list, which fills the top slot. onResume reveals that
                // slot only when four or more entries exist.
                String url = adConfig.getData().get(3).getApplication_link();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }
        });

        appAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app store screen only when a network is available; otherwise a
                // toast is shown.
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, AppStoreActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(MainActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Logged once per onCreate. This also sets the analytics field that the rate dialog later
        // uses.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("MainScreen", new Bundle());

        // Runs last, after every view and listener is bound.
        showUpdateDialog();
    }

    @Override
    protected void onResume() {
        // onResume runs on every return to this screen, so the banner reloads and the promotion
        // order is reshuffled each time.
        super.onResume();

        adContainer = findViewById(R.id.ll_ad_container);
        AdController.loadBannerAd(this, adContainer);

        try {
            // Every slot starts hidden and is revealed only if enough entries exist. The category
            // slot uses INVISIBLE, which keeps its space; the others use GONE, which collapses
            // them.
            adLayout2.setVisibility(View.INVISIBLE);
            appAdLayout1.setVisibility(View.GONE);
            appAdLayout2.setVisibility(View.GONE);
            adLayout1.setVisibility(View.GONE);
            appAdImage.setVisibility(View.GONE);

            // Without network, the hidden state set above stays in place.
            if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                try {
                    if (adConfig.getStatus()) {
                        if (adConfig.getData() != null && adConfig.getData().size() > 0) {

                            // Shuffles the shared list in place, so click handlers that later read
                            // get(n) see this same order. For example, if entries A, B, C shuffle
                            // to C, A, B, the category slot shows and opens C.
                            Collections.shuffle(adConfig.getData());

                            try {
                                // The slots are revealed by size thresholds. One entry shows the
                                // category slot; two add the first list slot; three add the second
                                // list slot and the animated store icon; four or more add the top
                                // slot.
                                if (adConfig.getData().size() > 0) {
                                    adLayout2.setVisibility(View.VISIBLE);
                                    Glide.with(MainActivity.this).asDrawable().load(adConfig.getData().get(0).getIcon_link()).centerCrop().into(adImage2);
                                    adText2.setText(adConfig.getData().get(0).getApplication_name());
                                }

                                if(adConfig.getData().size() > 1) {
                                    appAdLayout1.setVisibility(View.VISIBLE);
                                    Glide.with(MainActivity.this).asDrawable().load(adConfig.getData().get(1).getIcon_link()).centerCrop().into(appAdImage1);
                                    appAdText1.setText(adConfig.getData().get(1).getApplication_name());
                                }

                                if(adConfig.getData().size() > 2) {
                                    appAdImage.setVisibility(View.VISIBLE);
                                    appAdLayout2.setVisibility(View.VISIBLE);
                                    Glide.with(MainActivity.this).asDrawable().load(adConfig.getData().get(2).getIcon_link()).centerCrop().into(appAdImage2);
                                    appAdText2.setText(adConfig.getData().get(2).getApplication_name());
                                }

                                if(adConfig.getData().size() > 3) {
                                    adLayout1.setVisibility(View.VISIBLE);
                                    Glide.with(MainActivity.this).asDrawable().load(adConfig.getData().get(3).getIcon_link()).centerCrop().into(adImage1);
                                    adText1.setText(adConfig.getData().get(3).getApplication_name());
                                }
                            }
                            catch (Exception e) {
                                // A failure while filling hides only the two list slots. The
                                // category slot, top slot and store icon keep whatever visibility
                                // they already had.
                                e.printStackTrace();
                                appAdLayout1.setVisibility(View.GONE);
                                appAdLayout2.setVisibility(View.GONE);
                            }
                        }
                    }
                    else {
                        // A false status keeps every slot hidden.
                        adLayout2.setVisibility(View.INVISIBLE);
                        appAdLayout1.setVisibility(View.GONE);
                        appAdLayout2.setVisibility(View.GONE);
                        adLayout1.setVisibility(View.GONE);
                        appAdImage.setVisibility(View.GONE);
                    }
                }
                catch (Exception e) {
                    // Any failure while reading adConfig falls back to every slot hidden,
                    // including the NullPointerException from a null config.
                    adLayout2.setVisibility(View.INVISIBLE);
                    appAdLayout1.setVisibility(View.GONE);
                    appAdLayout2.setVisibility(View.GONE);
                    adLayout1.setVisibility(View.GONE);
                    appAdImage.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {

        }
    }
}
