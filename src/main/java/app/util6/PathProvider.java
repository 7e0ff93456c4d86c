package app.util6;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders the media and chat-record scans look in.
 */
public class PathProvider {
    public static final String WECHAT_DIR = "/tencent/MicroMsg";
    public static final String WECHAT_DATA_DIR = "/Android/data/com.tencent.mm/MicroMsg";
    public static final List<String> EXCLUDED = Arrays.asList("/Android/data/com.tencent.mm/cache", "/tencent/MicroMsg/xlog");

    /** The folders media is collected from; the Wi-Fi settings folder only when asked. */
    public static List<String> getBaseDirList(Context context, boolean isWifiSettings) {
        List<String> dirs = new ArrayList<>(Arrays.asList("DCIM", "Pictures", "Movies", "Music", "Download",
                "Documents", "Sounds", "Recordings"));
        if (isWifiSettings) {
            dirs.add("CloudClone");
        }
        return dirs;
    }

    /** The chat app's record folders on the phone's storage (main) or the SD card. */
    public static List<String> getStoragePaths(Context context, boolean mainStorage) {
        List<String> result = new ArrayList<>();
        String root = mainStorage ? StoragePaths.getRootDir() : StoragePaths.getSdCardPath(context);
        if (root == null) {
            return result;
        }
        result.add(root + WECHAT_DIR);
        result.add(root + WECHAT_DATA_DIR);
        return result;
    }

    public static boolean isExternalDataPath(String path) {
        return path != null && path.endsWith(WECHAT_DATA_DIR);
    }

    public static boolean isExcludedPath(String path) {
        if (path == null) {
            return false;
        }
        for (String excluded : EXCLUDED) {
            if (path.endsWith(excluded)) {
                return true;
            }
        }
        return false;
    }
}
