/*
 * Shows the welcome screen and hosts a WelcomeFragment. When the fragment calls onStepSelected,
 * mSourceType (from the "permissionGroup" extra, default 1) selects one of two chains of
 * permission and network checks. Runtime requests use codes 101 and 103; their results return in
 * onRequestPermissionsResult, which either continues the chain through handlePermissionResult or
 * shows a denial dialog. The blocking conditions show dialogs keyed 501–507, and button presses
 * come back through onDialogAction, which dispatches by key and then dismisses. Source type 1 can
 * end at ScanQrCodeActivity through jumpToScanQrCodePage, and source type 2 at ShowQRCodeActivity
 * through showConnectDialog.
 */
package com.huawei.android.common.activity;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import clone.shared.module.base.common.util.IntentUtil;
import clone.shared.module.base.common.util.PermissionUtil;
import clone.shared.module.base.device.WlanTermUtil;
import app.log.Logger;
import clone.shared.module.base.ui.IdRes;
import clone.shared.module.base.ui.LayoutRes;
import clone.shared.module.base.ui.StringRes;
import clone.shared.module.base.ui.view.ViewFinder;
import clone.shared.module.data.common.DeviceInfo;
import clone.shared.module.data.common.DialogUtils;
import clone.shared.module.startup.StartupHelper;
import clone.shared.module.transfer.config.CloneManager;
import clone.shared.module.transfer.connect.ConnectionState;
import clone.shared.module.transfer.connect.ConnectionUtil;
import clone.shared.module.transfer.permission.PermissionLabels;
import clone.shared.module.transfer.task.manager.TaskManager;
import clone.shared.module.transfer.task.state.CloneStateManager;
import clone.shared.module.transfer.task.state.CloneStatus;
import clone.shared.module.transfer.wifi.MobileDataChecker;
import clone.shared.module.transfer.wifi.WifiConfigManager;
import clone.shared.module.transfer.wifi.WifiStateHolder;
import clone.shared.module.util.ActivityNavigator;
import clone.shared.module.util.TabletUtil;

import com.huawei.android.backup.base.activity.InitializeBaseActivity;
import com.huawei.android.clone.activity.receiver.ShowQRCodeActivity;
import com.huawei.android.clone.fragment.WelcomeFragment;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.util.Locale;

/**
 * 欢迎界面activity
 */
public class WelcomeActivity extends InitializeBaseActivity implements View.OnClickListener, WelcomeFragment.CompletionListener {

    private static final String TAG = "WelcomeActivity";

    /**
     * Sent as "android" in the fragment arguments and as TAG in the bundle for ShowQRCodeActivity.
     */
    private static final String KEY_WELCOME = "key_welcome";

    /**
     * 在选择新旧手机界面时用于记录用户选择类型
     */
    public int mTypeChoose;

    /**
     * Replaced on every showWWelcomeFragmentInternal call, with this activity registered as its
     * listener.
     */
    public WelcomeFragment mFragmentWelcome;

    /**
     * 用于记录启动方式，默认为0；1=旧手机流程；2=新手机流程
     */
    public int mSourceType = 0;

    /**
     * Kept in a field so the button listener created in showAppDataPermissionDialog can dismiss
     * the same dialog.
     */
    public HwDialogInterface mDialog;

    @Override
    public void initData() {
        Logger.debug(TAG, "initTitleView setTitle");
        this.actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 旧手机流程的权限及网络状态检查
     */
    public final void checkReceiverPermissions() {
        // 1、检查位置信息权限
        PermissionUtil.setPageType(1);
        boolean isFinePresion = PermissionUtil.hasLocationPermission(this);
        // 2、检查wlan权限
        boolean isWlanPermission = PermissionUtil.WlanPermission.isGranted(this);
        // The checks run in this order: location permission (dialog 505), then WLAN permission
        // only when the manager requires it, then an active VPN (dialog 506), then restricted WLAN
        // while Wi-Fi is disabled (dialog 507). Only when none of these applies does it go on to
        // checkLocationPermission.
        if (!isFinePresion) {
            showPermissionDialog(505);
        } else if (!isWlanPermission && CloneManager.getInstance().isWlanPermissionRequired()) {
            PermissionUtil.WlanPermission.request(this);
        } else {
            // 3、检查vpn
            if (MobileDataChecker.isVpnActive(this)) {
                showPermissionDialog(506);
            } else if (MobileDataChecker.isWlanRestricted() && WifiConfigManager.getInstance().isWifiDisabled()) {
                // 4、检查数据网络
                showPermissionDialog(507);
            } else {
                checkLocationPermission();
            }
        }
    }

    /**
     * 新手机流程
     */
    public final void onSenderPermissionGranted() {
        // Page type 2 is recorded before the checks start, just as checkReceiverPermissions
        // records type 1.
        PermissionUtil.setPageType(2);
        CloneStatus
                .setStarted(true);
        checkSenderPermissions();
    }

    /**
     * The checks run first, and the state resets below execute as soon as checkOldPhoneFlow
     * returns. That happens whether the checks stopped at a dialog or a permission request, or
     * already started the next activity.
     */
    public final void onOldPhoneClick() {
        checkOldPhoneFlow();

        Logger.info(TAG, "onClickOldPhone start");
        DeviceInfo.getInstance().setCloneStarted(true);
        WifiStateHolder.reset();
        WifiStateHolder.setSender(true);
        WifiConfigManager.getInstance().setConnected(false);
        WifiConfigManager.getInstance().clearConfig();
        CloneStatus.setStarted(true);
        TaskManager.getInstance().reset();
        // 旧手机的标记
        DeviceInfo.getInstance().setOldPhone(true);
    }

    /**
     * Only the positive button turns Wi-Fi on, but either button goes on to the QR display screen.
     */
    public final void onConnectDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            WifiConfigManager.enableWifi(this);
        }
        startShowQRCodeActivity();
    }

    public final void openLocationSettings() {
        // NEW_TASK is set because the settings screen is launched as a separate task.
        Intent gpsSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        gpsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNavigator.startActivitySafely(this, gpsSettingsIntent, TAG);
    }

    public final void onLocationDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openLocationSettings();
        }
    }

    public final void startScanQrCodeActivity() {
        Logger.info(TAG,
                "Start Activity:WelcomActivity->ScanQrCodeActivity");
        Intent intent = new Intent();
        intent.putExtra("entry_type", 4);
        // The target is named by a string, so a wrong class name only shows up at runtime;
        // startActivitySafely performs the launch.
        intent.setClassName(this, "com.huawei.android.clone.activity.sender.ScanQrCodeActivity");
        ActivityNavigator.startActivitySafely(this, intent, TAG);
    }

    public final void onVpnDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MobileDataChecker.openVpnSettings(this);
        }
    }

    public final void jumpToScanQrCodePage() {
        Logger.info(TAG, "jumpToScanQrCodePage start");

        // The sender state and the access point, Wi-Fi and connection state are reset before the
        // scan screen opens.
        CloneStateManager.getInstance().onSenderStart();

        ConnectionUtil.resetApState(this);
        ConnectionUtil.resetWifiState(this);
        ConnectionState.reset();

        Logger.info(TAG, "jumpToScanQrCodePage end");
        startScanQrCodeActivity();
    }

    public final void handlePermissionResult(int request) {
        // Codes 103 and 105 continue the receiver checks; any other code continues the sender
        // checks. onRequestPermissionsResult only calls this with 101 or 103.
        if (request == 103 || request == 105) {
            // 检查接收端权限
            checkOtherReceiverPermissions();
        } else {
            // 检查发送端权限
            checkOtherSenderPermissions();
        }
    }

    public final void startShowQRCodeActivity() {
        CloneStateManager.getInstance().onReceiverStart();
        Bundle bundle = new Bundle();
        Intent intentTarget = new Intent(this, ShowQRCodeActivity.class);
        // mTypeChoose is 1 when the call comes from checkOtherReceiverPermissions, and entryType
        // comes from the base class.
        bundle.putInt("choose_phone_type", mTypeChoose);
        bundle.putInt("entry_type", entryType);
        bundle.putString(KEY_WELCOME, TAG);
        intentTarget.putExtras(bundle);
        Logger.info(TAG,
                "Start Activity:WelcomeActivity->ShowQRCodeActivity");
        ActivityNavigator.startActivitySafely(this, intentTarget, TAG);
    }

    public final void onReceiveEventResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // If the settings screen cannot be opened, the flow only logs and stops.
            if (!PermissionUtil.goToPermissionSettings(this, 105)) {
                Logger.info("MainClone",
                        "processReceiveEvent");
            }
        }
    }

    public final void showConnectDialog() {
        ConnectionUtil.resetApState(this);
        ConnectionUtil.resetWifiState(this);
        ConnectionState.reset();

        // If Wi-Fi is already on, the dialog is skipped and the QR screen opens directly.
        if (WifiConfigManager.isWifiEnabled(this)) {
            startShowQRCodeActivity();
            return;
        }

        String leftbtn = null;
        String rightbtn = null;
        // Below Marshmallow the dialog has open and cancel buttons; from Marshmallow on it only
        // has an OK button, with the left button left null. Its result comes back under key 504.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            leftbtn = getString(StringRes.open);
            rightbtn = getString(StringRes.cancel);
        } else {
            rightbtn = getString(StringRes.btn_ok);
        }

        int resId = StringRes.phone_clone_app_name;
        TabletUtil.adaptStringId(resId);
        // The app name is upper-cased with the English locale and formatted with the Wi-Fi name
        // into the message.
        String appName = getString(resId).toUpperCase(Locale.ENGLISH);
        DialogUtils.showDialog(this, "", String.format(Locale.ENGLISH,
                getString(StringRes.ap_config_connect_new_allow_device_new), appName,
                getWifiName()), leftbtn, rightbtn, this, 504,
                false, false);
    }

    public final void onWlanDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MobileDataChecker.allowWlan();
        }
    }

    /**
     * 检查其他权限（接收端）
     */
    public final void checkOtherReceiverPermissions() {
        Logger.info(TAG, "Check other permissions of the receiver.");
        // WLAN permission is checked first, then restricted WLAN (dialog 507). Only after both
        // pass is the type set to 1 and the connect dialog shown.
        if (!PermissionUtil.WlanPermission.isGranted(this)) {
            PermissionUtil.WlanPermission.request(this);
        } else if (MobileDataChecker.isWlanRestricted()) {
            showPermissionDialog(507);
        } else {
            mTypeChoose = 1;
            showConnectDialog();
        }
    }

    public final void onSendEventResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Opens permission settings with code 104. If that fails, it only logs.
            if (!PermissionUtil.goToPermissionSettings(this, 104)) {
                Logger.info(TAG, "processSendEvent");
            }
        }
    }

    /**
     * 检查新手机流程的基础权限
     */
    public final void checkSenderPermissions() {
        // A missing permission in group 2 triggers request 103, whose result continues in
        // onRequestPermissionsResult.
        if (!PermissionUtil.hasPermissions(this, 2)) {
            PermissionUtil.requestPermissions(this,
                    103);
        } else {
            checkOtherReceiverPermissions();
        }
    }

    public final void handlePermissionDenied(final int requestCode) {
        // 用户在权限设置时选择拒绝后提示用户去设置权限
        if (requestCode == 101) {
            showPermissionDialog(501);
        } else if (requestCode == 103) {
            showPermissionDialog(502);
        } else {
            Logger.info(TAG, "requestCode = ", requestCode);
        }
    }

    public final void showWlanPermissionDialog(int permissionType) {
        // The WLAN or Wi-Fi wording is chosen by WlanTermUtil for both title and message. The
        // positive button reaches allowWlan through onWlanDialogResult.
        String title = WlanTermUtil.useWlanTerm() ? getString(StringRes.allow_wlan)
                : getString(StringRes.allow_wifi);
        String msg = WlanTermUtil.useWlanTerm() ? getString(StringRes.clone_need_allow_wlan)
                : getString(StringRes.clone_need_allow_wifi);

        DialogUtils.showDialog(this, title, msg,
                getString(StringRes.ios_permissions_allow),
                getString(StringRes.restrict), this, permissionType, false, false);
    }

    public final void checkOtherSenderPermissions() {
        Logger.info(TAG, "Check other permission of the sender.");
        // A false result ends the chain here, with no dialog shown by this method.
        if (!PermissionUtil.checkSenderPermission(this)) {
            return;
        }
        // The app-data dialog only has a dismiss button, so in that branch the flow stops and the
        // scan page is not opened.
        if (PermissionUtil.needsAppDataPermission(this)) {
            showAppDataPermissionDialog();
        } else {
            jumpToScanQrCodePage();
        }
    }

    /**
     * 检查发送端权限
     */
    public final void checkLocationPermission() {
        // A missing permission in group 1 triggers request 101; if all are present, the sender
        // checks continue directly.
        if (!PermissionUtil.hasPermissions(this, 1)) {
            PermissionUtil.requestPermissions(this,
                    101);
        } else {
            checkOtherSenderPermissions();
        }
    }

    /**
     * 根据权限弹窗来源判断弹窗内容
     *
     * @param reqCode 权限弹窗来源
     */
    public final void showPermissionDialog(int reqCode) {

        switch (reqCode) {
            case 501:
            case 502:
                final View content = ViewFinder.createDialogView(this);
                CheckBox checkBox = (CheckBox) ViewFinder.findView(content, IdRes.dialog_checkbox_id);
                TextView tv = (TextView) ViewFinder.findView(content, IdRes.dialog_message);
                String[] deniedPermissionString = PermissionLabels.getLabels(this,
                        PermissionUtil.getDeniedPermissions());
                String prefix = "clone_migration_permissions_application";
                // With zero or one denied label the base string name is used. With two or more,
                // the count is appended, so three labels resolve
                // "clone_migration_permissions_application3". The labels are then passed as format
                // arguments.
                if (deniedPermissionString.length >= 2) {
                    prefix += deniedPermissionString.length;
                }

                int resId = getResources().getIdentifier(prefix, "string", getPackageName());
                if ((tv != null) && (deniedPermissionString instanceof Object)) {
                    tv.setText(getString(resId, deniedPermissionString));
                }
                // The shared dialog layout has a checkbox that this dialog hides.
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
                // The dialog is keyed by reqCode, so its result returns through onDialogAction as
                // 501 or 502.
                DialogUtils.showViewDialog(this, getString(StringRes.clone_authority_statement),
                        content, this, reqCode,
                        getString(StringRes.clone_to_set_up), getString(StringRes.cancel),
                        true, true);
                break;
            case 505:
                String permissionMsg = WlanTermUtil.useWlanTerm() ? getString(
                        StringRes.enable_location_notice_message_new_wlan)
                        : getString(StringRes.enable_location_notice_message_new_wifi);
                DialogUtils.showDialog(this,
                        getString(StringRes.enable_location_notice_title),
                        permissionMsg, getString(StringRes.clone_to_set_up),
                        getString(StringRes.cancel), this, reqCode, false, false);
                break;
            case 506:
                DialogUtils.showDialog(this, getString(StringRes.close_vpn),
                        getString(StringRes.clone_need_close_vpn_device),
                        getString(StringRes.clone_to_set_up),
                        getString(StringRes.cancel), this, reqCode, false, false);
                break;
            case 507:
                showWlanPermissionDialog(reqCode);
                break;
            default:
                break;
        }
    }

    /**
     * 显示应用数据权限说明弹窗
     */
    public final void showAppDataPermissionDialog() {
        mDialog = WidgetBuilder.createDialog(this);
        mDialog.setTitle(getString(StringRes.clone_app_data_permissions_title));
        int msgId = StringRes.clone_app_data_permissions_message;
        TabletUtil.adaptStringId(msgId);
        String msg = getString(msgId);
        mDialog.setMessage(msg);
        final int negativeButton = StringRes.know_btn;
        mDialog.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogWarning, int which) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 旧手机流程时检查权限和网络状态
     */
    public final void checkOldPhoneFlow() {
        // Only source type 1 runs these checks; onOldPhoneClick's resets run for any caller.
        if (mSourceType == 1) {
            checkReceiverPermissions();
        }
    }

    public final void showWWelcomeFragmentInternal() {
        mFragmentWelcome = new WelcomeFragment();
        Bundle data = new Bundle();
        data.putString(KEY_WELCOME, "android");
        mFragmentWelcome.setArguments(data);
        mFragmentWelcome.setListener(this);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(IdRes.welcome_fragment, mFragmentWelcome);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the welcome_fragment container exists when
        // the fragment is added below.
        setContentView(LayoutRes.welcome);
        super.onCreate(savedInstanceState);
        if (!isStudentModeActive) {
            StartupHelper.start();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "permissionGroup" extra defaults to 1, which selects the flow in
            // onOldPhoneClick.
            mSourceType = IntentUtil.getIntExtra(intent, "permissionGroup",
                    1);
        }
        showWWelcomeFragmentInternal();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if ((grantResults == null) || (permissions == null)) {
            return;
        }
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            // Denied permissions are only logged here; whether the flow continues is decided below
            // by areAllGranted, not by this array.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Logger.info(TAG, permissions[i],
                        " was denied!");
            }
        }
        updateDebugLogState();
        // Only request codes 101 and 103 continue a flow; any other code is ignored after logging.
        if (requestCode == 101
                || requestCode == 103) {
            PermissionUtil.setPermissionRequested(true);
            if (PermissionUtil.areAllGranted(this)) {
                handlePermissionResult(requestCode);
            } else {
                // 用户在权限设置时选择拒绝后提示用户去设置权限
                handlePermissionDenied(requestCode);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDialogAction(int dialogKey, View contentView, int resultId) {
        super.onDialogAction(dialogKey, contentView, resultId);
        // Keys 501 and 502 open permission settings with codes 104 and 105, while 504–507 continue
        // the network checks. Key 241 calls onPositiveDialogAction only for the positive button.
        switch (dialogKey) {
            case 241:
                if (resultId == DialogInterface.BUTTON_POSITIVE) {
                    this.onPositiveDialogAction();
                }
                break;
            case 501:
                this.onSendEventResult(resultId);
                break;
            case 502:
                this.onReceiveEventResult(resultId);
                break;
            case 504:
                this.onConnectDialogResult(resultId);
                break;
            case 505:
                this.onLocationDialogResult(resultId);
                break;
            case 506:
                this.onVpnDialogResult(resultId);
                break;
            case 507:
                this.onWlanDialogResult(resultId);
                break;
            default:
                break;
        }
        // The shared dialog is dismissed after every key, including unknown ones.
        DialogUtils.dismissDialog(this);
    }

    @Override
    public void onStepSelected() {
        // Type 1 runs the flow with the network checks and the scan page; type 2 runs the flow
        // that ends at the QR display. Any other value does nothing.
        switch (mSourceType) {
            case 1:
                // 旧手机流程
                onOldPhoneClick();
                break;
            case 2:
                // 新手机流程
                onSenderPermissionGranted();

                break;
            default:
                break;
        }
    }
}
