/*
 * Reads and writes album rows in a SQLite database obtained through DatabaseHelper, and also
 * removes an album's rows in the imagen table when albums are deleted. The activo column holds 1
 * for active and 0 otherwise, and reads treat only 1 as active. getInstance keeps the first
 * instance it builds, so Context arguments passed to later calls are ignored.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.Album;
import beldalor.autowallpaperchanger.autowall.DatabaseHelper;

public class AlbumRepository {

    private static AlbumRepository instance;
    private SQLiteDatabase database = null;

    public AlbumRepository (Context context) {
        database = DatabaseHelper.getDatabase(context);
    }

    public static AlbumRepository getInstance (Context context) {
        if (instance == null) {
            instance = new AlbumRepository(context);
        }

        return instance;
    }

    /**
     * findAlbum returns null for an id with no row, so toggling such an id throws a
     * NullPointerException before any update.
     */
    public int toggleActive (Long id_album) {
        Album album = findAlbum(id_album);
        int active = album.isActive() ? 0 : 1;

        ContentValues values = new ContentValues();
        values.put("activo", active);

        return database.update("album", values, "id=" + id_album, null);
    }

    public int setAllActive (boolean active) {
        ContentValues values = new ContentValues();
        values.put("activo", active ? 1 : 0);

        return database.update("album", values, null, null);
    }

    /**
     * Image rows go first so none is left pointing at a removed album; the result is 1 whatever
     * was deleted.
     */
    public int deleteAlbum (Long id_album) {
        database.delete("imagen", "id_album=" + id_album, null);
        database.delete("album", "id=" + id_album, null);

        return 1;
    }

    /**
     * The returned count covers album rows only, not the images removed with them.
     */
    public int deleteAll () {
        database.delete("imagen", null, null);
        return database.delete("album", null, null);
    }

    public int renameAlbum (Long id_album, String name) {
        ContentValues values = new ContentValues();
        values.put("nombre", name);

        return database.update("album", values, "id=" + id_album, null);
    }

    /**
     * Anything other than exactly one matching row yields null.
     */
    public Album findAlbum (Long id_album) {
        Cursor cursor = database.rawQuery("select a.id, a.nombre, a.activo from album a where a.id = ?", new String[]{String.valueOf(id_album)});

        if (cursor.getCount() != 1){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        Long id = cursor.getLong(0);
        String name = cursor.getString(1);
        boolean active = cursor.getInt(2) == 1;
        cursor.close();

        Album album = new Album(id, name, active);

        return album;
    }

    /**
     * The cursor stays open and the caller must close it.
     */
    public Cursor listAlbums () {
        return database.rawQuery("select a.id, a.nombre, a.activo from album a ", null);
    }

    /**
     * count(*) without grouping yields one row, so the 0 fallback covers only an unexpected row
     * count.
     */
    public Long countImages (Long id_album) {
        Long count = 0L;

        Cursor cursor = database.rawQuery("select count(*) from imagen i where i.id_album = ?", new String[]{String.valueOf(id_album)});

        if (cursor.getCount() != 1){
            cursor.close();
            return count;
        }

        cursor.moveToFirst();
        count = cursor.getLong(0);
        cursor.close();

        return count;
    }

    public void insertAlbum (String name) {
        ContentValues values = new ContentValues();
        values.put("nombre", name);
        values.put("activo", 1);

        database.insertOrThrow("album", null, values);
    }
}
