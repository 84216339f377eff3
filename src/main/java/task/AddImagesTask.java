package task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.List;

import app.wallpaper.WallpaperUtils;

/**
 * Decodes each picked image through the content resolver and stores it in the album, off the main
 * thread. The count is the number of images stored; a failure stops at the image that failed.
 */
public class AddImagesTask extends AsyncTask<Void, Void, AddImagesResult> {
    private Activity activity;
    private List<Uri> images;
    private Long albumId;
    private double screenWidth;
    private AddImagesListener listener;

    public AddImagesTask(Activity activity, List<Uri> images, Long albumId, double screenWidth, AddImagesListener listener) {
        this.activity = activity;
        this.images = images;
        this.albumId = albumId;
        this.screenWidth = screenWidth;
        this.listener = listener;
    }

    @Override
    protected AddImagesResult doInBackground(Void... params) {
        int count = 0;
        try {
            for (Uri uri : images) {
                InputStream stream = activity.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                WallpaperUtils.saveImage(activity, albumId, bitmap, screenWidth);
                count++;
            }
        } catch (Exception e) {
            return new AddImagesResult(false, count);
        }
        return new AddImagesResult(true, count);
    }

    @Override
    protected void onPostExecute(AddImagesResult result) {
        listener.onResult(result);
    }
}
