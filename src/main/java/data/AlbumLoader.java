package data;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import app.database.AlbumRepository;

/**
 * Loads every album (id, name, active flag) off the main thread.
 */
public class AlbumLoader extends AsyncTaskLoader<Cursor> {

    public AlbumLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        return AlbumRepository.getInstance(getContext()).listAlbums();
    }
}
