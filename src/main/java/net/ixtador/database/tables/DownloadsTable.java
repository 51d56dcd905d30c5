/*
 * Maps DownloadFile to the downloads table and back. SQLite has no boolean type, so the downloaded
 * flag is stored as an integer.
 */
package net.ixtador.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import net.ixtador.database.DbHelper;
import net.ixtador.database.models.DownloadFile;

/**
 * The download queue; is_downloaded is kept as 0 or 1.
 */
public class DownloadsTable extends BaseTable<DownloadFile> {
    public DownloadsTable(DbHelper dbHelper) {
        super(dbHelper, "downloads");
    }

    @Override
    protected DownloadFile fromCursor(Cursor cursor) {
        // Columns are found by name, so their order in CREATE TABLE does not matter. Only a stored
        // 1 reads back as downloaded, and any other integer reads back as false.
        return new DownloadFile(
                cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getLong(cursor.getColumnIndexOrThrow("created")),
                cursor.getInt(cursor.getColumnIndexOrThrow("is_downloaded")) == 1);
    }

    @Override
    protected ContentValues toContentValues(DownloadFile file) {
        ContentValues values = new ContentValues();
        values.put("id", file.getId());
        values.put("name", file.getName());
        values.put("created", file.getCreated());
        // The inverse of fromCursor: true becomes 1 and false becomes 0, so a round trip keeps the
        // flag.
        values.put("is_downloaded", file.isDownloaded() ? 1 : 0);
        return values;
    }
}
