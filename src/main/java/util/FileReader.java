package util;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.log.Logger;
import app.util6.StoragePaths;

/**
 * Brings the media index up to date after an SD card was mounted, ejected or removed, so the
 * media lists that the app reads show what is on the phone now.
 */
public final class FileReader {
    private FileReader() {
    }

    public static void refreshStorage(Context context) {
        if (context == null) {
            return;
        }
        String sdCardPath = StoragePaths.getSdCardPath(context);
        Logger.info("FileReader", "refresh storage, sd card present: " + (sdCardPath != null));
        if (sdCardPath != null) {
            MediaScannerConnection.scanFile(context, new String[] {sdCardPath}, null, null);
        }
    }
}
