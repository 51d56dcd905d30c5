package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import net.ixtador.database.models.Folder;

/**
 * A folder with its direct subfolders and files (folder/content, folder/create, folder/rename).
 */
public class FolderObject extends BaseObject {
    @SerializedName("folder")
    private Folder folder;

    public Folder getFolder() {
        return folder;
    }
}
