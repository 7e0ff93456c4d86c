/*
 * Runs one Wi-Fi step for the old phone: type 3 joins the new phone's hotspot and type 4 leaves
 * it. Joining first checks the scan token. It then uses the Nearby adapter with a 120-second timer
 * and a callback, or connects directly through WifiUnit when no adapter exists. Both ways end in
 * onConnectApSuccess, which reports success once and starts the handshake client or a reconnect.
 * Failures go to onConnectApFail or to the Nearby retry methods, which either post message 2300 to
 * try again or call endReconnectFail. endReconnectFail resets counters, forgets the network and
 * posts message 2104. The retry counters and the stop and cancel flags are static, so all task
 * instances share them.
 */
package app.breakpoint;

import android.os.Build;
import android.text.TextUtils;

import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.clone.report.BiTranUtil;
import app.connect.NearbyConnectCallback;
import app.log.Logger;
import app.log.PerformanceLog;
import app.nearby.NearbyUtil;
import app.nearby.StatusInfo;
import app.nearby.WifiUnit;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.util4.SysVersionUtil;
import app.wifi.WifiTask;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import reflect.wifi.WifiApReflect;

public class ReceiverConnectTask implements WifiTask {
    /**
     * run() acts only on 3 (connect) and 4 (disconnect); any other value is just logged.
     */
    public int type;

    /**
     * ssid and password are set only by the four-argument constructor, and disconnectSsid only by
     * the two-argument one, so each instance suits one type.
     */
    public String ssid;

    public String password;

    public String disconnectSsid;

    /**
     * Set by setStopConnect and disconnectWifi, and cleared at the start of connectToWifi;
     * shouldReconnect and isNeedEndReconnect read it to stop retrying.
     */
    public static AtomicBoolean stopConnect = new AtomicBoolean(false);

    /**
     * Set when the Nearby callback reports code 3 and cleared by each connectToWifi; while set, an
     * open-Wi-Fi failure from Nearby is not retried.
     */
    public static volatile boolean nearbyCancelled = false;

    public Timer timeoutTimer;

    /**
     * Incremented once per isNeedEndReconnect call; reset to 0 by onConnectApSuccess, by
     * endReconnectFail and when a failed attempt turns out to be connected.
     */
    public static int reconnectWifiCount;
    /**
     * Counts Nearby open-Wi-Fi failures; retryNearbyOpenWifi gives up once it reaches 2, and a
     * Nearby state of 0 resets it.
     */
    public static int wifiOpenFailCount;
    /**
     * Counts Nearby connection callbacks with code 1 or 2; the second one in a row ends the
     * attempt.
     */
    public static int nearbyConnectFailCount;

    // 扫码token
    public String scanActivityUuid = null;

    // 打开wifi失败的次数
    public static void setWifiOpenFailCount(int time) {
        wifiOpenFailCount = time;
    }

    // 重连wifi的次数
    public static void setReconnectWifiCount(int count) {
        reconnectWifiCount = count;
    }

    /**
     * 停止连接
     */
    public static void setStopConnect() {
        Logger.info(TAG, "set stop connect");
        stopConnect.set(true);
        WifiUnit.setStopConnect(true);
    }

    // Nearby连接失败的次数
    public static void setNearbyConnectFailCount(int count) {
        nearbyConnectFailCount = count;
    }

    public static void setNearbyCancelled(boolean nearbyCancelled) {
        ReceiverConnectTask.nearbyCancelled = nearbyCancelled;
    }

    /**
     * Held per instance, so a second success report for the same task, such as the Nearby callback
     * followed by a connected check, is ignored.
     */
    public AtomicBoolean connectSuccessNotified = new AtomicBoolean(false);

    private static final String TAG = "ConnectToReceiverManagerCallable";

    /**
     * 连接任务
     *
     * @param type type
     * @param ssid ssid
     * @param password password
     * @param scanActivityUuid scanActivityUuid
     */
    public ReceiverConnectTask(int type, String ssid, String password, String scanActivityUuid) {
        // Used for connect tasks, where scanActivityUuid is later checked against the current
        // session.
        this.type = type;
        this.ssid = ssid;
        this.password = password;
        this.scanActivityUuid = scanActivityUuid;
    }

    /**
     * Used for disconnect tasks, where only the SSID to forget is needed.
     */
    public ReceiverConnectTask(int type, String disconnectSsid) {
        this.type = type;
        this.disconnectSsid = disconnectSsid;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void run() {
        if (type == 3) {
            connectToWifi(ssid, password);
        } else if (type == 4) {
            disconnectWifi();
        } else {
            Logger.infoJoin(TAG, "other type ", type);
        }
    }

    /**
     * 连接超时定时器
     */
    public final void startTimeoutTimer() {
        // The 120000 ms delay matches the timeout passed to the Nearby connectWifi call. The timer
        // is registered with OldDeviceLogic so that cancelTimers in the callback stops it when
        // Nearby answers first. If it fires while the SSID is already connected, nothing else
        // happens. Otherwise reconnect mode ends and the attempt fails.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Nearby回调连接超时
                OldDeviceLogic.updateCanConnectWifi(true);
                OldDeviceLogic.getInstance().removeTimer(getTimeoutTimer(ReceiverConnectTask.this));
                Logger.info(TAG, "nearby no callback timeout ");
                // 已连接到热点则不处理
                if (WifiUnit.getInstance().isConnectedTo(getSsid(ReceiverConnectTask.this))) {
                    return;
                }
                if (CloneProtDataDefine.isReconnect()) {
                    CloneProtDataDefine.endReconnect();
                }
                handleReconnectFail(ReceiverConnectTask.this, getSsid(ReceiverConnectTask.this));
            }
        }, 120000L);
        OldDeviceLogic.getInstance().addTimer(timeoutTimer);
    }

    public static Timer getTimeoutTimer(ReceiverConnectTask task) {
        return task.timeoutTimer;
    }

    public static String getSsid(ReceiverConnectTask task) {
        return task.ssid;
    }

    public static int getReconnectWifiCount() {
        return reconnectWifiCount;
    }

    public static void updateWifiOpenFailCount(int time) {
        ReceiverConnectTask.setWifiOpenFailCount(time);
    }

    public static void handleReconnectFail(ReceiverConnectTask task, String ssid) {
        task.endReconnectFail(ssid);
    }

    public static void handleNearbyOpenWifiFail(ReceiverConnectTask task, String ssid) {
        task.retryNearbyOpenWifi(ssid);
    }

    public static int getNearbyConnectFailCount() {
        return ReceiverConnectTask.getNearbyConnectFailTimes();
    }

    public static void applyNearbyCancelled(boolean nearbyCancelled) {
        ReceiverConnectTask.setNearbyCancelled(nearbyCancelled);
    }

    public static void handleNearbyConnectSuccess(ReceiverConnectTask task, String host,
                                                  String ssid) {
        task.onNearbyConnectSuccess(host, ssid);
    }

    public static void handleNearbyConnectFail(ReceiverConnectTask task, String host,
                                               String ssid) {
        task.onNearbyConnectFailed(host, ssid);
    }

    public static int getWifiOpenFailTimes() {
        return wifiOpenFailCount;
    }

    public final boolean isScanCodeMismatch() {
        // During a reconnect the token check is skipped. An empty token always counts as a
        // mismatch. Otherwise there is a mismatch only when the token differs from the session ID
        // and a download is running under a different market model. With token "A", session "B"
        // and a download under "C" the result is true, but with no download running it is false.
        if (CloneProtDataDefine.isReconnect()) {
            Logger.info(TAG, "PhoneClone is reconnecting.");
            return false;
        }
        if (TextUtils.isEmpty(scanActivityUuid)) {
            Logger.errorJoin(TAG, "check scan activity uuid error: ", scanActivityUuid, " , ",
                    CloneUiUtil.getSessionId());
            return true;
        }
        boolean isDownloading = DataCache.getInstance().isDownloading()
                && !scanActivityUuid.equals(DataCache.getInstance().getMarketModel());
        if (!scanActivityUuid.equals(CloneUiUtil.getSessionId()) && isDownloading) {
            Logger.errorJoin(TAG, "check scan activity uuid error: ", scanActivityUuid, " , ",
                    CloneUiUtil.getSessionId());
            return true;
        }
        return false;
    }

    public final void connectToWifi(String ssid, String password) {
        Logger.info(TAG, "connectToWifi begin");
        // The stop and cancel flags are reset before anything else, so a stop requested for an
        // earlier attempt does not abort this one.
        stopConnect.set(false);
        WifiUnit.setStopConnect(false);
        DataCache.getInstance().resetWifiBand();
        setNearbyCancelled(false);
        // The Nearby adapter is initialized only when shouldConnectWifiFor5G holds. Without it the
        // adapter can be null, and the connection then takes the direct path below.
        if (shouldConnectWifiFor5G()) {
            NearbyUtil.initCloneAdapter();
        }
        PerformanceLog.markTiming("connectWifi", "Start");
        DataCache.getInstance().setCachedSsid(ssid);// 在条件判断之前缓存SSID
        OldDeviceLogic.getInstance().setCloneSsid(password);
        // 连接前进行扫码令牌校验。
        if (isScanCodeMismatch()) {
            Logger.info(TAG, "PhoneClone needn't to connect wifi.");
            BiTranUtil.reportScanCodeFail(AppActivityManager.getInstance().getApplication(),
                    "scan code page token different.", "1");
            return;
        }
        // With no adapter, connection goes straight through WifiUnit and no timeout timer is
        // started.
        if (NearbyUtil.isCloneAdapterNull()) {
            OldDeviceLogic.updateCanConnectWifi(true);
            connectWifiByOldWay(ssid, password);
        } else {
            try {
                NearbyUtil.getInstance().setDiscovery(false);
                Logger.info(TAG, "connect wifi,nearby start to connect to ap wifi");
                // The timer starts before connectWifi, so it covers the whole Nearby attempt. If
                // connectWifi throws IllegalArgumentException, only a log is written, and the
                // timer later runs the timeout handling.
                startTimeoutTimer();
                NearbyConnectCallback connectCallback = createNearbyCallback(ssid, password);
                // 通过Nearby连接热点
                NearbyUtil.getInstance().getAdapterSynchronized().connectWifi(ssid, password,
                        0, 48083,
                        connectCallback, 120000);
            } catch (IllegalArgumentException ex) {
                Logger.error(TAG, "connect wifi IllegalArgumentException.");
            }
        }
    }

    // 通过NEARBY不能连接时，只能老方法连接
    public final void connectWifiByOldWay(String ssid, String password) {
        // Releases and disables Nearby before connecting directly. A null password makes this an
        // open-network connection. The connection counts as successful when the returned name is
        // non-empty, and that name becomes the host. The time is stored under "time_24G". On
        // failure, info.isEnabled() is passed as the open-Wi-Fi result with a null host.
        Logger.info(TAG, "connect wifi by old way");
        if (!NearbyUtil.isCloneAdapterNull()) {
            NearbyUtil.release();
            NearbyUtil.setEnabled(false);
        }
        StatusInfo info;
        if (password != null) {
            Logger.debug(TAG, "connect to wifi begin");
            info = WifiUnit.getInstance().connectWifiHostWithPassword(ssid, password);
            Logger.debug(TAG, "connect to wifi end");
        } else {
            info = WifiUnit.getInstance().connectWifiHost(ssid);
        }
        if (!TextUtils.isEmpty(info.getName())) {
            Logger.info(TAG, "connect wifi,connect wifi success");
            new PreferenceStore("deviceInfo").putLong("time_24G",
                    System.currentTimeMillis());
            onConnectApSuccess(ssid, info.getName());
        } else {
            onConnectApFail(ssid, info.isEnabled(), null);
        }
    }

    public final void retryNearbyOpenWifi(String ssid) {
        // Nearby 打开wifi失败
        OldDeviceLogic.updateCanConnectWifi(true);
        // With failTimes 0 or 1, message 2300 is posted and the count goes up; the third failure,
        // at count 2, ends the attempt. So Nearby open-Wi-Fi is retried at most twice.
        int failTimes = getWifiOpenFailTimes();
        if (failTimes >= 2) {
            // 无法打开wifi，则直接进行连接失败处理
            Logger.info(TAG, "nearby open wifi fail many times, connect fail");
            endReconnectFail(ssid);
        } else {
            // 还没到达最大次数，再次触发连接wifi
            OldDeviceLogic.getInstance().sendMessage(2300, 0, 0, null);
            updateWifiOpenFailCount(failTimes + 1);
        }
    }

    public final void onNearbyConnectSuccess(String host, String ssid) {
        // NEARBY连接热点成功，则保存信息
        setNearbyConnectFailCount(0);
        WifiUnit.setSingleAntenna();
        WifiUnit.extendScanPeriod();
        onConnectApSuccess(ssid, host);
        DataCache.getInstance().recordLeagueTime(false);
    }

    public final void onNearbyConnectFailed(String host, String ssid) {
        // The first failure (count 1) goes through onConnectApFail with the open-Wi-Fi result set
        // to true, which may retry. The second one ends the attempt directly without
        // onConnectApFail.
        int failTimes = getNearbyConnectFailCount() + 1;
        setNearbyConnectFailCount(failTimes);
        if (failTimes < 2) {
            onConnectApFail(ssid, true, host);
            return;
        }
        // 连接失败 连接回调失败超过两次，报连接失败
        Logger.infoJoin(TAG, "connect wifi,nearby connect ",
                "fail more than twice, connect fail");
        endReconnectFail(ssid);
    }

    public final NearbyConnectCallback createNearbyCallback(String ssid, String password) {
        return new NearbyConnectCallback() {
            @Override
            public void onConnectionChange(int code, int band, String host, int errorCode) {
                // Any Nearby answer cancels every timer registered on OldDeviceLogic, including
                // the timeout, and records the reported band. Code 0 is success and codes 1 and 2
                // are failure. Code 3 only sets the cancel flag, with no fail handling. Other
                // codes do nothing more.
                OldDeviceLogic.getInstance().cancelTimers();
                OldDeviceLogic.updateCanConnectWifi(true);
                DataCache.getInstance().setWifiBand(TAG, band);
                Logger.warnJoin(TAG,
                        "conConnectionChange nearby callback the sate: ", code,
                        " unSuccessTimes: ", getNearbyConnectFailCount(),
                        " band : ", band);
                switch (code) {
                    case 0:
                        handleNearbyConnectSuccess(ReceiverConnectTask.this, host, ssid);
                        break;
                    case 1:
                    case 2:
                        handleNearbyConnectFail(ReceiverConnectTask.this, host, ssid);
                        break;
                    case 3:
                        applyNearbyCancelled(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStateChange(int state) {
                Logger.warnJoin(TAG, "on StateChange state:", state, ", wifi open fail times ",
                        getWifiOpenFailTimes());
                // State 0 clears the open-Wi-Fi failure count; any other state retries unless
                // Nearby was cancelled.
                if (state == 0) {
                    updateWifiOpenFailCount(0);
                    return;
                }
                // 只有Nearby打开wifi失败才需要进行重试处理
                if (isNearbyCancelled()) {
                    Logger.info(TAG, "disconnect nearby callback open wifi fail ");
                    return;
                }
                handleNearbyOpenWifiFail(ReceiverConnectTask.this, ssid);
            }
        };
    }

    public static boolean isNearbyCancelled() {
        return ReceiverConnectTask.isNearbyCancelledFlag();
    }

    public static boolean isNearbyCancelledFlag() {
        return nearbyCancelled;
    }

    /**
     * 连接AP成功
     *
     * @param ssid ssid
     * @param host 连接地址
     */
    public final void onConnectApSuccess(String ssid, String host) {
        Logger.info(TAG, "connect ap success");
        // The flag is read and then set, so later calls on the same instance return here without
        // posting message 2103 again.
        if (connectSuccessNotified.get()) {
            Logger.info(TAG, "has notify ui connect success, ignore this");
            return;
        }
        connectSuccessNotified.set(true);

        // 通知ui连接成功
        OldDeviceLogic.getInstance().sendMessage(2103, 0, 0, null);
        // Resetting the count here restarts the retry budget for the next failure.
        setReconnectWifiCount(0);
        // Outside reconnect mode, the hotspot and host are saved, the current Wi-Fi is kept, and a
        // new old-phone client is created for the handshake. In reconnect mode, only the agent's
        // reconnect is started. The host is null when this runs after a failed direct connection
        // that is found to be connected.
        if (!CloneProtDataDefine.isReconnect()) {
            // 保存热点
            OldDeviceLogic.getInstance().saveHotspotInfo(ssid);
            // 保存ftp热点
            OldDeviceLogic.getInstance().setFtpHost(host);
            WifiUnit.getInstance().getIpAddress();
            WifiApReflect.requestStayCurrentWifi(1);
            Logger.info(TAG, "old phone shake hand begin");
            PerformanceLog.markTiming("connectWifi", "End");
            OldDeviceLogic.getInstance().createOldPhoneClient();
        } else {
            Logger.info(TAG, "connect wifi, start reconnect old phone shake hand begin");
            CloneProtOldPhoneAgent.getInstance().startReconnect();
        }
    }

    public final void disconnectWifi() {
        Logger.info(TAG, "disconnect from wifi");
        // Setting stopConnect makes any retry still pending end instead of trying again. Both
        // branches re-enable other connections; the Nearby branch restores the Wi-Fi state instead
        // of forgetting disconnectSsid.
        stopConnect.set(true);
        if (!NearbyUtil.isCloneAdapterNull()) {
            NearbyUtil.getInstance().setDiscovery(false);
            NearbyUtil.release();
            WifiUnit.getInstance().restoreWifiState();
            WifiUnit.getInstance().enableOthersConnection();
        } else {
            WifiUnit.getInstance().forgetNetwork(disconnectSsid);
            WifiUnit.getInstance().enableOthersConnection();
        }
    }

    /**
     * 连接AP失败
     *
     * @param ssid ap ssid
     * @param isOpenWifiSuccess 打开wifi是否成功
     * @param host 连接地址
     */
    public final void onConnectApFail(String ssid, boolean isOpenWifiSuccess, String host) {
        Logger.info(TAG, "connect ap fail");
        // Android Q及以后版本连接失败不进行重试。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !SysVersionUtil.isHapOs()) {
            Logger.info(TAG, "Q connect wifi no retry:");
            // 重连不成功则停止重连
            if (CloneProtDataDefine.isReconnect()) {
                CloneProtDataDefine.endReconnect();
            }
            endReconnectFail(ssid);
            return;
        }
        // 查找不到wifi热点或者 重连失败停止重连
        if (!shouldReconnect(isOpenWifiSuccess)) {
            Logger.infoJoin(TAG, "connect wifi, can not find wifi ap host or abort reconnect, isStopConnect ",
                    stopConnect.get());
            endReconnectFail(ssid);
        } else if (isNeedEndReconnect()) {
            // 重连不成功则停止重连
            if (CloneProtDataDefine.isReconnect()) {
                CloneProtDataDefine.endReconnect();
            }
            // 连接wifi失败处理
            endReconnectFail(ssid);
        } else if (WifiUnit.getInstance().isConnectedTo(ssid)) {
            setReconnectWifiCount(0);
            setNearbyConnectFailCount(0);
            // 连接wifi, nearby callback is fail but wifi is connected
            Logger.info(TAG,
                    "connect wifi, nearby callback is fail but wifi is connected ");
            // 连接AP成功
            onConnectApSuccess(ssid, host);
        } else {
            // 再次触发连接wifi
            Logger.info(TAG,
                    "connect wifi,connect wifi fail start reconnect wifi once");
            OldDeviceLogic.getInstance().sendMessage(2300, 0, 0, null);
        }
        // The log runs after every branch except the Android 10 return. After endReconnectFail it
        // shows a count of 0.
        Logger.warnJoin(TAG, String.format("connect wifi,connection hotspot failed, ssid: %s", ssid),
                "connect wifi fail = ", getReconnectWifiCount());
    }

    /**
     * 是否重连
     *
     * @param isOpenWifiSuccess 打开wifi是否成功
     * @return boolean
     */
    public final boolean shouldReconnect(boolean isOpenWifiSuccess) {
        // A stop request overrides everything. Otherwise a retry needs reconnect mode or Wi-Fi
        // having opened: a direct attempt with Wi-Fi disabled and no reconnect returns false.
        if (stopConnect.get()) {
            Logger.warn(TAG, "stop connect, end auto reconnect");
            return false;
        }
        return CloneProtDataDefine.isReconnect() || isOpenWifiSuccess;
    }

    /**
     * 是否要终止重连
     *
     * @return boolean
     */
    public final boolean isNeedEndReconnect() {
        if (stopConnect.get()) {
            Logger.warn(TAG, "stop connect, end reconnect");
            return true;
        }
        // Each call counts one attempt, even when it returns false.
        int count = getReconnectWifiCount() + 1;
        setReconnectWifiCount(count);
        // The elapsed time is measured from OldDeviceLogic's start time. With a null adapter the
        // limits are 60 s and 6 attempts; otherwise they are 110 s and 9. For example, with an
        // adapter present, the 10th call (10 > 9) or an elapsed time of 111000 ms returns true.
        long usedTime =
                System.currentTimeMillis() - OldDeviceLogic.getInstance().getStartTime();
        boolean isNearby = NearbyUtil.isCloneAdapterNull();
        long timeoutTime;
        if (isNearby) {
            // 非Nearby方式为60秒
            timeoutTime = 60000L;
        } else {
            // nearby方式为110秒
            timeoutTime = 110000L;
        }
        int maxReconnectWifiCount = isNearby ? 6 : 9;
        boolean shouldClose = count > maxReconnectWifiCount || usedTime > timeoutTime;
        Logger.infoJoin(TAG, "isNeedEndReconnectWifi, ", shouldClose, ", usedTime: ",
                usedTime, ", reconnectWifiCount: ", getReconnectWifiCount(), ", isNearby: ",
                isNearby);
        return shouldClose;
    }

    public final boolean shouldConnectWifiFor5G() {
        // 是否需要初始化Nearby适配器
        boolean is5GPhone = DataCache.isProductAllowed()
                && WifiUnit.getInstance().isDualBandSupported();
        boolean isManualConnect = DataCache.getInstance().isNewPhoneRestricted();
        Logger.infoJoin(TAG, "start connect wifi is5GPhone ", is5GPhone,
                ", isManualConnect ", isManualConnect);
        return NearbyUtil.isEnabled() && is5GPhone && !DataCache
                .getInstance().isNewPhoneRestricted();
    }

    /**
     * 连接失败处理
     *
     * @param ssid string
     */
    public final void endReconnectFail(String ssid) {
        // 连接失败次数初始化
        setNearbyConnectFailCount(0);
        // Resets the Nearby and reconnect counters but not the open-Wi-Fi count. Reconnect mode is
        // left to callers, which end it before calling here where needed. The SSID is forgotten
        // and the link is cut before message 2104 and the fail report.
        setReconnectWifiCount(0);
        WifiUnit.getInstance().forgetNetwork(ssid);
        OldDeviceLogic.getInstance().cutWifiConnect();
        OldDeviceLogic.getInstance().sendMessage(2104,
                0, 0, null);
        BiTranUtil.reportScanCodeFail(AppActivityManager.getInstance().getApplication(),
                "scan code wifi reconnect fail.", "1");
    }

    public static int getNearbyConnectFailTimes() {
        return nearbyConnectFailCount;
    }
}
