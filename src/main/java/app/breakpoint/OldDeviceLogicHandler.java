/*
 * Routes messages from the looper this handler runs on into the old-device logic singleton.
 * handleMessage first offers each message to handleSimpleMessage. If that does not claim it, the
 * message goes to handleLogicMessage and then to handleFtpMessage. Each of these acts only on its
 * own what codes, and none of the three sets overlap, so any message is acted on at most once.
 * Most cases re-send the payload under another event id through forwardToLogic, while others call
 * OldDeviceLogic directly. Device info is written to DataCache and shared preferences before the
 * clone is allowed to move on.
 */
package app.breakpoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.log.Logger;
import app.resources.AppActivityManager;

/**
 * Messages are handled on the thread of the Looper passed in, so every OldDeviceLogic call below
 * runs on that thread.
 */
public class OldDeviceLogicHandler extends Handler {
    private static final String TAG = "LogicHandler";

    public OldDeviceLogicHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.infoWithValue(TAG, "OldDeviceLogic msg.what = ", msg.what);
        // A true result ends handling here; for any other code both later handlers run, and at
        // most one of them matches.
        if (handleSimpleMessage(msg)) {
            return;
        }
        handleLogicMessage(msg);
        handleFtpMessage(msg);
    }

    /**
     * Returns true only for the ten codes tested here; arg1 is passed on only for code 1, and
     * codes 26, 27 and 28 forward null instead of the payload.
     */
    public final boolean handleSimpleMessage(Message msg) {
        int msgWhat = msg.what;
        if (msgWhat == 0) {
            OldDeviceLogic.getInstance().procMsgCreateClientSuccess();
            return true;
        } else if (msgWhat == 1) {
            OldDeviceLogic.getInstance().procMsgCreateClientFailed(msg.arg1);
            return true;
        } else if (msgWhat == 2) {
            OldPhoneShakeHandler.procOldPhoneShakeHandInfo(msg);
            return true;
        } else if (msgWhat == 32) {
            forwardToLogic(2053, 0, 0, msg.obj);
            return true;
        } else if (msgWhat == 35) {
            forwardToLogic(2056, 0, 0, msg.obj);
            return true;
        } else if (msgWhat == 45) {
            forwardToLogic(2057, 0, 0, msg.obj);
            return true;
        } else if (msgWhat == 26) {
            forwardToLogic(2148, 0, 0, null);
            return true;
        } else if (msgWhat == 27) {
            forwardToLogic(2149, 0, 0, null);
            return true;
        } else if (msgWhat == 28) {
            forwardToLogic(2050, 0, 0, null);
            return true;
        } else if (msgWhat == 29) {
            forwardToLogic(2054, 0, 0, msg.obj);
            return true;
        }
        return false;
    }

    /**
     * Codes not listed reach default and are ignored; for code 4 a payload that is not a
     * CapacityInfo is also ignored.
     */
    public final void handleLogicMessage(Message msg) {
        int msgWhat = msg.what;
        switch (msgWhat) {
            case 4:
                Object object = msg.obj;
                if (object instanceof CapacityInfo) {
                    onDeviceInfoReceived((CapacityInfo) object);
                }
                break;
            case 20:
                forwardToLogic(2146, 0, 0, msg.obj);
                break;
            case 6:
                Logger.info(TAG, "handleMessage :MsgIdDefine.MSG_ID_PROT_CLONE_STARTED");
                // The cancel flag set by code 10 is cleared before the FTP client starts with
                // arg1, so an earlier cancel does not stay in force.
                OldDeviceLogic.getInstance().setCancelCloneData(false);
                OldDeviceLogic.getInstance().startFtpClient(msg.arg1);
                break;
            case 9:
                OldDeviceLogic.getInstance().onAllFileTransferConfirmed();
                break;
            case 10:
                Logger.debug(TAG, "procMsgRecCancelClone");
                OldDeviceLogic.getInstance().setCancelCloneData(true);
                forwardToLogic(1107, 0, 0, null);
                break;
            case 11:
                Logger.debug(TAG, "procMsgCanceledCloneConfirmed");
                forwardToLogic(1106, 0, 0, null);
                break;
            case 12:
                OldDeviceLogic.getInstance().procMsgDisconnected();
                break;
            case 13:
                OldDeviceLogic.getInstance().procMsgShutdown();
                break;
            case 14:
                OldDeviceLogic.getInstance().procMsgOffline();
                break;
            case 48:
                // The payload is cast to String, so a non-null payload of any other type throws
                // ClassCastException here.
                OldDeviceLogic.getInstance().notifyFtpReady((String) msg.obj);
                break;
            case 50:
                OldDeviceLogic.getInstance().notifyStreamModuleEvent((String) msg.obj);
                break;
            case 21:
                forwardToLogic(2134, 0, 0, msg.obj);
                break;
            case 36:
                // The start time is marked before the 2300 event is queued to the logic.
                OldDeviceLogic.getInstance().markStartTime();
                forwardToLogic(2300, 0, 0, msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on codes 23, 24 and 38 and ignores the rest; code 24 is logged after it is
     * forwarded.
     */
    public final void handleFtpMessage(Message msg) {
        int msgWhat = msg.what;
        if (msgWhat == 23) {
            forwardToLogic(1801, 0, 0, msg.obj);
            return;
        }
        if (msgWhat == 24) {
            forwardToLogic(1802, 0, 0, msg.obj);
            Logger.info(TAG, "MSG_ID_FTP_CLIENT_PROGRESS");
            return;
        }
        if (msgWhat == 38) {
            forwardToLogic(1815, 0, 0, msg.obj);
        }
    }

    /**
     * Event 2052 (on to data selection) is sent only while a clone runs. A new phone that can
     * continue a broken transfer sends its unfinished tasks next (2056), which lead on to data
     * selection, so this returns after caching the device's data.
     */
    public final void onDeviceInfoReceived(CapacityInfo deviceInfo) {
        // With null device info nothing is cached and control goes straight to the running check,
        // so 2052 can still be sent.
        if (null != deviceInfo) {
            DataCache.getInstance().setNewPhoneCapacity(deviceInfo);
            DataCache.getInstance().setProductName(deviceInfo.getFtpSalt());
            DataCache.getInstance().setNewPhoneAllModuleAbilityInfo(deviceInfo.getNewPhoneModuleAbilityInfo());
            DataCache.getInstance().refreshAwarenessKeys();
            DataCache.getInstance().setModuleExtraInfos(deviceInfo.getModuleExtraValues());
            // commit() writes synchronously, so both support flags are stored before any event
            // below is forwarded.
            SharedPreferences sharedPreferences = AppActivityManager.getInstance().getApplication().getSharedPreferences(
                "config_info", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("new_device_support_zip", deviceInfo.isSupportTar());
            editor.putBoolean("new_device_support_me", deviceInfo.isSupportContactMeTrans());
            editor.commit();
            // While a download is in progress, 2305 is forwarded in addition to whatever follows.
            if (DataCache.getInstance().isDownloading()) {
                forwardToLogic(2305, 0, 0, null);
            }
            // Example: if the device supports continuing and the logic is running, the method
            // returns after caching and 2052 is not sent; without that support, 2052 is forwarded.
            if (deviceInfo.isTransContinueSupport()) {
                return;
            }
        }
        if (OldDeviceLogic.getInstance().isRunning()) {
            forwardToLogic(2052, 0, 0, null);
        }
    }

    /**
     * Every forward goes to the OldDeviceLogic singleton's sendMessage with the given event id,
     * arguments and object.
     */
    public final void forwardToLogic(int eventId, int arg1, int arg2, Object obj) {
        OldDeviceLogic.getInstance().sendMessage(eventId, arg1, arg2, obj);
    }
}
