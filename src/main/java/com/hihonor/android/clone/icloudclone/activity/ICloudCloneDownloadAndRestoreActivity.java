package com.hihonor.android.clone.icloudclone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the modules chosen on the iCloud select screen and restores them on this phone,
 * showing the progress of each, then opens the migration report.
 */
public class ICloudCloneDownloadAndRestoreActivity extends Activity {
    private static final AtomicInteger RUNNING_COUNT = new AtomicInteger(0);

    public static int getRunningCount() {
        return RUNNING_COUNT.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RUNNING_COUNT.incrementAndGet();
    }

    @Override
    public void onDestroy() {
        RUNNING_COUNT.decrementAndGet();
        super.onDestroy();
    }

    /**
     * Receives the cloud session's events (sign-in lost, network errors) while the download runs.
     */
    public static class ProcessHandler extends Handler {
        private final WeakReference<ICloudCloneDownloadAndRestoreActivity> activityRef;

        ProcessHandler(ICloudCloneDownloadAndRestoreActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ICloudCloneDownloadAndRestoreActivity activity = activityRef.get();
            if (activity != null && msg != null) {
                activity.onProcessMessage(msg);
            }
        }
    }

    /**
     * Receives the restorers' progress of each module.
     */
    public static class DownloadMessageHandler extends Handler {
        private final WeakReference<ICloudCloneDownloadAndRestoreActivity> activityRef;

        DownloadMessageHandler(ICloudCloneDownloadAndRestoreActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ICloudCloneDownloadAndRestoreActivity activity = activityRef.get();
            if (activity != null && msg != null) {
                activity.onRestoreMessage(msg);
            }
        }
    }

    void onProcessMessage(Message msg) {
    }

    void onRestoreMessage(Message msg) {
    }
}
