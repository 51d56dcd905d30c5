package net.ixtador.database.models;

import com.google.gson.annotations.SerializedName;

/**
 * A row of one of the local tables, identified by the server's id. The field is package-visible
 * for Folder$$Parcelable.
 */
public abstract class BaseModel {
    @SerializedName("id")
    String id;

    protected BaseModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
