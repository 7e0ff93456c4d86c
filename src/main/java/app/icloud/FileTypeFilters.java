package app.icloud;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * File kinds of the iPhone's cloud: the extension of each uniform type, the extensions left out of
 * a documents download, the attachment kinds of notes that are downloaded, and the app whose icon
 * a module shows.
 */
public class FileTypeFilters {
    public static final Map<String, String> FILE_TYPE_MAP = new HashMap<>();
    public static final Set<String> EXCLUDED_EXTENSIONS = new HashSet<>(Arrays.asList(
            "pages", "numbers", "key", "band"));
    public static final Set<String> SKIPPED_EXTENSIONS = new HashSet<>(Arrays.asList(
            "ds_store", "icloud", "tmp"));
    public static final Set<String> noteAttachmentTypes = new HashSet<>(Arrays.asList(
            "public.jpeg", "public.png", "public.heic", "com.compuserve.gif", "public.tiff",
            "com.adobe.pdf", "public.mpeg-4", "com.apple.quicktime-movie", "public.mp3",
            "com.apple.m4a-audio"));

    static {
        FILE_TYPE_MAP.put("public.jpeg", "jpg");
        FILE_TYPE_MAP.put("public.png", "png");
        FILE_TYPE_MAP.put("public.heic", "heic");
        FILE_TYPE_MAP.put("com.compuserve.gif", "gif");
        FILE_TYPE_MAP.put("public.tiff", "tiff");
        FILE_TYPE_MAP.put("com.adobe.pdf", "pdf");
        FILE_TYPE_MAP.put("public.mpeg-4", "mp4");
        FILE_TYPE_MAP.put("com.apple.quicktime-movie", "mov");
        FILE_TYPE_MAP.put("public.mp3", "mp3");
        FILE_TYPE_MAP.put("com.apple.m4a-audio", "m4a");
        FILE_TYPE_MAP.put("public.plain-text", "txt");
    }

    public static Map<String, String> getIconMap() {
        Map<String, String> map = new HashMap<>();
        map.put("contact", "com.android.contacts");
        map.put("calendar", "com.android.calendar");
        map.put("reminders", "com.android.calendar");
        map.put("notes", "com.hihonor.notepad");
        map.put("gallery", "com.hihonor.photos");
        map.put("document", "com.hihonor.filemanager");
        return map;
    }
}
