/*
 * Provides one process-wide SQLite helper over the database file autowallpaperchanger.db at schema
 * version 5, creating an album table and an imagen table whose id_album refers to album. Callers
 * use getDatabase, which opens the writable database through the shared instance.
 */
package beldalor.autowallpaperchanger.autowall;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    public static DatabaseHelper instance;

    public static SQLiteDatabase getDatabase(Context context){

        return DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Built lazily from the application context, so the static instance does not keep an Activity
     * alive.
     */
    private static DatabaseHelper getInstance(Context context){

        if(DatabaseHelper.instance==null){

            DatabaseHelper.instance=new DatabaseHelper(context.getApplicationContext());
        }

        return DatabaseHelper.instance;

    }

    private static final int DATABASE_VERSION=5;

    private static final String DATABASE="autowallpaperchanger.db";

    private DatabaseHelper(Context context){

        super(context,DATABASE,null,DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL("CREATE TABLE IF NOT EXISTS album (id integer primary key AUTOINCREMENT, nombre integer, activo integer);");

        database.execSQL("CREATE TABLE IF NOT EXISTS imagen (id integer primary key AUTOINCREMENT, id_album integer, imagen blob, muestra blob, activo integer, FOREIGN KEY(id_album) REFERENCES album(id));");

    }

    /**
     * An upgrade drops both tables and two other tables, then recreates the schema, so stored
     * albums and images are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        database.execSQL("DROP TABLE IF EXISTS imagen");

        database.execSQL("DROP TABLE IF EXISTS album");

        database.execSQL("DROP TABLE IF EXISTS preferencias");

        database.execSQL("DROP TABLE IF EXISTS aplicacion");

        this.onCreate(database);

    }

}
