/*
 * Static helpers for media files: reading a file's modification time in seconds with a fallback,
 * rejecting missing, non-regular or empty files, and scaling second-based timestamps to
 * milliseconds.
 */
package media;

import app.log.Logger;

import java.io.File;

public class MediaUtils {
    public static long getLastModified(File file, long time) {
        if (isInvalidFile(file)) {
            Logger.error("MediaConstants", "get lastModified fail, file is abnormal.");
            return 0;
        }
        // File.lastModified gives milliseconds, or 0 when unknown, so 1700000000123 becomes
        // 1700000000; the caller's fallback time is returned only when this is 0.
        long temp = file.lastModified() / 1000;
        if (temp == 0) {
            Logger.warn("MediaConstants", "get lastModified fail.");
        } else {
            time = temp;
        }
        return time;
    }

    public static boolean isInvalidFile(File file) {
        return file == null || !file.isFile() || !file.exists() || file.length() <= 0;
    }

    public static long normalizeTimestamp(long originTimeSecond) {
        long now = System.currentTimeMillis() / 1000;
        // Any positive value below the current time in seconds is treated as seconds and
        // multiplied by 1000; a present-day millisecond value is far above that bound and passes
        // through unchanged, as do zero and negatives.
        if (originTimeSecond > 0 && originTimeSecond < now) {
            // not standard, change to millisecond
            Logger.infoWithValue("MediaConstants", "find not standard timestamp value: ", originTimeSecond);
            return originTimeSecond * 1000;
        }
        return originTimeSecond;
    }
}
