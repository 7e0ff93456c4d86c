/*
 * Keeps a process-wide list of live BaseActivity instances and owns two broadcast receivers that
 * act on that list. onCreate registers both receivers and onTerminate unregisters them. Each
 * receiver field doubles as a registered flag: registration happens only while it is null, and
 * unregistering sets it back to null so it can be registered again. The user-background receiver
 * shuts every listed activity down. The storage receiver refreshes storage on media events and
 * forwards eject and removal events to each listed activity.
 */
package com.hihonor.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;

import app.resources.AppActivityManager;
import app.util5.AppUtils;
import init.AppInitializer;
import context.ContextHelper;
import app.log.Logger;

import com.hihonor.android.common.activity.BaseActivity;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.ArrayList;
import java.util.List;

import util.FileReader;
import app.util6.IntentHelper;
import app.util6.BuildVersionUtils;

public class HwBackupApplication extends Application {
    private static final String TAG = "HwBackupApplication";

    /**
     * Shared static state: both receivers iterate this list while addActivity and removeActivity
     * change it, and getActivities hands out this same instance.
     */
    public static List<BaseActivity> activities = new ArrayList<BaseActivity>();

    public BroadcastReceiver sdCardReceiver = null;

    public BroadcastReceiver userBackgroundReceiver = null;

    public static void addActivity(BaseActivity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    public static void removeActivity(BaseActivity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextHelper.attach(this);
    }

    @SuppressLint("WrongConstant")
    public final void registerSdCardReceiver() {
        IntentFilter sdCardFilter = new IntentFilter();
        sdCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // With a data scheme set, the filter only matches intents whose data uses the file scheme.
        sdCardFilter.addDataScheme("file");
        // A non-null field means the receiver is already registered, so repeated calls never
        // register a second instance.
        if (sdCardReceiver == null) {
            sdCardReceiver = new SdCardReceiver();

            // Newer releases take an explicit export flag; the exported flag lets broadcasts from
            // outside the app reach this receiver.
            if (BuildVersionUtils.isAndroid13OrLater()) {
                registerReceiver(sdCardReceiver, sdCardFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(sdCardReceiver, sdCardFilter);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public final void registerUserBackgroundReceiver() {
        IntentFilter userBackgroundFilter = new IntentFilter();
        userBackgroundFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        if (userBackgroundReceiver == null) {
            userBackgroundReceiver = new UserBackgroundReceiver();

            if (BuildVersionUtils.isAndroid13OrLater()) {
                registerReceiver(userBackgroundReceiver, userBackgroundFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(userBackgroundReceiver, userBackgroundFilter);
            }
        }
    }

    public final void registerReceivers() {
        Logger.info(TAG, "Register broadcast receiver.");
        registerSdCardReceiver();
        registerUserBackgroundReceiver();
    }

    public final void unregisterReceivers() {
        Logger.info(TAG, "unRegisterBroadCastReceiver");
        unregisterSdCardReceiver();
        unregisterUserBackgroundReceiver();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it here lets unregisterReceivers go on to the next receiver.
     */
    public final void unregisterSafely(BroadcastReceiver receiver) {
        if (receiver == null) {
            Logger.warning(TAG, "receiver is null, do NOT unRegisterReceiver");
            return;
        }
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "catch IllegalArgumentException when unRegisterReceiver: ", e.getMessage());
        }
    }

    public final void unregisterSdCardReceiver() {
        if (this.sdCardReceiver == null) {
            return;
        }
        unregisterSafely(sdCardReceiver);
        // Clearing the field lets a later registerSdCardReceiver call create and register a fresh
        // receiver.
        sdCardReceiver = null;
    }

    public final void unregisterUserBackgroundReceiver() {
        if (this.userBackgroundReceiver == null) {
            return;
        }
        unregisterSafely(userBackgroundReceiver);
        userBackgroundReceiver = null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        // Receivers are registered last, after the activity manager holds the application that the
        // user-background receiver later calls finishAll on.
        AppActivityManager.getInstance().setApplication(this);
        AppInitializer.init(this);
        AppUtils.setSystemManagerAllowClean(true, this);
        registerReceivers();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceivers();
    }

    @Override
    public void setTheme(int resId) {
        // The adapter's theme id is used in place of resId; when the adapter returns its default
        // constant, nothing is applied and resId is ignored.
        int themeId = MagicSDKApiAdapter.getThemeMagic();
        if (themeId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeId);
        }
    }

    public static List getActivities() {
        return activities;
    }

    public static class UserBackgroundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            Logger.info(TAG, "user switch receiver");
            String action = intent.getAction();
            if (Intent.ACTION_USER_BACKGROUND.equals(action)) {
                // The instanceof check rejects both a null service and a different type before the
                // cast.
                if (context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
                    NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(2);
                }
                // getActivities returns a raw List, hence the unchecked cast. The exit flag is
                // static, so setting it on each pass leaves it true. With an empty list it is
                // never set, but finishAll still runs.
                for (BaseActivity activity : (List<BaseActivity>) getActivities()) {
                    activity.forceStopClientConnection();
                    BaseActivity.setExit(true);
                }
                AppActivityManager.getInstance().finishAll();
            }
        }
    }

    public static class SdCardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            Logger.info(TAG, " receiver sd change receiver");
            String action = intent.getAction();
            // A mount broadcast carrying the file-manager extra set to true is dropped entirely:
            // no refresh and no dispatch to activities.
            final boolean isFromFileManager = IntentHelper.getBooleanExtra(intent, "filemanager.flag", false);
            if (isFromFileManager && Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                return;
            }

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action)) {
                FileReader.refreshStorage(context);
            }

            // Mount events stop after the refresh. For example, ACTION_MEDIA_EJECT refreshes
            // storage and then reaches each activity's doWithSdCardStateChange, while
            // ACTION_MEDIA_MOUNTED only refreshes.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                return;
            }

            for (BaseActivity activity : (List<BaseActivity>) getActivities()) {
                activity.doWithSdCardStateChange(action);
            }
        }
    }
}
