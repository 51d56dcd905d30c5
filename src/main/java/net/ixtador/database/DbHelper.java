package net.ixtador.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database, with the folders, files and downloads tables. The tables are a local
 * copy of what the server sent, so an upgrade simply drops and recreates them.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ixtador.db";
    private static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE folders (id TEXT PRIMARY KEY, name TEXT, parent_folder_id TEXT, url TEXT)");
        db.execSQL("CREATE TABLE files (id TEXT PRIMARY KEY, name TEXT, folder_id TEXT, created INTEGER,"
                + " size INTEGER, nb_downloads INTEGER, url TEXT)");
        db.execSQL("CREATE TABLE downloads (id TEXT PRIMARY KEY, name TEXT, created INTEGER, is_downloaded INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS folders");
        db.execSQL("DROP TABLE IF EXISTS files");
        db.execSQL("DROP TABLE IF EXISTS downloads");
        onCreate(db);
    }
}
