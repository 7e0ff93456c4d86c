/*
 * Carries the inputs of one media backup call: the constructor fills context, session, callback,
 * extra data and file name, and setTypeAndLocation then adds the type code and location before the
 * request reaches executeBackup.
 */
package app.backup.media;

import android.content.Context;
import android.os.Handler;

import d5.BackupSession;

public class BackupRequest {
    public Handler.Callback callback;

    public Object extra;

    public Context context;

    public String fileName;

    public int location;

    public int type;

    public BackupSession session;

    public BackupRequest(Context context, BackupSession channel, Handler.Callback callback, Object object,
        String fileName) {
        this.callback = callback;
        this.extra = object;
        this.context = context;
        this.fileName = fileName;
        this.session = channel;
    }

    public void setTypeAndLocation(int type, int location) {
        this.type = type;
        this.location = location;
    }
}
