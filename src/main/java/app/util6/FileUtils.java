package app.util6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the clone: copy, delete, list, read, and the clone's root folder.
 */
public class FileUtils {
    public static String rootDir;
    public static String dbPath;

    /** Remembers the app's files folder as the root of the clone's own files. */
    public static void init(Context context) {
        if (context != null) {
            rootDir = context.getFilesDir().getAbsolutePath();
        }
    }

    public static String getRootDir() {
        return rootDir == null ? StoragePaths.getRootDir() : rootDir;
    }

    public static void setDbPath(String path) {
        dbPath = path;
    }

    public static String getFilePath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** The file's name only, so that logs carry no folders of the person's data. */
    public static String getLogPath(File file) {
        return file == null ? "" : file.getName();
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteDirectory(String path) {
        return delete(path);
    }

    /** Renames the file first, so that a file of the same name can be made while it is deleted. */
    public static void prepareForDelete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File renamed = new File(file.getParentFile(), file.getName() + ".del");
        if (file.renameTo(renamed)) {
            renamed.renameTo(file);
        }
    }

    /** Empties the file. */
    public static void clearFile(File file) {
        if (file == null || !file.isFile()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.flush();
        } catch (IOException e) {
            // the file stays as it is
        }
    }

    /** Makes the file's folder and a new empty file in place of any old one; false when that fails. */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void fixPermissions(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        file.setReadable(true, false);
        file.setWritable(true, true);
        file.setExecutable(true, false);
    }

    /** Makes each folder of the list (each entry joined to the previous); returns the last. */
    public static String createPath(String[] pathList, String mode) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String part : pathList) {
            if (part == null) {
                continue;
            }
            builder.append(part);
            File dir = new File(builder.toString());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("mkdirs failed");
            }
        }
        return builder.toString();
    }

    public static boolean copy(File src, File dest) {
        if (src == null || dest == null || !src.exists()) {
            return false;
        }
        if (src.isDirectory()) {
            return copyDirectory(src, dest);
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyDirectory(File src, File dest) {
        if (src == null || dest == null || !src.isDirectory()) {
            return false;
        }
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        boolean ok = true;
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= copy(child, new File(dest, child.getName()));
            }
        }
        return ok;
    }

    /** The paths of the files under the folder, folders walked through. */
    public static List<String> listFiles(String dirPath) {
        List<String> result = new ArrayList<>();
        if (dirPath == null) {
            return result;
        }
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                result.addAll(listFiles(child.getAbsolutePath()));
            } else {
                result.add(child.getAbsolutePath());
            }
        }
        return result;
    }

    /** The files of the module's folder that are still waiting, as paths. */
    public static List<String> getFtpFileList(String moduleName, String ftpPath) {
        return listFiles(ftpPath);
    }

    /** Keeps the paths of files that exist and are not the media-scan markers. */
    public static List<String> filterPaths(String moduleName, List<String> paths) {
        List<String> result = new ArrayList<>();
        if (paths == null) {
            return result;
        }
        for (String path : paths) {
            if (path != null && !path.endsWith(".nomedia") && new File(path).isFile()) {
                result.add(path);
            }
        }
        return result;
    }

    public static String readFileToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean hasFreeSpace(String path, long size) {
        return StoragePaths.getAvailableSize(path) > size;
    }

    public static boolean hasEnoughSpace(String path, long size) {
        return hasFreeSpace(path, size);
    }

    /** A drawable as a Base64 PNG, the form module icons travel in. */
    public static String drawableToString(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The reverse of drawableToString. */
    public static Bitmap decodeBitmap(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String data) {
        return decodeBitmap(data);
    }
}
