package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to the batch calls (delete, copy, move): the ids that failed, each with its error.
 */
public class ResultObject extends BaseObject {
    @SerializedName("fails")
    private List<Fail> fails;

    public boolean noFails() {
        return fails == null || fails.isEmpty();
    }

    public String getFirstError() {
        return noFails() ? null : fails.get(0).error;
    }

    public static class Fail {
        @SerializedName("error")
        String error;
    }
}
