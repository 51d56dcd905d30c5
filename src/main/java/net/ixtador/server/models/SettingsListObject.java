/*
 * Response with the account email and its list of Property settings, which Gson fills from the
 * email and properties keys.
 */
package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.ixtador.database.models.Property;

public class SettingsListObject extends BaseObject {
    @SerializedName("email")
    private String email;

    @SerializedName("properties")
    private List<Property> properties;

    public String getEmail() {
        return email;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
