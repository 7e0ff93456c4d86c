/*
 * Builds the JSON messages two clone endpoints exchange over a socket and keeps the bookkeeping
 * for commands that need a send acknowledgement. Packets are plain field holders that Gson
 * serializes: CommonPacket for ordinary commands, ShakeHandPacket for the handshake in both
 * directions. An incoming ShakeHandPacket is turned into a ShakehandInfo that pairs each peer
 * value with the local one. sendData picks a send type from mBothSupportSocketAck, which
 * setBothSupportSocketAck fills from the peer's handshake. Acknowledged commands sit in
 * mDataWaitingSend, guarded by the static LOCK, until onSocketOneDataSend removes them.
 * HeartBeatDetector, whose hooks a subclass supplies, watches the link on its own thread.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import shared.clone.core.base.app.ContextManager;
import shared.clone.core.base.protocol.ProtocolVersion;
import app.log.LogUtil;
import shared.clone.core.module.device.DeviceInfo;
import shared.clone.core.module.sync.SyncCapability;
import shared.clone.core.module.transfer.CloneDataManager;
import shared.clone.core.module.transfer.FtpInfo;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.socket.CmdDataUnit;
import com.huawei.android.clone.cloneprotocol.socket.ISocketObserver;
import com.huawei.android.clone.cloneprotocol.socket.SocketBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * CloneProtocol传输层的基础
 */

public abstract class CloneProt implements ISocketObserver {
    /**
     * 日志TAG
     */
    public static final String TAG = "CloneProtocol";

    /**
     * 对端的包名
     */
    public static final String CLONE_PACKAGE_NAME = "com.hihonor.android.clone";
    /**
     * A001:本品牌Android手机
     */
    public static final String APPID_ANDROID_PHONE_HUAWEI = "A001";
    /**
     * A002:其他品牌Android手机
     */
    public static final String APPID_ANDROID_PHONE_NOT_HUAWEI = "A002";
    /**
     * I001:iPhone
     */
    public static final String APPID_IPHONE = "I001";

    /**
     * 未知设备类型
     */
    public static final String APPID_UNKNOWN = "UNKNOWN";
    /**
     * 配对有效
     */
    public static final int VALID_TYPE = 1;
    /**
     * socket服务器的端口号
     */
    public static final int SOCKET_SERVER_PORT = 48080;
    /**
     * 协议的版本
     */
    public static final int PROTOCOL_VERSION = 3;
    /**
     * 协议的加密类型
     */
    public static final int PROTOCOL_ENRYPT_TYPE = 0;

    /**
     * 添加到等待列表
     */
    public static final int DATASEND_ADD = 1;
    /**
     * 移除等待列表的第一个元素
     */
    public static final int DATASEND_REMOVEFIRST = 2;
    /**
     * 清空等待列表
     */
    public static final int DATASEND_CLEAR = 3;
    /**
     * FTP端口号
     */
    public int mFtpPort;
    /**
     * FTP传输salt
     */
    public String mFtpSalt;

    /**
     * 检测心跳的最低传输速率
     */
    public static final int SPEED_LIMIT = 500;

    /**
     * 等待列表的初始容量
     */
    public static final int INITIAL_CAPACITY = 16;

    /**
     * 检测心跳的首次延迟时间，单位ms
     */
    public static final int INITIAL_DELAY = 3 * 1000;
    /**
     * socket对象
     */
    public SocketBase mSocket;
    /**
     * 双方是否都支持socket ACK，决定发送数据的类型
     */
    public boolean mBothSupportSocketAck;
    /**
     * 多线程下，访问mDataWaitingSend的锁
     */
    public static final Object LOCK = new Object();
    /**
     * 存储等待发送完成的指令包
     * 发送需要回复的指令包时加入该列表，每次发送完成的回调中移除第一个
     */
    public List<CmdDataUnit> mDataWaitingSend = Collections.synchronizedList(
            new ArrayList<CmdDataUnit>(INITIAL_CAPACITY));

    /**
     * 构造消息的公共接口
     *
     * @param cmd cmd
     * @param content content
     * @return String
     */
    public String constructPacket(int cmd, String content) {
        // Gson writes the fields under their own names, so cmd 5 and content "x" give
        // {"cmd":5,"content":"x"}; with the default Gson settings a null content is left out.
        CommonPacket packet = new CommonPacket();
        packet.cmd = cmd;
        packet.content = content;

        Gson gson = new Gson();
        return gson.toJson(packet, CommonPacket.class);
    }

    /**
     * Sends only the result string of the given object as the content of an ordinary packet built
     * by constructPacket.
     */
    public String constructPacket(int cmd, CloneProtDataDefine.QuavaLixFinalResult quavaLixFinalResult) {
        return constructPacket(cmd, quavaLixFinalResult.result);
    }

    /**
     * Builds the handshake request: identity from clientInfo, salts, session and auth hashes from
     * shakeHandContent, app details from CloneDataManager.getAppInfo() and device details from
     * Build; socket ACK and sender auth are always advertised as supported.
     */
    public String constructShankeHandPacket(int cmd, CloneProtDataDefine.ClientInfo clientInfo,
                                            ShakeHandContent shakeHandContent) {
        ShakeHandPacket packet = new ShakeHandPacket();
        packet.cmd = cmd;
        // The peer compares this version with its own in createShakehandInfo; only an equal value
        // marks the two sides compatible.
        packet.version = PROTOCOL_VERSION;
        packet.encrypt = PROTOCOL_ENRYPT_TYPE;
        packet.appId = deviceType2AppId(clientInfo.getDeviceType());
        packet.name = clientInfo.getName();
        packet.photoId = clientInfo.getPhotoId();
        packet.content = shakeHandContent.getContent();
        CloneProtDataDefine.PhoneCloneAppInfo info = CloneDataManager.getInstance().getAppInfo();
        packet.versioncode = info.getVerCode();
        packet.versionname = info.getVerName();
        packet.apksize = info.getApkSize();
        packet.md5 = info.getMd5();
        packet.sha256 = info.getSha256();
        packet.deviceModel = Build.MODEL;
        packet.osver = Build.VERSION.RELEASE;
        packet.sdkVer = Build.VERSION.SDK;
        packet.isSupportQuavaLix = String.valueOf(SyncCapability.isSupported());
        // The request always reports the same upgrade result; the reply built by
        // constructShankHandResultPacket sends the value held in ShakehandInfo instead.
        packet.upgradeResult = "unknow";
        packet.newprotVersion = ProtocolVersion.getProtocolVersion();
        packet.session = shakeHandContent.getCloneSession();
        packet.isSupportSocketAck = true;
        packet.ftpSalt = shakeHandContent.getFtpSalt();
        packet.packagename = ContextManager.getInstance().getContext().getPackageName();
        packet.isSupportSenderAuth = true;
        packet.authSalt = shakeHandContent.getAuthSalt();
        packet.authHash = shakeHandContent.getAuthHash();
        packet.authHashNew = shakeHandContent.getAuthHashNew();

        // Each packet this class builds carries validType 1, the VALID_TYPE value.
        packet.validType = VALID_TYPE;
        Gson gson = new Gson();
        return gson.toJson(packet, ShakeHandPacket.class);
    }

    /**
     * Builds the handshake reply; it takes its app details from getPhoneCloneAppInfo() and copies
     * the QuavaLix flag, upgrade result and session from the ShakehandInfo made when the request
     * was parsed.
     */
    public String constructShankHandResultPacket(int cmd, CloneProtDataDefine.ClientInfo clientInfo,
                                                 CloneProtDataDefine.ShakehandInfo shakehandInfo) {
        ShakeHandPacket packet = new ShakeHandPacket();
        packet.cmd = cmd;
        packet.version = PROTOCOL_VERSION;
        packet.encrypt = PROTOCOL_ENRYPT_TYPE;
        packet.appId = deviceType2AppId(clientInfo.getDeviceType());
        packet.name = clientInfo.getName();
        packet.photoId = clientInfo.getPhotoId();
        // The reply carries a fixed content string instead of one passed in by the caller.
        packet.content = "1011";
        CloneDataManager dataManager = CloneDataManager.getInstance();
        CloneProtDataDefine.PhoneCloneAppInfo info =dataManager.getPhoneCloneAppInfo();
        packet.versioncode = info.getVerCode();
        packet.versionname = info.getVerName();
        packet.apksize = info.getApkSize();
        packet.md5 = info.getMd5();
        packet.sha256 = info.getSha256();
        packet.deviceModel = Build.MODEL;
        packet.osver = Build.VERSION.RELEASE;
        packet.sdkVer = Build.VERSION.SDK;
        packet.isSupportQuavaLix = shakehandInfo.selfisSupportQuavaLix;
        packet.upgradeResult = shakehandInfo.upgradeResut;
        packet.newprotVersion = ProtocolVersion.getProtocolVersion();
        packet.session = shakehandInfo.session;
        // No ftpSalt or auth fields are set here, so Gson leaves those null strings out, while
        // isSupportSenderAuth is still written as false.
        packet.isSupportSocketAck = true;
        packet.packagename = ContextManager.getInstance().getContext().getPackageName();
        packet.validType = VALID_TYPE;
        Gson gson = new Gson();
        return gson.toJson(packet, ShakeHandPacket.class);
    }

    /**
     * Maps a device type to the id sent in appId: 0 to A001, 1 to A002, 2 to I001; any other
     * value, such as -1, becomes APPID_UNKNOWN.
     */
    private String deviceType2AppId(int type) {
        switch (type) {
            case 0:
                return APPID_ANDROID_PHONE_HUAWEI;
            case 1:
                return APPID_ANDROID_PHONE_NOT_HUAWEI;
            case 2:
                return APPID_IPHONE;
            default:
        }
        return APPID_UNKNOWN;
    }

    /**
     * Reverse of deviceType2AppId; UNKNOWN, any other string and null all give -1, and each of
     * these is logged.
     */
    public static int appId2DeviceType(String appId) {
        if (APPID_ANDROID_PHONE_HUAWEI.equals(appId)) {
            return 0;
        } else if (APPID_ANDROID_PHONE_NOT_HUAWEI.equals(appId)) {
            return 1;
        } else if (APPID_IPHONE.equals(appId)) {
            return 2;
        } else {
            LogUtil.info(TAG, "device type unknown");
            return -1;
        }
    }

    /**
     * 关闭socket
     */
    public void disconnectSocket() {
        // Nothing happens before a socket is assigned; disconnect and cancel are separate
        // SocketBase operations picked by the two methods.
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    /**
     * 关闭socket
     */
    public void shutdownSocket() {
        if (mSocket != null) {
            mSocket.cancel();
        }
    }

    /**
     * 根据双方是否都支持socket ACK来确定发送数据的类型，
     * 支持且需要回复时，数据会加入到mDataWaitingSend中
     *
     * @param data data
     * @param isRequestAck isRequestAck
     */
    public void sendData(String data, boolean isRequestAck) {
        // Type 0 when either side lacks socket ACK, 1 when both support it and a reply is wanted,
        // 2 when both support it and no reply is wanted.
        int type;
        if (mBothSupportSocketAck) {
            if (isRequestAck) {
                type = 1;
            } else {
                type = 2;
            }
        } else {
            type = 0;
        }
        CmdDataUnit cmd = new CmdDataUnit(data, type);
        // Only type 1 units enter the waiting list, and they go in before sendCmd so the
        // completion callback finds them at the head of the list.
        if (type == 1) {
            operDataWaitingSend(CloneProt.DATASEND_ADD, cmd);
        }
        sendData(cmd);
    }

    /**
     * 数据的发送
     * @param cmd cmd
     */
    public void sendData(CmdDataUnit cmd) {
        // With no socket the unit is dropped without notice, though a type 1 unit already added
        // stays in the waiting list.
        if (mSocket != null) {
            mSocket.sendCmd(cmd);
        }
    }

    /**
     * 对于等待列表数据的处理
     *  add：发送需要回复的数据前加入该列表,
     *  removeFirst：发送完成的回调中从列表中移除第一个节点
     *
     * @param optType 操作类型
     * @param operData add：发送数据的内容  其他的传入null
     * @return 返回移除的第一个元素，其他操作返回null
     */
    public CmdDataUnit operDataWaitingSend(int optType, CmdDataUnit operData) {
        // Add and clear return null, and so does removeFirst on an empty list, so a null result
        // does not prove that something was removed.
        CmdDataUnit removeData = null;
        // LOCK is static, so these list operations are serialized across every CloneProt instance,
        // on top of the list's own synchronization.
        synchronized (LOCK) {
            if (optType == DATASEND_ADD) {  //添加
                mDataWaitingSend.add(operData);
            } else if (optType == DATASEND_REMOVEFIRST) { //移除第一个
                // Checking emptiness and removing inside the same lock stops two callbacks from
                // both seeing one element and one of them failing on remove(0).
                if (!mDataWaitingSend.isEmpty()) {
                    removeData = mDataWaitingSend.remove(0);
                }
            } else if (optType == DATASEND_CLEAR) { //清除所有
                mDataWaitingSend.clear();
            } else {
                // An unrecognized optType leaves the list unchanged.
                LogUtil.info(TAG, "unknown type");
            }
        }
        return removeData;
    }

    /**
     * 获取等待队列的拷贝列表
     *
     * @return List<CmdDataUnit>
     */
    public List<CmdDataUnit> getDataWaitingSendCopy() {
        // The snapshot is a new list, so callers can iterate it while other threads add or remove;
        // the CmdDataUnit objects in it are the same instances.
        List<CmdDataUnit> dataWaitingSend = new ArrayList<CmdDataUnit>(INITIAL_CAPACITY);
        synchronized (LOCK) {
            dataWaitingSend.addAll(mDataWaitingSend);
        }
        return dataWaitingSend;
    }

    /**
     * 成功发送给对端后执行的回调
     */
    @Override
    public void onSocketOneDataSend() {
        //调用从mDataWaitingSend移除一个数据
        operDataWaitingSend(DATASEND_REMOVEFIRST, null);
    }

    /**
     * 设置是否支持socket通道
     *
     * @param packet packet
     */
    public void setBothSupportSocketAck(ShakeHandPacket packet) {
        // This side always advertises ACK support in its own handshake, so the peer's flag alone
        // decides which send types are used.
        mBothSupportSocketAck = packet.isSupportSocketAck;
    }

    /**
     * Stores the port and salt from the FtpInfo in the public fields, replacing any earlier
     * values.
     */
    public void setFtpInfo(FtpInfo info) {
        mFtpPort = info.getFtpPort();
        mFtpSalt = info.getFtpSalt();
    }

    /**
     * 握手解析对象
     */
    public static class ShakeHandPacket {
        /**
         * Gson maps these fields by name in both directions, so renaming one changes the wire
         * format unless a SerializedName is added.
         */
        public int cmd;

        public int version;

        public int encrypt;

        public String appId;

        public String name;

        public String photoId;

        public String content;

        public String versioncode;

        public String versionname;

        public String apksize;

        /**
         * The serialized names start with a capital letter, e.g. "Md5" and "Osver", and must match
         * what the peer reads and writes.
         */
        @SerializedName("Md5")
        public String md5;

        @SerializedName("Sha256")
        public String sha256;

        @SerializedName("DeviceModel")
        public String deviceModel;

        @SerializedName("Osver")
        public String osver;

        public String sdkVer;

        @SerializedName("UpgradeResult")
        public String upgradeResult;

        public String session;

        @SerializedName("NewprotVersion")
        public String newprotVersion;

        public String isSupportQuavaLix;

        /**
         * Booleans are always serialized, so a peer that leaves this out parses as false, which
         * turns off ACK send types in setBothSupportSocketAck.
         */
        public boolean isSupportSocketAck;

        public String ftpSalt;

        /**
         * 对端的包名
         */
        public String packagename;

        /**
         * true:支持发送端身份认证,false:不支持或未设置
         */
        public boolean isSupportSenderAuth;

        /**
         * 求hash的salt
         */
        public String authSalt;

        /**
         * 旧版本生成的Hash
         */
        public String authHash;

        /**
         * 新版本sha256算法生成的哈希值
         */
        public String authHashNew;

        /**
         * 配对类型
         */
        public int validType;

        /**
         * checkCmdVal
         *
         * @param x x
         * @return boolean
         */
        public boolean checkCmdVal(int x) {
            // Compares the parsed cmd with the expected command code.
            return x == cmd;
        }

        /**
         * checkNameIsNull
         *
         * @return boolean
         */
        public boolean checkNameIsNull() {
            // True when the peer sent no package name; setClonePackageName can then fill in
            // CLONE_PACKAGE_NAME.
            return packagename == null;
        }

        /**
         * createDeviceInfo
         *
         * @return DeviceInfo
         */
        public DeviceInfo createDeviceInfo() {
            // The device type comes from appId through appId2DeviceType, so an unknown appId
            // yields -1.
            return new DeviceInfo(getDeviceType(), name, photoId);
        }

        /**
         * createShakehandInfo
         *
         * @param phoneCloneAppInfo phoneCloneAppInfo
         * @param isClient isClient
         * @return ShakehandInfo
         */
        public CloneProtDataDefine.ShakehandInfo createShakehandInfo(CloneProtDataDefine.PhoneCloneAppInfo phoneCloneAppInfo, boolean isClient) {
            // Each value received from the peer is stored in an "another" field next to its local
            // "self" counterpart, which is read from the passed app info, Build or SyncCapability.
            CloneProtDataDefine.ShakehandInfo shakehandInfo = new  CloneProtDataDefine.ShakehandInfo();
            shakehandInfo.selfProtVer = CloneProt.PROTOCOL_VERSION;
            shakehandInfo.anotherProtVer = version;
            shakehandInfo.anotherClientInfo = new CloneProtDataDefine.ClientInfo(getDeviceType(), name, photoId);
            // Compatibility needs an exact match, e.g. a peer version of 2 against the local 3
            // gives false.
            shakehandInfo.isCompatible = shakehandInfo.selfProtVer == shakehandInfo.anotherProtVer;

            shakehandInfo.anotherOsver = osver;
            shakehandInfo.selfOsver = Build.VERSION.RELEASE;
            shakehandInfo.anotherversioncode = versioncode;
            shakehandInfo.selfversioncode = phoneCloneAppInfo.getVerCode();
            shakehandInfo.anotherversionname = versionname;
            shakehandInfo.selfversionname = phoneCloneAppInfo.getVerName();
            shakehandInfo.anothersdkVer = sdkVer;
            shakehandInfo.selfsdkVer = Build.VERSION.SDK;
            shakehandInfo.anotherMd5 = md5;
            shakehandInfo.selfMd5 = phoneCloneAppInfo.getMd5();
            shakehandInfo.anotherSha256 = sha256;
            shakehandInfo.selfSha256 = phoneCloneAppInfo.getSha256();
            shakehandInfo.anotherDeviceModel = deviceModel;
            shakehandInfo.selfDeviceModel = Build.MODEL;
            shakehandInfo.anotherapksize = apksize;
            shakehandInfo.selfapksize = String.valueOf(phoneCloneAppInfo.getApkSize());
            shakehandInfo.selfisSupportQuavaLix = String.valueOf(SyncCapability.isSupported());
            shakehandInfo.anotherisSupportQuavaLix = isSupportQuavaLix;
            shakehandInfo.selfNewProtVer = ProtocolVersion.getProtocolVersion();
            shakehandInfo.anotherNewProtVer = newprotVersion;
            shakehandInfo.session = session;
            shakehandInfo.ftpSalt = ftpSalt;
            shakehandInfo.packagename = packagename;
            shakehandInfo.anotherIsSupportSenderAuth = isSupportSenderAuth;
            shakehandInfo.authSalt = authSalt;
            shakehandInfo.authHash = authHash;
            // The new-style hash goes through its setter while the older fields are assigned
            // directly.
            shakehandInfo.setAuthHashNew(authHashNew);
            // The upgrade result is taken only on the client side; otherwise upgradeResut keeps
            // its default.
            if (isClient) {
                shakehandInfo.upgradeResut = upgradeResult;
            }
            return shakehandInfo;
        }

        /**
         * 设置包名
         */
        public void setClonePackageName() {
            packagename = CLONE_PACKAGE_NAME;
        }

        /**
         * 获取配对类型
         *
         * @return 配对类型
         */
        public int getValidType() {
            return validType;
        }

        /**
         * 获取设备类型
         *
         * @return 设备类型
         */
        public int getDeviceType() {
            // appId is not checked here; unknown values are logged inside appId2DeviceType.
            return  CloneProt.appId2DeviceType(appId);
        }

        public String getAuthHashNew() {
            return authHashNew;
        }

        public void setAuthHashNew(String authHashNew) {
            this.authHashNew = authHashNew;
        }

    }

    /**
     * Holds the per-session values that constructShankeHandPacket copies into a handshake request.
     */
    public static class ShakeHandContent {
        /**
         * 求hash的salt
         */
        public String authSalt;
    
        /**
         * 旧版本生成的Hash
         */
        public String authHash;

        /**
         * 新版本sha256算法生成的哈希值
         */
        public String authHashNew;
    
        /**
         * 握手传输内容
         */
        public String content;
    
        /**
         * 原端创建的会话
         */
        public String cloneSession;
    
        /**
         * ftp传输salt
         */
        public String ftpSalt;
    
        /**
         * authHashNew is not a constructor argument; it stays null, and is left out of the
         * request, unless setAuthHashNew is called first.
         */
        public ShakeHandContent(String content, String cloneSession, String ftpSalt, String authSalt,
                                String authHash) {
            this.content = content;
            this.cloneSession = cloneSession;
            this.ftpSalt = ftpSalt;
            this.authSalt = authSalt;
            this.authHash = authHash;
        }
    
        public String getContent() {
            return content;
        }
    
        public String getCloneSession() {
            return cloneSession;
        }

        public String getAuthSalt() {
            return authSalt;
        }
    
        public String getAuthHash() {
            return authHash;
        }

        public String getAuthHashNew() {
            return authHashNew;
        }

        public void setAuthHashNew(String authHashNew) {
            this.authHashNew = authHashNew;
        }
    
        public String getFtpSalt() {
            return ftpSalt;
        }
    }
    
    /**
     * Body of ordinary commands as built by constructPacket(int, String).
     */
    public static class CommonPacket {
        public int cmd;
        public String content;
    }


    /**
     * 心跳检测器
     */
    public abstract class HeartBeatDetector {
        /**
         * 检测心跳的间隔时间，单位ms
         */
        public static final int DETECT_PERIOD = 4 * 1000;
        /**
         * MissCount的最大值
         */
        public static final int MISS_COUNT_LIMIT_MAX = 5;
        /**
         * HeartBeatDetector是否已经启动
         */
        public boolean mStarted;
        /**
         * 是否开启了TCP心跳
         */
        public boolean mTcpHeartBeat = false;
        /**
         * 上次检测时接收到的总字节数
         */
        public long mLastTotalBytes = 0L;
        /**
         * 上次检测的时间戳
         */
        public long mLastTimeStamp = 0L;
        /**
         * 启动心跳检测的线程池
         */
        public ScheduledThreadPoolExecutor mThreadPool;
        /**
         * mMissCount 心跳丢失的次数，达到MISS_COUNT_LIMIT_MAX时切换TCP心跳或判定离线
         */
        public int mMissCount;
        /**
         * 当前心跳位置
         */
        public long mBeatIndex;
        /**
         * 上次检测时的心跳位置
         */
        public long mBeatDetectIndex;

        /**
         * Clears the missed-check count without touching the beat indexes, so the next run starts
         * counting misses from zero.
         */
        public final void resetHeartMissBeat() {
            mMissCount = 0;
        }

        /**
         * 启动心跳检测，首次延迟3s，之后每4s检测一次：
         * 心跳位置没有改变并且接收速率不超过限制，则记为丢失一次心跳
         */

        public final void start() {
            //保证心跳检测任务的单例
            if (mStarted) {
                // A second start while running returns here, so only one executor and one periodic
                // task exist per detector.
                return;
            }
            LogUtil.info(TAG, "HeartBeatDetector start");
            mStarted = true;
            mMissCount = 0;
            mLastTimeStamp = System.currentTimeMillis();
            // Taking the byte count and time now gives the first speed check a baseline.
            mLastTotalBytes = getTotalBytes();
            // A single worker runs the checks, so the run body never overlaps itself and reads the
            // counters from one thread.
            mThreadPool = new ScheduledThreadPoolExecutor(1);
            // Fixed delay means each check starts 4000 ms after the previous one ends; the first
            // starts 3000 ms after start.
            mThreadPool.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // stop may have been called while this run was waiting or while askHeadBeat
                    // was running, so the flag is checked both before and after that call.
                    if (!mStarted) {
                        return;
                    }
                    /*
                     * 发送心跳请求
                     */
                    askHeadBeat();
                    if (!mStarted) {
                        return;
                    }
                    // A check counts as active when onBeat moved mBeatIndex since the last check,
                    // e.g. 7 then 9 is active, 9 then 9 is not.
                    long beat = mBeatIndex;
                    LogUtil.info(TAG, "heartbeat detect,mBeatIndex:", mBeatIndex,
                            ",mBeatDetectIndex:", mBeatDetectIndex);
                    boolean bActive = (mBeatDetectIndex != beat);
                    mBeatDetectIndex = beat; // 保存本次的心跳
                    // receiveSpeed below is bytes received per millisecond since the previous
                    // check, e.g. 2,000,000 bytes over 4000 ms gives 500, which still counts as
                    // slow because the test is at most SPEED_LIMIT.
                    long totalBytes = getTotalBytes();
                    long currTimeStamp = System.currentTimeMillis();
                    /*
                     * 计算接收速率
                     */
                    long receiveSpeed = (totalBytes - mLastTotalBytes)
                            / (currTimeStamp - mLastTimeStamp);

                    LogUtil.debug(TAG, "KB/S during heart beating:", receiveSpeed);
                    /*
                     * 如果心跳没有更新 并且 接收速率太慢 就算心跳丢失
                     */
                    if (!bActive && receiveSpeed <= SPEED_LIMIT) {
                        // A miss needs both no new beat and slow traffic, so a steady data stream
                        // keeps the link alive even with no beats.
                        mMissCount++;
                        LogUtil.debug(TAG, "heartBeat:missCount =" + mMissCount);
                    } else {
                        // Any active or fast check resets the count, so only consecutive misses
                        // lead to a switch or to onDeath.
                        mMissCount = 0;
                    }
                    /*
                     * 如果MissCount值连续达到MISS_COUNT_LIMIT_MAX，
                     * 则切换成TCP心跳
                     */
                    if (mMissCount >= MISS_COUNT_LIMIT_MAX) {
                        // With the default delays, five straight misses from the start take about
                        // 3 + 4 × 4 = 19 seconds plus run time.
                        LogUtil.debug(TAG, "using tcp heart beat:", mTcpHeartBeat);
                        /*
                         * 如果已经是TCP心跳了，并且MissCount值达到最大值，死亡
                         */
                        if (mTcpHeartBeat) {
                            // mMissCount is left as it is at the switch, so after switching one
                            // more missed check (count 6) calls onDeath, while an active check
                            // resets it to 0.
                            onDeath();
                        } else {
                            /*
                             * 置开始了TCP心跳的标志位true
                             */
                            mTcpHeartBeat = true;
                            /*
                             * 以当前心跳位置作为TCP心跳的初始状态
                             */
                            mBeatDetectIndex = mBeatIndex;
                            /*
                             * 切换为TCP心跳
                             */
                            switchToTcpHeartDetector();
                        }
                    }
                    /*
                     * 更新上次检测的时间戳
                     */
                    mLastTimeStamp = System.currentTimeMillis();
                    /*
                     * 更新总字节数
                     */
                    mLastTotalBytes = getTotalBytes();
                }
            }, INITIAL_DELAY, DETECT_PERIOD, TimeUnit.MILLISECONDS);
        }

        /**
         * Counts a beat only while started, so beats reported after stop do not carry into the
         * next start.
         */
        public final void onBeat() {
            if (mStarted) {
                mBeatIndex++;
            }
        }

        /**
         * Called once per check before the beat index is read, on the detector's thread.
         */
        public abstract void askHeadBeat();

        /**
         * Called from the detector thread when TCP heartbeat mode also reaches the miss limit; the
         * task is not stopped here and keeps running.
         */
        public abstract void onDeath();

        /**
         * Called once, when the first run of misses reaches the limit, after mTcpHeartBeat is set
         * and mBeatDetectIndex is set to the current beat.
         */
        public abstract void switchToTcpHeartDetector();

        /**
         * Must return a running total; the speed check subtracts the previous total from it.
         */
        public abstract long getTotalBytes();

        /**
         * Resets TCP mode and the miss count so a later start begins in normal mode; mBeatIndex
         * and mBeatDetectIndex are kept.
         */
        public final void stop() {
            mStarted = false;
            mTcpHeartBeat = false;
            mMissCount = 0;
            // shutdown lets a run already in progress finish, which is why the run body checks
            // mStarted again after askHeadBeat.
            if (mThreadPool != null) {
                mThreadPool.shutdown();
            }
        }
    }
}
