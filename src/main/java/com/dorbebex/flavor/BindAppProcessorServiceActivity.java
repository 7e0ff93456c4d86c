/*
 * Base activity that binds to an app-processor service in the market app during onCreate and
 * unbinds it in finish and onDestroy. Binding happens only when the store flag mStoreSupportWish
 * is off and the market flag mMarketSupportWish is on. The connection callback stores the
 * IAppProcessor proxy, sets isBound and notifies bindListener, which subclasses supply by
 * overriding setServiceBindListener.
 */
package com.dorbebex.flavor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.common.activity.BaseActivity;
import com.huawei.appmarket.service.appprocess.IAppProcessor;

import bind.BindCallback;

import app.log.Logger;

public abstract class BindAppProcessorServiceActivity extends BaseActivity {

    private static final String TAG = "BindAppProcessorServiceActivity";

    protected IAppProcessor appProcessorService = null;

    protected boolean isBound = false;

    protected ServiceConnection serviceConnection;

    protected BindCallback bindListener;

    private void attemptToBindService() {
        Logger.info(TAG, "attemptToBindService");
        try {
            Intent intent = new Intent();
            // Both the package and the class name replace "hihonor" with
            // BackupConstant.BRAND_NAME, so the target follows the build's brand.
            intent.setComponent(new ComponentName(
                    "com.hihonor.appmarket".replace("hihonor", BackupConstant.BRAND_NAME),
                    "com.hihonor.appmarket.service.appprocess.AppProcessService"
                            .replace("hihonor", BackupConstant.BRAND_NAME)));
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException securityException) {
            Logger.error(TAG, "the caller does not have permission to access the service "
                    + "or the service can not be found.");
        }
    }

    private void initServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.info(TAG, "service connected");
                isBound = true;
                // The raw binder is turned into the IAppProcessor proxy before the listener is
                // told, so onServiceBound can use appProcessorService at once.
                appProcessorService = IAppProcessor.Stub.asInterface(service);
                if (bindListener != null) {
                    bindListener.onServiceBound();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info(TAG, "service disconnected");
                isBound = false;
            }
        };
    }

    /**
     * finish and onDestroy both unbind. The second call does nothing, because serviceConnection is
     * null.
     */
    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        if (!mStoreSupportWish && mMarketSupportWish) {
            unbindService();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate");
        super.onCreate(savedInstanceState);
        // Setup order matters: the connection must exist before bindService, and the listener must
        // be set before binding so onServiceConnected can reach it.
        if (!mStoreSupportWish && !isBound && mMarketSupportWish) {
            initServiceConnection();
            setServiceBindListener();
            attemptToBindService();
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        if (!mStoreSupportWish && mMarketSupportWish) {
            unbindService();
        }
    }

    /**
     * Calls the framework unbindService with the stored connection, then clears it, so a second
     * call does nothing. An IllegalArgumentException for an unregistered connection is logged and
     * skips the clearing, leaving serviceConnection set.
     */
    public void unbindService() {
        try {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                isBound = false;
            }
            serviceConnection = null;
        } catch (IllegalArgumentException ignored) {
            Logger.error(TAG, "unbindService failed due to IllegalArgumentException");
        }
    }

    /**
     * The default sets no listener; a subclass overrides this to assign bindListener, and onCreate
     * calls it before binding.
     */
    public void setServiceBindListener() {
        bindListener = null;
    }
}
