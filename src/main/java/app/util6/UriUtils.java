package app.util6;

import android.net.Uri;

/**
 * Builds content uris from strings; a null string gives a null uri.
 */
public class UriUtils {
    public static Uri parse(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    public static Uri parseUri(String uri) {
        return parse(uri);
    }

    public static Uri toUri(String uri) {
        return parse(uri);
    }

    public static Uri appendPath(Uri base, String path) {
        return base == null ? null : Uri.withAppendedPath(base, path);
    }
}
