package net.ixtador.database.models;

import com.google.gson.annotations.SerializedName;

/**
 * A file of the account, as the server sends it and as the files table keeps it. created is in
 * milliseconds, size in bytes.
 */
public class File extends BaseModel {
    @SerializedName("name")
    private String name;

    @SerializedName("folder_id")
    private String folderId;

    @SerializedName("created")
    private long created;

    @SerializedName("size")
    private long size;

    @SerializedName("nb_downloads")
    private int nbDownloads;

    @SerializedName("url")
    private String url;

    public File(String id, String name, String folderId, long created, long size, int nbDownloads, String url) {
        super(id);
        this.name = name;
        this.folderId = folderId;
        this.created = created;
        this.size = size;
        this.nbDownloads = nbDownloads;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getFolderId() {
        return folderId;
    }

    public long getCreated() {
        return created;
    }

    public long getSize() {
        return size;
    }

    public int getNbDownloads() {
        return nbDownloads;
    }

    public String getUrl() {
        return url;
    }
}
