/*
 * Lists wallpaper categories and their wallpapers fetched through a Retrofit service. When a
 * wallpaper is tapped, it downloads that wallpaper's archive into a hidden folder under public
 * Documents, unpacks it beside the archive and asks the system to switch the live wallpaper.
 * Control runs onCreate, loadCategories, loadWallpapers; a tap then starts a background thread
 * running downloadFile and unzipFile, which hops back to the UI thread for toggleLiveWallpaper.
 * The chosen category index and wallpaper path live in static AppUtils fields. The "LayerPath" and
 * "ServiceRun" preferences record the unpacked layer name and which of two wallpaper components to
 * request next. A Handler-driven progress overlay covers the work, and stopProgress takes it down
 * on success or failure.
 */
package beldalor.autowallpaperchanger.activity;

import retrofit2.Response;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit2.Callback;
import retrofit2.Call;

import adapter.CategoryAdapter;
import adapter.WallpaperAdapter;

import api.Category;
import api.CategoryResponse;
import api.Wallpaper;
import api.WallpaperResponse;

import api.ApiClient;
import api.ApiService;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;
import beldalor.autowallpaperchanger.sppackage.AppUtils;
import beldalor.autowallpaperchanger.sppackage.MyAppClass;

public class LiveWallpaperActivity extends AppCompatActivity {

    /**
     * Mirrors the "ServiceRun" preference and is true when it was never stored;
     * toggleLiveWallpaper reads it to pick one of two wallpaper components and flips it on each
     * call.
     */
    boolean serviceRunning;
    /**
     * Built while the activity is constructed, so it posts to the main looper and every progress
     * tick runs on the UI thread.
     */
    private final Handler handler = new Handler();
    SharedPreferences prefs;
    /**
     * Replaced by the list from each successful response; click lambdas read the field when
     * tapped, so they index the latest list.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    RecyclerView categoryRecyclerView;
    RecyclerView wallpaperRecyclerView;
    RelativeLayout processLayout;
    LinearProgressIndicator progressBar;
    TextView progressText;
    /**
     * Percentage shown on the bar; reset to 1 for each pick and never raised past 95 by
     * progressRunnable.
     */
    int progress = 1;
    MyAppClass appClass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_wallpaper);

        appClass = (MyAppClass) getApplication();

        // Lifts the main thread's policy; the default policy would throw on network access there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Private store that also receives "LayerPath", written by downloadFile and unzipFile.
        prefs =  getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);

        serviceRunning = prefs.getBoolean("ServiceRun", true);

        processLayout = findViewById(R.id.rl_process);
        progressBar = findViewById(R.id.progress_horizontal);
        progressText = findViewById(R.id.tv_progress);

        categories.clear();
        categoryRecyclerView = findViewById(R.id.rv_category);
        // One row scrolling sideways, so categories form a single strip.
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));

        wallpapers.clear();
        wallpaperRecyclerView = findViewById(R.id.rv_wallpaper);
        // Two columns scrolling down for wallpaper thumbnails.
        wallpaperRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false));

        // Wallpapers are requested only from inside the category callback, once the categories
        // list has been filled.
        loadCategories();

        FirebaseAnalytics.getInstance(this).logEvent("Live4dWp", new Bundle());



    }

    private void loadCategories(){
        // Resets the selection before any data arrives, so the first wallpaper request uses
        // category 0.
        AppUtils.index = 0;
        ApiService apiService = ApiClient.createService(ApiService.class,appClass.getPath());
        Call<CategoryResponse> call = apiService.getWallpaperCategoryData("4dwall");
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // Any unsuccessful reply, a status other than "true" or an empty list leaves the
                // screen unchanged; onFailure is empty, so network errors show nothing.
                if (response.isSuccessful()){
                    if (response.body().getStatus() != null && response.body().getStatus().equals("true")) {
                        if (response.body().getCategoryDetails().size() > 0) {
                            categories.clear();
                            // The field now points at the response's list; the clear above only
                            // empties the previous list.
                            categories = response.body().getCategoryDetails();
                            CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(), categories);
                            adapter.setOnItemClickListener(v -> {
                                // Both the old and new positions are redrawn so the highlight
                                // moves; going from 0 to 3 rebinds rows 0 and 3, then the
                                // wallpapers of category 3 load.
                                int lastIndex = AppUtils.index;
                                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
                                int position = viewHolder.getAdapterPosition();
                                AppUtils.index = position;
                                adapter.notifyItemChanged(lastIndex);
                                adapter.notifyItemChanged(AppUtils.index);
                                loadWallpapers();
                            });
                            categoryRecyclerView.setAdapter(adapter);
                            // First load after categories arrive, for the index set to 0 in
                            // loadCategories.
                            loadWallpapers();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.deleteWallpaperFolder();
    }

    private void loadWallpapers() {
        ApiService apiService = ApiClient.createService(ApiService.class,appClass.getPath());
        // Reads the shared index into categories, which only holds data after loadCategories
        // succeeded.
        Call<WallpaperResponse> call = apiService.getWallpaperFileData("4dwall",categories.get(AppUtils.index).getCategory_name());
        call.enqueue(new Callback<WallpaperResponse>() {
            @Override
            public void onResponse(Call<WallpaperResponse> call, Response<WallpaperResponse> response) {
                if (response.isSuccessful()){
                    if (response.body().getStatus() != null && response.body().getStatus().equals("true")) {
                        if (response.body().getFileDetails().size() > 0) {
                            wallpapers.clear();
                            wallpapers = response.body().getFileDetails();
                            WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(getApplicationContext(), wallpapers);
                            wallpaperAdapter.setOnItemClickListener(v -> {
                                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
                                int position = viewHolder.getAdapterPosition();
                                // Stored statically because the download thread below reads it
                                // rather than a local copy.
                                AppUtils.selectedPath = wallpapers.get(position).getImage();
                                processLayout.setVisibility(View.VISIBLE);
                                // Restarting at 1 means the first tick, run synchronously in
                                // runProgress, shows 2%.
                                progress = 1;
                                runProgress();
                                // The download and unzip run on their own thread, so the overlay
                                // and its bar stay live meanwhile.
                                new Thread(() -> {
                                    // Keeps the text after the last slash as the local name, so a
                                    // path ending "/ocean.zip" becomes "ocean.zip".
                                    String fileName = AppUtils.selectedPath.substring(AppUtils.selectedPath.lastIndexOf("/") + 1);
                                    String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
                                    // The leading dot makes the folder hidden on most file
                                    // browsers; download and unpack both target it.
                                    String myDir = root + "/.3dwallpapers/";
                                    File mkDir = new File(myDir);
                                    //noinspection ResultOfMethodCallIgnored
                                    mkDir.mkdirs();
                                    downloadFile(AppUtils.selectedPath,myDir,fileName);
                                }).start();
                            });
                            wallpaperRecyclerView.setAdapter(wallpaperAdapter);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<WallpaperResponse> call, Throwable t) {
            }
        });
    }


    /**
     * Runs the first tick at once on the caller's thread; that tick then reposts itself every 100
     * ms through the handler.
     */
    private void runProgress() {
        progressRunnable.run();
    }

    /**
     * Hides the overlay and stops the bar; called when a pick ends, whether it worked or failed.
     */
    private void stopProgress() {
        processLayout.setVisibility(View.GONE);
        handler.removeCallbacks(progressRunnable);
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Climbs one step per 100 ms and stops at 95%; stopProgress hides the overlay and
            // removes the posted callbacks once extraction finishes, or when the download or unzip
            // fails.
            if(progress < 95) {
                progress += 1;
                progressBar.setProgress(progress);
                progressText.setText(progress+"%");
            }
            // Reposts even at 95, so the loop keeps going until stopProgress removes the callback.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Runs on the download thread started by a pick; the UI is touched through runOnUiThread.
     */
    public void downloadFile(String fileURL, String directory, String fileName) {
        // An archive already on disk skips the download and is unpacked again, so a repeat pick of
        // the same wallpaper uses the cached file.
        File f = new File(directory+fileName);
        if(!f.exists()){
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;

            try {
                URL url = new URL(fileURL);
                // The reply code is not checked; a 4xx or 5xx reply makes getInputStream throw,
                // which lands in the catch below.
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                f.createNewFile();
                os = new FileOutputStream(directory+fileName);
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[8 * 1024];
                int read;
                while((read = is.read(buffer)) != -1) {
                    os.write(buffer,0,read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Drops the partial file, so the next pick downloads it again, and takes the overlay
                // down; skips the prefs update and extraction, so a failed download never switches
                // the wallpaper.
                //noinspection ResultOfMethodCallIgnored
                f.delete();
                runOnUiThread(this::stopProgress);
                return;
            } finally {
                try {
                    if(os != null) { os.close(); }

                    if(is != null ) { is.close(); }

                } catch (IOException e) { e.printStackTrace(); }

                if(conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Holds the archive name until unzipFile succeeds and overwrites it with the name minus
        // its extension.
        prefs.edit().putString("LayerPath",fileName).apply();
        // The name must contain a dot; "ocean.zip" yields layer name "ocean".
        unzipFile(directory+fileName,fileName.substring(0,fileName.lastIndexOf(".")));
    }

    /**
     * Runs on the UI thread because it starts activities and hides the overlay. Each call requests
     * the other of two wallpaper components, saving the choice first. If the direct change screen
     * is missing, it falls back to the generic chooser with a hint toast, and finally to a message
     * alone.
     */
    public void toggleLiveWallpaper(Context ctxContext) {
        // The ad is requested before the overlay is hidden and any wallpaper screen opens.
        AdController.showInterstitialAd();
        stopProgress();
        Toast toast;
        if(serviceRunning){
            try {
                prefs.edit().putBoolean("ServiceRun",false).apply();
                serviceRunning = false;
                // The service is named by its class name string inside this app's package;
                // ParallaxWallpaperTwo is the alternate requested on the other branch.
                ComponentName localComponentName = new ComponentName(ctxContext.getPackageName(), "beldalor.autowallpaperchanger.perallex.parallax.ParallaxWallpaper");
                Intent localIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                localIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", localComponentName);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
                // A successful launch returns here, so the hint toast below is never shown for the
                // direct path.
                return;
            } catch (android.content.ActivityNotFoundException localActivityNotFoundException2) {
                try{
                    // Built here but shown only after the chooser has actually opened, at the end
                    // of the method.
                    toast = Toast.makeText(ctxContext, "Choose Parallax\n in the list to start the Live Wallpaper.", Toast.LENGTH_LONG);
                    Intent localIntent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                } catch (android.content.ActivityNotFoundException localActivityNotFoundException) {
                    Toast.makeText(ctxContext, "Please go to your system settings or long press on your homescreen to set Live Wallpaper", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {
            try {
                prefs.edit().putBoolean("ServiceRun",true).apply();
                serviceRunning = true;
                ComponentName localComponentName = new ComponentName(ctxContext.getPackageName(), "beldalor.autowallpaperchanger.perallex.parallax.ParallaxWallpaperTwo");
                Intent localIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                localIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", localComponentName);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
                return;
            } catch (android.content.ActivityNotFoundException localActivityNotFoundException2) {
                try{
                    toast = Toast.makeText(ctxContext, "Choose Parallax\n in the list to start the Live Wallpaper.", Toast.LENGTH_LONG);
                    Intent localIntent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                } catch (android.content.ActivityNotFoundException localActivityNotFoundException) {
                    Toast.makeText(ctxContext, "Please go to your system settings or long press on your homescreen to set Live Wallpaper", Toast.LENGTH_LONG).show();
                    return;
                }
            }

        }
        // Reached only when the chooser opened; both chooser branches assign toast first, so it is
        // never null here.
        try
        {
            toast.show();
        }
        catch (android.content.ActivityNotFoundException localActivityNotFoundException1)
        {
            Toast.makeText(ctxContext, "Please go to your system settings or long press on your homescreen to set Live Wallpaper", Toast.LENGTH_LONG).show();
        }
    }

    public boolean unzipFile(String zipFilepath, String layerPath) {
        // Entries are written relative to the folder holding the archive; the name passed as
        // layerPath matches an unpacked folder only if the archive stores its entries under that
        // name.
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilepath)))) {
            File file = new File(zipFilepath);
            String parentFolder = file.getParentFile().getPath();
            String filename;
            ZipEntry ze;
            // Each file entry is copied in 1 KB chunks; read returns -1 at the end of the current
            // entry, not the whole archive.
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                // Need to create directories if not exists, or it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = resolveEntry(parentFolder, filename);
                    //noinspection ResultOfMethodCallIgnored
                    fmd.mkdirs();
                    continue;
                }

                // An archive may list files in sub-folders without listing the folders.
                File target = resolveEntry(parentFolder, filename);
                //noinspection ResultOfMethodCallIgnored
                target.getParentFile().mkdirs();
                try (FileOutputStream fout = new FileOutputStream(target)) {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                // Moves the stream past the finished entry before getNextEntry reads the next
                // header.
                zis.closeEntry();
            }

            zis.close();
            // Written only after every entry is extracted, so a partial unpack leaves the archive
            // name from downloadFile in place.
            prefs.edit().putString("LayerPath",layerPath).apply();
            // Switching the wallpaper needs the UI thread, since this method runs on the download
            // thread.
            runOnUiThread(() -> toggleLiveWallpaper(LiveWallpaperActivity.this));
            return true;
        } catch(IOException e) {
            e.printStackTrace();
            runOnUiThread(this::stopProgress);
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. With base
     * "/d/.3dwallpapers", the entry "../a.png" resolves to "/d/a.png" and throws, which ends the
     * whole extraction. Adding the separator keeps a sibling such as "/d/.3dwallpapers2" from
     * passing the prefix test, and an entry resolving to the base itself is accepted.
     */
    private static File resolveEntry(String parentFolder, String entryName) throws IOException {
        File base = new File(parentFolder);
        File target = new File(base, entryName);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside the target directory: " + entryName);
        }
        return target;
    }



}
