package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to file/download: the URL to fetch the bytes from, and a delay in seconds (0 = none)
 * before the next download may start.
 */
public class FileDownloadObject extends BaseObject {
    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("delay")
    private long delay;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getDelay() {
        return delay;
    }
}
