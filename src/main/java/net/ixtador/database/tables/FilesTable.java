/*
 * Maps File to the files table and back, with one column per field named like the server's JSON
 * key. created and size go into INTEGER columns, which hold a full 64-bit long.
 */
package net.ixtador.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import net.ixtador.database.DbHelper;
import net.ixtador.database.models.File;

public class FilesTable extends BaseTable<File> {
    public FilesTable(DbHelper dbHelper) {
        super(dbHelper, "files");
    }

    @Override
    protected File fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a table
        // whose schema lacks one of these columns fails on the first row rather than returning
        // partial models.
        return new File(
                cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("folder_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow("created")),
                cursor.getLong(cursor.getColumnIndexOrThrow("size")),
                cursor.getInt(cursor.getColumnIndexOrThrow("nb_downloads")),
                cursor.getString(cursor.getColumnIndexOrThrow("url")));
    }

    @Override
    protected ContentValues toContentValues(File file) {
        ContentValues values = new ContentValues();
        values.put("id", file.getId());
        values.put("name", file.getName());
        // folder_id links a file to its folder row. DbUtils.deleteAllElements removes a folder's
        // files by matching this column.
        values.put("folder_id", file.getFolderId());
        values.put("created", file.getCreated());
        values.put("size", file.getSize());
        values.put("nb_downloads", file.getNbDownloads());
        values.put("url", file.getUrl());
        return values;
    }
}
