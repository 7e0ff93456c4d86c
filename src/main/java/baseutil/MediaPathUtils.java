package baseutil;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of received media files as the person knows them: the transfer path without the module's
 * folder in front, e.g. "/photo/DCIM/Camera/a.jpg" of module photo gives "DCIM/Camera/a.jpg".
 */
public final class MediaPathUtils {
    private MediaPathUtils() {
    }

    /** The media files behind a transfer path; the module's media info database is none. */
    public static List<String> getRelativePaths(String moduleName, String ftpPath) {
        List<String> paths = new ArrayList<>();
        if (TextUtils.isEmpty(ftpPath) || ftpPath.endsWith("MediaInfo.db")) {
            return paths;
        }
        String path = ftpPath;
        String modulePrefix = "/" + moduleName + "/";
        if (moduleName != null && path.startsWith(modulePrefix)) {
            path = path.substring(modulePrefix.length());
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!path.isEmpty()) {
            paths.add(path);
        }
        return paths;
    }
}
