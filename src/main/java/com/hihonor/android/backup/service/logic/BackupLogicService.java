package com.hihonor.android.backup.service.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backup service the clone's screens bind. It runs the modules' backups and restores; the
 * app data restores of the package manager report back through it, keyed by "userId##package".
 */
public class BackupLogicService extends Service {
    public static final Map<String, Object> BMS_UTILS = new ConcurrentHashMap<>();
    public static final Map<Integer, String> SUCCESS_PACKAGES = new ConcurrentHashMap<>();
    public static final Map<Integer, String> FAIL_PACKAGES = new ConcurrentHashMap<>();
    public static volatile boolean mediaScanEnabled = true;

    public static void putBmsUtil(Object util, String key) {
        if (util != null && key != null) {
            BMS_UTILS.put(key, util);
        }
    }

    public static void removeBmsUtil(String key) {
        if (key != null) {
            BMS_UTILS.remove(key);
        }
    }

    public static Map<String, Object> getBmsUtilMap() {
        return BMS_UTILS;
    }

    /** Result code to the package (key) whose restore it finishes well. */
    public static Map<Integer, String> getSuccessPackages() {
        return SUCCESS_PACKAGES;
    }

    /** Result code to the package (key) whose restore it fails. */
    public static Map<Integer, String> getFailPackages() {
        return FAIL_PACKAGES;
    }

    public static void setMediaScanEnabled(boolean enabled) {
        mediaScanEnabled = enabled;
    }

    public static boolean isMediaScanEnabled() {
        return mediaScanEnabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
