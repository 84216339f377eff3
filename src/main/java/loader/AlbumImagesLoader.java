package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import app.database.ImageRepository;

/**
 * Loads the images of one album (id, thumbnail, active flag) off the main thread.
 */
public class AlbumImagesLoader extends AsyncTaskLoader<Cursor> {
    private Long albumId;

    public AlbumImagesLoader(Context context, Long albumId) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        return ImageRepository.getInstance(getContext()).listByAlbum(albumId);
    }
}
