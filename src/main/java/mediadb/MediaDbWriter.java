package mediadb;

import android.content.Context;
import android.os.Bundle;

import app.log.LogUtil;
import app.storage3.MediaInfoDbHelper;
import app.util6.FileUtils;

import java.io.File;

/**
 * Keeps a media info database received from the old phone (photo_MediaInfo.db and the like) as
 * the module's media info database of this phone, for the media scan of the restored files.
 */
public class MediaDbWriter {
    private final Context context;

    public MediaDbWriter(Context context) {
        this.context = context;
    }

    /**
     * Copies the received database at dbPath over the module's media info database. Returns false
     * when the file is missing or cannot be copied.
     */
    public boolean save(String moduleName, int fileType, String dbPath, Bundle extras) {
        if (context == null || moduleName == null || dbPath == null) {
            return false;
        }
        File source = new File(dbPath);
        File target = new File(MediaInfoDbHelper.mediaInfoDirPath(context),
                MediaInfoDbHelper.databaseFileName(moduleName));
        boolean isSaved = FileUtils.copy(source, target);
        LogUtil.info("MediaDbWriter", "save media db of " + moduleName + " (type " + fileType + "): " + isSaved);
        return isSaved;
    }
}
