package net.ixtador.database.models;

import com.google.gson.annotations.SerializedName;

/**
 * One account setting as the server names it, with its value as text ("true"/"false" for flags).
 */
public class Property {
    @SerializedName("property")
    private String property;

    @SerializedName("value")
    private String value;

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
