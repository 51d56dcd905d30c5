package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to file/upload: the URL the file's bytes are posted to.
 */
public class FileResultObject extends BaseObject {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
