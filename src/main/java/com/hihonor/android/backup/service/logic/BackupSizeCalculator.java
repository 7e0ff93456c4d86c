package com.hihonor.android.backup.service.logic;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import app.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Measures the data of an app as a backup of it would carry: the system's storage statistics of
 * the package for the user, or, where those cannot be read, the size of the app's data folder.
 */
public class BackupSizeCalculator {
    public static final String TAG = "BackupSizeCalculator";

    public Context context;

    public BackupSizeCalculator(Context context) {
        this.context = context;
    }

    /** The app's data size in bytes; 0 when the package is unknown. */
    public long calculateSize(Context context, String packageName, int userId) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            try {
                StorageStats stats = manager == null ? null : manager.queryStatsForPackage(info.storageUuid,
                        packageName, UserHandle.of(userId));
                if (stats != null && stats.getDataBytes() > 0) {
                    return stats.getDataBytes();
                }
            } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
                Logger.info(TAG, "no storage statistics of " + packageName);
            }
            return folderSize(new File(info.dataDir));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "size of " + packageName + " unknown");
            return 0L;
        }
    }

    public long getAppDataSize(Context context, String packageName, int userId) {
        return calculateSize(context, packageName, userId);
    }

    public static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += folderSize(child);
            }
        }
        return total;
    }
}
