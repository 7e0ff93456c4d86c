package app.backup.module;

import android.os.Handler;
import android.os.Message;

import app.log.Logger;

import java.util.Arrays;
import java.util.List;

public class MediaFilesLoadTask extends Thread {
    public List<String> paths;
    public int operation;
    public int subType;
    public MediaModuleWorker scanner;
    public Handler handler;

    /**
     * Volatile because abort writes it from another thread while run reads it.
     */
    public volatile boolean aborted = false;

    public MediaFilesLoadTask(Handler handler) {
        this.handler = handler;
        scanner = MediaModuleWorker.getInstance();
    }

    public void abort() {
        Logger.i("MediaFilesLoadTask", "thread abort");
        aborted = true;
        scanner.setAbort();
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPaths(String[] paths) {
        // Arrays.asList gives a fixed-size view backed by the caller's array.
        this.paths = Arrays.asList(paths);
    }

    public void setSubType(int type) {
        this.subType = type;
    }

    @Override
    public void run() {
        if (aborted)
            return;

        switch (operation) {
            case 106:
                scanner.loadMedia(paths, handler);
                // what 1108 with arg1 set to subType, and obj set to the boxed abort flag as it
                // was at send time.
                handler.sendMessage(Message.obtain(null, 1108, subType, 0, aborted));
                break;
            case 113:
                scanner.clearCache();
                scanner.loadAllMediaModules(subType);
                // Sub-types 2 and 3 each send an extra message before the common 1108.
                if (subType == 2) {
                    handler.sendEmptyMessage(12);
                }

                if (subType == 3) {
                    handler.sendEmptyMessage(13);
                }
                handler.sendEmptyMessage(1108);
                break;
            default:
                break;
        }
        // Marks the task done so that any later call to run returns at the first check.
        aborted = true;
    }
}
