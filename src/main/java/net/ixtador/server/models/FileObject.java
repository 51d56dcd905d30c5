/*
 * Response holding one File record next to the common status and details.
 */
package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import net.ixtador.database.models.File;

public class FileObject extends BaseObject {
    @SerializedName("file")
    private File file;

    public File getFile() {
        return file;
    }
}
