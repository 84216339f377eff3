/*
 * Reads and writes image rows, each holding a full image blob (imagen), a thumbnail blob
 * (muestra), an owning album id and an activo flag of 1 or 0. An image counts as usable only when
 * both it and its album are active, which findActiveImage and the two active-id queries require.
 * Queries that load one image fill just one of the two blobs in the returned Image, either the
 * full picture or the thumbnail. getInstance caches the first instance, ignoring later Context
 * arguments.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.Image;
import beldalor.autowallpaperchanger.autowall.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageRepository {

    private static ImageRepository instance;
    private SQLiteDatabase database = null;

    public ImageRepository (Context context) {
        database = DatabaseHelper.getDatabase(context);
    }

    public static ImageRepository getInstance (Context context) {
        if (instance == null) {
            instance = new ImageRepository(context);
        }

        return instance;
    }

    /**
     * isActive reports false for a missing id, so toggling it sets 1 in an update that matches no
     * row and returns 0.
     */
    public int toggleActive (Long id_image) {
        boolean active = !isActive(id_image);

        ContentValues values = new ContentValues();
        values.put("activo", active ? 1 : 0);

        return database.update("imagen", values, "id=" + id_image, null);
    }

    public int setActiveForAlbum (Long id_album, boolean active) {
        ContentValues values = new ContentValues();
        values.put("activo", active ? 1 : 0);

        return database.update("imagen", values, "id_album=" + id_album, null);
    }

    /**
     * Returns 1 regardless of how many rows were deleted; a null id throws a NullPointerException
     * from longValue.
     */
    public int deleteImage (Long id_image) {
        database.delete("imagen", "id=" + id_image.longValue(), null);

        return 1;
    }

    public int deleteByAlbum (Long id_album) {
        return database.delete("imagen", "id_album=" + id_album, null);
    }

    public boolean isActive (Long id_image) {
        Cursor cursor = database.rawQuery("select i.activo from imagen i where i.id = ?", new String[]{String.valueOf(id_image)});

        if (cursor.getCount() != 1){
            cursor.close();
            return false;
        }

        cursor.moveToFirst();
        boolean active = cursor.getInt(0) == 1;
        cursor.close();

        return active;
    }

    /**
     * Loads only the full image blob, leaving the thumbnail null, and returns null unless exactly
     * one row passes both activity checks.
     */
    public Image findActiveImage (Long id_image) {
        Cursor cursor = database.rawQuery("select i.id, i.imagen, i.activo from imagen i inner join album a on (i.id_album = a.id) where i.id = ? and i.activo = 1 and a.activo = 1", new String[]{String.valueOf(id_image)});

        if (cursor.getCount() != 1){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        Long id = cursor.getLong(0);
        byte[] bytes = cursor.getBlob(1);
        boolean active = cursor.getInt(2) == 1;
        cursor.close();

        Image image = new Image(id, bytes, null, active);

        return image;
    }

    /**
     * Rows carry thumbnails rather than full images; the caller must close the returned cursor.
     */
    public Cursor listByAlbum (Long id_album) {
        return database.rawQuery("select i.id, i.muestra, i.activo from imagen i where i.id_album = ?", new String[]{String.valueOf(id_album)});
    }
    
    /**
     * Same rows as listActiveIds but put in random order by Collections.shuffle; no matches give
     * an empty list.
     */
    public List <Long> listActiveIdsShuffled () {
        Cursor cursor = database.rawQuery("select i.id from imagen i inner join album a on (i.id_album = a.id) where a.activo = 1 and i.activo = 1", null);

        List <Long> ids = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        Collections.shuffle(ids);
        return ids;
    }

    public List <Long> listActiveIds () {
        // Sorted by album and then by image id, so the order is stable between calls.
        Cursor cursor = database.rawQuery("select i.id from imagen i inner join album a on (i.id_album = a.id) where a.activo = 1 and i.activo = 1 order by i.id_album asc, i.id asc", null);

        List <Long> ids = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ids;
    }

    /**
     * Ignores both activity flags and returns the lowest-id image with only its thumbnail filled
     * and the full blob null; returns null when the album has no images.
     */
    public Image findFirstInAlbum (Long id_album) {
        Cursor cursor = database.rawQuery("select i.id, i.muestra, i.activo from imagen i where i.id_album = ? order by i.id asc", new String[]{String.valueOf(id_album)});

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Long id = cursor.getLong(0);
        byte[] thumbnail = cursor.getBlob(1);
        boolean active = cursor.getInt(2) == 1;
        cursor.close();

        Image image = new Image(id, null, thumbnail, active);

        return image;
    }

    /**
     * New images start active.
     */
    public void insertImage (Long id_album, byte[] image, byte[] thumbnail) {
        ContentValues values = new ContentValues();
        values.put("id_album", id_album);
        values.put("imagen", image);
        values.put("muestra", thumbnail);
        values.put("activo", 1);

        database.insertOrThrow("imagen", null, values);
    }
}
