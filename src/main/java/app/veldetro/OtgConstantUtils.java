/*
 * Holds static lookup tables for OTG clone data and lazily reads device details from an
 * AppInfo.plist file in the app's backup cache directory. The tables classify files by lowercase
 * extension, map type identifiers to extensions and map module keys to package names. The three
 * device fields act as a cache in which an empty string means not yet read. Each getter fills its
 * field on first use, and clearCache empties all three so the next call rereads the plist.
 */
package app.veldetro;

import app.log.Logger;
import app.context.AppContextHolder;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Otg克隆常量工具类
 *
 */
public class OtgConstantUtils {
    /**
     * Maps type identifier strings to file extensions. The entries are put once in the static
     * initializer and are keyed by the exact, case-sensitive identifier.
     */
    public static final HashMap<String, String> EXTENSION_BY_UTI = new HashMap<>();

    /**
     * Holds lowercase image extensions without the dot. HashSet lookups are case-sensitive, so
     * callers must lowercase an extension before calling contains.
     */
    public static final HashSet<String> IMAGE_EXTENSIONS = new HashSet<>();

    public static final HashSet<String> VIDEO_EXTENSIONS = new HashSet<>();

    /**
     * Maps module keys to app package names; the keys match the module names that
     * OtgReceiveCalculator switches on.
     */
    public static final HashMap<String, String> MODULE_PACKAGE_NAMES;

    /**
     * A cache field filled from AppInfo.plist; being static, it is shared by every caller in the
     * process.
     */
    public static String mTargetIdentifier = "";

    public static String mProductVersion = "";

    public static String mProductType = "";

    static {
        // Grouped as common raster formats, then camera raw formats, then HEIC, HEIF and WebP,
        // then the rest.
        IMAGE_EXTENSIONS.add("png");
        IMAGE_EXTENSIONS.add("raw");
        IMAGE_EXTENSIONS.add("wbmp");
        IMAGE_EXTENSIONS.add("bmp");
        IMAGE_EXTENSIONS.add("gif");
        IMAGE_EXTENSIONS.add("jpeg");
        IMAGE_EXTENSIONS.add("mpo");
        IMAGE_EXTENSIONS.add("jpg");

        IMAGE_EXTENSIONS.add("dng");
        IMAGE_EXTENSIONS.add("cr2");
        IMAGE_EXTENSIONS.add("nef");
        IMAGE_EXTENSIONS.add("nrw");
        IMAGE_EXTENSIONS.add("arw");
        IMAGE_EXTENSIONS.add("rw2");
        IMAGE_EXTENSIONS.add("orf");
        IMAGE_EXTENSIONS.add("raf");
        IMAGE_EXTENSIONS.add("pef");
        IMAGE_EXTENSIONS.add("srw");

        IMAGE_EXTENSIONS.add("heic");
        IMAGE_EXTENSIONS.add("heif");
        IMAGE_EXTENSIONS.add("webp");

        IMAGE_EXTENSIONS.add("tif");
        IMAGE_EXTENSIONS.add("ico");
        IMAGE_EXTENSIONS.add("bci");
        IMAGE_EXTENSIONS.add("svg");
        IMAGE_EXTENSIONS.add("wpng");

        VIDEO_EXTENSIONS.add("m4u");
        VIDEO_EXTENSIONS.add("m4v");
        VIDEO_EXTENSIONS.add("mov");
        VIDEO_EXTENSIONS.add("mp4");
        VIDEO_EXTENSIONS.add("mpe");
        VIDEO_EXTENSIONS.add("mpeg");
        VIDEO_EXTENSIONS.add("mpg");
        VIDEO_EXTENSIONS.add("mpg4");
        VIDEO_EXTENSIONS.add("mkv");
        VIDEO_EXTENSIONS.add("webm");
        VIDEO_EXTENSIONS.add("3gp");
        VIDEO_EXTENSIONS.add("3gpp");
        VIDEO_EXTENSIONS.add("asf");
        VIDEO_EXTENSIONS.add("asx");
        VIDEO_EXTENSIONS.add("avi");
        VIDEO_EXTENSIONS.add("flv");
        VIDEO_EXTENSIONS.add("m2ts");
        VIDEO_EXTENSIONS.add("rmvb");
        VIDEO_EXTENSIONS.add("3g2");
        VIDEO_EXTENSIONS.add("wmv");
        VIDEO_EXTENSIONS.add("rm");
        VIDEO_EXTENSIONS.add("rv");
        VIDEO_EXTENSIONS.add("ts");
        VIDEO_EXTENSIONS.add("divx");
        VIDEO_EXTENSIONS.add("f4v");
        VIDEO_EXTENSIONS.add("mts");
        VIDEO_EXTENSIONS.add("ismv");
        VIDEO_EXTENSIONS.add("rmhd");

        // Image identifiers come first, then video, document and notes entries; a lookup for an
        // identifier not listed here returns null.
        EXTENSION_BY_UTI.put("public.jpeg", "jpg");
        EXTENSION_BY_UTI.put("public.png", "png");
        EXTENSION_BY_UTI.put("public.heic", "heic");

        EXTENSION_BY_UTI.put("public.camera-raw-image", "raw");
        EXTENSION_BY_UTI.put("com.compuserve.gif", "gif");
        EXTENSION_BY_UTI.put("com.microsoft.bmp", "bmp");
        EXTENSION_BY_UTI.put("public.tiff", "tiff");
        EXTENSION_BY_UTI.put("public.jpeg-2000", "jp2");
        EXTENSION_BY_UTI.put("com.adobe.raw-image", "dng");
        EXTENSION_BY_UTI.put("org.webmproject.webp", "webp");
        //video
        EXTENSION_BY_UTI.put("com.apple.quicktime-movie", "mov");
        EXTENSION_BY_UTI.put("public.mpeg-4", "mp4");
        EXTENSION_BY_UTI.put("public.mpeg-2-transport-stream", "ts");
        EXTENSION_BY_UTI.put("public.avi", "avi");
        //document
        EXTENSION_BY_UTI.put("public.url", "");
        EXTENSION_BY_UTI.put("com.apple.iwork.keynote.key", "key");
        EXTENSION_BY_UTI.put("com.apple.iwork.pages.pages", "pages");
        EXTENSION_BY_UTI.put("com.apple.iwork.numbers.numbers", "numbers");
        EXTENSION_BY_UTI.put("com.apple.m4a-audio", "m4a");
        //notes
        EXTENSION_BY_UTI.put("com.apple.drawing", "");
        EXTENSION_BY_UTI.put("com.apple.drawing.2", "");
        EXTENSION_BY_UTI.put("com.apple.paper", "");

        EXTENSION_BY_UTI.put("com.apple.notes.sketch", "");
        EXTENSION_BY_UTI.put("com.apple.notes.gallery", "");
        EXTENSION_BY_UTI.put("com.apple.notes.table", "");
        EXTENSION_BY_UTI.put("com.apple.notes.inlinetextattachment.hashtag", "");
        EXTENSION_BY_UTI.put("com.apple.notes.inlinetextattachment.mention", "");
        EXTENSION_BY_UTI.put("com.apple.notes.inlinetextattachment.link", "");

        MODULE_PACKAGE_NAMES = new HashMap<>(6);
        //contact
        MODULE_PACKAGE_NAMES.put("contact", "com.hihonor.contacts");
        //notes
        MODULE_PACKAGE_NAMES.put("notes", "com.hihonor.notepad");
        //calendar
        MODULE_PACKAGE_NAMES.put("calendarGroup", "com.hihonor.calendar");
        //gallery
        MODULE_PACKAGE_NAMES.put("gallery", "com.hihonor.photos");
        //document
        MODULE_PACKAGE_NAMES.put("document", "com.hihonor.doc");
    }

    /**
     * Resets the three lazy fields so the next getter call rereads AppInfo.plist. Call it whenever
     * the plist may have changed, or the old values stay in use.
     */
    public static void clearCache() {
        mTargetIdentifier = "";
        mProductVersion = "";
        mProductType = "";
    }

    /**
     * 获取backup缓存目录
     *
     */
    public static String getBackupCacheDir() {
        // Requires external storage: getExternalFilesDir returns null when it is unavailable, and
        // getPath would then throw NullPointerException. The result has no trailing slash, so
        // callers add one.
        return AppContextHolder.getContext().getExternalFilesDir(null).getPath()
            + "/veldeTroBackupCache";
    }

    public static String getCacheRootForTarget() {
        // Ends with a slash, so callers can append a file name directly. An empty identifier
        // yields ".../veldeTroBackupCache//".
        return getBackupCacheDir() + "/" + getTargetIdentifier() + "/";
    }

    /**
     * 获取id
     *
     */
    public static String getTargetIdentifier() {
        // An empty cache triggers a read. If the key is missing or the plist read returns null,
        // the field stays empty and the next call reads the file again.
        if ("".equals(mTargetIdentifier)) {
            String targetIdentifier = "";
            Object object = PlistUtils.readValueAtKeyPath(
                getBackupCacheDir() + "/AppInfo.plist", "Target Identifier");
            if (object != null) {
                targetIdentifier = object.toString();
            }
            mTargetIdentifier = targetIdentifier;
            Logger.infoArgs("OtgConstantUtils", "getId mTargetIdentifier = ", targetIdentifier);
        }
        return mTargetIdentifier;
    }

    public static String getProductType() {
        // Follows the same lazy pattern as getTargetIdentifier, reading the "Product Type" key.
        if ("".equals(mProductType)) {
            String productType = "";
            Object object = PlistUtils.readValueAtKeyPath(
                getBackupCacheDir() + "/AppInfo.plist", "Product Type");
            if (object != null) {
                productType = object.toString();
            }
            mProductType = productType;
            Logger.infoArgs("OtgConstantUtils", "getIosVersion ios version = ", productType);
        }

        return mProductType;
    }

    public static String getProductVersion() {
        // Follows the same lazy pattern, reading "Product Version"; an absent key is retried on
        // every call.
        if ("".equals(mProductVersion)) {
            String productVersion = "";
            Object object = PlistUtils.readValueAtKeyPath(
                getBackupCacheDir() + "/AppInfo.plist", "Product Version");
            if (object != null) {
                productVersion = object.toString();
            }
            mProductVersion = productVersion;
            Logger.infoArgs("OtgConstantUtils", "getIosVersion ios version = ", productVersion);
        }
        return mProductVersion;
    }
}
