/*
 * Shows a two-column grid of wallpapers for the category held in the static AppUtils.category,
 * fetched through Retrofit from the path the application object supplies. When a successful
 * response carries at least one file, that list replaces the field and backs a new
 * WallpaperAdapter. Tapping an item shows an interstitial ad, stores that wallpaper's image in the
 * static AppUtils.selectedPath and opens SetWallpaperActivity.
 */
package beldalor.autowallpaperchanger.activity;

import adapter.WallpaperAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import api.ApiService;
import api.ApiClient;
import api.Wallpaper;
import api.WallpaperResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;
import beldalor.autowallpaperchanger.sppackage.AppUtils;
import beldalor.autowallpaperchanger.sppackage.MyAppClass;

public class CategoryWallpaperActivity extends AppCompatActivity {
    TextView titleView;
    MyAppClass app;
    RecyclerView wallpaperList;
    /**
     * Starts empty and is swapped for the response list in onResponse; the click handler always
     * reads whatever list this field holds.
     */
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wallpaper);
        this.app = (MyAppClass) getApplication();
        this.titleView = (TextView) findViewById(R.id.tv_title);
        // AppUtils.category is read once here and again when the request is built, so both use the
        // category set before this activity started.
        this.titleView.setText(AppUtils.category + " Wallpaper");
        this.wallpapers.clear();
        this.wallpaperList = (RecyclerView) findViewById(R.id.rv_wallpaper);
        this.wallpaperList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false));
        loadWallpapers();
    }

    private void loadWallpapers() {
        // The call is asynchronous, so the grid has no adapter until onResponse sets one; a failed
        // call reaches the empty onFailure and leaves the grid without items.
        ApiClient.createService(ApiService.class, this.app.getPath()).getWallpaperFileData("Wallpaper", AppUtils.category).enqueue(new Callback<WallpaperResponse>() {
            @Override
            public void onFailure(Call<WallpaperResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<WallpaperResponse> call, Response<WallpaperResponse> response) {
                // The null check on the status must come before equals to avoid a
                // NullPointerException; any status other than the string "true", or an empty file
                // list, leaves the grid untouched.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().equals("true") && response.body().getFileDetails().size() > 0) {
                    CategoryWallpaperActivity.this.wallpapers.clear();
                    // The field now points at the same list the adapter receives, so positions in
                    // the grid line up with indexes in this list.
                    CategoryWallpaperActivity.this.wallpapers = response.body().getFileDetails();
                    WallpaperAdapter adapter = new WallpaperAdapter(CategoryWallpaperActivity.this.getApplicationContext(), CategoryWallpaperActivity.this.wallpapers);
                    adapter.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AdController.showInterstitialAd();
                            // Each item view carries its ViewHolder as tag
                            AppUtils.selectedPath = CategoryWallpaperActivity.this.wallpapers.get(((RecyclerView.ViewHolder) view.getTag()).getAdapterPosition()).getImage();
                            // selectedPath is written before the activity is started, so the value
                            // is already in place when SetWallpaperActivity launches.
                            CategoryWallpaperActivity.this.startActivity(new Intent(CategoryWallpaperActivity.this, SetWallpaperActivity.class));
                        }
                    });
                    CategoryWallpaperActivity.this.wallpaperList.setAdapter(adapter);
                }
            }
        });
    }
}
