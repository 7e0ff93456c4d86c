/*
 * Wraps a NegotiationAdapter with start and stop calls for two roles: advertising a code and
 * scanning for one. getInstance builds a single manager on first use, and its constructor fetches
 * the adapter for the application. startAdvertising and stopAdvertising pass role 0, while
 * startScanning and stopScanning pass role 1, so each stop call must match its start. Scan results
 * go to a Handler supplied by the caller, and scanning stops itself after the first accepted
 * result; the advertising callbacks only log.
 */
package app.nearby;

import android.os.Handler;
import android.os.Message;

import app.log.Logger;
import app.negotiation.NegotiationAdapter;
import app.negotiation.NegotiationListener;
import app.negotiation.NegotiationState;
import app.resources.AppActivityManager;

public class NearbyNegotiateManager {

    private static final String TAG = "NearbyNegotiateManager";

    /**
     * Set once in initNegotiate. Every start and stop method logs an error and returns early if it
     * is null.
     */
    public NegotiationAdapter negotiationAdapter;

    /**
     * Assigned only inside getInstance.
     */
    public static NearbyNegotiateManager instance;

    public NearbyNegotiateManager() {
        initNegotiate();
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static NearbyNegotiateManager getInstance() {
        // The null check and the construction run under one lock, so concurrent first calls still
        // build a single manager.
        synchronized (NegotiationAdapter.class) {
            if (instance == null) {
                instance = new NearbyNegotiateManager();
            }
        }
        return instance;
    }

    /**
     * Final, so a subclass cannot override a method that the constructor calls.
     */
    public final void initNegotiate() {
        Logger.info(TAG, "initNegotiate");
        negotiationAdapter = NegotiationAdapter.getInstance(
            AppActivityManager.getInstance().getApplication());
        Logger.info(TAG, "initNegotiate end");
    }

    /**
     * 广播code
     *
     * @param code code
     */
    public void startAdvertising(String code) {
        Logger.info(TAG, "startAdvertising");
        if (negotiationAdapter == null) {
            Logger.error(TAG, "mNegotiationAdapter is null");
            return;
        }
        negotiationAdapter.startNegotiate(0, code,
            new AdvertisingCallback());
    }

    /**
     * 扫描code
     *
     * @param code          code
     * @param resultHandler handler
     */
    public void startScanning(final Handler resultHandler, String code) {
        Logger.info(TAG, "startScanning");
        if (negotiationAdapter == null) {
            Logger.error(TAG, "mNegotiationAdapter is null");
            return;
        }
        negotiationAdapter.startNegotiate(1, code,
            new NegotiationListener() {
                @Override
                public void onStart(int role, String reason) {
                    Logger.info(TAG, "startScanning onStart");
                }

                @Override
                public void onSuccess(int role, String result, Object obj) {
                    // Only a NegotiationState payload is forwarded; any other object is ignored
                    // and scanning keeps running.
                    if (obj instanceof NegotiationState) {
                        NegotiationState state = (NegotiationState)obj;
                        Logger.infoArgs(TAG, "startScanning onSuccess, is5G ",
                            state.isCancelled(), ", is160 ",
                            state.getLocalIds(), ", channel ", state.getRemoteIds());
                        final Message message = Message.obtain();
                        // The receiving handler must recognise this what value; obj carries the
                        // NegotiationState.
                        message.what = 1823;
                        message.obj = obj;
                        // With a null handler the result is dropped, but scanning still stops.
                        if (resultHandler != null) {
                            resultHandler.sendMessage(message);
                        }
                        // Scanning stops after the first accepted result, so later peers are not
                        // reported until startScanning is called again.
                        stopScanning();
                    }
                }

                @Override
                public void onFailure(int role, String reason) {
                    Logger.info(TAG, "startScanning onStop");
                }

                @Override
                public void onCancel(int role, String reason) {
                    Logger.info(TAG, "startScanning onFail");
                }
            });
    }

    /**
     * 停止广播code
     */
    public void stopAdvertising() {
        Logger.info(TAG, "stopAdvertising");
        if (negotiationAdapter == null) {
            Logger.error(TAG, "mNegotiationAdapter is null");
            return;
        }
        negotiationAdapter.stopNegotiate(0);

    }

    /**
     * 停止扫描
     */
    public void stopScanning() {
        Logger.info(TAG, "stopScanning");
        if (negotiationAdapter == null) {
            Logger.error(TAG, "mNegotiationAdapter is null");
            return;
        }
        negotiationAdapter.stopNegotiate(1);
    }

    /**
     * Listener used by startAdvertising. All four callbacks only log and pass nothing back to the
     * caller.
     */
    public static class AdvertisingCallback implements NegotiationListener {
        @Override
        public void onStart(int role, String result) {
            Logger.info(TAG, "startAdvertising onStart");
        }

        @Override
        public void onSuccess(int role, String result, Object obj) {
            Logger.info(TAG, "startAdvertising onSuccess");
        }

        @Override
        public void onFailure(int role, String result) {
            Logger.info(TAG, "startAdvertising onStop");
        }

        @Override
        public void onCancel(int role, String result) {
            Logger.info(TAG, "startAdvertising onFail");
        }
    }
}
