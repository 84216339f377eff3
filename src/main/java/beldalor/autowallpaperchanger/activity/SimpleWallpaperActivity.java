/*
 * Fetches the server's "Wallpaper" categories, shows them in a single horizontal row, then fetches
 * the wallpapers of the selected category into a two-column grid. The selected category lives in
 * the static AppUtils.index. CategoryAdapter reads it for its highlight and loadWallpapers reads
 * it to pick the category name, so category taps update it before reloading. Each successful reply
 * builds a fresh adapter; a failed or empty reply leaves the screen as it was.
 */
package beldalor.autowallpaperchanger.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapter.CategoryAdapter;
import adapter.WallpaperAdapter;

import api.ApiClient;
import api.ApiService;
import api.Category;
import api.CategoryResponse;
import api.Wallpaper;
import api.WallpaperResponse;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;
import beldalor.autowallpaperchanger.sppackage.AppUtils;
import beldalor.autowallpaperchanger.sppackage.MyAppClass;

/**
 * HD wallpapers: the categories of type "Wallpaper" in a row, the selected one's wallpapers in a
 * two-column grid. A tapped wallpaper's URL goes to AppUtils.selectedPath for SetWallpaperActivity.
 */
public class SimpleWallpaperActivity extends AppCompatActivity {

    /**
     * Replaced wholesale by each category reply; its order matches the adapter positions used with
     * AppUtils.index.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    RecyclerView categoryRecyclerView;
    RecyclerView wallpaperRecyclerView;
    MyAppClass appClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_wallpaper);

        appClass = (MyAppClass) getApplication();

        categoryRecyclerView = findViewById(R.id.rv_category);
        // A span count of 1 with horizontal orientation gives one scrolling row.
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));

        wallpaperRecyclerView = findViewById(R.id.rv_wallpaper);
        wallpaperRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false));

        loadCategories();
    }

    private void loadCategories() {
        // Reset before any request so the first category is highlighted and fetched first, even if
        // the index kept a value from an earlier visit.
        AppUtils.index = 0;
        ApiService apiService = ApiClient.createService(ApiService.class, appClass.getPath());
        apiService.getWallpaperCategoryData("Wallpaper").enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // All three checks must pass; a status other than "true" or an empty list changes
                // nothing and shows no message.
                if (response.isSuccessful() && "true".equals(response.body().getStatus()) && response.body().getCategoryDetails().size() > 0) {
                    categories = response.body().getCategoryDetails();
                    CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(), categories);
                    adapter.setOnItemClickListener(v -> {
                        int lastIndex = AppUtils.index;
                        // Example: with index 0, tapping the fourth row sets index 3, then rows 0
                        // and 3 are rebound so the old highlight clears and the new one shows.
                        AppUtils.index = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                        adapter.notifyItemChanged(lastIndex);
                        adapter.notifyItemChanged(AppUtils.index);
                        loadWallpapers();
                    });
                    categoryRecyclerView.setAdapter(adapter);
                    // Loads the wallpapers of category 0 as soon as the categories arrive.
                    loadWallpapers();
                }
            }

            // Network failures are ignored, leaving the screen unchanged.
            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
            }
        });
    }

    private void loadWallpapers() {
        ApiService apiService = ApiClient.createService(ApiService.class, appClass.getPath());
        // The name of the category at AppUtils.index is sent as the category query, so categories
        // must already hold that entry.
        apiService.getWallpaperFileData("Wallpaper", categories.get(AppUtils.index).getCategory_name()).enqueue(new Callback<WallpaperResponse>() {
            @Override
            public void onResponse(Call<WallpaperResponse> call, Response<WallpaperResponse> response) {
                if (response.isSuccessful() && "true".equals(response.body().getStatus()) && response.body().getFileDetails().size() > 0) {
                    wallpapers = response.body().getFileDetails();
                    WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(getApplicationContext(), wallpapers);
                    wallpaperAdapter.setOnItemClickListener(v -> {
                        // The interstitial is requested before the next screen starts.
                        AdController.showInterstitialAd();
                        // The full image URL, not the preview shown in the grid, is handed to
                        // SetWallpaperActivity.
                        AppUtils.selectedPath = wallpapers.get(((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition()).getImage();
                        startActivity(new Intent(SimpleWallpaperActivity.this, SetWallpaperActivity.class));
                    });
                    wallpaperRecyclerView.setAdapter(wallpaperAdapter);
                }
            }

            @Override
            public void onFailure(Call<WallpaperResponse> call, Throwable t) {
            }
        });
    }
}
