/*
 * Lists wallpaper categories in a two-column vertical grid. onCreate sets up the RecyclerView and
 * calls loadCategories, which fetches the categories with Retrofit from the path held by
 * MyAppClass, assigns each one a palette colour and installs a CategoryAdapter. Tapping a tile
 * stores its position and category name in the static AppUtils.index and AppUtils.category fields,
 * starts CategoryWallpaperActivity and requests an interstitial ad.
 */
package beldalor.autowallpaperchanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiService;
import api.Category;
import api.CategoryResponse;

import adapter.CategoryAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;
import beldalor.autowallpaperchanger.sppackage.AppUtils;
import beldalor.autowallpaperchanger.sppackage.MyAppClass;

public class AllCategoriesActivity extends AppCompatActivity {
    private ArrayList<Category> categories = new ArrayList<>();
    MyAppClass app;
    RecyclerView categoryList;

    private void loadCategories(){
        // Resets the shared selection index to 0 before the request, so it points at the first
        // category until a tile is tapped.
        AppUtils.index=0;
        ApiService apiService = ApiClient.createService(ApiService.class,app.getPath());
        Call<CategoryResponse> call = apiService.getWallpaperCategoryData("Wallpaper");
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                if (response.isSuccessful() && response.body().getStatus()!=null) {
                    // The grid is filled only when the body reports status "true" and at least one
                    // category; any other answer leaves the grid unchanged.
                    if (response.body().getStatus().equals("true") && response.body().getCategoryDetails().size()>0) {
                        int i,j=0;
                        categories.clear();
                        // The field now refers to the response list itself, and the click listener
                        // below reads this field at tap time, so a tapped position indexes into
                        // the same list the adapter shows.
                        categories = response.body().getCategoryDetails();
                        AppUtils.categoryColors=new String[categories.size()];
                        // cycle through the first seven palette entries
                        for(i=0;i<categories.size();i++){
                            // j wraps to 0 after index 6, so with 9 categories the palette indices
                            // used are 0,1,2,3,4,5,6,0,1, and colorPalette must hold at least
                            // seven entries.
                            if(j>6)
                                j=0;
                            AppUtils.categoryColors[i]=AppUtils.colorPalette[j];
                            j++;
                        }
                        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), categories,AppUtils.categoryColors);

                        categoryAdapter.setOnItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast assumes the adapter stored each row's ViewHolder as
                                // that view's tag, which is how the tapped tile's adapter position
                                // is recovered.
                                RecyclerView.ViewHolder holder =  (RecyclerView.ViewHolder) v.getTag();
                                AppUtils.index = holder.getAdapterPosition();
                                AppUtils.category=categories.get(AppUtils.index).getCategory_name();
                                Intent categoryActivity = new Intent(AllCategoriesActivity.this, CategoryWallpaperActivity.class);
                                startActivity(categoryActivity);
                                AdController.showInterstitial(AllCategoriesActivity.this);
                            }
                        });

                        categoryList.setAdapter(categoryAdapter);
                    }
                }
            }


            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);
        app = (MyAppClass) getApplication();
        categories.clear();
        categoryList = findViewById(R.id.rv_category);
        categoryList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false));
        loadCategories();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("AllCategory", bundle);
    }
}
