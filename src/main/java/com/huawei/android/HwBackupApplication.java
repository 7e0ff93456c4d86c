/*
 * Keeps a static registry of live BaseActivity instances and forwards storage and user-switch
 * broadcasts to them. onCreate publishes the application to AppContextHolder, initialises
 * ClickFilter and registers both receivers, and onTerminate unregisters them. Each receiver field
 * is non-null only while that receiver is registered, so repeated register or unregister calls do
 * nothing extra. Activities must add and remove themselves, because the receivers only reach
 * activities that are in the list when a broadcast arrives.
 */
package com.huawei.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;

import b.m.a_2;

import c.d.a.a.c.h.SdCardUtil;
import c.d.a.a.c.h.IntentUtil;
import app.log.Logger;
import c.d.a.h.ClickFilter;
import c.d.a.a.b.AppContextHolder;

import com.huawei.android.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HwBackupApplication extends Application {
    /**
     * Holds strong references until removeActivity is called, so an activity that never removes
     * itself stays reachable and keeps receiving callbacks.
     */
    public static List<BaseActivity> activityList = new ArrayList();
    public BroadcastReceiver sdCardReceiver = null;
    public BroadcastReceiver userSwitchReceiver = null;

    public static void addActivity(BaseActivity activity) {
        if (activityList != null) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(BaseActivity activity) {
        if (activityList != null) {
            activityList.remove(activity);
        }
    }

    public static List getActivityList() {
        return activityList;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.d(this);
    }

    public final void registerReceivers() {
        Logger.info("HwBackupApplication", "Register broadcast receiver.");
        registerSdCardReceiver();
        registerUserSwitchReceiver();
    }

    public final void unregisterReceivers() {
        Logger.info("HwBackupApplication", "unRegisterBroadCastReceiver");
        unregisterSdCardReceiver();
        unregisterUserSwitchReceiver();
    }

    /**
     * Resetting the field after unregistering lets a later registerSdCardReceiver call register a
     * new instance.
     */
    public final void unregisterSdCardReceiver() {
        if (this.sdCardReceiver != null) {
            unregisterReceiverSafely(this.sdCardReceiver);
            this.sdCardReceiver = null;
        }
    }

    public final void unregisterUserSwitchReceiver()  {
        if (this.userSwitchReceiver == null)  {
            return;
        }
        unregisterReceiverSafely(this.userSwitchReceiver);
        this.userSwitchReceiver = null;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate() {
        super.onCreate();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        AppContextHolder.getInstance().setApplication(this);
        ClickFilter.init(true, this);
        registerReceivers();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceivers();
    }

    public final void registerSdCardReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_EJECT");
        intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
        // Media broadcasts carry a file: data URI, and a filter with actions but no data scheme
        // would not match them.
        intentFilter.addDataScheme("file");
        // Skips a second registration while a receiver is already held, even though the filter is
        // rebuilt on every call.
        if (this.sdCardReceiver == null) {
            this.sdCardReceiver = new SdCardReceiver();
            registerReceiver(this.sdCardReceiver, intentFilter);
        }
    }

    public final void registerUserSwitchReceiver()  {
        IntentFilter userSwitchFilter = new IntentFilter();
        userSwitchFilter.addAction("android.intent.action.USER_BACKGROUND");
        if (this.userSwitchReceiver == null) {
            this.userSwitchReceiver = new UserSwitchReceiver();
            registerReceiver(this.userSwitchReceiver, userSwitchFilter);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; catching
     * and logging it lets teardown go on to the next receiver.
     */
    public final void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (receiver == null) {
            Logger.warn("HwBackupApplication", "receiver is null, do NOT unRegisterReceiver");
            return;
        }
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.warn("HwBackupApplication", "catch IllegalArgumentException when unRegisterReceiver: ", e.getMessage());
        }
    }

    public static class SdCardReceiver extends BroadcastReceiver {
        public SdCardReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                Logger.info("HwBackupApplication", " receiver sd change receiver");
                String action = intent.getAction();
                // Mount events flagged by the file manager are ignored
                if (!IntentUtil.getBoolean(intent, "filemanager.flag", false) || !"android.intent.action.MEDIA_MOUNTED".equals(action)) {
                    if ("android.intent.action.MEDIA_MOUNTED".equals(action) || "android.intent.action.MEDIA_EJECT".equals(action) || "android.intent.action.MEDIA_REMOVED".equals(action)) {
                        SdCardUtil.notifyChanged(context);
                    }
                    // Mount events only trigger the SdCardUtil notification, while eject and
                    // removal also pass the action string to each tracked activity's
                    // onStatusChanged.
                    if (!"android.intent.action.MEDIA_MOUNTED".equals(action)) {
                        for (BaseActivity activity : (List<BaseActivity>) HwBackupApplication.getActivityList()) {
                            activity.onStatusChanged(action);
                        }
                    }
                }
            }
        }
    }

    public static class UserSwitchReceiver extends BroadcastReceiver  {
        public UserSwitchReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            Logger.info("HwBackupApplication", "user switch receiver");
            String action = intent.getAction();
            if ("android.intent.action.USER_BACKGROUND".equals(action)) {
                // The instanceof test is false for null, so cancel runs only when a
                // NotificationManager is actually returned.
                if (context.getSystemService("notification") instanceof NotificationManager) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                    notificationManager.cancel(2);
                }
                // Each tracked activity runs onExtraInit when the user moves to the background,
                // and setSpecialDevice is reached only if at least one activity is tracked.
                for (BaseActivity activity : (List<BaseActivity>) HwBackupApplication.getActivityList()) {
                    activity.onExtraInit();
                    BaseActivity.setSpecialDevice(true);
                }
                // Runs after the activity loop, so activities handle the event before the shared
                // holder is released.
                AppContextHolder.getInstance().release();
            }
        }
    }
}
