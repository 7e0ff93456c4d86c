/*
 * Runs the welcome flow for the clone feature. It shows a WelcomeFragment, and when the agreement
 * is accepted it uses permissionGroup, read from the intent with default 1, to pick a branch. In
 * the sender branch, group 1, checkPrerequisites works through location, write-settings, VPN and
 * Wi-Fi-restriction checks, then requests runtime permissions with code 101 and finally opens the
 * scan-QR screen. In the receiver branch, group 2, it requests permissions with code 103, then
 * checks write settings, Wi-Fi restriction and device-connection allowance before opening
 * ShowQRCodeActivity. All message dialogs report back through processDialog, keyed by the
 * DIALOG_ID constants, and every click is followed by dismissing the dialog.
 */
package com.hihonor.android.common.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import app.ble2.BleUtils;
import app.breakpoint.OldDeviceLogic;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.clone.PermissionUtils;
import app.clone.progress.DataImportManager;
import app.clone.report.BiUtil;
import app.clone.report.ReportHandlerHub;
import app.capacity.DataCache;
import app.log.Logger;
import app.nearby.MobileDataUtil;
import app.nearby.NearbyUtil;
import app.nearby.WifiUnit;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.uiutil2.UiBaseUtils;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util6.IntentHelper;
import app.util6.RuntimePermissionUtils;

import com.hihonor.android.backup.base.activity.InitializeBaseActivity;
import com.hihonor.android.clone.activity.receiver.ShowQRCodeActivity;
import com.hihonor.android.clone.fragment.WelcomeFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.Locale;

public class WelcomeActivity extends InitializeBaseActivity implements View.OnClickListener
    , WelcomeFragment.AgreementCallback {

    private static final String TAG = "WelcomeActivity";

    /**
     * Dialog ids are passed as `which` to DialogUtil and come back unchanged in processDialog, so
     * each must stay distinct from the others and from the literal 241 handled there.
     */
    private static final int DIALOG_ID_ACCEPT_CANCEL = 501;

    private static final int DIALOG_ID_ACCEPT_DENY = 502;

    private static final int DIALOG_ID_LOCATION_ENABLE = 505;

    /**
     * Not routed through showConfirmDialog; checkConnectionThenShowQrCode shows this dialog
     * directly.
     */
    private static final int DIALOG_ID_CONNECT_DEVICE = 504;

    private static final int DIALOG_ID_VPN_CONNECTED = 506;

    private static final int DIALOG_ID_WLAN_PERMISSION = 507;

    /**
     * Set to 1 only in checkReceiverPermissions; jumpToShowQrCodePage forwards it as
     * "choose_phone_type".
     */
    public int choosePhoneType;

    // 1 -> Sender    2 -> Rec

    public int permissionGroup = 0;

    public WelcomeFragment fragment;

    /**
     * Maps a dialog id to its builder. CONNECT_DEVICE and any unknown id show nothing here.
     */
    private void showConfirmDialog(int which) {
        switch (which) {
            case DIALOG_ID_ACCEPT_DENY:
            case DIALOG_ID_ACCEPT_CANCEL:
                showPermissionDialog(which);
                break;
            case DIALOG_ID_WLAN_PERMISSION:
                showWlanPermissionDialog(which);
                break;
            case DIALOG_ID_LOCATION_ENABLE:
                showLocationSettingDialog(which);
                break;
            case DIALOG_ID_VPN_CONNECTED:
                showConnectVpnDialog(which);
                break;
            default:
                break;
        }
    }

    private void showPermissionDialog(int which) {
        View view = ViewFinder.inflateDialogView(WelcomeActivity.this);
        HwCheckBox checkbox = ViewFinder.findViewById(view, ResourceIds.dialog_checkbox_id);
        HwTextView dialogMessage = ViewFinder.findViewById(view, ResourceIds.dialog_message);
        String[] descriptionsArray = PermissionUtils.getPermissionDescriptionArray(this,
                RuntimePermissionUtils.getUngrantedPermissions());
        // The string resource name depends on how many permissions are still missing. Example:
        // three descriptions give "clone_migration_permissions_application3", while zero or one
        // gives the name with no suffix. The descriptions then fill that string's format
        // arguments.
        String permissionDialogName = descriptionsArray.length >= 2
                ? "clone_migration_permissions_application" + descriptionsArray.length
                : "clone_migration_permissions_application";
        int strId = this.getResources().getIdentifier(permissionDialogName,
                "string", this.getPackageName());
        // getIdentifier returns 0 when no resource has that name, and the message is then left
        // empty rather than failing.
        if (dialogMessage != null && strId != 0) {
            dialogMessage.setText(getString(strId, (Object[]) descriptionsArray));
        }
        if (checkbox != null) {
            checkbox.setVisibility(View.GONE);
        }
        DialogUtil.showViewDialogWithLabels(this, getString(StringIds.clone_authority_statement),
                view, this, which, getString(StringIds.clone_to_set_up),
                getString(StringIds.cancel), true, true);
    }

    private void showWelcomeFragment() {
        fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "android");
        fragment.setArguments(bundle);
        fragment.setAgreementCallback(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ResourceIds.welcome_fragment, fragment);
        // commitAllowingStateLoss lets the fragment be attached even if the activity state was
        // already saved, at the cost of the transaction being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void checkPrerequisites() {
        // The checks form a priority chain, and only the first failing condition is acted on. The
        // user must start the sender flow again after fixing it, since none of these dialogs
        // re-enters the chain by itself. The write-settings page opens only on the device type
        // DataCache flags. The Wi-Fi-restriction dialog appears only when Wi-Fi is currently on.
        RuntimePermissionUtils.setDefaultPermissionType(1);
        boolean locationEnable = RuntimePermissionUtils.isLocationEnabled(this);
        boolean hasWriteSettingPermission =
            RuntimePermissionUtils.WriteSettingsHelper.hasWriteSettingsPermission(this);
        if (!locationEnable) {
            showConfirmDialog(DIALOG_ID_LOCATION_ENABLE);
        } else if (!hasWriteSettingPermission && DataCache.getInstance().isXiaomi()) {
            RuntimePermissionUtils.WriteSettingsHelper.openWriteSettingsPage(this);
        } else if (MobileDataUtil.isVpnEnabled(this)) {
            showConfirmDialog(DIALOG_ID_VPN_CONNECTED);
        } else if (MobileDataUtil.isWifiRestricted() && WifiUnit.getInstance().isWifiEnabled()) {
            showConfirmDialog(DIALOG_ID_WLAN_PERMISSION);
        } else {
            requestSenderPermissions();
        }
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    /**
     * checkPrerequisitesIfSender may only show a dialog or start an asynchronous permission
     * request. The state changes below run immediately either way: Nearby is released and
     * re-enabled, the Wi-Fi on-state is saved, the data-import observer is detached, and the
     * module cache is enabled.
     */
    public final void onSenderChosen() {
        checkPrerequisitesIfSender();
        Logger.info(TAG, "onClickOldPhone start");

        NearbyUtil.release();
        NearbyUtil.setEnabled(true);

        WifiUnit.getInstance().setEnabledFlag(false);
        WifiUnit.getInstance().saveWifiOnState();
        OldDeviceLogic.updateCanConnectWifi(true);
        DataImportManager.getInstance().unregisterObserver();
        CloneModuleCache.getInstance().setEnabledFlag(true);
    }

    public final void jumpToScanQrCodePage() {
        Logger.info(TAG, "jumpToScanQrCodePage start");
        // The message dispatcher registered here is unregistered again in jumpToShowQrCodePage.
        OldDeviceMsgDispatcher.getInstance().register();
        BiUtil.reportCurrentTime(this);
        BiUtil.reportVersionRelease(this);
        ReportHandlerHub.registerHandlers();
        Logger.info(TAG, "jumpToScanQrCodePage end");

        openScanQrCodePage();
    }

    /**
     * Open ScanQrCodeActivity
     */
    private void openScanQrCodePage() {
        Logger.info(TAG, "Start Activity:WelcomActivity->ScanQrCodeActivity");
        Intent intent = new Intent();
        intent.putExtra("entry_type", 4);
        // The target is set by class name string, so a renamed or missing class only surfaces when
        // startActivitySafely runs.
        intent.setClassName(this, "com.hihonor.android.clone.activity.sender.ScanQrCodeActivity");
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    @Override
    public void initTitleView() {
        Logger.debug(TAG, "initTitleView setTitle");
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || permissions == null) {
            return;
        }

        // Indexes permissions with the length of grantResults, so both arrays are expected to line
        // up entry for entry.
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Logger.infoJoin(TAG, permissions[i], " was denied!");
            }
        }
        checkStoragePermission();
        // Only the two request codes used by this screen continue. Record-audio is switched off
        // before checkDefaultPermissions, so that permission does not decide the result. Full
        // success continues the flow; otherwise a rationale dialog is shown.
        if (requestCode == 101 || requestCode == 103) {
            RuntimePermissionUtils.setRecordAudioDisabled(true);
            if (RuntimePermissionUtils.checkDefaultPermissions(this)) {
                handlePermissionGranted(requestCode);
            } else {
                showPermissionRationale(requestCode);
            }
        }
    }

    private void showPermissionRationale(int requestCode) {
        // Any code other than 101 or 103 only gets logged here. onRequestPermissionsResult passes
        // only those two codes.
        if (requestCode == 101) {
            // Display the reason when the sender
            // rejects the application
            showConfirmDialog(DIALOG_ID_ACCEPT_CANCEL);
        } else if (requestCode == 103) {
            showConfirmDialog(DIALOG_ID_ACCEPT_DENY);
        } else {
            Logger.infoJoin(TAG, "requestCode = ", requestCode);
        }
    }

    private void showLocationSettingDialog(int which) {
        String locationMessage;
        // Only the wording differs by region: WLAN text in the German region, Wi-Fi text
        // elsewhere.
        if (UiBaseUtils.isGermanRegion()) {
            locationMessage = getString(StringIds.enable_location_notice_message_new_wlan);
        } else {
            locationMessage = getString(StringIds.enable_location_notice_message_new_wifi);
        }
        DialogUtil.showMessageDialog(this, getString(StringIds.enable_location_notice_title),
                locationMessage, getString(StringIds.clone_to_set_up),
                getString(StringIds.cancel), WelcomeActivity.this, which, false, false);
    }

    private void showWlanPermissionDialog(int which) {
        int wlanTitleId; // Allow Wlan
        if (UiBaseUtils.isGermanRegion()) {
            wlanTitleId = StringIds.allow_wlan;
        } else {
            wlanTitleId = StringIds.allow_wifi;
        }
        int wlanMessageId;
        if (UiBaseUtils.isGermanRegion()) {
            wlanMessageId = StringIds.clone_need_allow_wlan;
        } else {
            wlanMessageId = StringIds.clone_need_allow_wifi;
        }
        // The positive label allows access and the negative restricts it. Only the positive button
        // acts, by removing the Wi-Fi restriction.
        DialogUtil.showMessageDialog(this, getString(wlanTitleId), getString(wlanMessageId),
                getString(StringIds.ios_permissions_allow), getString(StringIds.restrict), this,
                which, false, false);
    }

    private void showConnectVpnDialog(int which) {
        DialogUtil.showMessageDialog(this, getString(StringIds.close_vpn),
                getString(StringIds.clone_need_close_vpn_device),
                getString(StringIds.clone_to_set_up), getString(StringIds.cancel),
                WelcomeActivity.this, which, false, false);
    }

    private void handlePermissionGranted(int requestCode) {
        // Codes 103 and 105 belong to the receiver flow; every other code, including 101,
        // continues the sender checks.
        if (requestCode != 103 && requestCode != 105) {
            checkSenderPermissions();
        } else {
            checkReceiverPermissions();
        }
    }

    /**
     * Kept in a field so the negative-button listener in showDataPermissionDialog can reach it
     * through getDialog.
     */
    public HwDialogInterface dialog;

    @Override
    public void processDialog(int which, View view, int button) {
        super.processDialog(which, view, button);

        // Operation after click the button of the dialog box
        switch (which) {
            case DIALOG_ID_LOCATION_ENABLE:
                handleLocationResult(button);
                break;
            case DIALOG_ID_ACCEPT_CANCEL:
                handleSendEvent(button);
                break;
            case DIALOG_ID_ACCEPT_DENY:
                handleReceiveEvent(button);
                break;
            case DIALOG_ID_CONNECT_DEVICE:
                handleConnectDeviceResult(button);
                break;
            case DIALOG_ID_VPN_CONNECTED:
                handleVpnResult(button);
                break;
            case DIALOG_ID_WLAN_PERMISSION:
                handleDataPermissionResult(button);
                break;
            // No constant is defined for 241; its positive button opens the network settings page.
            case 241:
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    jumpToNetSettingPage();
                }
                break;
            default:
                break;
        }

        DialogUtil.dismissDialog(this);
    }

    private void handleLocationResult(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            openLocationSettings();
        }
    }

    private void handleSendEvent(int button) {
        // Opens the app's settings page with request code 104, and only logs when openAppSettings
        // returns false.
        if (button == DialogInterface.BUTTON_POSITIVE
            && !RuntimePermissionUtils.openAppSettings(WelcomeActivity.this, 104)) {
            Logger.info(TAG, "processSendEvent");
        }
    }

    private void handleVpnResult(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            MobileDataUtil.openVpnSettings(this);
        }
    }

    private void handleDataPermissionResult(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            MobileDataUtil.removeWifiRestrict();
        }
    }

    /**
     * Handles the button of the receiver permission dialog.
     *
     * @param button button
     */
    private void handleReceiveEvent(int button) {
        // Same as handleSendEvent for the receiver, using request code 105, which
        // handlePermissionGranted also treats as the receiver flow.
        if (button == DialogInterface.BUTTON_POSITIVE
            && !RuntimePermissionUtils.openAppSettings(WelcomeActivity.this, 105)) {
            Logger.info("MainClone", "processReceiveEvent");
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.welcome);
        super.onCreate(savedInstanceState);
        // isUnsupportedMode is inherited; Bluetooth is only turned on when it is false.
        if (!isUnsupportedMode) {
            BleUtils.openBluetooth();
        }

        Intent intent = getIntent();
        if (intent != null) {
            permissionGroup = IntentHelper.getIntExtra(intent, "permissionGroup", 1);
        }
        // On demo devices no welcome fragment is attached, so onAgreed is never called and neither
        // branch starts.
        if (!AppUtils.isDemoDevice()) {
            showWelcomeFragment();
        }
        final Window window = getWindow();
        // When the taskbar is on and the yoyo bar is not open, the decor view is padded by the
        // system window insets so content avoids them. The insets are returned unconsumed.
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)) {
            window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    Insets systemInset = windowInsets.getSystemWindowInsets();
                    view.setPadding(systemInset.left, systemInset.top, systemInset.right, systemInset.bottom);
                    return windowInsets;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkReceiverPermissions() {
        Logger.info(TAG, "Check other permissions of the receiver.");
        // Checks run in order, and only when both pass is the phone type set to 1 and the
        // connection check started.
        if (!RuntimePermissionUtils.WriteSettingsHelper.hasWriteSettingsPermission(WelcomeActivity.this)) {
            RuntimePermissionUtils.WriteSettingsHelper.openWriteSettingsPage(WelcomeActivity.this);
        } else if (MobileDataUtil.isWifiRestricted()) {
            showConfirmDialog(DIALOG_ID_WLAN_PERMISSION);
        } else {
            choosePhoneType = 1;
            checkConnectionThenShowQrCode();
        }
    }

    private void checkSenderPermissions() {
        Logger.info(TAG, "Check other permission of the sender.");
        // Without coarse location the method returns silently; nothing here asks for it again.
        if (!RuntimePermissionUtils.hasCoarseLocationPermission(WelcomeActivity.this)) {
            return;
        }

        // Old phones with few apps get an informational dialog instead of moving on, and its only
        // button just dismisses it.
        if (RuntimePermissionUtils.isOldPhoneWithFewApps(WelcomeActivity.this)) {
            showDataPermissionDialog();
        } else {
            jumpToScanQrCodePage();
        }
    }

    private void requestSenderPermissions() {
        // Permission group 1 is the sender set and 2 the receiver set. The request codes 101 and
        // 103 choose the branch in onRequestPermissionsResult.
        if (!RuntimePermissionUtils.checkPermissions(this, 1)) {
            RuntimePermissionUtils.requestPermissions(this, 101);
        } else {
            checkSenderPermissions();
        }
    }

    private void requestReceiverPermissions() {
        if (!RuntimePermissionUtils.checkPermissions(this, 2)) {
            RuntimePermissionUtils.requestPermissions(this, 103);
        } else {
            checkReceiverPermissions();
        }
    }

    private void handleConnectDeviceResult(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            WifiUnit.enableAllDevicesConnection(this);
        }
        // The QR page opens whichever button is pressed; only the positive button first allows
        // connections from all devices.
        jumpToShowQrCodePage();
    }

    @Override
    public void onAgreed() {
        // Any permissionGroup value other than 1 or 2 makes accepting the agreement do nothing.
        if (permissionGroup == 1) {
            onSenderChosen();
        } else if (permissionGroup == 2) {
            onReceiverChosen();
        }
    }

    public final void onReceiverChosen() {
        // The default permission type is set to the receiver group before the request, as
        // checkPrerequisites does for the sender.
        RuntimePermissionUtils.setDefaultPermissionType(2);
        OldDeviceLogic.updateCanConnectWifi(true);
        requestReceiverPermissions();
    }

    private void showDataPermissionDialog() {
        dialog = WidgetBuilder.createDialog(WelcomeActivity.this);
        dialog.setTitle(getString(StringIds.clone_app_data_permissions_title));
        dialog.setMessage(getString(TabletStringMapper.passThrough(StringIds.clone_app_data_permissions_message)));
        dialog.setNegativeButton(StringIds.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        });
        dialog.show();
    }

    public final void checkConnectionThenShowQrCode() {
        BiUtil.reportCurrentTime(WelcomeActivity.this);
        BiUtil.reportVersionRelease(this);
        ReportHandlerHub.registerHandlers();
        // Reporting and handler registration happen before the check, so they run whether or not
        // the dialog is shown.
        if (WifiUnit.isAllDevicesAllowed(this)) {
            jumpToShowQrCodePage();
        } else {
            String okStr = null;
            String cancelStr = null;
            // From Android M on, the dialog has only an OK label and no second button. Below M,
            // "open" is passed in the first label slot and "cancel" in the second, in the same
            // label order the other message dialogs use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                okStr = getString(StringIds.btn_ok);
            } else {
                cancelStr = getString(StringIds.open);
                okStr = getString(StringIds.cancel);
            }
            // Locale.ENGLISH keeps the upper-casing independent of the device locale, avoiding
            // locale-specific letter mappings.
            String applicationName = getString(TabletStringMapper.passThrough(StringIds.phone_clone_app_name))
                .toUpperCase(Locale.ENGLISH);
            String connectNewDevice = String.format(Locale.ENGLISH, getString(StringIds.ap_config_connect_new_allow_device_new),
                applicationName, getWlanStr());
            DialogUtil.showMessageDialog(this, "", connectNewDevice,
                cancelStr, okStr, WelcomeActivity.this, DIALOG_ID_CONNECT_DEVICE, false, false);
        }
    }

    public final void jumpToShowQrCodePage() {
        OldDeviceMsgDispatcher.getInstance().unregister();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(WelcomeActivity.this, ShowQRCodeActivity.class);
        bundle.putInt("choose_phone_type", choosePhoneType);
        // entryType is inherited from the base class. "key_welcome" carries this activity's TAG so
        // the next screen can see where it was opened from.
        bundle.putInt("entry_type", entryType);
        bundle.putString("key_welcome", TAG);
        intent.putExtras(bundle);
        Logger.info(TAG, "Start Activity:WelcomeActivity->ShowQRCodeActivity");
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public final void checkPrerequisitesIfSender() {
        if (permissionGroup == 1) {
            checkPrerequisites();
        }
    }

    private HwDialogInterface getDialog() {
        return this.dialog;
    }

    @Override
    public void setTheme(int resid) {
        SysVersionUtil.initialize(getApplicationContext());
        int sysCloneTheme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        // When the adapter reports the default theme, super.setTheme is not called and the
        // requested resid is not applied.
        if (sysCloneTheme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(sysCloneTheme);
        }
    }
}
