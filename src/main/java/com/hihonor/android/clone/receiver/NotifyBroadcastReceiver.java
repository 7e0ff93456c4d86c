package com.hihonor.android.clone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.log.Logger;

import app.uiutil.UiUtil;

import app.util5.SafeActivityUtils;

import com.hihonor.android.clone.activity.receiver.ValriVelActivity;

/**
 * 处理通知栏广播
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotifyBroadcastReceiver";

    /**
     * Clicks are posted here as messages 101 and 102. With a null handler, both clicks do nothing
     * while the network is connected.
     */
    public Handler handler;

    /** The instance the manifest declares: it has no screen to post to. */
    public NotifyBroadcastReceiver() {
        this(null);
    }

    public NotifyBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent matches neither branch and does nothing.
        if (intent != null && "ACTION_APPS_MOBILE_REMINDER".equals(intent.getAction())) {
            Logger.info(TAG, "from notification, mobile network, click continue download");
            if (handler != null) {
                handler.sendEmptyMessage(101);
            }
            return;
        }
        if (intent != null && "ACTION_APPS_ALL_SELECT_AND_DOWNLOAD".equals(intent.getAction())) {
            Logger.info(TAG, "from notification, click all select and start to install");
            if (UiUtil.isNetworkConnected(context)) {
                if (handler != null) {
                    handler.sendEmptyMessage(102);
                }
            } else {
                // When offline, the same intent is redirected to ValriVelActivity and the
                // status bar is collapsed.
                intent.setClassName(context, ValriVelActivity.class.getName());
                // The manifest's instance gets the application context, which starts screens only in a task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SafeActivityUtils.startActivitySafely(context, intent, TAG);
                UiUtil.collapseStatusBar(context);
            }
        }
    }
}
