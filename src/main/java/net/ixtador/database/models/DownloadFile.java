package net.ixtador.database.models;

/**
 * A file queued for download. The queue runs oldest created first; DownloadService deletes each
 * row once its download completes or is cancelled.
 */
public class DownloadFile extends BaseModel {
    private String name;
    private long created;
    private boolean isDownloaded;

    public DownloadFile(String id, String name, long created, boolean isDownloaded) {
        super(id);
        this.name = name;
        this.created = created;
        this.isDownloaded = isDownloaded;
    }

    public String getName() {
        return name;
    }

    public long getCreated() {
        return created;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }
}
