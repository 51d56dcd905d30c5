package net.ixtador.database.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.Transient;

import java.util.List;

/**
 * A folder of the account. parentFolderId is null for the root. The server fills folders and files
 * with the direct children only in a folder/content answer; the folders table keeps neither, and
 * they are not parceled. The fields are package-visible for Folder$$Parcelable.
 */
@Parcel
public class Folder extends BaseModel {
    @SerializedName("name")
    String name;

    @SerializedName("parent_folder_id")
    String parentFolderId;

    @SerializedName("url")
    String url;

    @Transient
    @SerializedName("folders")
    List<Folder> folders;

    @Transient
    @SerializedName("files")
    List<File> files;

    @ParcelConstructor
    public Folder(String id, String name, String parentFolderId, String url) {
        super(id);
        this.name = name;
        this.parentFolderId = parentFolderId;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public String getUrl() {
        return url;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public List<File> getFiles() {
        return files;
    }
}
