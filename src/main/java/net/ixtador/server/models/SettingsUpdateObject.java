/*
 * Response carrying the single Property returned by a settings update, beside status and details.
 */
package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import net.ixtador.database.models.Property;

public class SettingsUpdateObject extends BaseObject {
    @SerializedName("property")
    private Property property;

    public Property getProperty() {
        return property;
    }
}
