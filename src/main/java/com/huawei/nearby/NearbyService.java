/*
 * A bound Android service that exposes a binder stub, whose calls convert an integer business type
 * and forward to the adapter manager singleton. The adapter is fetched once boot counts as
 * complete: in onCreate, on bind, in hasInit, or when a BOOT_COMPLETED broadcast posts message 0
 * to the handler. mIsBootCompleted is the flag shared by the receiver, the handler and the stub.
 * The receiver is registered in onCreate and unregistered on unbind, on destroy or by a shutdown
 * broadcast.
 */
package com.huawei.nearby;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import base.sdk.business.Business;
import base.sdk.business.BusinessTypeConverter;
import base.sdk.nearby.adapter.NearbyAdapterManager;
import base.sdk.nearby.util.ContextHolder;
import base.sdk.nearby.util.NearbyLog;

import com.huawei.nearbysdk.IInternalConnectionListener;
import com.huawei.nearbysdk.INearbyAdapter;
import com.huawei.nearbysdk.NearbyConfiguration;
import com.huawei.nearbysdk.NearbyDevice;

public class NearbyService extends Service {
    private static final String TAG = "NearbyService";

    /**
     * Gates adapter setup; isAppRunAsAar sets it, and the handler sets it after a boot broadcast.
     */
    public boolean mIsBootCompleted = false;

    /**
     * Null until initAdapter runs; the stub's forwarding methods dereference it without a null
     * check.
     */
    public NearbyAdapterManager mAdapter;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the service.
     */
    public final ServiceHandler mHandler = new ServiceHandler();

    public StatusChangedReceiver mStatusReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Re-evaluated on every bind; because isAppRunAsAar returns true, each bind calls
        // initAdapter before the stub is handed out.
        mIsBootCompleted = isAppRunAsAar();
        NearbyLog.error(TAG, "MyService onBind " + mIsBootCompleted);
        if (mIsBootCompleted) {
            initAdapter();
        }
        // Each bind gets a new stub, and all of them share this service's fields.
        return new NearbyAdapterStub();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.init(getApplicationContext());
        NearbyLog.info(TAG, "NearbyService onCreate");
        registerStatusReceiver();
        mIsBootCompleted = isAppRunAsAar();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService("keyguard");
        // The adapter is set up when boot is flagged complete or the device has no secure lock
        // screen; otherwise it waits for the boot broadcast.
        if (mIsBootCompleted || !keyguardManager.isDeviceSecure()) {
            NearbyLog.info(TAG, "created from userUnlocked ");
            initAdapter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NearbyLog.info(TAG, "NearbyService onDestroy");
        // The receiver may already be gone after onUnbind or a shutdown broadcast;
        // unregisterStatusReceiver catches the resulting exception.
        unregisterStatusReceiver();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        NearbyLog.info(TAG, "NearbyService onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NearbyLog.info(TAG, "NearbyService onUnbind");
        // Registration happens only in onCreate, so after an unbind and rebind the receiver stays
        // unregistered.
        unregisterStatusReceiver();
        return super.onUnbind(intent);
    }

    public final boolean isAppRunAsAar() {
        // Always returns true, so every caller treats boot as complete.
        boolean isInstalled = true;
        NearbyLog.warn(TAG, "Nearby isAppRunAsAar NearbyService pass");
        return isInstalled;
    }

    public final void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        // One receiver handles both actions; which one it acts on depends on mIsBootCompleted.
        filter.addAction("android.intent.action.BOOT_COMPLETED");
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        mStatusReceiver = new StatusChangedReceiver();
        registerReceiver(mStatusReceiver, filter);
        NearbyLog.info(TAG, "registerReceiver");
    }

    public final void unregisterStatusReceiver() {
        NearbyLog.info(TAG, "unregisterReceiver");
        // Unregistering a receiver that is not registered throws, and the catch turns a repeated
        // unregister into a logged error.
        try {
            unregisterReceiver(mStatusReceiver);
        } catch (Exception e) {
            NearbyLog.error(TAG, "unregisterReceiver error");
        }
    }

    public final void initAdapter() {
        NearbyLog.info(TAG, "init");
        // Only stores the singleton; repeated calls reassign the field.
        mAdapter = NearbyAdapterManager.getInstance();
    }

    public class StatusChangedReceiver extends BroadcastReceiver {
        private static final String TAG_REC = "NearbyService StatusChangedReceiver";

        public StatusChangedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                NearbyLog.error(TAG_REC, "intent == null,return");
                return;
            }
            String action = intent.getAction();
            NearbyLog.info(TAG_REC, "onReceive: " + action + " " + mIsBootCompleted);
            if (action == null) {
                NearbyLog.info(TAG_REC, "action is null");
                return;
            }
            // Before boot is flagged, only BOOT_COMPLETED is acted on and setup is deferred to the
            // handler; afterwards only ACTION_SHUTDOWN is acted on, and it removes this receiver.
            // Other actions are ignored.
            if (!mIsBootCompleted) {
                if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                    // Posting message 0 runs initAdapter and the flag update through the handler's
                    // queue rather than inside onReceive.
                    Message message = mHandler.obtainMessage(0);
                    mHandler.sendMessage(message);
                }
            } else if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
                unregisterStatusReceiver();
            }
        }
    }

    public class ServiceHandler extends Handler {
        public ServiceHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            // Message 0 is posted once the boot has completed.
            if (message.what == 0) {
                initAdapter();
                mIsBootCompleted = true;
            }
        }
    }

    public class NearbyAdapterStub extends INearbyAdapter.Stub {
        public NearbyAdapterStub() {
        }

        @Override
        public void close(int bType, int bId, NearbyDevice nearbyDevice) {
            NearbyLog.info(NearbyService.TAG,
                String.format("close bType=%d bId=%d nearbyDevice=%s", bType, bId,
                    String.valueOf(nearbyDevice)));
            // The integer business type is converted before forwarding; every forwarding method
            // does this except unRegisterConnectionListener, which takes only the listener.
            mAdapter.close(BusinessTypeConverter.toBusinessType(bType), bId, nearbyDevice);
        }

        @Override
        public boolean hasInit() {
            // Retries setup if boot was not yet flagged, so a client polling hasInit can trigger
            // initialization itself.
            if (!mIsBootCompleted) {
                mIsBootCompleted = isAppRunAsAar();
                if (mIsBootCompleted) {
                    initAdapter();
                }
            }
            NearbyLog.info(NearbyService.TAG, "mIsBootCompleted = " + mIsBootCompleted);
            return mIsBootCompleted;
        }

        @Override
        public boolean open(int bType, int cId, int bId, NearbyDevice nearbyDevice,
            int timeoutMs) {
            NearbyLog.info(NearbyService.TAG,
                String.format("open bType=%d cId=%d bId=%d nearbyDevice=%s timeoutMs=%d", bType, cId,
                    bId, String.valueOf(nearbyDevice), timeoutMs));
            return mAdapter.open(BusinessTypeConverter.toBusinessType(bType), cId, bId, nearbyDevice, timeoutMs);
        }

        @Override
        public boolean registerConnectionListener(int bType, int bId, NearbyConfiguration configuration,
            IInternalConnectionListener listener) {
            // listener.asBinder() is called while logging, so a null listener throws here before
            // the adapter is reached.
            NearbyLog.debug(NearbyService.TAG,
                String.format("registerConnectionListener bType=%d bId=%d configuration=%s listener"
                        + ".asBinder=%s", bType, bId, String.valueOf(configuration),
                    String.valueOf(listener.asBinder())));
            Business.BusinessType businessType = BusinessTypeConverter.toBusinessType(bType);
            return mAdapter.registerConnectionListener(businessType, bId, configuration, listener);
        }

        @Override
        public boolean unRegisterConnectionListener(IInternalConnectionListener listener) {
            NearbyLog.info(NearbyService.TAG,
                String.format("unRegisterConnectionListener listener.asBinder()=%s",
                    String.valueOf(listener.asBinder())));
            return mAdapter.unRegisterConnectionListener(listener);
        }

        @Override
        public int write(int bType, int bId, NearbyDevice nearbyDevice, byte[] value) {
            NearbyLog.info(NearbyService.TAG,
                String.format("write bType=%d bId=%d nearbyDevice=%s value[%d]=%s", bType, bId,
                    String.valueOf(nearbyDevice), value == null ? -1 : value.length,
                    String.valueOf(value)));
            // The adapter's write result goes back to the binder caller unchanged.
            return mAdapter.write(BusinessTypeConverter.toBusinessType(bType), bId, nearbyDevice, value);
        }
    }
}
