package app.backup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the backup service's replies on the engine's reply thread and hands each reply's
 * data to the engine, which wakes the call waiting for it.
 */
public class FileCopier extends Handler {
    public final BackupEngine engine;

    public FileCopier(BackupEngine engine, Looper looper) {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        engine.receiveReturn(msg.getData());
    }
}
