/*
 * Holds a process-wide CloneAdapter that is delivered asynchronously, plus an enabled flag, all in
 * static fields guarded by the NearbyUtil class lock. initCloneAdapter issues at most one instance
 * request until release is called, then polls until the callback has stored the adapter or the
 * wait runs out. release drops the adapter, clears the pending flag and releases the library side,
 * after which initCloneAdapter can request again. The instance methods forward discovery calls to
 * whichever adapter is stored at that moment.
 */
package app.nearby;

import app.log.Logger;
import app.resources.AppActivityManager;
import cloneadapter.CloneAdapter;
import cloneadapter.CloneAdapterCallback;

public final class NearbyUtil {

    private static final String TAG = "NearbyUtil";
    /**
     * Polling bounds for initCloneAdapter: 20 checks of 100 ms each cap the wait at about 2000 ms.
     */
    private static final int MAX_WAIT_TIMES = 20;
    private static final int SLEEP_TIME = 100;
    public static CloneAdapter cloneAdapter;
    public static boolean enabled;
    public static NearbyUtil instance = new NearbyUtil();

    /**
     * Set when a request is issued and cleared only by release, so repeated initCloneAdapter calls
     * never issue overlapping requests.
     */
    public static volatile boolean isInitializing = false;

    public static CloneAdapter getCloneAdapter() {
        return cloneAdapter;
    }

    /**
     * 设置cloneAdapter
     */
    public static CloneAdapter setCloneAdapter(CloneAdapter cloneAdapter) {
        NearbyUtil.cloneAdapter = cloneAdapter;
        return NearbyUtil.cloneAdapter;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static NearbyUtil getInstance() {
        return instance;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * 更改使能
     *
     * @param enabled 使能
     */
    public static synchronized void setEnabled(boolean enabled) {
        NearbyUtil.enabled = enabled;
    }

    public static synchronized boolean isCloneAdapterNull() {
        return cloneAdapter == null;
    }

    /**
     * 初始化cloneAdapter，并等待回调返回实例，最多等待MAX_WAIT_TIMES次
     */
    public static void initCloneAdapter() {
        synchronized (NearbyUtil.class) {
            // Skips the request when an adapter already exists or a request is pending.
            if (cloneAdapter == null && !isInitializing) {
                isInitializing = true;
                CloneAdapter.requestInstance(AppActivityManager.getInstance().getApplication(),
                    new CloneAdapterCallback() {
                        @Override
                        public void onAdapterReady(CloneAdapter cloneAdapter) {
                            synchronized (NearbyUtil.class) {
                                // Keeps the first adapter delivered; a later callback does not
                                // replace it.
                                if (NearbyUtil.getCloneAdapter() == null) {
                                    NearbyUtil.setCloneAdapter(cloneAdapter);
                                    Logger.info(TAG, "get cloneAdapter Instance");
                                }
                            }
                        }
                    });
            }
        }
        // The wait runs outside the synchronized block so the callback can take the class lock and
        // store the adapter. The loop ends early once the adapter is set, for example after the
        // fourth 100 ms sleep when the callback arrives at 350 ms. On timeout the method returns
        // with the adapter still null and the request still marked pending, and an interrupt also
        // ends the wait.
        int waitTimes = 0;
        while (isCloneAdapterNull() && waitTimes < MAX_WAIT_TIMES) {
            waitTimes++;
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                Logger.errorArgs(TAG, "wait for the callback exception:", e.getMessage());
                break;
            }
        }
    }

    /**
     * 清空cloneAdapter对象
     */
    public static synchronized void release() {
        cloneAdapter = null;
        isInitializing = false;
        CloneAdapter.release();
        Logger.info(TAG, "Nearby release");
    }

    /**
     * stopDiscovery 停止扫描
     */
    public void stopDiscovery() {
        getAdapterSynchronized().stopDiscovery();
    }

    /**
     * setDiscovery
     *
     * @param discovery discovery
     */
    public void setDiscovery(boolean discovery) {
        getAdapterSynchronized().setDiscovery(discovery);
    }

    /**
     * Returns null before the callback has stored an adapter and after release.
     */
    public CloneAdapter getAdapterSynchronized() {
        synchronized (NearbyUtil.class) {
            return cloneAdapter;
        }
    }

}
