/*
 * Builds the JSON packets of a phone-to-phone clone protocol, reads received handshake packets
 * back, and keeps the outgoing command queue that sits in front of a socket. sendData wraps text
 * in a CmdDataUnit, queues it when an acknowledgement is expected, and hands it to mSocket; the
 * socket's onSocketOneDataSend callback then pops the queue head. Handshake packets are filled
 * from client info, cached app info and Build fields and serialized with Gson, while a parsed
 * ShakeHandPacket is turned into a ShakehandInfo that pairs local and peer values. The nested
 * HeartBeatDetector runs a single-thread timer that counts missed beats against transfer speed,
 * switches to a TCP check, and then reports death.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

import android.os.Build;

import app.quavalix.QuavaLixManager;
import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import com.google.gson.annotations.SerializedName;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.uiutil.UiUtil;
import app.upload.DeviceInfo;

import com.google.gson.Gson;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ClientInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.PhoneCloneAppInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;
import com.hihonor.android.clone.cloneprotocol.socket.CmdDataUnit;
import com.hihonor.android.clone.cloneprotocol.socket.ISocketObserver;
import com.hihonor.android.clone.cloneprotocol.socket.SocketBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements ISocketObserver so the socket layer can report each sent unit through
 * onSocketOneDataSend. mSocket is never assigned in this class, and every socket call is skipped
 * while it is null.
 */
abstract class CloneProt implements ISocketObserver {
    /**
     * App id strings exchanged in the handshake. appId2DeviceType maps A001, A002, I001 and H001
     * to device types 0, 1, 2 and 3, while deviceType2AppId maps back only for 0 to 2.
     */
    protected static final String APPID_ANDROID_PHONE_HONOR = "A001";
    protected static final String APPID_ANDROID_PHONE_NOT_HONOR = "A002";
    protected static final String APPID_HWPHONE_NEXT = "H001";
    protected static final String APPID_IPHONE = "I001";
    protected static final String APPID_UNKNOWN = "UNKNOWN";
    /**
     * Only setClonePackageName writes this value in this class.
     */
    protected static final String CLONE_PACKAGE_NAME = "com.hihonor.android.clone";
    /**
     * 添加需要发送的数据进维护列表
     */
    public static final int DATASEND_ADD = 1;
    /**
     * 清空列表
     */
    public static final int DATASEND_CLEAR = 3;
    /**
     * 删掉列表中第一个元素
     */
    public static final int DATASEND_REMOVEFIRST = 2;
    private static final int INITIAL_CAPACITY = 16;
    /**
     * Delay in milliseconds before the first heartbeat check; later checks follow DETECT_PERIOD.
     */
    private static final int INITIAL_DELAY = 3000;
    /**
     * Written into the encrypt field by constructShankeHandPacket; the reply builder writes a
     * literal 0, which is the same value.
     */
    protected static final int PROTOCOL_ENRYPT_TYPE = 0;
    /**
     * protcol 3.0
     */
    public static final int PROTOCOL_VERSION = 3;
    //tcp端口号
    protected static final int SOCKET_SERVER_PORT = 48080;
    //维护列表的轮询同步锁
    private static final Object LOCK = new Object();
    /**
     * 心跳检测的速率阈值(KB/S)
     */
    private static final int SPEED_LIMIT = 500;
    private static final String TAG = "CloneProtocol";
    /**
     * 传输session生效状态
     */
    public static final int VALID_TYPE = 1;
    //整个调度服务中维护的需要发送的所有数据的列表
    private List<CmdDataUnit> mDataWaitingSend;
    /**
     * Set from the peer's handshake by setBothSupportSocketAck. Both local handshake builders
     * always send true, so the peer's value decides whether sendData uses ack types at all.
     */
    protected boolean mBothSupportSocketAck;
    /**
     * FTP port and salt are copied from CapacityInfo by setFtpInfo and are protected so subclasses
     * can read them.
     */
    protected int mFtpPort;
    protected String mFtpSalt;
    //socket
    protected SocketBase mSocket;

    /**
     * The list is a synchronizedList, but compound steps such as the empty check followed by
     * remove in operDataWaitingSend still rely on the static LOCK, which is shared by every
     * instance of every subclass.
     */
    public CloneProt() {
        mDataWaitingSend = Collections.synchronizedList(new ArrayList<>(16));
    }

    /**
     *
     * @param appId String
     * @return int
     */
    public static int appId2DeviceType(String appId) {
        // equals is called on the constant, so a null appId falls through to -1 instead of
        // throwing; any unmatched string, including UNKNOWN, also gives -1 after logging.
        if (APPID_ANDROID_PHONE_HONOR.equals(appId)) {
            return 0;
        }
        if (APPID_ANDROID_PHONE_NOT_HONOR.equals(appId)) {
            return 1;
        }
        if (APPID_IPHONE.equals(appId)) {
            return 2;
        }
        if (APPID_HWPHONE_NEXT.equals(appId)) {
            return 3;
        }
        Logger.info(TAG, "device type unknown");
        return -1;
    }

    /**
     * 建立协议
     *
     * @param cmd 命令
     * @param content 内容
     * @return 协议文本
     */
    public String constructPacket(int cmd, String content) {
        // Example: cmd 20001 with content "x" serializes to {"cmd":20001,"content":"x"}; by
        // default Gson leaves out a null content.
        CommonPacket packet = new CommonPacket();
        packet.cmd = cmd;
        packet.content = content;
        return new Gson().toJson(packet, CommonPacket.class);
    }

    /**
     *
     * @param cmd int
     * @param info ClientInfo
     * @param shakeHandInfo ShakehandInfo
     * @return String
     */
    public String constructShankHandResultPacket(int cmd, ClientInfo info, ShakehandInfo shakeHandInfo) {
        // Builds the handshake reply. App info comes from the old-phone cache entry, and the
        // session, QuavaLix flag and upgrade result are echoed from the ShakehandInfo built from
        // the peer's packet.
        ShakeHandPacket packet = new ShakeHandPacket();
        packet.cmd = cmd;
        packet.version = PROTOCOL_VERSION;
        packet.encrypt = 0;
        // Any device type outside 0 to 2, including -1 from an unrecognized app id, is sent as
        // UNKNOWN.
        packet.appId = deviceType2AppId(info.getDeviceType());
        packet.name = info.getName();
        packet.photoId = info.getPhotoId();
        // Fixed content value; constructShankeHandPacket takes its content from the caller
        // instead.
        packet.content = "1011";
        PhoneCloneAppInfo appInfo = DataCache.getInstance().getOldPhoneAppInfo();
        packet.versioncode = appInfo.getVerCode();
        packet.versionname = appInfo.getVerName();
        packet.apksize = appInfo.getApkSize();
        packet.md5 = appInfo.getMd5();
        packet.sha256 = appInfo.getSha256();
        packet.deviceModel = Build.MODEL;
        packet.deviceBrand = Build.BRAND;
        packet.osver = Build.VERSION.RELEASE;
        packet.sdkVer = Build.VERSION.SDK;
        packet.isSupportQuavaLix = shakeHandInfo.selfisSupportQuavaLix;
        packet.upgradeResult = shakeHandInfo.upgradeResut;
        packet.newprotVersion = UiUtil.getProtVersion();
        packet.session = shakeHandInfo.session;
        packet.isSupportSocketAck = true;
        // The running application's package name is sent, which need not equal CLONE_PACKAGE_NAME;
        // a parsed packet can be overwritten with setClonePackageName.
        packet.packagename = AppActivityManager.getInstance().getApplication().getPackageName();
        packet.validType = VALID_TYPE;
        packet.isSupportIphoneCustomAlbum = true;
        // Gson also writes private fields, so validType, isSupportIphoneCustomAlbum and
        // authHashNew appear in the JSON. Fields with @SerializedName use their capitalised keys,
        // such as DeviceModel.
        return new Gson().toJson(packet, ShakeHandPacket.class);
    }

    /**
     *
     * @param cmd int
     * @param info ClientInfo
     * @param shakeHandcontent ShakeHandContent
     * @return String
     */
    public String constructShankeHandPacket(int cmd, ClientInfo info, ShakeHandContent shakeHandcontent) {
        // Builds the initiating handshake. App info comes from the new-phone cache entry, QuavaLix
        // support is the local device's, and the FTP salt, authentication salt and hashes come
        // from the caller's ShakeHandContent.
        ShakeHandPacket packet = new ShakeHandPacket();
        packet.cmd = cmd;
        packet.version = PROTOCOL_VERSION;
        packet.encrypt = PROTOCOL_ENRYPT_TYPE;
        packet.appId = deviceType2AppId(info.getDeviceType());
        packet.name = info.getName();
        packet.photoId = info.getPhotoId();
        packet.content = shakeHandcontent.getContent();
        PhoneCloneAppInfo appInfo = DataCache.getInstance().getNewPhoneAppInfo();
        packet.versioncode = appInfo.getVerCode();
        packet.versionname = appInfo.getVerName();
        packet.apksize = appInfo.getApkSize();
        packet.md5 = appInfo.getMd5();
        packet.sha256 = appInfo.getSha256();
        packet.deviceModel = Build.MODEL;
        packet.deviceBrand = Build.BRAND;
        packet.osver = Build.VERSION.RELEASE;
        packet.sdkVer = Build.VERSION.SDK;
        packet.isSupportQuavaLix = String.valueOf(QuavaLixManager.isSupportSync());
        // Fixed string; only the reply builder forwards a real upgradeResut from ShakehandInfo.
        packet.upgradeResult = "unknow";
        packet.newprotVersion = UiUtil.getProtVersion();
        packet.session = shakeHandcontent.getCloneSession();
        packet.isSupportSocketAck = true;
        packet.ftpSalt = shakeHandcontent.getFtpSalt();
        packet.packagename = AppActivityManager.getInstance().getApplication().getPackageName();
        packet.isSupportSenderAuth = true;
        packet.authSalt = shakeHandcontent.getAuthSalt();
        packet.authHash = shakeHandcontent.getAuthHash();
        // authHashNew stays null unless the caller set it on the ShakeHandContent, and in that
        // case Gson drops the key.
        packet.setAuthHashNew(shakeHandcontent.getAuthHashNew());
        packet.validType = VALID_TYPE;
        // Wall-clock time in milliseconds at the moment the packet is built.
        packet.startScanTime = System.currentTimeMillis();
        return new Gson().toJson(packet, ShakeHandPacket.class);
    }

    /**
     * 断开socket连接
     */
    public void disconnectSocket() {
        // Both disconnectSocket and shutdownSocket do nothing until mSocket is assigned.
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    /**
     * 获取待发送列表的副本
     *
     * @return 维护列表
     */
    public List<CmdDataUnit> getDataWaitingSendCopy() {
        // The copy is taken under LOCK, so callers get a snapshot they can iterate without racing
        // onSocketOneDataSend or sendData.
        synchronized (LOCK) {
            List<CmdDataUnit> queueCopy = new ArrayList<>(16);
            queueCopy.addAll(mDataWaitingSend);
            return queueCopy;
        }
    }

    /**
     * SocketBase发送完一条数据后回调本方法，从待发送队列中移除第一个数据
     */
    @Override
    public void onSocketOneDataSend() {
        // Removes the head whatever its type. sendData queues only type 1 units, but
        // operDataWaitingSend is public and can add others.
        operDataWaitingSend(DATASEND_REMOVEFIRST, null);
    }

    /**
     * 维护协议的待发送列表（队列）
     * 1.添加消息
     * 2.移除消息
     *
     * @param type 操作类型，1：添加，2：删除列首的，3：清空
     * @param data 增加的数据
     * @return 删除的数据单元
     */
    public CmdDataUnit operDataWaitingSend(int type, CmdDataUnit data) {
        synchronized (LOCK) {
            // Returns null for add, clear, removal from an empty list and unknown types, so a null
            // result alone does not tell the caller which case happened.
            if (type == DATASEND_ADD) {
                mDataWaitingSend.add(data);
                return null;
            } else if (type == DATASEND_REMOVEFIRST) {
                // The empty check and the removal run under one lock, so two concurrent callbacks
                // cannot both take the last element; the second sees an empty list and gets null.
                if (!mDataWaitingSend.isEmpty()) {
                    return mDataWaitingSend.remove(0);
                } else {
                    return null;
                }
            } else if (type == DATASEND_CLEAR) {
                mDataWaitingSend.clear();
                return null;
            } else {
                Logger.info(TAG, "unknown type");
                return null;
            }
        }
    }

    /**
     * 发送普通的字符串数据
     *
     * @param data 待发送的文本数据
     * @param needAck 需要ack应答
     */
    public void sendData(String data, boolean needAck) {
        // Type mapping: 0 when the peers do not both support acks, otherwise 1 when needAck is
        // true and 2 when it is false. Example: with ack support and needAck true, the unit is
        // queued and then sent; with needAck false, it is sent as type 2 and never queued.
        int typeSend = 0;
        //双方支持socket的应答机制、当前要求应答
        if (mBothSupportSocketAck) {
            typeSend = needAck ? 1 : 2;
        }
        CmdDataUnit command = new CmdDataUnit(data, typeSend);
        if (typeSend == 1) {
            // Queued before sending, so the head already exists by the time the socket reports the
            // send through onSocketOneDataSend.
            operDataWaitingSend(DATASEND_ADD, command);
        }
        sendData(command);
    }

    /**
     * 设置双方socket是否支持应答机制
     */
    public void setBothSupportSocketAck(ShakeHandPacket shakeHandPacket) {
        // Until this runs with a peer packet the flag is false, and every unit from sendData goes
        // out as type 0 without queuing.
        mBothSupportSocketAck = shakeHandPacket.isSupportSocketAck;
    }

    /**
     *
     * @param capacityInfo CapacityInfo
     */
    public void setFtpInfo(CapacityInfo capacityInfo) {
        this.mFtpPort = capacityInfo.getFtpPort();
        this.mFtpSalt = capacityInfo.getFtpSalt();
    }

    /**
     * 关闭socket通道
     */
    public void shutdownSocket() {
        if (mSocket != null) {
            mSocket.cancel();
        }
    }

    public String constructPacket(int cmd, CloneProtDataDefine.QuavaLixFinalResult result) {
        // Delegates to the string overload, using the result's result field as content.
        return constructPacket(cmd, result.result);
    }

    /**
     * 通过socket发送数据单元
     *
     * @param command 数据单元
     */
    public void sendData(CmdDataUnit command) {
        // With a null socket nothing is sent, but a unit that sendData already queued stays in the
        // list.
        if (mSocket != null) {
            mSocket.sendCmd(command);
        }
    }

    // 设备类型3没有对应的appId，按UNKNOWN处理
    private String deviceType2AppId(int deviceType) {
        // Nested ternary: 0 gives A001, 1 gives A002, 2 gives I001, and any other value, including
        // -1, gives UNKNOWN.
        return deviceType != 0 ? deviceType != 1 ? deviceType != 2 ? APPID_UNKNOWN : APPID_IPHONE
                : APPID_ANDROID_PHONE_NOT_HONOR : APPID_ANDROID_PHONE_HONOR;
    }

    /**
     * Non-static inner class, so each detector is tied to a CloneProt instance and reads its TAG
     * and SPEED_LIMIT. Subclasses supply the beat request, the byte counter, the switch to TCP
     * checking and the death action, and onBeat advances the counter that the timer compares.
     */
    public abstract class HeartBeatDetector {
        //周期4s
        private static final int DETECT_PERIOD = 4000;
        /**
         * Number of consecutive slow, beatless checks needed to escalate; the fifth such check
         * reaches it.
         */
        private static final int MISS_COUNT_LIMIT_MAX = 5;
        /**
         * mBeatIndex counts beats from onBeat. mBeatDetectIndex holds the value seen at the
         * previous check, so any difference means at least one beat arrived in between.
         */
        private long mBeatDetectIndex;
        private long mBeatIndex;
        private int mMissCount;
        private boolean mStarted;
        private ScheduledThreadPoolExecutor mThreadPool;
        //使用心跳包的TCP心跳
        private boolean mTcpHeartBeat = false;
        //最后一次处理的字节
        private long mLastTotalBytes = 0;
        //最后一次时间戳
        private long mLastTimeStamp = 0;

        public final void start() {
            // Calling start while already started does nothing; after stop, a new executor is
            // created.
            if (!mStarted) {
                Logger.info(TAG, "HeartBeatDetector start");
                mStarted = true;
                mMissCount = 0;
                // Baseline time and byte count, so the first check measures speed over its own
                // interval.
                mLastTimeStamp = System.currentTimeMillis();
                mLastTotalBytes = getTotalBytes();
                mThreadPool = new ScheduledThreadPoolExecutor(1);
                // scheduleWithFixedDelay counts DETECT_PERIOD from the end of one run to the start
                // of the next, so a slow askHeadBeat stretches the interval instead of letting
                // runs overlap.
                mThreadPool.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted) {
                            return;
                        }
                        askHeadBeat();
                        // stop may be called while askHeadBeat runs, so the flag is checked again
                        // before any counter is touched.
                        if (!mStarted) {
                            return;
                        }
                        long scanItem = mBeatIndex;
                        Logger.debug(TAG, "heartbeat detect,mBeatIndex:", mBeatIndex, ",mBeatDetectIndex:",
                            mBeatDetectIndex);
                        // The snapshot is stored as the new reference, so the next check only sees
                        // beats that arrive after this point.
                        boolean isBeating = mBeatDetectIndex != scanItem;
                        mBeatDetectIndex = scanItem;
                        //计算网络状况
                        long totalBytes = getTotalBytes();
                        long timeStamp = System.currentTimeMillis();
                        // Bytes per millisecond, which is about KB/s because one byte per
                        // millisecond is 1000 bytes per second. Example: 2,400,000 bytes over 4000
                        // ms gives 600, above SPEED_LIMIT, so the tick is not a miss even without
                        // a beat.
                        long speed = (totalBytes - mLastTotalBytes) / (timeStamp - mLastTimeStamp);
                        Logger.infoArgs(TAG, "KB/S during heart beating:", speed);
                        //根据网络状况和周期内心跳进行判断，更改miss率
                        if (!isBeating && speed <= SPEED_LIMIT) {
                            mMissCount++;
                            Logger.warn(TAG,"heartBeat:missCount =" + mMissCount);
                        } else {
                            mMissCount = 0;
                        }
                        //连续5次miss时先切换到TCP心跳，TCP心跳仍然miss则判定死亡
                        if (mMissCount >= MISS_COUNT_LIMIT_MAX) {
                            Logger.infoArgs(TAG, "using tcp heart beat:", mTcpHeartBeat);
                            if (mTcpHeartBeat) {
                                onDeath();
                            } else {
                                mTcpHeartBeat = true;
                                // Discards beats that arrived after the snapshot taken earlier in
                                // this run, so they do not count as a beat on the next check.
                                mBeatDetectIndex = mBeatIndex;
                                switchToTcpHeartDetector();
                            }
                        }
                        // Baselines are taken again after the checks, so the next interval leaves
                        // out the time spent in this run.
                        mLastTimeStamp = System.currentTimeMillis();
                        mLastTotalBytes = getTotalBytes();
                    }
                }, INITIAL_DELAY, DETECT_PERIOD, TimeUnit.MILLISECONDS);
            }
        }

        public final void stop() {
            // Clearing mStarted first makes a run in progress exit at its next flag check;
            // shutdown stops further periodic runs.
            mStarted = false;
            // Clearing TCP mode means a restarted detector again gets one switch before onDeath.
            mTcpHeartBeat = false;
            mMissCount = 0;
            if (mThreadPool != null) {
                mThreadPool.shutdown();
            }
        }

        public abstract void askHeadBeat();

        public abstract long getTotalBytes();

        public final void onBeat() {
            // Beats that arrive while the detector is stopped are ignored.
            if (mStarted) {
                mBeatIndex++;
            }
        }

        public abstract void onDeath();

        public final void resetHeartMissBeat() {
            // Clears the miss count but leaves mTcpHeartBeat set, so in TCP mode it again takes
            // five misses in a row from 0 before onDeath.
            this.mMissCount = 0;
        }

        public abstract void switchToTcpHeartDetector();
    }

    /**
     * Command codes for the cmd field. In several pairs, such as SHAKE_HAND and ACK_SHAKE_HAND or
     * CAPACITY_INFO and ACK_CAPACITY_INFO, the acknowledgement code is the request code plus one;
     * the public codes can be used outside this package.
     */
    public static class CmdID {
        protected static final int ACK_ALL_FILE_TRANSFERRED = 31002;
        protected static final int ACK_CANCEL_CLONE = 12001;
        protected static final int ACK_CAPACITY_INFO = 20002;
        protected static final int ACK_FINAL_UPGRADE_RESULT = 12023;
        protected static final int ACK_GET_NEW_APK = 10006;
        protected static final int ACK_ONE_FILE_TRANSFERRED = 30002;
        /**
         * Both the 8000x and the 1000x handshake codes are defined; checkCmdVal on a parsed packet
         * compares against whichever code the caller passes.
         */
        protected static final int ACK_SHAKE_HAND = 80002;
        protected static final int ACK_SHAKE_HAND_OLD = 10002;
        protected static final int ACK_START_CLONE = 21002;
        protected static final int ALL_FILE_TRANSFERRED = 31001;
        protected static final int APP_RISK_INFO = 20006;
        protected static final int APP_SIGN_INFO = 20015;
        protected static final int CAPACITY_INFO = 20001;
        public static final int CONNECT_TO_DFTP_CHANNEL = 20009;
        protected static final int FTP_CLIENT_UPGRADE_PROGRESS = 12022;
        protected static final int FTP_CLIENT_UPGRADE_START = 12024;
        /**
         * 命令字 12021
         */
        protected static final int FTP_SERVER_NOTICE = 12021;
        protected static final int NEW_PHONE_CANCELED = 30006;
        /**
         * 命令字 20008
         */
        public static final int NEW_PHONE_CUR_TEMPERATURE = 20008;
        /**
         * 命令字 20022
         */
        protected static final int MSG_COMMON_FROM_NEW_PHONE = 20022;
        /**
         * 命令字 20021
         */
        protected static final int MSG_COMMON_FROM_OLD_PHONE = 20021;
        /**
         * 命令字 20020
         */
        protected static final int NOTIFY_APP_START_SEND_STREAM = 20020;
        protected static final int ONE_FILE_TRANSFERRED = 30001;
        protected static final int ONE_DATA_ITEM_TRANSFER_START = 30004;
        protected static final int ONE_FILE_TRANSFER_PROGRESS = 30003;
        protected static final int PWD_CHECK_INFO = 10003;
        protected static final int PWD_CHECK_OK = 10004;
        protected static final int QUERY_APP_RISK_INFO = 20005;
        protected static final int QUERY_APP_SIGN_INFO = 20014;
        protected static final int QUERY_STORAGE_SPACE_AVAILABLE = 20003;
        //新机服务申请重启FTPSERVER
        public static final int REQUEST_RESTART_DFTP_SERVER = 20012;
        protected static final int REQUEST_SHOW_REMIND_DIALOG = 20018;
        //旧机服务接受新机的申请重启FTPSERVER
        public static final int RESPONSE_RESTART_DFTP_SERVER = 20013;
        public static final int RESPONE_CONNECT_TO_DFTP_CHANNEL = 20010;
        protected static final int SEND_PROGRESS_INFO = 30005;
        protected static final int SHAKE_HAND = 80001;
        protected static final int SHAKE_HAND_OLD = 10001;
        protected static final int START_CLONE = 21001;
        protected static final int START_WIFI_160 = 20011;
        /**
         * 命令字 20004
         */
        protected static final int STORAGE_SPACE_AVAILABLE = 20004;
        protected static final int UNCOMPLETED_TASK_LIST = 20007;
        protected static final int CANCEL_CLONE = 12002;
        protected static final int GET_NEW_APK = 10005;
    }

    /**
     * Generic envelope for non-handshake packets; constructPacket fills it, and Gson writes it
     * with the keys cmd and content.
     */
    public static class CommonPacket {
        public int cmd;
        public String content;
    }

    /**
     * Handshake values supplied by the caller. authHashNew is not a constructor argument and stays
     * null unless setAuthHashNew is called.
     */
    public static class ShakeHandContent {
        private String authHash;
        private String authHashNew;
        private String authSalt;
        private String cloneSession;
        private String content;
        private String ftpSalt;
        /**
         * @param content 内容
         * @param session 会话
         * @param ftpSalt 盐值
         * @param authSalt 鉴权盐
         * @param authHash hash值
         */
        public ShakeHandContent(String content, String session, String ftpSalt, String authSalt, String authHash) {
            this.content = content;
            this.cloneSession = session;
            this.ftpSalt = ftpSalt;
            this.authSalt = authSalt;
            this.authHash = authHash;
        }

        public String getAuthHash() {
            return authHash;
        }

        public String getAuthHashNew() {
            return authHashNew;
        }

        public String getAuthSalt() {
            return authSalt;
        }

        public String getCloneSession() {
            return cloneSession;
        }

        public String getContent() {
            return content;
        }

        public String getFtpSalt() {
            return ftpSalt;
        }

        public void setAuthHashNew(String authHashNew) {
            this.authHashNew = authHashNew;
        }
    }

    public static class ShakeHandPacket {
        public String apksize;
        public String appId;
        public String authHash;
        private String authHashNew;
        public String authSalt;
        public int cmd;
        public String content;
        @SerializedName("DeviceBrand")
        public String deviceBrand;
        @SerializedName("DeviceModel")
        public String deviceModel;
        public int encrypt;
        public String ftpSalt;
        public String isSupportQuavaLix;
        /**
         * 接收端是否支持ios自定义相册
         */
        private boolean isSupportIphoneCustomAlbum;
        /**
         * 发送端密码鉴权
         */
        public boolean isSupportSenderAuth;
        /**
         * socket应答机制
         */
        public boolean isSupportSocketAck;
        @SerializedName("Md5")
        public String md5;
        public String name;
        @SerializedName("NewprotVersion")
        public String newprotVersion;
        @SerializedName("Osver")
        public String osver;
        public String packagename;
        public String photoId;
        public String sdkVer;
        public String session;
        @SerializedName("Sha256")
        public String sha256;
        public long startScanTime;
        @SerializedName("UpgradeResult")
        public String upgradeResult;
        /**
         * session状态
         */
        private int validType;
        public int version;
        public String versioncode;
        public String versionname;
        /**
         * 创建DeviceInfo
         *
         * @return DeviceInfo
         */
        public DeviceInfo createDeviceInfo() {
            // The device type is derived from appId, so an unknown or missing appId gives -1.
            return new DeviceInfo(getDeviceType(), name, photoId);
        }
        /**
         * 生成握手信息对象
         *
         * @param info PhoneCloneAppInfo
         * @param needUpgradeResult 是否需要升级结果
         * @return ShakehandInfo
         */
        public ShakehandInfo createShakehandInfo(PhoneCloneAppInfo info, boolean needUpgradeResult) {
            // Pairs local values (the self fields) with the peer's values taken from this packet.
            ShakehandInfo shakehandInfo = new ShakehandInfo();
            shakehandInfo.selfProtVer = PROTOCOL_VERSION;
            shakehandInfo.anotherProtVer = this.version;
            shakehandInfo.anotherClientInfo = new ClientInfo(getDeviceType(), name, photoId);
            // Compatible only when the peer's version equals 3; a packet without the version key
            // parses to 0 and counts as incompatible.
            shakehandInfo.isCompatible = (shakehandInfo.selfProtVer == shakehandInfo.anotherProtVer);
            shakehandInfo.anotherOsver = osver;
            shakehandInfo.selfOsver = Build.VERSION.RELEASE;
            shakehandInfo.anotherversioncode = versioncode;
            shakehandInfo.selfversioncode = info.getVerCode();
            shakehandInfo.anotherversionname = versionname;
            shakehandInfo.selfversionname = info.getVerName();
            shakehandInfo.anothersdkVer = sdkVer;
            shakehandInfo.selfsdkVer = Build.VERSION.SDK;
            shakehandInfo.anotherMd5 = md5;
            shakehandInfo.selfMd5 = info.getMd5();
            shakehandInfo.anotherSha256 = sha256;
            shakehandInfo.selfSha256 = info.getSha256();
            shakehandInfo.anotherDeviceModel = deviceModel;
            shakehandInfo.selfDeviceModel = Build.MODEL;
            shakehandInfo.anotherDeviceBrand = deviceBrand;
            shakehandInfo.selfDeviceBrand = Build.BRAND;
            shakehandInfo.anotherapksize = apksize;
            // The local apk size is converted to a string to match the peer's apksize field.
            shakehandInfo.selfapksize = String.valueOf(info.getApkSize());
            shakehandInfo.selfisSupportQuavaLix = String.valueOf(QuavaLixManager.isSupportSync());
            shakehandInfo.anotherisSupportQuavaLix = isSupportQuavaLix;
            shakehandInfo.selfNewProtVer = UiUtil.getProtVersion();
            shakehandInfo.anotherNewProtVer = newprotVersion;
            shakehandInfo.session = session;
            shakehandInfo.ftpSalt = ftpSalt;
            shakehandInfo.packagename = packagename;
            shakehandInfo.anotherIsSupportSenderAuth = isSupportSenderAuth;
            shakehandInfo.authSalt = authSalt;
            shakehandInfo.authHash = authHash;
            shakehandInfo.setAuthHashNew(authHashNew);
            // upgradeResut stays at its default unless requested, so a caller that passes false
            // gets no upgrade result even when the peer sent one.
            if (needUpgradeResult) {
                shakehandInfo.upgradeResut = upgradeResult;
            }
            return shakehandInfo;
        }
        /**
         * 获取设备类型
         *
         * @return int
         */
        public int getDeviceType() {
            return appId2DeviceType(appId);
        }
        /**
         * 校验check的cmd
         *
         * @param check int
         * @return boolean
         */
        public boolean checkCmdVal(int check) {
            // Plain equality test against this packet's cmd.
            return check == this.cmd;
        }
        /**
         * 校验包名是否为空
         *
         * @return boolean
         */
        public boolean checkNameIsNull() {
            // True when the peer's JSON had no packagename, because Gson leaves absent fields
            // null; an empty string returns false.
            return packagename == null;
        }

        /**
         * get newly authentication string
         *
         * @return string
         */
        public String getAuthHashNew() {
            return authHashNew;
        }

        /**
         * get validType
         *
         * @return int
         */
        public int getValidType() {
            return validType;
        }

        /**
         * set newly authentication string
         *
         * @param authHashNew string
         */
        public void setAuthHashNew(String authHashNew) {
            this.authHashNew = authHashNew;
        }

        /**
         * 设置克隆应用的包名
         */
        public void setClonePackageName() {
            // Overwrites any received package name with CLONE_PACKAGE_NAME.
            this.packagename = CLONE_PACKAGE_NAME;
        }
    }
}
