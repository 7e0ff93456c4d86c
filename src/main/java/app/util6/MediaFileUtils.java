package app.util6;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The kind of a file by its extension: image, video, audio, or a document type (5061 sheets,
 * 5062 word, 5063 slides, 5064 pdf, 5065 archives and packages, 506 other documents; 0 none).
 */
public class MediaFileUtils {
    public static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "dng", "tif", "tiff"));
    public static final Set<String> VIDEOS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mkv", "mov", "avi", "wmv", "flv", "webm", "m4v", "ts"));
    public static final Set<String> AUDIOS = new HashSet<>(Arrays.asList(
            "mp3", "aac", "amr", "wav", "flac", "ogg", "m4a", "wma", "opus", "mid", "midi", "imy"));
    public static final Set<String> SHEETS = new HashSet<>(Arrays.asList("xls", "xlsx", "et", "csv"));
    public static final Set<String> WORDS = new HashSet<>(Arrays.asList("doc", "docx", "wps", "rtf"));
    public static final Set<String> SLIDES = new HashSet<>(Arrays.asList("ppt", "pptx", "dps"));
    public static final Set<String> ARCHIVES = new HashSet<>(Arrays.asList("zip", "rar", "7z", "apk", "tar", "gz"));
    public static final Set<String> OTHER_DOCS = new HashSet<>(Arrays.asList("txt", "epub", "chm", "umd", "ebk", "pages",
            "numbers", "key", "xml", "html", "htm", "vcf"));

    public static String getExtension(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public static boolean isImageFile(File file) {
        return IMAGES.contains(getExtension(file));
    }

    public static boolean isVideoFile(File file) {
        return VIDEOS.contains(getExtension(file));
    }

    public static boolean isAudioFile(File file) {
        return AUDIOS.contains(getExtension(file));
    }

    public static int getDocumentType(File file) {
        String ext = getExtension(file);
        if (SHEETS.contains(ext)) {
            return 5061;
        }
        if (WORDS.contains(ext)) {
            return 5062;
        }
        if (SLIDES.contains(ext)) {
            return 5063;
        }
        if ("pdf".equals(ext)) {
            return 5064;
        }
        if (ARCHIVES.contains(ext)) {
            return 5065;
        }
        if (OTHER_DOCS.contains(ext)) {
            return 506;
        }
        return 0;
    }
}
