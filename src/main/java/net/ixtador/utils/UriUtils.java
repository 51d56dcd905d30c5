package net.ixtador.utils;

import android.net.Uri;

public class UriUtils {
    // The last path segment, for example "b.zip" for "http://host/a/b.zip?x=1"; null without one.
    public static String getFilename(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
