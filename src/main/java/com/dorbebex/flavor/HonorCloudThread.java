/*
 * Works out one boolean on a background thread and posts it to a Handler. run first asks the
 * PackageManager whether any activity answers the cloud app's entrance action, and if none does
 * the result is true with no further checks. Otherwise checkHonorcloudGuide reads a login flag
 * from one content provider, then asks a switch-status provider about each sync item through
 * checkHonorCloudItemSwitch. In that case the result is true only when the login value is "true"
 * and at least one item's switch reads as on. The boolean goes out as the obj of a message whose
 * what is 1111, and nothing is sent when the handler is null.
 */
package com.dorbebex.flavor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.backup.service.utils.BackupConstant;

import app.log.Logger;

import java.util.List;

/**
 * Checks whether the cloud app is installed, logged in and has a sync switch turned on,
 * and sends the result to the protocol handler.
 */
public class HonorCloudThread extends Thread {
    private static final String TAG = "HonorCloudThread";

    private static final String SYNC_ITEM_GALLERY_SWITCH = "SwitchHelperUtilisCloudAlbumOn";

    private static final String SYNC_ITEM_CONTACT_SWITCH = "addressbook";

    private static final String SYNC_ITEM_CALENDAR_SWITCH = "calendar";

    private static final String SYNC_ITEM_NOTEPAD_SWITCH = "notepad";

    private static final String SYNC_ITEM_WLAN_SWITCH = "wlan";

    private static final String SYNC_ITEM_BACKUP_SWITCH = "backup_key";

    private static final String SYNC_ITEM_CLOUD_DISK_SWITCH = "clouddisk_key";

    /**
     * The provider authorities, preference name and action are built by replacing a fixed segment
     * of each literal with BackupConstant.BRAND, so they follow that constant rather than the
     * literal text.
     */
    private static final String HONORCLOUD_LOGIN_URI =
            "content://com.hihonor.android.honorcloud.provider/is_login".replace("hihonor", BackupConstant.BRAND);

    private static final String HONORCLOUD_SWITCH_URI =
            "content://com.hihonor.android.honorcloud.SwitchStatusProvider/switchState".replace("hihonor", BackupConstant.BRAND);

    private static final String HONORCLOUD_GALLERY_SWITCH_SP =
            "com.hihonor.android.cg.fileshare.SETTING".replace("hihonor", BackupConstant.BRAND);

    /**
     * checkHonorcloudGuide queries these in this order and stops at the first one that reads as
     * on. The gallery item is the only one looked up under a different preference name.
     */
    private static final String[] HONORCLOUD_ITEMS = {SYNC_ITEM_GALLERY_SWITCH, SYNC_ITEM_CONTACT_SWITCH,
        SYNC_ITEM_CALENDAR_SWITCH, SYNC_ITEM_WLAN_SWITCH, SYNC_ITEM_NOTEPAD_SWITCH, SYNC_ITEM_BACKUP_SWITCH,
        SYNC_ITEM_CLOUD_DISK_SWITCH};

    private static final String HONORCLOUD_SWITCH_SP = "cloudbacksettings";

    private static final String ROW_KEY_SWITCH_STATUS = "switch_status";

    private static final String HONORCLOUD_LOGIN_COLUMN = "value";

    private static final String HONORCLOUD_IS_LOGIN = "true";

    private static final String OLD_HONORCLOUD_LOGIN_URI =
            "content://com.hihonor.android.honorcloud.provider/is_login";

    private static final String OLD_HONORCLOUD_SWITCH_URI =
            "content://com.hihonor.android.honorcloud.SwitchStatusProvider/switchState";

    private static final String OLD_HONORCLOUD_GALLERY_SWITCH_SP =
            "com.hihonor.android.cg.fileshare.SETTING";

    private static final String OLD_HONORCLOUD_ACTION =
            "com.hihonor.android.intent.action.otherapp.HONORCLOUD_ENTTRANCE";

    private static final String HONORCLOUD_ACTION =
            "com.hihonor.android.intent.action.otherapp.HONORCLOUD_ENTTRANCE".replace(
                    "hihonor", BackupConstant.BRAND);

    Context context;

    private Handler protocolHandler;

    public HonorCloudThread(Context context, Handler handler) {
        this.context = context;
        protocolHandler = handler;
    }

    /**
     * Returns whether one sync item's switch is on, read from the switch_status column of the
     * first row the provider returns. The result starts as true, so a null cursor or any caught
     * exception leaves the item counted as on. That includes an empty cursor, where reading the
     * unpositioned row throws.
     */
    private boolean checkHonorCloudItemSwitch(String honorCloudItem) {
        Uri uri = Uri.parse(HONORCLOUD_SWITCH_URI);
        boolean isHonorCloudSwitchOn = true;
        Cursor cursorSwitch = null;
        try {
            // The selection args pair a preference name with the item key: the gallery item uses
            // its own name and every other item uses cloudbacksettings.
            String[] selectionArgs = {SYNC_ITEM_GALLERY_SWITCH.equals(honorCloudItem)
                    ? HONORCLOUD_GALLERY_SWITCH_SP
                    : HONORCLOUD_SWITCH_SP, honorCloudItem};
            cursorSwitch = context.getContentResolver().query(uri, null, null, selectionArgs, null);
            if (null != cursorSwitch) {
                cursorSwitch.moveToFirst();
                Logger.infoArgs(TAG, honorCloudItem, " = ", cursorSwitch.getString(cursorSwitch.getColumnIndex(ROW_KEY_SWITCH_STATUS)));
                // A switch counts as on only when the stored text equals "true", the same constant
                // the login check compares against.
                isHonorCloudSwitchOn = HONORCLOUD_IS_LOGIN.equals(cursorSwitch.getString(cursorSwitch.getColumnIndex(ROW_KEY_SWITCH_STATUS)));
            } else {
                Logger.warn(TAG, "cursorSwitch is null");
            }
        } catch (SQLException e) {
            Logger.e(TAG, "Runtime getSQL Data Error");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Illegal Runtime getSQL Data Error");
        } catch (Exception e) {
            Logger.e(TAG, "checkHonorCloudItemSwitch Exception");
        } finally {
            // The finally block closes the cursor on every path, including after a caught
            // exception.
            if (null != cursorSwitch) {
                cursorSwitch.close();
            }
        }
        return isHonorCloudSwitchOn;
    }

    private boolean checkHonorcloudGuide() {
        Uri uri = Uri.parse(HONORCLOUD_LOGIN_URI);
        Cursor cursorLogin = null;
        // Unlike the item check, the login flag starts as false, so a null cursor, an empty result
        // or a query error all read as not logged in.
        boolean isHonorcloudLogin = false;
        try {
            cursorLogin = context.getContentResolver().query(uri, null, null, null, null);
            if (null != cursorLogin) {
                cursorLogin.moveToFirst();
                Logger.infoArgs(TAG, "honor cloud login = ", cursorLogin.getString(cursorLogin.getColumnIndex(HONORCLOUD_LOGIN_COLUMN)));
                isHonorcloudLogin = HONORCLOUD_IS_LOGIN.equals(cursorLogin.getString(cursorLogin.getColumnIndex(HONORCLOUD_LOGIN_COLUMN)));
            } else {
                Logger.warn(TAG, "cursorLogin is null");
            }
        } catch (SQLException e) {
            Logger.e(TAG, "Runtime getSQL Data Error");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Illegal Runtime getSQL Data Error");
        } catch (Exception e) {
            Logger.e(TAG, "checkHonorcloudGuide Exception");
        } finally {
            if (null != cursorLogin) {
                cursorLogin.close();
            }
        }
        boolean isHonorcloudSwitch = false;
        // The switch queries run even when the login query said false, because the loop never
        // looks at isHonorcloudLogin. An unavailable switch provider makes the first item report
        // on, which ends the loop with true.
        for (String item : HONORCLOUD_ITEMS) {
            if (checkHonorCloudItemSwitch(item)) {
                isHonorcloudSwitch = true;
                break;
            }
        }
        Logger.infoArgs(TAG, "checkHonorcloudGuide,isHonorcloudLogin = ", isHonorcloudLogin, " : isHonorcloudSwitch = ", isHonorcloudSwitch);
        // Example: login "true" with only the calendar switch on gives true, while login "false"
        // gives false whatever the switches say.
        return isHonorcloudLogin && isHonorcloudSwitch;
    }

    @Override
    public void run() {
        Logger.info(TAG, "HonorCloudThread start running");
        boolean isHonorCloudNotGuide;
        // Installation is detected by resolving the brand-adjusted entrance action, and an empty
        // result list is taken to mean not installed.
        List<?> queryIntentActivities =
                context.getPackageManager().queryIntentActivities(new Intent(HONORCLOUD_ACTION),
                        PackageManager.GET_RESOLVED_FILTER);
        if (queryIntentActivities.size() == 0) {
            Logger.warn(TAG, "Honor cloud is not install");
            // A missing app yields true, the same value a logged-in app with a switch on produces.
            isHonorCloudNotGuide = true;
        } else {
            isHonorCloudNotGuide =  checkHonorcloudGuide();
        }
        Logger.infoArgs(TAG, "isHonorCloudNotGuide status:", isHonorCloudNotGuide);
        if (protocolHandler != null) {
            // The boolean is autoboxed into msg.obj, so the receiver has to cast it back to
            // Boolean.
            Message msg = Message.obtain();
            msg.what = 1111;
            msg.obj = isHonorCloudNotGuide;
            protocolHandler.sendMessage(msg);
        }
    }

}
