/*
 * Binds to the app market's AppProcessService when created and keeps the resulting IAppProcessor
 * stub in appProcessor for subclasses. On connect, the callback sets isBound and the stub, then
 * runs connectionListener if one is set; onCreate clears it before binding. Both finish and
 * onDestroy unbind, and unbindAppService nulls the connection so that the second call does
 * nothing.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.log.Logger;
import app.remote.message.ActionCallback;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.appmarket.service.appprocess.IAppProcessor;

/**
 * Bind app market service
 **/
public abstract class BindAppProcessorServiceActivity extends BaseActivity {
    private static final String TAG = "BindAppProcessorServiceActivity";

    public ServiceConnection serviceConnection;

    /**
     * Null until onServiceConnected. A disconnect clears only isBound, not this field.
     */
    public IAppProcessor appProcessor = null;

    public ActionCallback connectionListener;

    public boolean isBound = false;

    public final void attemptBindService() {
        Logger.info(TAG, "attemptToBindService");
        try {
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName("com.huawei.appmarket", "com.huawei.appmarket.service.appprocess.AppProcessService"));
            // BIND_AUTO_CREATE starts the service if needed. A SecurityException is only logged,
            // which leaves appProcessor null.
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } catch (SecurityException ste) {
            // caller does not have permission to access service
            Logger.error(TAG, "the caller does not have permission to access the service or the service can not be found.");
        }
    }

    public final void createServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.info(TAG, "service connected");
                isBound = true;
                appProcessor = IAppProcessor.Stub.asInterface(service);

                if (connectionListener != null) {
                    connectionListener.run();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info(TAG, "service disconnected");
                isBound = false;
            }
        };
    }

    public void clearConnectionListener() {
        connectionListener = null;
    }

    public void unbindAppService() {
        try {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                isBound = false;
            }
            // Nulling the connection makes a later call, such as onDestroy after finish, skip
            // unbindService.
            serviceConnection = null;
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "unbindService failed due to IllegalArgumentException");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate");
        super.onCreate(savedInstanceState);

        // isBound starts false on each instance, so a newly created activity always makes a
        // connection and binds.
        if (!isBound) {
            createServiceConnection();
            clearConnectionListener();
            attemptBindService();
        }
    }

    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        unbindAppService();
        super.finish();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        unbindAppService();
    }
}
