package app.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.capacity.DataCache;
import app.connect.NearbyConnectCallback;
import app.log.Logger;
import app.nearby.MobileDataUtil;
import app.nearby.NearbyUtil;
import app.nearby.WifiUnit;
import app.nearby.WifiUtils;
import app.storage.PreferenceStore;
import app.resources.AppActivityManager;
import app.prefs.DeviceInfoStore;
import app.util4.SysVersionUtil;
import app.uiutil2.UiBaseUtils;
import app.util6.BuildVersionUtils;
import crypto.AuthHashUtil;

import java.lang.ref.WeakReference;

/**
 * wifi开启及关闭
 *
 */
public class HotWifiCallable implements WifiTask {
    private static final String TAG = "WifiManagerCallable";

    /**
     * wifi广播接收器过滤
     */
    private static final IntentFilter apStateFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");

    /**
     * wifi广播接收器引用
     */
    private static BroadcastReceiver apStateReceiver;

    /**
     * wifi广播接收器状态
     */
    private static boolean wifiHostReceiverActive = false;

    /**
     * nearby热点已开启
     */
    private static boolean nearbyApActive = false;

    /**
     * 是否使用nearby
     */
    private boolean useNearby;

    /**
     * 重试次数
     */
    private final int retryCount = 3;

    /**
     * 操作状态
     */
    private int type;

    /**
     * 频段类型
     */
    private int band = 0;

    /**
     * 加密类型
     */
    private int authMode;

    /**
     * 是否已连接wifi  volatile特性：禁止指令重排、更新后主动刷回主存（对其他线程可见）
     */
    private volatile boolean connected = false;

    /**
     * handler弱引用
     */
    private WeakReference<Handler> handlerRef;

    /**
     * 构造函数
     *
     * @param type   操作类型
     * @param handler handler消息处理
     * @param useNearby 是否使用nearby
     */
    public HotWifiCallable(int type, Handler handler, boolean useNearby) {
        this.type = type;
        handlerRef = new WeakReference<>(handler);
        this.useNearby = useNearby;
    }

    /**
     * 构造函数
     *
     * @param type   操作类型
     * @param handler handler消息处理
     * @param band    频段类型
     * @param authMode 加密类型
     */
    public HotWifiCallable(int type, Handler handler, int band, int authMode) {
        this.type = type;
        handlerRef = new WeakReference<>(handler);
        this.band = band;
        this.authMode = authMode;
    }

    /**
     * 获取wifi操作类型
     *
     * @return 操作类型
     */
    @Override
    public int getType() {
        return type;
    }

    /**
     * 关闭热点wifi
     */
    private void closeHotWifi() {
        // Only the legacy path without a nearby adapter can set this to false; the nearby path
        // always reports success (1105).
        boolean isSuc = true;
        Logger.infoArgs(TAG, "close hotWifi start, mWifiApStateReceiver ->", apStateReceiver,
            ",isWifiHostReceiverActived ->", wifiHostReceiverActive);
        // The protocol agent is shut down and the AP state receiver removed before the hotspot is
        // turned off, so the AP state broadcast caused by closing cannot reach checkApClosedLater
        // and be reported as an open failure (1101).
        CloneProtNewPhoneAgent.getInstance().shutdown();
        unregisterApStateReceiver();
        if (NearbyUtil.isCloneAdapterNull()) {
            isSuc = WifiUnit.getInstance().setApEnabled(false, null, null, useNearby);
        } else {
            NearbyUtil.getInstance().stopDiscovery();
            // While a download is in progress, the saved AP config, mobile data and Wi-Fi state
            // are left as they are.
            if (!DataCache.getInstance().isDownloading()) {
                WifiUnit.getInstance().recoverApConfig();
                MobileDataUtil.restoreMobileDataIfNeeded(AppActivityManager.getInstance().getApplication());
            }
            NearbyUtil.release();
            if (useNearby && !DataCache.getInstance().isDownloading()) {
                WifiUnit.getInstance().restoreWifiState();
            }
            WifiUnit.getInstance().setTetheringEnabled(false);
        }
        try {
            // 休眠1秒
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            Logger.errorArgs(TAG, "message : ", e.getMessage());
        }
        WifiUnit.getInstance().restoreApStations();
        UiBaseUtils.setRestoreReceiverEnabled(AppActivityManager.getInstance().getApplication(), false);
        Logger.info(TAG, "closeHotWifi end");
        Handler handler = handlerRef.get();
        if (handler != null) {
            if (isSuc) {
                // 1105 means closed successfully and 1106 means closing failed. Nothing is sent if
                // the handler has already been collected.
                handler.sendEmptyMessage(1105);
            } else {
                handler.sendEmptyMessage(1106);
            }
        }
    }

    /**
     * 热点状态变化后，延迟检查热点是否已关闭
     */
    private void checkApClosedLater() {
        // Any AP state broadcast lands here. If the AP is still open nothing happens. Otherwise it
        // is checked again after 2 seconds on the main looper, so only an AP that stays closed is
        // treated as a failure.
        if (WifiUnit.getInstance().isApOpened()) {
            return;
        }
        final Looper looper = AppActivityManager.getInstance().getApplication().getMainLooper();
        Handler handler = new Handler(looper);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!WifiUnit.getInstance().isApOpened()) {
                    Logger.info(TAG, "after two second ap is close ");
                    CloneProtNewPhoneAgent.getInstance().shutdown();
                    onOpenApFail();
                    unregisterApStateReceiver();
                }
            }
        };
        handler.postDelayed(runnable, 2000L);
    }

    /**
     * 尝试通过nearby开启热点
     *
     * @return 是否通过nearby开启热点
     */
    private boolean tryStartApByNearby() {
        // 安卓13及以上且非中国版本时，根据连接类型决定
        if (!BuildVersionUtils.isAndroid13OrLater() || SysVersionUtil.isChinaVersion()) {
            return false;
        }
        int connType = DataCache.getInstance().getConnectionType();
        // Only connection types 2 and 3 take this path.
        if (connType != 2 && connType != 3) {
            return false;
        }
        Logger.info(TAG, "start hotap by nearby on T case of iphone ovs");
        band = 1;
        return true;
    }

    /**
     * nearby热点是否可用
     *
     * @return true 可用
     */
    private boolean isNearbyHotspotReady() {
        return DataCache.getInstance().getConnectionType() == 3
                && WifiUnit.getInstance().isDualBandSupported();
    }

    /**
     * 判断是否可以开启5g热点
     *
     * @return true 开启5G
     */
    private boolean canUse5G() {
        // Returns false when the product is not allowed or the country check returns true. On a
        // non-secure connection it is otherwise true. On a secure one it also needs connection
        // type 3, dual band support and the China version.
        if (!DataCache.isProductAllowed() || WifiUnit.getInstance().isCountrySupported()) {
            Logger.info(TAG, "phone in block list can't use 5G");
            return false;
        }
        if (!DataCache.getInstance().isConnectionSecure()) {
            return true;
        } else {
            return isNearbyHotspotReady() && SysVersionUtil.isChinaVersion();
        }
    }

    /**
     * 尝试关闭流量节省模式
     */
    private void closeDataSaverIfNeeded() {
        if (!BuildVersionUtils.isAndroid11OrLater()) {
            return;
        }
        MagicSDKApiAdapter.maybeCloseDataSaverMode(AppActivityManager.getInstance().getApplication());
    }

    /**
     * 执行操作
     */
    @Override
    public void run() {
        // Type 1 opens the hotspot and type 2 closes it. Any other type is only logged.
        if (type == 1) {
            startHotWifi();
        } else if (type == 2) {
            closeHotWifi();
        } else {
            Logger.infoArgs(TAG, "other type ", type);
        }
    }

    /**
     * 打开热点失败
     */
    private void onOpenApFail() {
        Logger.info(TAG, "open ap fail");
        Handler handler = handlerRef.get();
        if (handler == null) {
            Logger.error(TAG, "openApFail handler is null");
            return;
        }
        handler.sendEmptyMessage(1101);
    }

    /**
     * 打开热点成功
     *
     * @param ssid wifi热点名称
     * @param pwd  wifi热点密码
     */
    private void onOpenApSuccess(String ssid, String pwd) {
        Logger.info(TAG, "open ap success");
        UiBaseUtils.setRestoreReceiverEnabled(AppActivityManager.getInstance().getApplication(), true);
        // On the legacy path the nearby AP never became active, so the adapter created for it is
        // released here.
        if (!NearbyUtil.isCloneAdapterNull() && !nearbyApActive) {
            Logger.info(TAG, "nearby open 2.4G ap fail release nearby");
            NearbyUtil.release();
        }
        Handler handler = handlerRef.get();
        if (handler == null) {
            Logger.error(TAG, "openApSuc handler is null");
            return;
        }
        // The key is generated and stored in DataCache before message 1100 carries {ssid, pwd,
        // key}, so the receiver can read it from the cache. No key is created if the handler is
        // gone.
        String newKey = AuthHashUtil.generateKey();
        String[] netconfiginfo = new String[] { ssid, pwd, newKey };
        DataCache.getInstance().setSecretKey(newKey);
        handler.sendMessage(Message.obtain(handler, 1100, netconfiginfo));
    }

    /**
     * 开启wifi热点
     */
    private void startHotWifi() {
        Logger.infoArgs(TAG, "startHotWifi begin, band is ", band);
        // The receiver and nearbyApActive are static, so anything left over from an earlier
        // instance is cleared before a new attempt.
        unregisterApStateReceiver();
        nearbyApActive = false;
        NearbyUtil.release();
        DataCache.getInstance().resetWifiBand();
        // 可用5G或需通过nearby开启热点时，先初始化nearby
        if (canUse5G()
            || tryStartApByNearby()) {
            NearbyUtil.initCloneAdapter();
        }
        // The band is recorded only for a secure connection, and it may already be 1 from
        // tryStartApByNearby.
        if (DataCache.getInstance().isConnectionSecure()) {
            DataCache.getInstance().setWifiBandIphone(band);
        }
        Logger.infoArgs(TAG, "open hotWifi start, mWifiApStateReceiver : ", apStateReceiver,
            ",isWiFiHostReceiverActived : ", wifiHostReceiverActive, ", is5Gphone : ",
                DataCache.isProductAllowed());
        String ssid = DataCache.getInstance().getDeviceAddress();
        final String pwd = DataCache.getInstance().getDeviceTag();
        WifiUnit.getInstance().loadLastConnSize();
        DataCache.getInstance().setPduOptimized(true);
        WifiUtils.saveApInfo(AppActivityManager.getInstance().getApplication());
        if (NearbyUtil.isCloneAdapterNull()) {
            Logger.warn(TAG, " nearby registe fail or old phone is iphone");
            boolean isSucOpenAp =
                WifiUnit.getInstance().setApEnabled(true, ssid, pwd, true);
            if (isSucOpenAp) {
                onOpenApSuccess(ssid, pwd);
            } else {
                onOpenApFail();
            }
        } else {
            try {
                WifiUnit.getInstance().getPreApConfig();
                Logger.info(TAG, "nearby connet to open wifi ap host");
                NearbyUtil.getInstance().stopDiscovery();
                Logger.info(TAG, "nearby start to open wifi ap host ");
                if (BuildVersionUtils.isAndroid11OrLater()) {
                    // On Android 11 and later the auth mode is always 0, whatever the constructor
                    // received.
                    authMode = 0;
                    if (band == 3) {
                        if (DataCache.getInstance().getOldPhoneCapacity().isSupportWifi160SsidUpdate() &&
                            DataCache.getInstance().getOldPhoneCapacity().isSupportWifi160SsidUpdate()) {
                            // The incremented SSID is stored only when it is not empty. "#160" is
                            // appended either way, so "abc" becomes "abc#160".
                            String newSsid = WifiUtils.incrementSsidIndex(ssid);
                            if (!TextUtils.isEmpty(newSsid)) {
                                Logger.info(TAG, "start wifi160 Ssid is " + newSsid);
                                DataCache.getInstance().setDeviceAddress(newSsid);
                                ssid = newSsid;
                            }
                        }
                        ssid = ssid + "#160";
                    }
                }
                // The callback reads the stored device address, which may be incremented but never
                // has the "#160" suffix. Success is therefore reported with that address.
                ApStateCallback callback = new ApStateCallback(DataCache.getInstance().getDeviceAddress(), pwd);
                closeDataSaverIfNeeded();
                NearbyUtil.getInstance().getAdapterSynchronized()
                    .enableWifiAp(ssid, pwd, band,
                        authMode, 48083, callback, 120000);
            } catch (IllegalArgumentException e) {
                // This exception is logged and reported to the handler as an open failure.
                Logger.error(TAG, "nearby enableWifiAp error.");
                onOpenApFail();
            }
        }
        Logger.info(TAG, "startHotWifi end");
    }

    /**
     * 注销热点状态接收器
     */
    private synchronized void unregisterApStateReceiver() {
        // The flag is cleared even if no receiver is registered, so the next connection registers
        // a fresh one.
        wifiHostReceiverActive = false;
        if (apStateReceiver != null) {
            Logger.info(TAG, "unregister ap state broadcast");
            AppActivityManager.getInstance().unregisterReceiverSafely(apStateReceiver);
            apStateReceiver = null;
        }
    }

    /**
     * wifi状态回调类
     *
     */
    private class ApStateCallback implements NearbyConnectCallback {
        private String password;

        private String ssid;

        public ApStateCallback(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }

        /**
         * 连接状态改变
         *
         * @param connect 连接状态信息
         * @param band 频段信息
         * @param resultSub 结果子信息
         * @param resultLevel 结果等级信息
         */
        @Override
        @SuppressLint("WrongConstant")
        public void onConnectionChange(int connect, int band, String resultSub, int resultLevel) {
            Logger.debugArgs(TAG, "onConnectionChange ap has been connected connect :", connect,
                "band : ", band);
            // The band is recorded on every callback, whatever the connect value.
            DataCache.getInstance().setWifiBand(TAG, band);
            if (connect == 0) {
                WifiUnit.setSingleAntenna();
                connected = true;

                // 接收器未注册时注册热点状态监听
                if (!wifiHostReceiverActive) {
                    apStateReceiver = new ApStateReceiver();
                    wifiHostReceiverActive = true;
                    // On Android 13 and later, registerReceiver takes an explicit exported flag.
                    if (BuildVersionUtils.isAndroid13OrLater()) {
                        AppActivityManager.getInstance().getApplication().registerReceiver(apStateReceiver,
                            apStateFilter, Context.RECEIVER_EXPORTED);
                    } else {
                        // 适配安卓13以下
                        AppActivityManager.getInstance().getApplication().registerReceiver(apStateReceiver,
                            apStateFilter);
                    }
                }
                if (DataCache.getInstance().isAppSelected()) {
                    Logger.info(TAG, "isOpen5G160Wifi success save sp !");
                    // The app-selected flag is cleared so this bookkeeping happens only once.
                    DataCache.getInstance().setAppSelected(false);
                    DeviceInfoStore apStateStore = new PreferenceStore("apstatus");
                    final long currentTime = System.currentTimeMillis();
                    apStateStore.putBoolean("is_open_success", true);
                    apStateStore.putLong("key_open_time", currentTime);
                    DeviceInfoStore infoStore = new PreferenceStore(AppActivityManager.getInstance()
                        .getApplication(),"deviceInfo");
                    long time160 = infoStore.getLong("time_160");
                    // Replaces time_160 with the time elapsed since the stored value. For example,
                    // stored 1000 and now 5000 gives 4000.
                    infoStore.putLong("time_160", (currentTime -
                        time160));
                } else {
                    DataCache.getInstance().recordLeagueTime(true);
                }
            }
        }

        /**
         * 状态改变
         *
         * @param state 状态
         */
        @Override
        public void onStateChange(int state) {
            Logger.debugArgs(TAG, " onStateChange nearby callback the result sate :",
                state);
            if (state == 0) {
                WifiUnit.getInstance().setTetheringEnabled(true);
                // This must be set before onOpenApSuccess so that it does not release the nearby
                // adapter that just opened the AP.
                nearbyApActive = true;
                onOpenApSuccess(ssid, password);
            } else if (state == 3) {
                WifiUnit.getInstance().setTetheringEnabled(false);
                // Once a client has connected, state 3 no longer counts as an open failure.
                if (!connected) {
                    onOpenApFail();
                }
            } else {
                // 其他失败状态下用旧方式再尝试开启热点
                boolean isOpenApSuc = WifiUnit.getInstance().setApEnabled(true, ssid, password, true);
                if (isOpenApSuc) {
                    Logger.info(TAG, "nearby open ap fail, old way try again \uff0copen ap success");
                    WifiUnit.getInstance().setTetheringEnabled(true);
                    // If the nearby AP is already active, success was reported earlier, and 1100
                    // is not sent twice.
                    if (!nearbyApActive) {
                        onOpenApSuccess(ssid, password);
                    }
                } else {
                    Logger.info(TAG, "nearby open ap fail,try again \uff0copen ap still fail ");
                    WifiUnit.getInstance().setTetheringEnabled(false);
                    onOpenApFail();
                }
            }
        }
    }

    /**
     * wifi状态接收类
     *
     */
    private class ApStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkApClosedLater();
        }
    }
}
