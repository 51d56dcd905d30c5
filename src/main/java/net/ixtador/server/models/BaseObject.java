package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of every server response: status 200 means OK, anything else is an error described
 * by details.
 */
public class BaseObject {
    @SerializedName("status")
    private int status;

    @SerializedName("details")
    private String details;

    public int getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }
}
