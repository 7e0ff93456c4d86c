/*
 * Handles the handshake info the old phone receives from the new phone: it stores the peer's
 * expected APK hash, logs both devices, decides an upgrade outcome and hands it to
 * CloneProtOldPhoneAgent as a QuavaLixFinalResult. Only a non-iPhone, HwAndroid peer whose package
 * name matches goes through the upgrade checks. Those checks either mirror an outcome the peer
 * already reported or compare versions here. The version comparison also writes the matching
 * outcome back into info.upgradeResut. After the decision, success moves OldDeviceLogic into the
 * connecting state, caches the peer device in DataCache and posts message 2105. Failure posts
 * message 2106 instead.
 */
package app.breakpoint;

import android.os.Message;
import android.text.TextUtils;

import app.quavalix.QuavaLixManager;
import app.capacity.DataCache;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.upload.DeviceInfo;
import app.uiutil.UiUtil;
import app.util6.NumberParser;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.QuavaLixFinalResult;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ClientInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;

public class OldPhoneShakeHandler {
    private static final String TAG = "HandleOldPhoneShakeHandInfo";

    /**
     * Handshakes that carry this package name from a non-iPhone peer are the only ones that go
     * through the upgrade checks; any other package name is reported as success right away.
     */
    private static final String PACKAGE_NAME = "com.hihonor.android.clone";

    /**
     * Serves both as the upgradeResut value the peer may report and as the result text sent back
     * when no upgrade prompt is needed.
     */
    private static final String UPGRADE_SUCCESS = "success";

    /**
     * 握手信息处理
     *
     * @param msg msg
     */
    public static void procOldPhoneShakeHandInfo(Message msg) {
        // 收到握手信息后则做连接新手机的逻辑，做检查等
        Logger.info(TAG, "procMsgOldPhoneShakeHandInfo");
        Object msgObj = msg.obj;
        // A null obj also fails the instanceof test, so the message is dropped: no result is sent
        // and no UI message is posted.
        if (!(msgObj instanceof ShakehandInfo)) {
            return;
        }
        ShakehandInfo info = (ShakehandInfo) msgObj;
        // 保存HASH
        QuavaLixManager.setExpectedApkHash(info.anotherSha256);
        // Runs after the hash is stored, so the hash stays set even when the handshake then fails.
        logShakeHandInfo(info);
        // Iphone旧方案都不升级。HwPhone可以升级。
        if (!info.anotherClientInfo.isIphone() && PACKAGE_NAME.equals(info.packagename)) {
            // HwPhone通过升级方式判断，比较升级版本号
            if (info.anotherClientInfo.isHwAndroid()) {
                // A missing QuavaLix flag fails the handshake, and no final result is sent.
                if (info.anotherisSupportQuavaLix == null) {
                    handleShakeHandFail(info);
                } else {
                    // The peer's reported outcome is mirrored: "zeroupgradelower" sends back
                    // "zeroupgradehigher", "noticelower" sends "noticehigher", and "success" is
                    // sent back unchanged. An empty value means no outcome is known yet, so the
                    // versions are compared here. Any other value sends nothing and is only
                    // logged.
                    if (UPGRADE_SUCCESS.equals(info.upgradeResut)) {
                        QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
                        quavaLixFinalResult.result = UPGRADE_SUCCESS;
                        // Every branch that decides an outcome builds a fresh QuavaLixFinalResult
                        // and passes it to the agent singleton through getFinalUpgradeResult.
                        CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
                    } else if ("".equals(info.upgradeResut)) {
                        // 执行协议的方式比较老新版本
                        handleVersionCompare(info);
                    } else if ("zeroupgradelower".equals(info.upgradeResut)) {
                        QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
                        quavaLixFinalResult.result = "zeroupgradehigher";
                        CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
                    } else if ("noticelower".equals(info.upgradeResut)) {
                        QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
                        quavaLixFinalResult.result = "noticehigher";
                        CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
                    } else {
                        Logger.info(TAG, "HwAndroid");
                    }
                    // Runs for every upgradeResut value once the flag is present, including values
                    // for which no result was sent.
                    handleShakeHandSuccess(info);
                }
            } else {
                // An Android peer that is not HwAndroid skips any version comparison and is
                // reported as success.
                QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
                quavaLixFinalResult.result = UPGRADE_SUCCESS;
                CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
                handleShakeHandSuccess(info);
            }
        } else {
            // Reached for an iPhone peer or a different package name; no upgrade check is made.
            QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
            quavaLixFinalResult.result = UPGRADE_SUCCESS;
            CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
            handleShakeHandSuccess(info);
        }
    }

    /**
     * Called when the peer's protocol version is below the minimum. A flag counts only when it
     * equals "true" exactly, so null or any other text means unsupported. When both are true the
     * result is "zeroupgradelower" and info gets "zeroupgradehigher". When one is true the pair is
     * "noticelower" and "noticehigher". When neither is, both are success. The result is sent once
     * at the end, and info.upgradeResut is changed in place.
     */
    public static void handleSupportQuavaLix(ShakehandInfo info) {
        QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
        if ("true".equals(info.anotherisSupportQuavaLix) && "true".equals(info.selfisSupportQuavaLix)) {
            quavaLixFinalResult.result = "zeroupgradelower";
            info.upgradeResut = "zeroupgradehigher";
        } else if ("true".equals(info.anotherisSupportQuavaLix) || "true".equals(info.selfisSupportQuavaLix)) {
            // 一个支持，一个不支持，提示更新
            quavaLixFinalResult.result = "noticelower";
            info.upgradeResut = "noticehigher";
        } else {
            // 两个都不支持，则不提示
            quavaLixFinalResult.result = UPGRADE_SUCCESS;
            info.upgradeResut = UPGRADE_SUCCESS;
        }
        CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
    }

    public static void handleVersionCompare(ShakehandInfo info) {
        // The app version rule wins over the protocol version. A digits-only version code of
        // 30200303 or less gives a notice result whatever anotherNewProtVer holds: 30200303 gives
        // a notice, while 30200304 moves on to the protocol check.
        if (TextUtils.isDigitsOnly(info.anotherversioncode) &&
                NumberParser.parseLong(info.anotherversioncode)
                        <= 30200303L) {
            Logger.warnJoin(TAG, "noticeLower because anotherVersionCode is: ",
                    info.anotherversioncode);
            QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
            quavaLixFinalResult.result = "noticelower";
            info.upgradeResut = "noticehigher";
            CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);

        } else if (info.anotherNewProtVer != null) {
            // Compares the peer protocol version with the minimum one part at a time. For example,
            // "3.2.1" against "3.2.0" is success, and "3.1.9" against "3.2.0" goes to
            // handleSupportQuavaLix. Equal versions pass. Both strings need at least three
            // dot-separated parts, or the index access throws. With no protocol version and the
            // first rule not met, no result is sent.
            String[] anotherNewProtVerValue = info.anotherNewProtVer.split("\\.");
            // From procOldPhoneShakeHandInfo only the non-iPhone branch below can be reached,
            // because that path already excludes iPhone peers.
            String[] newProtVerValue;
            // IPHone使用iPhone的最小协议版本号
            if (info.anotherClientInfo.isIphone()) {
                newProtVerValue = UiUtil.getMinPortVersion(true).split("\\.");
            } else {
                newProtVerValue = UiUtil.getMinPortVersion(false).split("\\.");
            }
            // Only the first part that differs decides the result. "4.0.0" against "3.2.0"
            // succeeds on the major part alone, and "3.3.0" against "3.2.5" succeeds on the minor
            // part without reading the last part.
            if (NumberParser.parseInt(anotherNewProtVerValue[0]) >
                    NumberParser.parseInt(newProtVerValue[0])) {
                QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
                quavaLixFinalResult.result = UPGRADE_SUCCESS;
                info.upgradeResut = UPGRADE_SUCCESS;
                CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
            } else if (NumberParser.parseInt(anotherNewProtVerValue[0])
                    == NumberParser.parseInt(newProtVerValue[0])) {
                if (NumberParser.parseInt(anotherNewProtVerValue[1])
                        > NumberParser.parseInt(newProtVerValue[1])) {
                    QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
                    quavaLixFinalResult.result = UPGRADE_SUCCESS;
                    info.upgradeResut = UPGRADE_SUCCESS;
                    CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
                } else if (NumberParser.parseInt(anotherNewProtVerValue[1])
                        == NumberParser.parseInt(newProtVerValue[1])) {
                    if (NumberParser.parseInt(anotherNewProtVerValue[2])
                            >= NumberParser.parseInt(newProtVerValue[2])) {
                        QuavaLixFinalResult quavaLixFinalResult = new QuavaLixFinalResult();
                        quavaLixFinalResult.result = UPGRADE_SUCCESS;
                        info.upgradeResut = UPGRADE_SUCCESS;
                        CloneProtOldPhoneAgent.getInstance().getFinalUpgradeResult(quavaLixFinalResult);
                    } else {
                        handleSupportQuavaLix(info);
                    }
                } else {
                    handleSupportQuavaLix(info);
                }
            } else {
                handleSupportQuavaLix(info);
            }
        }
    }

    public static void logShakeHandInfo(ShakehandInfo info) {
        // The peer's version name, OS and model come from info. This side's version name is read
        // from the running application, and its OS and model again come from info.
        String phoneInfo = "Receive Phone Info: version:" + info.anotherversionname
                + ", os:" + info.anotherOsver
                + ", deviceModel:" + info.anotherDeviceModel
                + ". Send Phone Info: version:"
                + UiUtil.getVersionName(AppActivityManager.getInstance().getApplication())
                + ", os:" + info.selfOsver + ", deviceModel:" + info.selfDeviceModel;
        Logger.info(TAG, phoneInfo);
    }

    public static void handleShakeHandFail(ShakehandInfo info) {
        // Clears the connecting flag on OldDeviceLogic, then posts message 2106 with arg1 2121 and
        // the handshake info as payload; no final upgrade result is sent on this path.
        Logger.info(TAG, "Old phone shake hand fail.");
        OldDeviceLogic.getInstance().setUiConnecting(false);
        OldDeviceLogic.getInstance().sendMessage(
                2106,
                2121, 0, info);
    }

    public static void handleShakeHandSuccess(ShakehandInfo info) {
        Logger.info(TAG, "Old phone shake hand success.");
        // A null info logs and returns before any state change, so neither the connecting state
        // nor the UI message is set.
        if (info == null) {
            Logger.error(TAG, "ShakehandInfo is null.");
            return;
        }
        OldDeviceLogic.getInstance().setStateConnecting();
        ClientInfo clientInfo = info.anotherClientInfo;
        // Without peer client info the DataCache entry is left as it was, but the UI is still
        // notified.
        if (clientInfo != null) {
            int type = clientInfo.getDeviceType();
            String name = clientInfo.getName();
            String photoId = clientInfo.getPhotoId();
            DataCache.getInstance().setCloneResult(new DeviceInfo(type, name, photoId));
        }
        // 通知ui已接受到新手机信息
        notifyConnectSocketSuccess(info);
    }

    public static void notifyConnectSocketSuccess(ShakehandInfo info) {
        Logger.info(TAG, "MSG_CONNECT_SOCKET_SUCCESS" + "---waitWifiThreadStop");
        // 关闭等待弹框
        OldDeviceLogic.getInstance().setUiConnecting(false);
        // The connecting flag is cleared first, then message 2105 carries the handshake info to
        // OldDeviceLogic.
        OldDeviceLogic.getInstance().sendMessage(2105,
                0, 0, info);
    }
}
