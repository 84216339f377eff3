package api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The wallpaper server's requests: the categories of a type, and the files of one category.
 */
public interface ApiService {

    @GET("categories")
    Call<CategoryResponse> getWallpaperCategoryData(@Query("type") String type);

    @GET("files")
    Call<WallpaperResponse> getWallpaperFileData(@Query("type") String type, @Query("category") String category);
}
