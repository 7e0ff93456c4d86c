package mms;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;

/**
 * Files of restored chat messages: the folder they are kept in, copying one in from a uri, and
 * what the message rows say about it.
 */
public class BackupPaths {
    public static File getDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean copyUriToFile(Context context, Uri uri, File file) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Puts the file's path, display name, size and MIME type under those keys. */
    public static void fillFileInfo(File file, Map<String, String> info) {
        info.put("path", file.getAbsolutePath());
        info.put("displayName", file.getName());
        info.put("totalSize", String.valueOf(file.length()));
        info.put("mimeType", getMimeType(file.getName()));
    }

    public static String getMimeType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "application/octet-stream" : mime;
    }

    /** The chat's file kind: 1 image, 2 video, 3 audio, 4 other. */
    public static int getFileType(String path, int groupFlag, boolean markGroup) {
        String mime = path == null ? "" : getMimeType(new File(path).getName());
        return mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 2 : mime.startsWith("audio/") ? 3 : 4;
    }
}
