/*
 * Response holding a list of File records, filled by Gson from the files key.
 */
package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.ixtador.database.models.File;

public class FilesObject extends BaseObject {
    @SerializedName("files")
    private List<File> files;

    public List<File> getFiles() {
        return files;
    }
}
