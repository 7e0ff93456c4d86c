/*
 * Static file helpers: setting modification times, writing JSON and text, copying, serialising a
 * byte-array map to the cache, splitting off extensions, dropping a hidden marker file and
 * searching a directory tree. The methods share no state, and most report failure by logging and
 * returning false, null or an empty string instead of throwing.
 */
package app.veldetro;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.log.Logger;
import app.util6.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class FileUtils {
    public static void setFileLastModified(String path, long dateModified) {
        if (TextUtils.isEmpty(path)) {
            Logger.e("FileUtils", "fileName is null");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Logger.e("FileUtils", "setLastModified file is non-existent");
            return;
        }

        // Zero is treated as no timestamp and skipped.
        if (dateModified == 0) {
            Logger.e("FileUtils", "dateModified is 0");
            return;
        }

        // A negative time makes setLastModified throw IllegalArgumentException, which is logged
        // here; a false result is only logged too.
        try {
            boolean result = file.setLastModified(dateModified);
            Logger.d("FileUtils", "setLastModified result: ", result);
        } catch (IllegalArgumentException ex) {
            Logger.e("FileUtils", "saveGalleryProperties IllegalArgumentException");
        } catch (Exception e) {
            Logger.e("FileUtils", "saveGalleryProperties Exception");
        }
    }

    public static boolean saveJsonFile(Context context, String fileName, String jsonString) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("FileUtils", "fileName is null");
            return false;
        }

        if (TextUtils.isEmpty(jsonString)) {
            Logger.e("FileUtils", "jsonString is null");
            return false;
        }

        String phoneCloneDir = OtgConstantUtils.getBackupCacheDir();
        if (TextUtils.isEmpty(phoneCloneDir)) {
            Logger.e("FileUtils", "phoneCloneDir is null");
            return false;
        }
        File phoneCloneFile = new File(phoneCloneDir);
        if (!phoneCloneFile.exists()) {
            // Files go into the backup cache dir; mkdir creates only its last level, so a missing
            // parent makes the call fail.
            boolean result = phoneCloneFile.mkdir();
            if (!result) {
                Logger.e("FileUtils", "saveJsonFile mkdir error");
                return false;
            }
        }

        // For a fileName of a.json the file is <cacheDir>/a.json; FileWriter truncates any
        // existing file and writes in the default charset.
        String filePath = phoneCloneDir + "/" + fileName;
        try (FileWriter fileWriter = new FileWriter(filePath)) {
            fileWriter.write(jsonString);
            return true;
        } catch (IOException e) {
            Logger.e("FileUtils", "saveJsonFile IOException");
            return false;
        } catch (Exception e) {
            Logger.e("FileUtils", "saveJsonFile Exception");
            return false;
        }
    }

    public static File copyFile(File source, File destination) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        // The destination is truncated and overwritten; the method returns destination on success
        // and null on any IOException, with both streams closed in finally.
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(destination);

            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, which stops the loop.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            return destination;
        } catch (IOException e) {
            Logger.e("FileUtils", e.getMessage());
        } finally {
            try {
                 if (fis != null) {
                     fis.close();
                 }
                 if (fos != null) {
                     fos.close();
                 }
            } catch (IOException e) {
                Logger.e("FileUtils", e.getMessage());
            }
        }

        return null;
    }

    public static void saveMapToCache(HashMap<String, byte[]> dataMap, Context context) {
        Logger.info("FileUtils", "writeDataToFile.");
        if (context == null) {
            Logger.e("FileUtils", "writeDataToFile context is null");
            return;
        }
        try {
            // The whole map is written with Java serialisation to one fixed file in the app cache
            // dir, replacing the previous contents on each call; readMapFromFile reads it back
            // when given that file's full path.
            File tempFile = new File(context.getCacheDir(), "temp_app_icon_map.txt");
            Logger.e("FileUtils", "tempFile path : " + tempFile.getAbsolutePath());
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(tempFile);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(dataMap);
            } catch (IOException e) {
                Logger.e("FileUtils", "Error writeObject: " + e.getMessage());
            } finally {
                // Streams are closed in finally; an IOException from close falls to the outer
                // catch and is only logged.
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }

        } catch (Exception e) {
            Logger.e("FileUtils", "Error creating temp file: " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, byte[]> readMapFromFile(String fileName) {
        Logger.info("FileUtils", "readDataFromFile.");
        try (FileInputStream fileInputStream = new FileInputStream(fileName);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            // IOException and ClassNotFoundException give null; the cast checks only for HashMap,
            // and a ClassCastException from another stored type reaches the caller.
            return (HashMap<String, byte[]>) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Logger.e("FileUtils", "Error readDataFromFile :" + e.getMessage());
        }
        return null;
    }

    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("FileUtils", "fileName is null");
            return "";
        }

        // An extension counts only if the last dot comes after the last separator: a/b.tar.gz
        // gives gz, .hidden gives hidden, while name. and dir.v2/file both give an empty string.
        final int separatorIndex = fileName.lastIndexOf(File.separatorChar);
        final int dotIndex = fileName.lastIndexOf(".");

        if (dotIndex > separatorIndex) {
            return fileName.substring(dotIndex + 1);
        }

        return "";
    }

    public static String removeExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.e("FileUtils", "fileName is null");
            return fileName;
        }

        // Null and empty input come back unchanged; index > 0 keeps a leading-dot name such as
        // .hidden whole, a.b.c becomes a.b, and separators are not checked, so dir.v2/file becomes
        // dir.
        final int index = fileName.lastIndexOf(".");

        if (index > 0) {
            return fileName.substring(0, index);
        }

        return fileName;
    }

    public static void createIosCloneMarker(String dirPath) {
        // startsWith also skips every subfolder of the two listed paths; a null dirPath throws
        // NullPointerException here.
        if (dirPath.startsWith("/storage/emulated/0/DCIM/Camera") || dirPath.startsWith("/storage/emulated/0/Pictures/Screenshots")) {
            return; // 系统相册目录，不需要创建标记文件
        }
        File dir = new File(dirPath);
        File hiddenFile = new File(dir, ".iosclone");

        try {
            // The empty marker file is created only if absent; if dirPath does not exist,
            // createNewFile throws IOException, which is logged.
            if (!hiddenFile.exists()) {
                boolean created = hiddenFile.createNewFile();
                if (!created) {
                    Log.e("FileUtils", "Error creating hidden file .iosclone");
                }
            }
        } catch (IOException e) {
            Log.e("FileUtils", "Error creating hidden file in directory: " + dirPath);
        }
    }

    /**
     * 查找文件
     *
     * @param dirPath 文件所在目录
     * @param fileName  文件名
     */
    public static File findFileByName(String dirPath, String fileName) {
        File directory = new File(dirPath);

        // 检查路径是否存在且为目录
        if (!directory.exists() || !directory.isDirectory()) {
            Logger.e("FileUtils", "Directory does not exist or is not a directory.");
            return null;
        }

        // 获取目录下的所有文件和文件夹
        File[] files = directory.listFiles();
        // Depth-first search in listFiles order, which is unspecified; the first regular file with
        // an exact name match wins, and a null listing from an unreadable directory counts as
        // empty.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().equals(fileName)) {
                    // 文件名匹配，返回该文件
                    return file;
                } else if (file.isDirectory()) {
                    // The recursion returns null for a subtree without a match, so the loop moves
                    // on to the next entry.
                    File result = findFileByName(file.getPath(), fileName);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null; // 如果没有找到文件，返回null
    }

    public static boolean writeToUri(Context context, String url, String content) {
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.e("FileUtils", "saveFileToDecouplingModule context or url is null");
            return false;
        }
        Uri uri = UriUtils.toUri(url);
        // openOutputStream may return null, which is handled below; try-with-resources closes the
        // stream on every path.
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
            if (outputStream == null) {
                Logger.e("FileUtils", "saveFileToDecouplingModule, outputStream is null");
                return false;
            }
            // getBytes uses the default charset; a null content throws NullPointerException,
            // caught by the last catch and reported as false.
            outputStream.write(content.getBytes());
            return true;
        } catch (FileNotFoundException e) {
            Logger.e("FileUtils", "saveFileToDecouplingModule error: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Logger.e("FileUtils", "saveFileToDecouplingModule error: " + e.getMessage());
            return false;
        } catch (Exception e) {
            Logger.e("FileUtils", "saveFileToDecouplingModule error: " + e.getMessage());
            return false;
        }
    }
}
