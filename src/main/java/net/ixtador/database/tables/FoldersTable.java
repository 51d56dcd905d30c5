/*
 * Maps Folder to the folders table and back. Only id, name, parent_folder_id and url are columns,
 * so a Folder read here has null child lists.
 */
package net.ixtador.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import net.ixtador.database.DbHelper;
import net.ixtador.database.models.Folder;

/**
 * Folders without their child lists; children are found by parent_folder_id.
 */
public class FoldersTable extends BaseTable<Folder> {
    public FoldersTable(DbHelper dbHelper) {
        super(dbHelper, "folders");
    }

    @Override
    protected Folder fromCursor(Cursor cursor) {
        // This constructor leaves folders and files unset, so getFolders and getFiles return null
        // for every row read here.
        return new Folder(
                cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("parent_folder_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("url")));
    }

    @Override
    protected ContentValues toContentValues(Folder folder) {
        ContentValues values = new ContentValues();
        values.put("id", folder.getId());
        values.put("name", folder.getName());
        // A null parent is stored as SQL NULL. To select root folders, a query needs
        // "parent_folder_id IS NULL", because "= ?" never matches NULL.
        values.put("parent_folder_id", folder.getParentFolderId());
        values.put("url", folder.getUrl());
        return values;
    }
}
