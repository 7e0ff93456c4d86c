/*
 * Holds the inputs of one restore call for executeRestore. The five-argument constructor, used by
 * the media tasks, sets context, callback, extra, tag and file path. After it, configure must set
 * type, location, mode and merge, which stay at 0 and false until then. The four-argument
 * constructor instead stores a bundle and leaves tag and file path null.
 */
package app.backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class RestoreParams {
    public Context context;

    public int type;

    public String tag;

    public Handler.Callback callback;

    public Object extra;

    public String filePath;

    public int location;

    public int mode;

    public String backupName;

    public Bundle bundle;

    public boolean merge;

    public RestoreParams(Context context, Handler.Callback callback, Object object, String sessionName,
        String filePath) {
        this.context = context;
        this.callback = callback;
        this.extra = object;
        this.tag = sessionName;
        this.filePath = filePath;
    }

    public RestoreParams(Context context, Handler.Callback callback, Object extra, Bundle bundle) {
        this.context = context;
        this.callback = callback;
        this.extra = extra;
        this.bundle = bundle;
    }

    public int getMode() {
        return mode;
    }

    public Handler.Callback getCallback() {
        return callback;
    }

    public Object getExtra() {
        return extra;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public int getLocation() {
        return location;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public boolean isMerge() {
        return merge;
    }

    /**
     * Each task in this package calls this right after construction. Mode is 0 for a restore from
     * the session path and 1 for a restore from the stored name, and merge is true only for photos
     * and recordings.
     */
    public void configure(int type, int location, int mode, boolean merge) {
        this.type = type;
        this.location = location;
        this.mode = mode;
        this.merge = merge;
    }
}
