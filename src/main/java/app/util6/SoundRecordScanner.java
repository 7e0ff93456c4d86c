package app.util6;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

import app.log.Logger;

/**
 * Has the media index pick up the recordings restored from the old phone, so the recorder and the
 * file manager list them at once.
 */
public final class SoundRecordScanner {
    private SoundRecordScanner() {
    }

    public static void scan(Context context) {
        String root = StoragePaths.getPrimaryStoragePath();
        if (context == null || root == null) {
            return;
        }
        String[] dirs = {Environment.DIRECTORY_RECORDINGS, Environment.DIRECTORY_MUSIC + "/Recordings", "Sounds"};
        for (String dir : dirs) {
            File folder = new File(root, dir);
            if (folder.isDirectory()) {
                Logger.info("SoundRecordScanner", "scan " + dir);
                MediaScannerConnection.scanFile(context, new String[] {folder.getPath()}, null, null);
            }
        }
    }
}
