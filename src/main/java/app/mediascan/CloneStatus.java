package app.mediascan;

import android.content.Context;
import android.provider.Settings;

/**
 * The state the media scan reads: whether a clone is running, whether the SD card is being
 * scanned, which space this user is, and the paths the scan leaves out.
 */
public class CloneStatus {
    public static volatile boolean cloneRunning;
    public static volatile boolean sdcard;

    public static void setCloneRunning(boolean running) {
        cloneRunning = running;
    }

    public static boolean isCloneRunning() {
        return cloneRunning;
    }

    public static void setSdcard(boolean isSdcard) {
        sdcard = isSdcard;
    }

    public static boolean isSdcard() {
        return sdcard;
    }

    /** True in a second space (a user other than the owner). */
    public static boolean isSecondSpace() {
        return android.os.UserHandle.myUserId() != 0;
    }

    /** Whether plain text files count as documents, from the file manager's setting. */
    public static boolean isTextEnabled(Context context) {
        return context != null
                && Settings.System.getInt(context.getContentResolver(), "clone_doc_with_text", 1) == 1;
    }

    /** The gallery's local cache folder, under the storage root. */
    public static String getLocalCachePath() {
        return "/Pictures/.Gallery2";
    }

    /** The gallery's cloud cache folder, under the storage root. */
    public static String getCloudCachePath() {
        return "/Pictures/.CloudCache";
    }

    /**
     * The level of a photo or video folder, as the album list orders and names it
     * (MediaParentAdapter): 2 the camera folder, 3 screenshots, 4 all others.
     */
    public static int getModuleMode(int type, String filePath, String[] storagePaths) {
        if (filePath == null) {
            return 4;
        }
        if (filePath.contains("/DCIM/Camera")) {
            return 2;
        }
        if (filePath.contains("/Screenshots")) {
            return 3;
        }
        return 4;
    }

    /** The MIME type a file of the module type opens with. */
    public static String getMimeType(int moduleType) {
        switch (moduleType) {
            case 503:
            case 512:
                return "image/*";
            case 504:
            case 513:
                return "audio/*";
            case 505:
            case 514:
                return "video/*";
            default:
                return "*/*";
        }
    }
}
