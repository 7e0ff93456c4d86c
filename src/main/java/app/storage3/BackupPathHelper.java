package app.storage3;

import android.content.Context;

import java.io.File;

/**
 * Where FileLoader keeps its databases ("fileloader" in the files directory) and the sibling
 * "fileloader_old" that keeps them from one scan to the next, as MediaInfoDbHelper does for the
 * media info. A null context gives an empty string.
 */
public class BackupPathHelper {
    public static String newDirPath(Context context) {
        if (context == null) {
            return "";
        }
        return context.getFilesDir() + File.separator + "fileloader";
    }

    public static String oldDirPath(Context context) {
        if (context == null) {
            return "";
        }
        return context.getFilesDir() + File.separator + "fileloader_old";
    }
}
