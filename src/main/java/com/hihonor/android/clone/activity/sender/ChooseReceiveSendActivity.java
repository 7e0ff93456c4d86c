/*
 * Entry screen where the device is chosen as sender (old phone) or receiver (new phone). On
 * creation it first hands off to any flow screen that still has live instances. Otherwise it shows
 * the welcome fragment, the tip fragment or the home layout, depending on the stored agreement
 * state. A button click walks an ordered chain of Wi-Fi, location, write-settings, VPN, WLAN,
 * usage-access and runtime-permission checks. Each failed check shows a dialog that is answered
 * through processDialog, and permission answers return through onRequestPermissionsResult or
 * onActivityResult. jumpState, restoreFlag and waitingWifi carry a paused step across onResume,
 * and a background storage check reports to ReceiveHandler.
 */
package com.hihonor.android.clone.activity.sender;

import app.storage.PreferenceStore;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.backup.base.activity.AboutActivity;
import com.hihonor.android.backup.base.activity.InitializeBaseActivity;
import com.hihonor.android.backup.base.activity.TipsActivity;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.receiver.LastMigrationReportActivity;
import com.hihonor.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.hihonor.android.clone.activity.receiver.SelectOldPhoneActivity;
import com.hihonor.android.clone.activity.receiver.ShowQRCodeActivity;
import com.hihonor.android.clone.fragment.PhoneCloneTipFragment;
import com.hihonor.android.clone.fragment.WelcomeFragment;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneDownloadAndRestoreActivity;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneMigrationReportActivity;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneSelectDataActivity;
import com.hihonor.android.clone.veldetro.activity.VeldeTroDownloadAndRestoreActivity;
import com.hihonor.android.clone.veldetro.activity.VeldeTroMigrationReportActivity;
import com.hihonor.android.clone.veldetro.activity.VeldeTroSelectDataActivity;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.SettingActivity;
import com.hihonor.android.common.provider.LogFileProvider;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.breakpoint.OldDeviceLogic;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.capacity.SafeAreaUtil;
import app.clone.CloneUtil;
import app.clone.JudgeAppInstallUtil;
import app.clone.MigrationReportUtils;
import app.clone.PermissionUtils;
import app.clone.RandomUtil;
import app.clone.progress.DataImportManager;
import app.clone.progress.NewPhoneExecuteOperation;
import app.clone.report.BiUtil;
import app.clone.report.ReportHandlerHub;
import app.icloud.ReportCacheStore;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.log.PerformanceLog;
import app.nearby.MobileDataUtil;
import app.nearby.NearbyUtil;
import app.nearby.SlaveWifiUtil;
import app.nearby.WifiUnit;
import app.veldetro.VeldeTroState;
import app.veldetro.OtgMigrationReportUtils;
import app.popup.PlaceholderUtil;
import app.popup.PopupMenuCreator;
import app.resources.AppActivityManager;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.ui.CloneModuleCache;
import app.ui.DialogUtil;
import app.ui.LanguageHelper;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.uiutil2.UiBaseUtils;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.ValueTracker;
import app.util6.BuildVersionUtils;
import app.util6.FileUtils;
import app.util6.IntentHelper;
import app.util6.RootUtils;
import app.util6.RuntimePermissionUtils;
import app.util6.StoragePaths;
import app.ble2.BleUtils;
import account.AccountManager;
import app.cache.UiCacheCallback;
import app.cache.UiCacheManager;
import crypto.FileEncryptor;
import app.context.AppContextHolder;
import app.prefs.DeviceInfoStore;
import reflect.wifi.SystemProperties2;
import update.UpdatePopupMenu;

import java.util.Locale;

// ChooseReceiveSendActivity: 选择“新手机”或“旧手机”按钮界面，跳转至相应二级界面
public class ChooseReceiveSendActivity extends InitializeBaseActivity implements View.OnClickListener,
        WelcomeFragment.AgreementCallback, PhoneCloneTipFragment.TipListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Log tag used by most Logger calls here and passed to SafeActivityUtils when activities are
     * started.
     */
    private static final String CLASS_TAG = "ChooseReceiveSendActivity";

    /**
     * Request code for ScanQrCodeActivity. When that screen returns, onActivityResult turns Wi-Fi
     * back off if the stored wifi_state flag is false.
     */
    private static final int REQUEST_CODE_SCAN_QR_CODE = 1;

    /**
     * Request code for the sender's runtime permission request in requestWifiPermission. When
     * SysVersionUtil.isHonorPhone() is false, onActivityResult also checks it, and
     * onRequestPermissionsResult steps through the permission groups one request at a time.
     */
    private static final int REQUEST_CODE_DEVICE_SDK_PHONE = 101;

    /**
     * Request code for the receiver's runtime permission request in checkReceivePermissionFlow.
     * onPermissionsGranted routes it to checkReceiverPermissions.
     */
    private static final int REQUEST_CODE_DEVICE_RECEIVE_PERMISSION = 103;

    /**
     * Request code used when the sender's denial dialog opens the app settings page. On return,
     * onActivityResult continues only if the default permissions are now granted.
     */
    private static final int REQUEST_CODE_DEVICE_SEND_PERMISSION = 104;

    /**
     * Receiver counterpart of the code above. onPermissionsGranted treats it, like
     * REQUEST_CODE_DEVICE_RECEIVE_PERMISSION, as the receiver side.
     */
    private static final int REQUEST_CODE_DEVICE_RECEIVE_SETTINGS = 105;

    /**
     * The dialog request codes from here to REQUEST_USAGE_STATUS are passed to DialogUtil as the
     * dialog id. The chosen button then comes back through processDialog(int, int) to the matching
     * on...Result method.
     */
    private static final int REQUEST_CODE_ALLOW_DEVICE = 504;

    private static final int REQUEST_CODE_OPEN_LOCATION = 505;

    private static final int REQUEST_CODE_CLOSE_VPN = 506;

    private static final int REQUEST_CODE_ALLOW_WLAN = 507;

    private static final int REQUEST_USAGE_STATUS = 508;

    /**
     * Dialog request code handled only in the public processDialog override, where the positive
     * button calls jumpToNetSettingPage; it never reaches the private dispatcher.
     */
    private static final int REQ_CODE_SET_NETWORK = 241;

    /**
     * Free-space threshold in MiB. Shifting left by 20 turns 180 into 180 × 1,048,576 =
     * 188,743,680 bytes, which is used both for the check and for the dialog text.
     */
    private static final int FREE_ROM_SIZE = 180;

    // 敏感权限进行降级处理
    private static final int SENSITIVE_PERMISSIONS_EVENT_ONE = 501;

    /**
     * Id of the receiver's permission denial dialog; its positive button opens app settings with
     * REQUEST_CODE_DEVICE_RECEIVE_SETTINGS. The sender counterpart,
     * SENSITIVE_PERMISSIONS_EVENT_ONE, uses REQUEST_CODE_DEVICE_SEND_PERMISSION.
     */
    private static final int SENSITIVE_PERMISSIONS_EVENT_TWO = 502;

    /**
     * Assigned only in initData, and stays null when initData returns early to hand off to a
     * running flow screen. onActivityResult reads its wifi_state flag.
     */
    public PreferenceStore deviceInfoStore = null;

    /**
     * True when the launching intent carries entry_type 5. onAgreed then returns RESULT_OK to the
     * caller and finishes once the agreement is accepted.
     */
    public boolean leagueCreate = false;

    /**
     * Set when startOldPhoneFlow stops to ask for Wi-Fi. onResume restarts the flow once Wi-Fi is
     * on, and the flag is cleared when the flow gets past the Wi-Fi check.
     */
    public boolean waitingWifi = false;

    /**
     * The Wi-Fi prompt, kept so onDestroy can dismiss it if it is still showing.
     */
    public HwDialogInterface wifiDialog;

    public HwDialogInterface dualWifiDialog;

    public HwDialogInterface permissionDialog;

    public HwDialogInterface closeApDialog;

    /**
     * A ReceiveHandler created in onCreate on the main thread, so message 1 from the storage-check
     * thread is handled where the dialog can be built.
     */
    public Handler handler;

    /**
     * The last menu built by showMoreMenu; it is dismissed on a configuration change and in
     * onDestroy.
     */
    public PopupMenu popupMenu;

    // item布局
    public HwImageView moreIcon;

    public LinearLayout newPhoneLayout;

    public LinearLayout oldPhoneLayout;

    /**
     * A second old-phone button; isOldPhoneView treats a click on it like a click on
     * oldPhoneLayout.
     */
    public LinearLayout thirdOldPhoneLayout;

    // 主界面布局
    public RelativeLayout homeLayout;

    /**
     * Title bar container. initToolbar appends the toolbar to it, and showMoreMenu uses it as the
     * popup anchor in right-to-left layouts.
     */
    public RelativeLayout titleBarLayout;

    /**
     * Rebuilt on every showMoreMenu call and used by the check-update item, so it is null until
     * the menu has been opened once.
     */
    public UpdatePopupMenu menuHelper;

    // 本次跳转是新手机还是非新手机
    public int selectedType;

    /**
     * Kept so showSpaceNotEnoughDialog can refuse to stack a second copy.
     */
    public HwDialogInterface spaceDialog;

    /**
     * Handed to RuntimePermissionUtils.requestPermissionGroups. It receives permission names and
     * shows the reason banner for the first one.
     */
    public RuntimePermissionUtils.PermissionRequestCallback permissionCallback = this::handlePermissionStrings;

    public WelcomeFragment welcomeFragment;

    public PhoneCloneTipFragment tipFragment;

    /**
     * The permission reason banner attached to the window's decor view. showPermissionReason and
     * removePermissionReason keep at most one attached.
     */
    public View reasonView;

    /**
     * Bluetooth hand-off state for jumpToScanQrPage. 0 means not asked yet, 1 means Bluetooth was
     * requested and the scan page is deferred, and 2 means onResume has resumed the jump. onCreate
     * resets it to 0.
     */
    public int jumpState = 0;

    // 权限回调处理后跳过一次onResume
    public boolean restoreFlag = false;

    /**
     * Shows the reason banner for the first name only, so the array must hold at least one
     * element.
     */
    public final void handlePermissionStrings(String[] permisions) {
        showPermissionReason(permisions[0]);
    }

    /**
     * Receiver path for privacy, parallel and sub users, chosen in checkReceiverPermissions. If
     * all devices may already connect, it goes straight to the QR page. Otherwise it shows a
     * dialog with id REQUEST_CODE_ALLOW_DEVICE, and onAllowDeviceResult continues to the QR page
     * whichever button is pressed.
     */
    private void showAllowDeviceDialog() {
        BiUtil.reportEnterClone(this);
        BiUtil.reportEnterTransfer(this);
        ReportHandlerHub.registerHandlers();
        if (WifiUnit.isAllDevicesAllowed(this)) {
            startShowQrCode();
        } else {
            String negativeText;
            String positiveText;
            // Below API 23 the dialog offers open and cancel. From API 23 the positive label is
            // null and only an OK label is passed, in the negative slot.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                positiveText = getString(R.string.open);
                negativeText = getString(R.string.cancel);
            } else {
                positiveText = null;
                negativeText = getString(R.string.btn_ok);
            }
            // Upper-casing with Locale.ENGLISH keeps the app name's letters the same under any
            // device locale; getWlanStr supplies the WLAN or Wi-Fi wording.
            String phoneCloneAppName = getString(TabletStringMapper.passThrough(R.string.phone_clone_app_name));
            DialogUtil.showMessageDialog(this, "", String.format(Locale.ENGLISH,
                    getString(R.string.ap_config_connect_new_allow_device_new), phoneCloneAppName.toUpperCase(Locale.ENGLISH),
                    getWlanStr()), positiveText, negativeText, this, REQUEST_CODE_ALLOW_DEVICE, false, false);
        }
    }

    /**
     * Unregisters the old-device dispatcher that jumpToOldPhonePage registers, then passes
     * selectedType and entryType to ShowQRCodeActivity in the extras.
     */
    private void startShowQrCode() {
        OldDeviceMsgDispatcher.getInstance().unregister();
        Intent intent = new Intent(this, ShowQRCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", selectedType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->" + ShowQRCodeActivity.class.getSimpleName());
        SafeActivityUtils.startActivitySafely(this, intent, CLASS_TAG);
        // entryType 2 is set by initToolbar for the two settings actions. In that case, when
        // AppActivityManager reports a duplicate main activity, this screen finishes with no
        // transition animation.
        if (entryType == 2 && AppActivityManager.getInstance().hasDuplicateMainActivity()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Called on a background thread started in onCreate. It only asks LogPackageUtils to delete
     * expired logs.
     */
    public static void disableLogCache() {
        LogPackageUtils pkgUtils = LogPackageUtils.getInstance(false);
        pkgUtils.deleteExpiredLogs();
    }

    /**
     * 点击旧设备按钮——跳转到旧设备界面
     */
    public final void jumpToOldPhonePage() {
        // The dispatcher is registered and the entry reported before any branch, so both the
        // league path and the QR path are counted.
        Logger.info(CLASS_TAG, "jumpToOldPhonePage start");
        OldDeviceMsgDispatcher.getInstance().register();
        BiUtil.reportEnterClone(this);
        BiUtil.reportEnterTransfer(this);
        ReportHandlerHub.registerHandlers();
        BiUtil.reportOldPhoneEntry(this);
        Logger.info(CLASS_TAG, "jumpToOldPhonePage end");
        // When SysVersionUtil.isHonorPhone() is false, the OpenTransfer league config loads, and
        // backup support is not 1, the league selection screen replaces the QR scan. A failed init
        // falls through to the scan page.
        if (!SysVersionUtil.isHonorPhone()) {
            // 进行初始化OpenTransfer接口
            boolean isInitialized = OpenTransferUtil.getInstance().initLeagueConfig(getApplicationContext(), false);
            if (isInitialized && OpenTransferUtil.getInstance().getBackupSupported() != 1) {
                Intent leagueIntent = new Intent(this, LeagueSelectDataActivity.class);
                SafeActivityUtils.startActivitySafely(this, leagueIntent, CLASS_TAG);
                return;
            }
        }
        jumpToScanQrPage();
    }

    public final void jumpToScanQrPage() {
        // On Android 13 and later the first call only asks to turn Bluetooth on (when it is off,
        // supported and permitted) and records jumpState 1. onResume then sets 2 and calls again,
        // and this branch is skipped because jumpState is no longer 0. Trace: 0 → 1 here, 1 → 2 in
        // onResume, then the scan page opens.
        if (jumpState == 0 && BuildVersionUtils.isAndroid13OrLater() && !BleUtils.isBluetoothEnabled()
                && SysVersionUtil.isHonorPhone() && BleUtils.isBleSupported() && (BleUtils.hasBlePermission(this))) {
            BleUtils.openBluetooth();
            jumpState = 1;
            return;
        }
        // Below Android 13, Bluetooth is switched on without waiting for the user to come back.
        if (!BuildVersionUtils.isAndroid13OrLater()) {
            BleUtils.openBluetooth();
        }
        Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->" + ScanQrCodeActivity.class.getSimpleName());
        // Resets the deviceInfo store and records this device as the sender (isNewDevice "false",
        // final_status 1) before scanning.
        PreferenceStore preferenceStore = new PreferenceStore("deviceInfo");
        preferenceStore.clear();
        preferenceStore.putInt("final_status", 1);
        preferenceStore.putString("isNewDevice", String.valueOf(false));
        if (SysVersionUtil.isHonorPhone()) {
            BackupUtils.saveDeviceBrand(this, SystemProperties2.get("ro.product.brand"));
        }
        WifiUnit.getInstance().saveWifiOnState();
        Intent intent = new Intent(this, ScanQrCodeActivity.class);
        // Started for a result so that onActivityResult can handle REQUEST_CODE_SCAN_QR_CODE when
        // the scan screen returns.
        SafeActivityUtils.startActivityForResultSafely(this, intent, REQUEST_CODE_SCAN_QR_CODE, CLASS_TAG);
    }

    /**
     * 新手机选择待迁移旧手机界面
     */
    public final void jumpToSelectOldPhonePage() {
        Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->" + SelectOldPhoneActivity.class.getSimpleName());
        // Same reset as jumpToScanQrPage, but it marks this device as the receiver (isNewDevice
        // "true").
        PreferenceStore preferenceStore = new PreferenceStore("deviceInfo");
        preferenceStore.clear();
        preferenceStore.putInt("final_status", 1);
        preferenceStore.putString("isNewDevice", String.valueOf(true));
        // 点击新手机按钮跳转选择待连接旧机
        Intent intent = new Intent(this, SelectOldPhoneActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, CLASS_TAG);
        // Same duplicate-main-activity exit as startShowQrCode.
        if (entryType == 2 && AppActivityManager.getInstance().hasDuplicateMainActivity()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    // 设置样式
    public final void adjustViewInfo() {
        // One-screen scrolling is turned off only on the scroll view that showHomeView makes
        // visible for this device type: scrollView_home when isHonorPhone is true,
        // scrollView_third otherwise.
        Logger.info(CLASS_TAG, "Set view info.");
        BaseActivity.setImageMirroring(ViewFinder.find(this, R.id.layout_third_home));
        BaseActivity.setImageMirroring(ViewFinder.find(this, R.id.iv_more));

        // 竖屏平板或折叠屏时设置滚动条生效
        if ((!isLand && TabletStringMapper.IS_TABLET && !AppUtils.checkVerticalInwardFold())
                || (AppUtils.isFoldableDevice() && AppUtils.isFoldedState())) {
            // Together the two checks enable the scroll bar on any tablet where
            // AppUtils.checkVerticalInwardFold() is false, in either orientation, and on a
            // foldable in its folded state. For example, a landscape tablet with no inward fold
            // fails the first check but passes the second.
            ViewFinder.find(this, R.id.scrollView_home).setVerticalScrollBarEnabled(true);
        }
        // 当为横屏平板且屏幕不是小折叠设置滚动条生效
        if (TabletStringMapper.IS_TABLET && isLand && !AppUtils.checkVerticalInwardFold()) {
            ViewFinder.find(this, R.id.scrollView_home).setVerticalScrollBarEnabled(true);
        }
        // 关闭单屏滚动
        if (SysVersionUtil.isHonorPhone()) {
            ((HwScrollView) ViewFinder.find(this, R.id.scrollView_home)).setSupportOneScreenScroll(false);
        } else {
            ((HwScrollView) ViewFinder.find(this, R.id.scrollView_third)).setSupportOneScreenScroll(false);
        }
    }

    /**
     * Sender entry, reached from a click on an old-phone button, from the hotspot notice, or from
     * onResume once Wi-Fi is on.
     */
    public final void startOldPhoneFlow() {
        Logger.infoArgs(CLASS_TAG, "onClickOldPhone start; isWifiOpened: ", WifiUnit.getInstance().isWifiOn());
        // From Android Q the flow stops here until Wi-Fi is on; below that it continues with Wi-Fi
        // off.
        if (!WifiUnit.getInstance().isWifiOn() && BuildVersionUtils.isAndroidQOrLater()) {
            showWifiOpenDialog();
            waitingWifi = true;
            return;
        }

        // Clears the waiting flag so onResume will not restart the flow again, then resets nearby
        // discovery, the Wi-Fi flag and clone-module state before the checks.
        waitingWifi = false;
        NearbyUtil.release();
        NearbyUtil.setEnabled(true);
        WifiUnit.getInstance().setEnabledFlag(false);
        OldDeviceLogic.updateCanConnectWifi(true);
        DataImportManager.getInstance().unregisterObserver();
        CloneModuleCache.getInstance().setEnabledFlag(true);
        // Starts the ordered checks. The two resets below run only after it returns, so any step
        // in the chain that runs synchronously still sees their earlier values.
        checkOldPhoneConditions();
        // 重置开关
        CloneModuleCache.getInstance().setNewPhoneOnly(false);
        DataCache.getInstance().setCloneStarted(false);

        LogPackageUtils.getInstance(true).resetMode(true);
        LogFileProvider.setEnabled(true);
    }

    /**
     * Releases old-device state and finishes other activities before the receive permission
     * checks. Logging is turned off for the receiving side, while startOldPhoneFlow turns it on for
     * the sending side.
     */
    public void startNewPhoneFlow() {
        // Stops any old-device Wi-Fi scan and closes other activities before the receiver checks
        // start.
        OldDeviceLogic.getInstance().shutdownWifiScan();
        AppActivityManager.getInstance().finishOtherActivity();
        // Type 2 matches the checkPermissions(this, 2) call in checkReceivePermissionFlow; the
        // sender side uses 1.
        RuntimePermissionUtils.setDefaultPermissionType(2);
        OldDeviceLogic.updateCanConnectWifi(true);
        checkReceivePermissionFlow();
        // Runs after checkReceivePermissionFlow has returned, which may already have started the
        // next screen.
        LogPackageUtils.getInstance(false).resetMode(false);
        LogFileProvider.setEnabled(false);
    }

    /**
     * Shown when the hotspot is on and SysVersionUtil.isHonorPhone() is false. Its only button
     * dismisses it and continues into startOldPhoneFlow; this code does not turn the hotspot off.
     */
    public final void showCloseApDialog() {
        Logger.info(CLASS_TAG, "closeApDialog start");
        closeApDialog = WidgetBuilder.createDialog(this);
        closeApDialog.setMessage(getString(R.string.clone_turn_off_hotspots_device));
        closeApDialog.setNegativeButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info(CLASS_TAG, "closeApDialog onClick known");
                closeApDialog.dismiss();
                startOldPhoneFlow();
            }
        });
        closeApDialog.show();
    }

    // 弹出安装克隆应用的提示弹窗
    public final void showInstallCloneDialog() {
        // The picture depends on LanguageHelper.isChinese(). The dialog id is 0, which
        // processDialog(int, int) ignores, so the button only closes the dialog.
        View contentView = LayoutInflater.from(this).inflate(R.layout.install_phone_clone_dialog_view, null);
        HwImageView installIcon = ViewFinder.findIn(contentView, R.id.install_phoneclone_icon);
        if (installIcon != null) {
            if (LanguageHelper.isChinese()) {
                installIcon
                        .setBackground(getResources().getDrawable(R.drawable.install_phoneclone_icon_cn));
            } else {
                installIcon
                        .setBackground(getResources().getDrawable(R.drawable.install_phoneclone_icon_ove));
            }
        }
        DialogUtil.showViewDialogWithButtons(this, "", contentView, "", getString(R.string.know_btn), this,
                0, false, false);
    }

    // 显示首页面
    public final void showHomeView() {
        // Switches from a fragment back to the home layout; the card background is applied only
        // from Android 14.
        if (homeLayout != null && BuildVersionUtils.isAndroid14OrLater()) {
            homeLayout.setBackground(getResources().getDrawable(R.drawable.card_background_clone_home));
        }
        UiUtil.setHomeBarColor(this, R.drawable.card_background_clone_home);
        ((FrameLayout) ViewFinder.find(this, R.id.welcome_fragment)).setVisibility(View.GONE);
        ((FrameLayout) ViewFinder.find(this, R.id.phoneclone_tip_fragment)).setVisibility(View.GONE);
        ((LinearLayout) ViewFinder.find(this, R.id.ll_infos_all)).setVisibility(View.VISIBLE);
        titleBarLayout.setVisibility(View.VISIBLE);
        if (moreIcon != null) {
            moreIcon.setVisibility(View.VISIBLE);
        }
        HwScrollView scrollView = ViewFinder.find(this, R.id.scrollView_home);
        HwScrollView scrollViewThird = ViewFinder.find(this, R.id.scrollView_third);
        LinearLayout oldPhoneCloneLayout = ViewFinder.find(this, R.id.ll_old_phone_clone);
        // There are three home variants. isHonorPhone shows scrollView_home. Otherwise
        // scrollView_third is shown, either with the top and install tips when isHwPhone is true,
        // or with the old-phone clone row hidden and the third-phone tip shown when it is false.
        if (!SysVersionUtil.isHonorPhone()) {
            HwTextView topTipsThirdPhone = ViewFinder.find(this, R.id.top_tips_third_phone);
            if (null != scrollView) {
                scrollView.setVisibility(View.GONE);
            }
            if (null != scrollViewThird) {
                scrollViewThird.setVisibility(View.VISIBLE);
            }
            if (SysVersionUtil.isHwPhone()) {
                showTopTips();
                showInstallTips();
                if (topTipsThirdPhone != null) {
                    topTipsThirdPhone.setVisibility(View.GONE);
                }
            } else {
                if (oldPhoneCloneLayout != null) {
                    oldPhoneCloneLayout.setVisibility(View.GONE);
                }
                if (topTipsThirdPhone != null) {
                    topTipsThirdPhone.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (null != scrollView) {
                scrollView.setVisibility(View.VISIBLE);
            }
            if (null != scrollViewThird) {
                scrollViewThird.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The config store is created before checkIsExecuting so it exists even when this screen hands
     * off to a running flow. In that case super.initData and the remaining setup are skipped and
     * this activity finishes.
     */
    @Override
    public void initData() {
        Logger.info(CLASS_TAG, "initData");
        configStore = new DeviceInfoStore(this, "config_info");
        if (checkIsExecuting()) {
            return;
        }
        super.initData();
        deviceInfoStore = new PreferenceStore(this, "deviceInfo");
        // A fresh random code is stored under device_icon on every initialisation.
        String deviceIcon = RandomUtil.generateRandomCode();
        deviceInfoStore.putString("device_icon", deviceIcon);
        NewPhoneExecuteOperation.resetInstance();
    }

    /**
     * Also runs from onConfigurationChanged, so each call reloads the layout, finds the views
     * again and reattaches the click listeners.
     */
    @Override
    public void initView() {
        Logger.info(CLASS_TAG, "Init the bottom view with two button and one textView");
        //设置appName
        setTitle(TabletStringMapper.passThrough(R.string.phone_clone_app_name));
        setContentView(R.layout.clone_receive_send);
        if (SysVersionUtil.isHonorPhone()) {
            getWindow().addPrivateFlags(524288);
        }
        //修改内边距兼容平板
        SafeAreaUtil.adjustMarginById(this, R.id.ll_clone_main);
        HwTextView tvAppName = ViewFinder.find(this, R.id.app_name);
        if (tvAppName != null) {
            tvAppName.setText(TabletStringMapper.passThrough(R.string.phone_clone_app_name));
        }

        titleBarLayout = ViewFinder.find(this, R.id.titlebar_layout);

        // Entry type 0 means none was given, and it defaults to 3, the value onCreate also gives
        // VeldeTroState.
        if (entryType == 0) {
            entryType = 3;
        }
        homeLayout = ViewFinder.find(this, R.id.ll_clone_main);
        moreIcon = ViewFinder.find(this, R.id.iv_more);
        thirdOldPhoneLayout = ViewFinder.find(this, R.id.ll_third_old_phone);
        newPhoneLayout = ViewFinder.find(this, R.id.ll_new_phone);
        oldPhoneLayout = ViewFinder.find(this, R.id.ll_old_phone);
        // Replaces the top tip text for privacy, parallel and sub users before the listeners are
        // attached.
        showTopTipsByUser();

        moreIcon.setOnClickListener(this);
        thirdOldPhoneLayout.setOnClickListener(this);
        newPhoneLayout.setOnClickListener(this);
        oldPhoneLayout.setOnClickListener(this);

        // 初始化屏幕方向
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // 适配平板折叠态
        if (TabletStringMapper.IS_TABLET && SysVersionUtil.isHonorPhone() && !isLand) {
            // Only portrait tablets where isHonorPhone is true get this layout. The buttons get
            // tablet backgrounds, the new-phone button takes the 206 and 310 dimension resources
            // as width and height and the old-phone button the reverse, both button images are
            // hidden, and the wrapper is resized and moved down.
            newPhoneLayout.setBackgroundResource(R.drawable.btn_new_device_bg_tablet);
            oldPhoneLayout.setBackgroundResource(R.drawable.btn_old_device_bg_tablet);
            ViewGroup.LayoutParams newPhoneParams = newPhoneLayout.getLayoutParams();
            ViewGroup.LayoutParams oldPhoneParams = oldPhoneLayout.getLayoutParams();
            newPhoneParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_206);
            newPhoneParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_310);
            oldPhoneParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_310);
            oldPhoneParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_206);
            newPhoneLayout.setLayoutParams(newPhoneParams);
            oldPhoneLayout.setLayoutParams(oldPhoneParams);
            ViewFinder.find(this, R.id.image_old_phone).setVisibility(View.GONE);
            ViewFinder.find(this, R.id.image_new_phone).setVisibility(View.GONE);
            ViewGroup oldNewWrapper = ViewFinder.find(this, R.id.ll_old_new_phone);
            ViewGroup.MarginLayoutParams wrapperParams = (ViewGroup.MarginLayoutParams) oldNewWrapper.getLayoutParams();
            wrapperParams.topMargin = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_220);
            wrapperParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_444);
            wrapperParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_310);
            oldNewWrapper.setLayoutParams(wrapperParams);
        }
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // adjustViewInfo reads isLand, so the orientation must be computed before it runs.
        adjustViewInfo();
        showBottomView();
    }

    /**
     * 显示首页下方view
     */
    public final void showBottomView() {
        // Without a taskbar only the navigation padding is applied; with a taskbar the bottom
        // spacer view is shown first.
        if (!UiUtil.isTaskbarEnabled(this)) {
            UiUtil.setThirdPartyNavPadding(this, R.id.ll_clone_main);
            return;
        }

        View bottomView = ViewFinder.find(this, R.id.bottom_view);
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        UiUtil.setThirdPartyNavPadding(this, R.id.ll_clone_main);
    }

    /**
     * 显示欢迎页
     */
    public final void showWelcomeFragment() {
        // Hides the home content and the title bar and fills welcome_fragment with a
        // WelcomeFragment whose agreement callback is this activity, so acceptance arrives in
        // onAgreed. The background colour changes only from Android 14.
        if (homeLayout != null) {
            if (BuildVersionUtils.isAndroid14OrLater()) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.magic_color_bg));
            }
        }
        UiUtil.setStatusBarNavigationColor(this, R.color.magic_color_bg);
        welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "android");
        welcomeFragment.setArguments(bundle);
        welcomeFragment.setAgreementCallback(this);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.welcome_fragment, welcomeFragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // unlike a plain commit. This method runs from onCreate and onConfigurationChanged.
        fragmentTransaction.commitAllowingStateLoss();
        ((LinearLayout) ViewFinder.find(this, R.id.ll_infos_all)).setVisibility(View.GONE);
        titleBarLayout.setVisibility(View.GONE);
    }

    @Override
    public String getTitleStr() {
        return getString(TabletStringMapper.passThrough(R.string.phone_clone_app_name));
    }

    /**
     * Back from either fragment returns to the home layout.
     */
    @Override
    public void onBackClicked() {
        showHomeView();
    }

    /**
     * After agreement, isHwPhone devices get the tip fragment. Otherwise a league launch
     * (leagueCreate) returns RESULT_OK and finishes, and showHomeView still runs on the finishing
     * activity.
     */
    @Override
    public void onAgreed() {
        if (SysVersionUtil.isHwPhone()) {
            showPhoneCloneTipFragment();
        } else {
            if (leagueCreate) {
                Logger.info(CLASS_TAG, "league scene agree to privacy.");
                setResult(RESULT_OK);
                finish();
            }
            showHomeView();
        }
    }

    /**
     * 显示克隆提示界面
     */
    public final void showPhoneCloneTipFragment() {

        // On the tip screen the title bar stays visible, but the more icon is made INVISIBLE
        // rather than GONE, so it keeps its space. Clicks on the fragment's next button and on the
        // install link both land in onNextClicked.
        if (homeLayout != null) {
            if (BuildVersionUtils.isAndroid14OrLater()) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview_local));
            }
        }
        UiUtil.setStatusBarNavigationColor(this, R.color.magic_color_bg_cardview_local);
        ((FrameLayout) ViewFinder.find(this, R.id.welcome_fragment)).setVisibility(View.GONE);
        ((FrameLayout) ViewFinder.find(this, R.id.phoneclone_tip_fragment)).setVisibility(View.VISIBLE);
        tipFragment = new PhoneCloneTipFragment();
        tipFragment.setListener(this);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.phoneclone_tip_fragment, tipFragment);
        fragmentTransaction.commitAllowingStateLoss();
        LinearLayout llInfosAll = ViewFinder.find(this, R.id.ll_infos_all);
        if (llInfosAll != null) {
            llInfosAll.setVisibility(View.GONE);
        }
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.VISIBLE);
        }
        if (moreIcon != null) {
            moreIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A version code of 0 from AppUtils.getPackageVersionCode counts as not installed; otherwise
     * the package's launch intent is started.
     */
    @Override
    public void onNextClicked() {
        // 已安装克隆应用则直接启动，否则弹窗提示
        String packageName = MagicSDKApiAdapter.getHwClonePackageName();
        int hwCloneVersionCode = AppUtils.getPackageVersionCode(ChooseReceiveSendActivity.this, packageName);
        if (hwCloneVersionCode != 0) {
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            // 弹出安装克隆应用的提示弹窗
            showInstallCloneDialog();
        }
    }

    /**
     * Handles clicks from the three home buttons and the more icon; AppUtils.isDoubleClick drops
     * fast repeat taps.
     */
    @Override
    public void onClick(View v) {
        if (null == v) {
            Logger.info(CLASS_TAG, "view is null");
            return;
        }

        if (AppUtils.isDoubleClick()) {
            Logger.info(CLASS_TAG, "isFastClick");
            return;
        }

        // An old-phone click while a transfer is running matches no other branch, so it ends in
        // the warning log at the bottom and nothing starts.
        if (isOldPhoneView(v) && !CloneModuleCache.getInstance().isTransferRunning()) {
            Logger.info(CLASS_TAG, "behavior:Click the button that \"this is the old phone\"");
            // The hotspot blocks the sender path only when isHonorPhone is false; there, an active
            // hotspot leads to showCloseApDialog first.
            if (SysVersionUtil.isHonorPhone() || !WifiUnit.getInstance().isApEnabled()) {
                Logger.info(CLASS_TAG, "onClickOldPhone()");
                // 双wifi功能开启
                if (DataCache.getInstance().isDualWifiEnabled()) {
                    // With dual Wi-Fi enabled and a secondary Wi-Fi SSID present, the user is sent
                    // to turn it off and the flow stops. Pressing the old-phone button again
                    // starts it over.
                    if (SlaveWifiUtil.isSlaveWifiSupported(getApplicationContext())
                            && SlaveWifiUtil.hasSlaveWifiSsid(getApplicationContext())) {
                        Logger.info(CLASS_TAG, "onClickOldPhone() isXiaoMi() supportDualWifi");
                        showDualWifiDialog();
                        return;
                    }
                }
                startOldPhoneFlow();
            } else {
                showCloseApDialog();
            }
        } else if (isNewPhoneView(v)) {
            Logger.info(CLASS_TAG, "behavior:Click the button that \"this is the new phone\"");
            BiUtil.reportNewPhoneClick(ChooseReceiveSendActivity.this);
            startNewPhoneFlow();
        } else if (v.getId() == android.R.id.icon2 || v.getId() == R.id.iv_more) {
            // 3段式入口点击更多按钮
            Logger.info(CLASS_TAG, "behavior:Click the setting icon");
            // Both android.R.id.icon2 and iv_more open this menu.
            showMoreMenu(v);
        } else {
            Logger.warnArgs(CLASS_TAG, "behavior:choose the old selectId = ", selectedType);
        }
    }

    public final boolean isOldPhoneView(View v) {
        // 点击旧手机按钮
        return v.getId() == R.id.ll_old_phone || v.getId() == R.id.ll_third_old_phone;
    }

    public final boolean isNewPhoneView(View v) {
        // 点击新手机按钮
        return v.getId() == R.id.ll_new_phone;
    }

    /**
     * Rebuilds the screen for the new configuration. initView reloads the content view,
     * initToolbar adds a toolbar to the new title bar, and checkAgreementAndShow picks the
     * fragment or home view again. isLand is then taken from the new config, and the old popup is
     * dismissed because its anchor belonged to the replaced views.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        Logger.info(CLASS_TAG, "Configuration is changed.");
        super.onConfigurationChanged(config);
        initView();
        initToolbar();
        checkAgreementAndShow();
        isLand = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 隐藏menu
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Process-wide state (entry type 3, entrance and result code -1, tracker value 2, the
     * performance log, RSA init) is reset before super.onCreate. onResume's finish-with-RESULT_OK
     * step needs entrance 0 and result 1, so the -1 values keep it from firing until another
     * screen changes them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        VeldeTroState.getInstance().setEntryType(3);
        DataCache.getInstance().setEntrance(-1);
        DataCache.getInstance().setResultCode(-1);
        ValueTracker.getInstance().setCurrentValue(2);
        PerformanceLog.reset();
        PerformanceLog.init(getApplicationContext());
        FileEncryptor.initRsa(this);
        Logger.info(CLASS_TAG, "life_style:onCreate.");
        Intent intent = getIntent();
        if (intent != null) {
            // entry_type defaults to 3; only the value 5 marks a league launch.
            leagueCreate = IntentHelper.getIntExtra(intent, "entry_type", 3) == 5;
            Logger.info(CLASS_TAG, "onCreate mIsLeagueCreate:" + leagueCreate);
        }
        if (SysVersionUtil.isHonorPhone() && BuildVersionUtils.isAndroid9OrLater()) {
            MagicSDKApiAdapter.addHwIntentFlag(intent);
        }
        if (JudgeAppInstallUtil.isStoreWishSupported(this) || JudgeAppInstallUtil.isAppMarketWishSupported(this)) {
            CloneModuleCache.getInstance().setShouldSkipCheck(true);
        }
        super.onCreate(savedInstanceState);

        // initToolbar appends to titleBarLayout, which initView assigns, so the layout must
        // already be set up.
        initToolbar();
        checkAgreementAndShow();
        FileUtils.init(this);
        AccountManager.refreshConfig(getApplicationContext(), false);
        UiCacheManager.getInstance().init(getApplicationContext());
        UiCacheManager.getInstance().setCallback(new UiCacheCallback() {
            @Override
            public void onUiCacheReady() {
                Logger.infoArgs(CLASS_TAG, "ui callback! Uicache!", UiCacheManager.getInstance().getCacheState());
                UiCacheManager.getInstance().clearCache();
                CloneModuleCache.getInstance().refreshModuleLabels();
            }
        });
        handler = new ReceiveHandler();
        if (configStore == null) {
            configStore = new DeviceInfoStore(this, "config_info");
        }
        // The flag is read now, but checkRomSpace runs 500 ms later on the handler. With the
        // default true (agreement not yet accepted), no storage check runs.
        final boolean agree = configStore.getBoolean("show_agreement_dialog", true);
        handler.postDelayed(() -> checkRomSpace(agree), 500L);
        AppContextHolder.init(getApplicationContext());
        jumpState = 0;

        if (RootUtils.isDeviceRooted() && isDebugRootMode()) {
            showIsRootDialog();
        }
        // Log cleanup runs off the main thread.
        new Thread(() -> disableLogCache()).start();
    }

    /**
     * The storage check starts only when the agreement has already been accepted (flag false) and
     * the base activity is not in unsupported mode.
     */
    public final void checkRomSpace(boolean showAgreement) {
        if (!showAgreement && !isUnsupportedMode) {
            checkAvailableRom();
        }
    }

    /**
     * The two settings actions force entryType 2, both here and in VeldeTroState. Only entryType 2
     * gets a toolbar with a back arrow, and onOptionsItemSelected finishes on its home button.
     */
    public final void initToolbar() {
        Intent originIntent = getIntent();
        if (originIntent != null && (TextUtils.equals(originIntent.getAction(),
                "com.android.settings.action.EXTRA_APP_SETTINGS") || TextUtils.equals(originIntent.getAction(),
                "com.hihonor.android.clone.action.space_clone"))) {
            entryType = 2;
            VeldeTroState.getInstance().setEntryType(2);
        }
        if (entryType == 2) {
            Toolbar toolbar;
            // Uses HwToolbar when isHonorPhone is true and the new API is in use; otherwise a
            // plain Toolbar with start padding.
            if (SysVersionUtil.isHonorPhone() && MagicSDKApiAdapter.isUseNewApi()) {
                toolbar = new HwToolbar(this);
            } else {
                toolbar = new Toolbar(this);
                toolbar.setPadding(getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_start), 0, 0, 0);
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            toolbar.setNavigationIcon(R.drawable.ic_svg_public_toolbar_previous);
            setToolbar(toolbar);
            titleBarLayout.addView(toolbar);
        }
    }

    /**
     * Handles results from the settings and permission screens. For REQUEST_CODE_DEVICE_SDK_PHONE
     * when isHonorPhone is false, the default permissions are checked again: if granted, the
     * sender checks continue; if not, the denial dialog is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.infoArgs(CLASS_TAG, "onActivityResult requestCode:", requestCode, " resultCode:", resultCode);
        if (!SysVersionUtil.isHonorPhone() && requestCode == REQUEST_CODE_DEVICE_SDK_PHONE) {
            if (RuntimePermissionUtils.checkDefaultPermissions(this)) {
                onPermissionsGranted(requestCode);
            } else {
                handlePermissionDenied(requestCode);
            }
        } else if ((requestCode == REQUEST_CODE_DEVICE_SEND_PERMISSION)
                || (requestCode == REQUEST_CODE_DEVICE_RECEIVE_SETTINGS)) {
            // Return from the app settings page opened by a denial dialog. The flow continues only
            // if the permissions are now granted, with no second denial dialog, and the
            // waiting-for-settings flag is cleared either way.
            if (RuntimePermissionUtils.checkDefaultPermissions(this)) {
                onPermissionsGranted(requestCode);
            }
            RuntimePermissionUtils.setWaitingForSettings(false);
        } else if (requestCode == REQUEST_CODE_SCAN_QR_CODE) {
            // When the stored wifi_state flag is false, Wi-Fi is turned off on a named worker
            // thread; any exception there is only logged.
            if (!deviceInfoStore.getFlag("wifi_state")) {
                RestoreWifiRunnable restoreWifiRunnable = new RestoreWifiRunnable();
                Thread restoreWifiThread = new Thread(restoreWifiRunnable,
                        "restoreWifiThread");
                restoreWifiThread.setUncaughtExceptionHandler(
                        new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread t, Throwable e) {
                                Logger.error(CLASS_TAG, "restoreWifi Thread is error");
                            }
                        });
                restoreWifiThread.start();
            }
        } else {
            Logger.errorArgs(CLASS_TAG, "onActivityResult is not find requestCode: ", requestCode);
        }
    }

    // 显示更多选项
    public final void showMoreMenu(View view) {
        // The styled popup with coloured titles is used in light mode on API 22 and later when
        // both isHonorPhone and isHwPhone are false; other devices get a plain PopupMenu.
        // Right-to-left layouts anchor the popup to the title bar instead of the tapped view.
        if (!UiUtil.isDarkMode(this) && !SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            PlaceholderUtil.noOp();
            popupMenu = PopupMenuCreator.createPopupMenu(this,
                    LanguageHelper.isRtl() ? titleBarLayout : view, 0, 0, R.style.CustomPopupMenu);
            Menu menu = popupMenu.getMenu();
            popupMenu.getMenuInflater().inflate(R.menu.clone_menu_main_clone, menu);
            setMenuItemTitle(R.id.menu_common_issues, R.string.tips_app_name, menu);
            setMenuItemTitle(R.id.menu_check_update, R.string.menu_check_update, menu);
            setMenuItemTitle(R.id.migration_report, R.string.migration_report, menu);
            setMenuItemTitle(R.id.menu_feedback, R.string.feedback, menu);
            setMenuItemTitle(R.id.menu_about, R.string.about, menu);
            setMenuItemTitle(R.id.menu_setting, R.string.setting, menu);
        } else {
            if (LanguageHelper.isRtl()) {
                popupMenu = new PopupMenu(this, titleBarLayout);
            } else {
                popupMenu = new PopupMenu(this, view);
            }
            popupMenu.getMenuInflater().inflate(R.menu.clone_menu_main_clone, popupMenu.getMenu());
        }
        // 没有应用商店时不显示检查更新按钮
        if (!SysVersionUtil.isHMarketInstalled() && !SysVersionUtil.isHnStoreInstalled()) {
            // Check update is hidden when neither store is installed. The code below also hides
            // the migration report when no local, ReportCacheStore or OTG report exists, hides
            // feedback when isFeedbackSupported is false, and always hides settings.
            popupMenu.getMenu().findItem(R.id.menu_check_update).setVisible(false);
        }
        menuHelper = new UpdatePopupMenu(this);
        // 判断本地报告，cbs报告和OTG报告是否存在
        if (!MigrationReportUtils.hasReportData(this) && !ReportCacheStore.hasReport(this)
                && !OtgMigrationReportUtils.isShowReport(this)) {
            popupMenu.getMenu().findItem(R.id.migration_report).setVisible(false);
        }
        // 反馈应用版本过低时不支持菜单项反馈
        if (!isFeedbackSupported(this)) {
            popupMenu.getMenu().findItem(R.id.menu_feedback).setVisible(false);
        }
        // 直接隐藏
        popupMenu.getMenu().findItem(R.id.menu_setting).setVisible(false);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
        Logger.info(CLASS_TAG, "Show popMenu.");
    }

    @Override
    public boolean isEnterActivity() {
        return true;
    }

    @Override
    public void onPause() {
        Logger.info(CLASS_TAG, "life_cycle:onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.info(CLASS_TAG, "life_cycle:onStop");
        super.onStop();
    }

    /**
     * Dismisses the dialogs and the menu this screen may still hold and stops the old-device Wi-Fi
     * scan before the base teardown.
     */
    @Override
    public void onDestroy() {
        Logger.info(CLASS_TAG, "life_cycle:onDestroy");
        DialogUtil.dismissDialog(this);
        if (closeApDialog != null) {
            closeApDialog.dismiss();
        }
        if (wifiDialog != null) {
            if (wifiDialog.isShowing()) {
                wifiDialog.dismiss();
            }
        }
        if (null != popupMenu) {
            popupMenu.dismiss();
        }
        OldDeviceLogic.getInstance().shutdownWifiScan();
        super.onDestroy();
    }

    // 三段式入口PopupMenu点击事件回调
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false in every case, including after an item has been handled.
        if (null == item) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.menu_check_update:
                Logger.info(CLASS_TAG, "behavior:click the menu_check_update of PopupMenu.");
                // 检查更新功能
                // 没有应用商店时不检查更新
                if (SysVersionUtil.isHMarketInstalled() || SysVersionUtil.isHnStoreInstalled()) {
                    menuHelper.checkUpdate();
                }
                break;

            case R.id.migration_report:
                Logger.info(CLASS_TAG, "behavior:click the menu_migration_report of PopupMenu.");
                // The newest report wins by strict comparison, so ties fall through to the OTG
                // branch. For example, local 100, cache 100 and OTG 50 pass neither strict check,
                // so the OTG report opens.
                long lastModifiedTime = MigrationReportUtils.getLastCompleteTime(this);
                long lastCbsModifiedTime = ReportCacheStore.getLastModifiedTime(this);
                long lastOtgModifiedTime = OtgMigrationReportUtils.getLastCompleteTime(this);
                if (lastModifiedTime > lastCbsModifiedTime && lastModifiedTime > lastOtgModifiedTime) {
                    // 跳转到最新的本地报告页面
                    Intent localReportIntent = new Intent(this, LastMigrationReportActivity.class);
                    Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->"
                            + LastMigrationReportActivity.class.getSimpleName() + ".");
                    SafeActivityUtils.startActivitySafely(this, localReportIntent, CLASS_TAG);
                } else if (lastCbsModifiedTime > lastModifiedTime && lastCbsModifiedTime > lastOtgModifiedTime) {
                    // 跳转到最新的cbs报告页面
                    Intent cbsReportIntent = new Intent(this, ICloudCloneMigrationReportActivity.class);
                    cbsReportIntent.putExtra("is_last_report", true);
                    Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->"
                            + LastMigrationReportActivity.class.getSimpleName() + ".");
                    SafeActivityUtils.startActivitySafely(this, cbsReportIntent, CLASS_TAG);
                } else {
                    // 跳转到最新的otg报告页面
                    Intent otgReportIntent = new Intent(this, VeldeTroMigrationReportActivity.class);
                    otgReportIntent.putExtra("is_last_report", true);
                    Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->"
                            + VeldeTroMigrationReportActivity.class.getSimpleName() + ".");
                    SafeActivityUtils.startActivitySafely(this, otgReportIntent, CLASS_TAG);
                }
                break;

            case R.id.menu_setting:
                Logger.info(CLASS_TAG, "behavior:click the menu_setting of PopupMenu.");
                Intent settingIntent = new Intent(this, SettingActivity.class);
                Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->"
                        + SettingActivity.class.getSimpleName() + ".");
                SafeActivityUtils.startActivitySafely(this, settingIntent, CLASS_TAG);
                break;

            case R.id.menu_feedback:
                // 跳转到反馈页面
                Logger.info(CLASS_TAG, "behavior:click the menu_feedback of PopupMenu.");
                // The same intent is first broadcast to the feedback package and then started as
                // an activity; an exception from either is logged and swallowed.
                Intent feedbackIntent = new Intent("com.hihonor.detectrepair.FEEDBACK_ENTRY");
                feedbackIntent.setPackage("com.hihonor.detectrepair");
                feedbackIntent.putExtra("classify", "1170");
                feedbackIntent.putExtra("clientId", 117);
                try {
                    sendBroadcast(feedbackIntent);
                    Logger.info(CLASS_TAG, "Start Activity:ChooseReceiveSendActivity->FeedbackActivity");
                    SafeActivityUtils.startActivitySafely(this, feedbackIntent, CLASS_TAG);
                } catch (Exception e) {
                    Logger.error(CLASS_TAG, "start feedback activity failed: " + e.getMessage());
                }
                break;

            case R.id.menu_about:
                Logger.info(CLASS_TAG, "behavior:click the menu_about of PopupMenu.");
                Intent intent = new Intent(this, AboutActivity.class);
                Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->"
                        + AboutActivity.class.getSimpleName() + ".");
                SafeActivityUtils.startActivitySafely(this, intent, CLASS_TAG);
                break;

            case R.id.menu_common_issues:
                Logger.info(CLASS_TAG, "behavior:click the menu_common_issues of PopupMenu.");
                // 跳转到常见问题页面
                BiUtil.reportCommonIssuesClick(ChooseReceiveSendActivity.this);
                Intent tipsIntent = new Intent(this, TipsActivity.class);
                Logger.info(CLASS_TAG, "Start Activity:" + CLASS_TAG + "->"
                        + TipsActivity.class.getSimpleName() + ".");
                SafeActivityUtils.startActivitySafely(this, tipsIntent, CLASS_TAG);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * The home button exists only on the entryType 2 toolbar, where setToolbar enables home-as-up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. The positive button opens the Wi-Fi
     * settings panel, which needs API 29, the same level startOldPhoneFlow checks for.
     */
    public void showWifiOpenDialog() {
        wifiDialog = WidgetBuilder.createDialog(this);
        int title;
        int message;
        // The title and message wording follow UiBaseUtils.isWlanRegion().
        if (UiBaseUtils.isWlanRegion()) {
            title = R.string.clone_open_wlan_title_dialog;
            message = R.string.clone_open_wlan_content_dialog;
        } else {
            title = R.string.clone_open_wifi_title_dialog;
            message = R.string.clone_open_wifi_content_dialog;
        }
        wifiDialog.setTitle(getString(title));
        wifiDialog.setMessage(getString(message));
        wifiDialog.setCancelable(false);
        wifiDialog.setCanceledOnTouchOutside(false);
        // Cancel only closes the dialog. waitingWifi stays true, so if Wi-Fi is turned on later,
        // onResume still restarts the old-phone flow.
        wifiDialog.setNegativeButton(getString(R.string.clone_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wifiDialog.dismiss();
            }
        });
        wifiDialog.setPositiveButton(getString(R.string.agree_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wifiDialog.dismiss();
                Intent wifiIntent = new Intent(Settings.Panel.ACTION_WIFI);
                wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SafeActivityUtils.startActivitySafely(ChooseReceiveSendActivity.this, wifiIntent, CLASS_TAG);
            }
        });
        wifiDialog.show();
    }

    /**
     * Blocks the sender path while dual Wi-Fi is on. The positive button opens the dual Wi-Fi
     * settings, and after that the old-phone button has to be pressed again.
     */
    public void showDualWifiDialog() {
        dualWifiDialog = WidgetBuilder.createDialog(this);
        dualWifiDialog.setMessage(getString(R.string.clone_close_dualwifi_wifi_message_dialog));
        dualWifiDialog.setTitle(getString(R.string.clone_close_dualwifi_wifi_title));
        dualWifiDialog.setCancelable(false);
        dualWifiDialog.setCanceledOnTouchOutside(false);
        dualWifiDialog.setNegativeButton(getString(R.string.clone_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dualWifiDialog.dismiss();
                    }
                });
        dualWifiDialog.setPositiveButton(getString(R.string.clone_to_set_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dualWifiDialog.dismiss();
                Intent dualWifiIntent = new Intent("android.settings.DUAL_WIFI.WIFI_SETTINGS");
                ChooseReceiveSendActivity.this.startActivity(dualWifiIntent);
            }
        });
        dualWifiDialog.show();
    }

    /**
     * Shown instead of the jump when RuntimePermissionUtils.isOldPhoneWithFewApps is true. Its one
     * button only closes it, so the sender flow stops there.
     */
    public final void showAppDataPermissionDialog() {
        permissionDialog = WidgetBuilder.createDialog(this);
        permissionDialog.setTitle(getString(R.string.clone_app_data_permissions_title));
        permissionDialog.setMessage(
                getString(TabletStringMapper.passThrough(R.string.clone_app_data_permissions_message)));
        permissionDialog.setNegativeButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    /**
     * Routes dialog button presses by dialog id; unknown ids, such as 0 from the install dialog,
     * are ignored.
     */
    private void processDialog(int requestCode, int whichButton) {
        switch (requestCode) {
            case SENSITIVE_PERMISSIONS_EVENT_ONE:
                handleSendPermissionResult(whichButton);
                break;
            case SENSITIVE_PERMISSIONS_EVENT_TWO:
                handleReceivePermissionResult(whichButton);
                break;
            case REQUEST_CODE_ALLOW_DEVICE:
                onAllowDeviceResult(whichButton);
                break;
            case REQUEST_CODE_OPEN_LOCATION:
                onOpenLocationResult(whichButton);
                break;
            case REQUEST_CODE_CLOSE_VPN:
                onCloseVpnResult(whichButton);
                break;
            case REQUEST_CODE_ALLOW_WLAN:
                onAllowWlanResult(whichButton);
                break;
            case REQUEST_USAGE_STATUS:
                onUsageStatusResult(whichButton);
                break;
            default:
                break;
        }
    }

    /**
     * The positive button opens app settings for REQUEST_CODE_DEVICE_SEND_PERMISSION, and the
     * result returns in onActivityResult. A false return from openAppSettings is only logged.
     */
    public final void handleSendPermissionResult(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE
                && !RuntimePermissionUtils.openAppSettings(this, REQUEST_CODE_DEVICE_SEND_PERMISSION)) {
            Logger.info("MainClone", "processSendEvent");
        }
    }

    public final void handleReceivePermissionResult(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE
                && !RuntimePermissionUtils.openAppSettings(this, REQUEST_CODE_DEVICE_RECEIVE_SETTINGS)) {
            Logger.info("MainClone", "processReceiveEvent");
        }
    }

    public final void onOpenLocationResult(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            openLocationSettings();
        }
    }

    public final void onCloseVpnResult(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            MobileDataUtil.openVpnSettings(this);
        }
    }

    public final void onAllowWlanResult(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            MobileDataUtil.removeWifiRestrict();
        }
    }

    /**
     * The QR page opens whichever button was pressed; only the positive button first allows all
     * devices to connect.
     */
    public final void onAllowDeviceResult(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            WifiUnit.enableAllDevicesConnection(this);
        }
        startShowQrCode();
    }

    public final void onUsageStatusResult(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            MobileDataUtil.openUsageAccessSettings(this);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is handled: location off, then
     * missing write-settings while dual Wi-Fi is enabled, then VPN, then WLAN restriction with
     * Wi-Fi on, then usage access when MagicSDKApiAdapter.isVivoPhone() is true. For example,
     * location on and VPN on gives the VPN dialog and stops. No callback here re-enters this
     * method after those dialogs. Only when every check passes does requestWifiPermission run.
     */
    public final void checkOldPhoneConditions() {
        // Type 1 matches the checkPermissions(this, 1) call in requestWifiPermission.
        RuntimePermissionUtils.setDefaultPermissionType(1);
        boolean locationEnabled = RuntimePermissionUtils.isLocationEnabled(this);
        boolean canWriteSettings = RuntimePermissionUtils.WriteSettingsHelper.hasWriteSettingsPermission(this);
        boolean hasUsageStats = hasUsageStatsPermission();
        if (!locationEnabled) {
            showPermissionDialog(REQUEST_CODE_OPEN_LOCATION);
        } else if (!canWriteSettings && DataCache.getInstance().isDualWifiEnabled()) {
            RuntimePermissionUtils.WriteSettingsHelper.openWriteSettingsPage(this);
        } else if (MobileDataUtil.isVpnEnabled(this)) {
            showPermissionDialog(REQUEST_CODE_CLOSE_VPN);
        } else if (MobileDataUtil.isWifiRestricted() && WifiUnit.getInstance().isWifiOn()) {
            showPermissionDialog(REQUEST_CODE_ALLOW_WLAN);
        } else if (!hasUsageStats && MagicSDKApiAdapter.isVivoPhone()) {
            showPermissionDialog(REQUEST_USAGE_STATUS);
        } else {
            requestWifiPermission();
        }
    }

    /**
     * Codes 103 and 105 belong to the receiver; any other code, such as 101 or 104, continues the
     * sender checks.
     */
    public final void onPermissionsGranted(int requestCode) {
        if (requestCode != REQUEST_CODE_DEVICE_RECEIVE_PERMISSION
                && requestCode != REQUEST_CODE_DEVICE_RECEIVE_SETTINGS) {
            checkSenderPermissions();
        } else {
            checkReceiverPermissions();
        }
    }

    /**
     * When type-2 permissions are missing, the answer arrives in onRequestPermissionsResult with
     * REQUEST_CODE_DEVICE_RECEIVE_PERMISSION.
     */
    public final void checkReceivePermissionFlow() {
        if (!RuntimePermissionUtils.checkPermissions(this, 2)) {
            RuntimePermissionUtils.requestPermissions(this, REQUEST_CODE_DEVICE_RECEIVE_PERMISSION);
        } else {
            checkReceiverPermissions();
        }
    }

    /**
     * Receiver checks use the same first-failure order: storage, write settings, WLAN restriction.
     * Privacy, parallel and sub users then set selectedType 1 and show their own QR code; everyone
     * else picks the old phone from a list.
     */
    public final void checkReceiverPermissions() {
        Logger.info(CLASS_TAG, "Check other permissions of the receiver.");
        if (checkRStoragePermissions()) {
            jumpStoragePermissions();
        } else if (!RuntimePermissionUtils.WriteSettingsHelper.hasWriteSettingsPermission(this)) {
            RuntimePermissionUtils.WriteSettingsHelper.openWriteSettingsPage(this);
        } else if (MobileDataUtil.isWifiRestricted()) {
            showPermissionDialog(REQUEST_CODE_ALLOW_WLAN);
        } else if (isPrivacyUser() || isParallelUser() || app.log.CloneTypeUtil.isSubUser()) {
            selectedType = 1;
            showAllowDeviceDialog();
        } else {
            jumpToSelectOldPhonePage();
        }
    }

    /**
     * Without coarse location nothing happens and no dialog is shown.
     */
    public final void checkSenderPermissions() {
        Logger.info(CLASS_TAG, "Check other permission of the sender.");
        if (RuntimePermissionUtils.hasCoarseLocationPermission(this)) {
            if (RuntimePermissionUtils.isOldPhoneWithFewApps(this)) {
                showAppDataPermissionDialog();
            } else {
                jumpToOldPhonePage();
            }
        }
    }

    /**
     * When isHonorPhone is true, one request covers all permissions. Otherwise they are asked for
     * group by group: permissionCallback shows the reason banner, and onRequestPermissionsResult
     * asks for the next group.
     */
    public final void requestWifiPermission() {
        if (!RuntimePermissionUtils.checkPermissions(this, 1)) {
            if (SysVersionUtil.isHonorPhone()) {
                RuntimePermissionUtils.requestPermissions(this, REQUEST_CODE_DEVICE_SDK_PHONE);
            } else {
                RuntimePermissionUtils.requestPermissionGroups(this, REQUEST_CODE_DEVICE_SDK_PHONE,
                        permissionCallback, true);
            }
        } else {
            checkSenderPermissions();
        }
    }

    public final void showPermissionDialog(int permissionCase) {
        switch (permissionCase) {
            case SENSITIVE_PERMISSIONS_EVENT_ONE:
            case SENSITIVE_PERMISSIONS_EVENT_TWO:
                View contentView = ViewFinder.inflateDialogView(this);
                HwCheckBox checkBox = ViewFinder.findIn(contentView, R.id.dialog_checkbox_id);
                HwTextView hwTextView = ViewFinder.findIn(contentView, R.id.dialog_message);
                // The string name depends on how many permissions are ungranted: one uses the base
                // name, and three uses clone_migration_permissions_application3. If no such
                // resource exists, getIdentifier returns 0 and the text is left unset.
                String[] ungrantedPermissions = PermissionUtils.getPermissionDescriptionArray(this,
                        RuntimePermissionUtils.getUngrantedPermissions());
                String permissionList = ungrantedPermissions.length >= 2
                        ? "clone_migration_permissions_application" + ungrantedPermissions.length
                        : "clone_migration_permissions_application";
                int nTextId = getResources().getIdentifier(permissionList, "string",
                        getPackageName());
                if (hwTextView != null && nTextId != 0) {
                    hwTextView.setText(getString(nTextId, (Object[]) ungrantedPermissions));
                }
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
                // The dialog id is permissionCase, so the button press returns through
                // processDialog(int, int) to handleSendPermissionResult or
                // handleReceivePermissionResult.
                DialogUtil.showViewDialogWithLabels(this, getString(R.string.clone_authority_statement),
                        contentView, this, permissionCase, getString(R.string.clone_to_set_up),
                        getString(R.string.cancel), true, true);
                break;
            case REQUEST_USAGE_STATUS:
                showUsageStatusDialog(permissionCase);
                break;
            case REQUEST_CODE_OPEN_LOCATION:
                String content = UiBaseUtils.isWlanRegion()
                        ? getString(R.string.enable_location_notice_message_new_wlan)
                        : getString(R.string.enable_location_notice_message_new_wifi);
                DialogUtil.showMessageDialog(this, getString(R.string.enable_location_notice_title),
                        content, getString(R.string.clone_to_set_up), getString(R.string.cancel), this,
                        permissionCase, false, false);
                break;
            case REQUEST_CODE_CLOSE_VPN:
                DialogUtil.showMessageDialog(this, getString(R.string.close_vpn),
                        getString(R.string.clone_need_close_vpn_device),
                        getString(R.string.clone_to_set_up), getString(R.string.cancel), this,
                        permissionCase, false, false);
                break;
            case REQUEST_CODE_ALLOW_WLAN:
                showAllowWlanDialog(permissionCase);
                break;
            default:
                break;
        }
    }

    /**
     * The default wording says Wi-Fi, and WLAN regions swap in the WLAN title and message. The
     * allow button leads to onAllowWlanResult, which removes the restriction.
     */
    public final void showAllowWlanDialog(int permissionCase) {
        int title = R.string.allow_wifi;
        int content = TabletStringMapper.passThrough(R.string.clone_need_allow_wifi);
        if (UiBaseUtils.isWlanRegion()) {
            title = R.string.allow_wlan;
            content = TabletStringMapper.passThrough(R.string.clone_need_allow_wlan);
        }
        DialogUtil.showMessageDialog(this, getString(title), getString(content),
                getString(R.string.ios_permissions_allow), getString(R.string.restrict), this,
                permissionCase, false, false);
    }

    /**
     * MODE_ALLOWED counts as granted, and MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS
     * permission grant. Any other mode, or a service that is not an AppOpsManager, returns false.
     */
    public final boolean hasUsageStatsPermission() {
        Object appOpsObject = getSystemService("appops");
        if (!(appOpsObject instanceof AppOpsManager)) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) appOpsObject;
        int appOpMode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        if (appOpMode == AppOpsManager.MODE_ALLOWED) {
            Logger.info(CLASS_TAG, "get_usage_stats is allowed checkOpNoThrow " + appOpMode);
            return true;
        }
        if (appOpMode == AppOpsManager.MODE_DEFAULT) {
            int grantState = checkSelfPermission("android.permission.PACKAGE_USAGE_STATS");
            if (grantState == PackageManager.PERMISSION_GRANTED) {
                Logger.info(CLASS_TAG, "get_usage_stats is allowed checkOpNoThrow " + appOpMode);
                return true;
            }
        }
        return false;
    }

    public final void showUsageStatusDialog(int permissionCase) {
        DialogUtil.showMessageDialog(this,
                getString(R.string.package_usage_status_title),
                getString(R.string.package_usage_status_message),
                getString(R.string.clone_to_set_up),
                getString(R.string.cancel), this, permissionCase, false, false);
    }

    public final void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(this, intent, CLASS_TAG);
    }

    /**
     * Maps a failed permission request to its denial dialog: 101 to the sender dialog and 103 to
     * the receiver dialog. Other codes are only logged.
     */
    public final void handlePermissionDenied(int requestCode) {
        if (requestCode == REQUEST_CODE_DEVICE_SDK_PHONE) {
            showPermissionDialog(SENSITIVE_PERMISSIONS_EVENT_ONE);
        } else if (requestCode == REQUEST_CODE_DEVICE_RECEIVE_PERMISSION) {
            showPermissionDialog(SENSITIVE_PERMISSIONS_EVENT_TWO);
        } else {
            Logger.infoArgs(CLASS_TAG, "requestCode = ", requestCode);
        }
    }

    /**
     * Called from onCreate and onConfigurationChanged; it creates the config store itself if
     * initData has not.
     */
    public final void checkAgreementAndShow() {
        if (configStore == null) {
            configStore = new DeviceInfoStore(this, "config_info");
        }
        // The welcome page appears when the agreement was never accepted, or when a newer
        // agreement version exists. With stored 2 and current 3 it shows again. A stored 0 counts
        // as no version recorded and does not trigger it. AppUtils.isDemoDevice() overrides
        // both cases.
        if (configStore.getBoolean("show_agreement_dialog", true) && !AppUtils.isDemoDevice()) {
            showWelcomeFragment();
        } else {
            int version = configStore.getInt("agreementVersion", 0);
            if ((version != 0) && (currentAgreementVersion > version) && !AppUtils.isDemoDevice()) {
                Logger.infoArgs("ChooseReceiveSendActivity",
                    "showPageAsConditions AgreementVersion:",
                    currentAgreementVersion, ", agreementVersionCache:",
                    version);
                showWelcomeFragment();
            } else {
                // 设置BI上报参数
                Logger.info("ChooseReceiveSendActivity",
                        "Set BI reporting parameters in mainActivity.");
                BiUtil.initReportParams(this);
                if (SysVersionUtil.isHwPhone()) {
                    showPhoneCloneTipFragment();
                } else {
                    showHomeView();
                }
            }
        }
    }

    /**
     * getLongVersionCode requires API 28. Any lookup failure, including a missing package, yields
     * false; otherwise the installed version code must exceed the fixed threshold.
     */
    public final boolean isFeedbackSupported(Context context) {
        try {
            PackageInfo fmpInfo =
                    context.getPackageManager().getPackageInfo("com.hihonor.detectrepair", 0);
            long versionCode = fmpInfo.getLongVersionCode();
            Logger.info(CLASS_TAG, "feedbackSupported: get versionCode = " + versionCode);
            return versionCode > 150002024L;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(CLASS_TAG, "feedbackSupported: NameNotFoundException, " + e.getMessage());
        } catch (Exception e) {
            Logger.error(CLASS_TAG, "feedbackSupported: Exception, " + e.getMessage());
        }
        return false;
    }

    /**
     * itemId must exist in the menu, since findItem returns null for an absent id.
     */
    public final void setMenuItemTitle(int itemId, int titleRes, Menu menu) {
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.magic_color_text_primary));
        SpannableString spannableTitle = new SpannableString(getResources().getString(titleRes));
        // The colour covers the whole title.
        spannableTitle.setSpan(foregroundColorSpan, 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menu.findItem(itemId).setTitle(spannableTitle);
    }

    /**
     * 检测rom空间小于180M，弹窗提示
     */
    public final void checkAvailableRom() {
        // Runs on its own thread because it reads file system sizes, and only the first storage
        // path is checked. A null first path stops the check; an empty array throws inside the try
        // and is only logged. When free space is under 188,743,680 bytes, message 1 goes to the
        // handler.
        Logger.info(CLASS_TAG, "checkAvailableRom start");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] romPath = StoragePaths.getStoragePaths(ChooseReceiveSendActivity.this);
                    String storagePath = romPath[0];
                    if (storagePath == null) {
                        Logger.info(CLASS_TAG, "get storage path fail.");
                        return;
                    }

                    if (!FileUtils.hasEnoughSpace(storagePath, (long) FREE_ROM_SIZE << 20)) {
                        long freeRom = StoragePaths.getFreeSize(romPath[0]);
                        Logger.infoArgs(CLASS_TAG, "space is not enough , freeSize is ", freeRom);
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (IllegalArgumentException ile) {
                    Logger.error(CLASS_TAG, "checkAvailableRom IllegalArgumentException");
                } catch (Exception e) {
                    Logger.error(CLASS_TAG, "checkAvailableRom Exception");
                }
            }
        },
                "checkFreeRom");
        thread.start();
    }

    /**
     * rom空间不足时弹窗提示
     */
    public final void showSpaceNotEnoughDialog() {
        // Does nothing while a copy is already showing. The dialog cannot be cancelled, and its
        // button finishes all activities through AppActivityManager. It is shown only if this
        // activity is not finishing, because the handler message can arrive after closing has
        // begun.
        if (spaceDialog != null && spaceDialog.isShowing()) {
            Logger.warn(CLASS_TAG, "createSpaceNotEnoughDialog is showing.");
            return;
        }
        spaceDialog = WidgetBuilder.createDialog(this);
        String space = Formatter.formatShortFileSize(this, (long) FREE_ROM_SIZE << 20)
                .toUpperCase(Locale.getDefault());
        spaceDialog.setMessage(getString(R.string.has_less_space_tip_device, space));
        spaceDialog.setCanceledOnTouchOutside(false);
        spaceDialog.setCancelable(false);
        spaceDialog.setNegativeButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                spaceDialog.dismiss();
                AppActivityManager.getInstance().finishAll();
            }
        });
        if (!isFinishing()) {
            spaceDialog.show();
        }
    }

    /**
     * Any earlier banner is removed first, so at most one is attached, and a permission with no
     * intro resource (0) leaves none. Inflating against the root with attachToRoot false yields
     * margin layout params, and the status bar height is added to the top margin.
     */
    public final void showPermissionReason(String permissionName) {
        final FrameLayout root = (FrameLayout) getWindow().getDecorView();
        if (reasonView != null) {
            root.removeView(reasonView);
            reasonView = null;
        }
        int reasonRes = PermissionUtils.getPermissionIntro(permissionName);
        if (reasonRes == 0) {
            return;
        }
        View reasonView = getLayoutInflater().inflate(R.layout.permission_reason, root, false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reasonView.getLayoutParams();
        params.topMargin += UiUtil.getStatusBarHeight(this);
        reasonView.setLayoutParams(params);
        HwTextView reasonTitle = reasonView.findViewById(R.id.permission_reason_title);
        HwTextView reasonText = reasonView.findViewById(R.id.permission_reason);
        int appName = PermissionUtils.getPermissionName(permissionName);
        String appLabel = getReString(appName);
        String title = getResources().getString(R.string.clone_permission_reason_title, appLabel);
        reasonTitle.setText(title);
        reasonText.setText(reasonRes);
        root.addView(reasonView);
        // The local view shadows the field until here, where it is stored so it can be removed
        // later.
        this.reasonView = reasonView;
    }

    /**
     * The permission names are not used; whatever banner is attached is removed.
     */
    public final void removePermissionReason(String[] permissions) {
        final FrameLayout root = (FrameLayout) getWindow().getDecorView();
        if (reasonView != null) {
            root.removeView(reasonView);
            reasonView = null;
        }
    }

    /**
     * When isHonorPhone is false, request 101 is answered group by group: the banner is removed
     * and the next group is requested. A true return means another request is pending, so this
     * result is not processed yet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!SysVersionUtil.isHonorPhone() && requestCode == REQUEST_CODE_DEVICE_SDK_PHONE) {
            removePermissionReason(permissions);
            if (RuntimePermissionUtils.requestPermissionGroups(this, requestCode, permissionCallback, false)) {
                return;
            }
        }
        // If either array is null, all processing is skipped.
        if (grantResults != null && permissions != null) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Logger.infoArgs(CLASS_TAG, permissions[i], " was denied!");
                }
            }
            checkStoragePermission();
            if (requestCode == REQUEST_CODE_DEVICE_SDK_PHONE
                    || requestCode == REQUEST_CODE_DEVICE_RECEIVE_PERMISSION) {
                // For the two flow requests, a passing check sets restoreFlag before continuing.
                // The next onResume then returns early instead of also running its Wi-Fi restart,
                // cleanup and finish steps.
                RuntimePermissionUtils.setRecordAudioDisabled(true);
                if (RuntimePermissionUtils.checkDefaultPermissions(this)) {
                    restoreFlag = true;
                    onPermissionsGranted(requestCode);
                } else {
                    handlePermissionDenied(requestCode);
                }
            }
        }
    }

    /**
     * The order matters. restoreFlag skips one resume, and jumpState 1 continues the deferred scan
     * jump. Then cached files are cleaned (only with the agreement accepted and storage allowed),
     * the Wi-Fi binding and transfer flag are reset, a pending Wi-Fi wait restarts the sender
     * flow, and an entrance of 0 with result 1 finishes all activities with RESULT_OK.
     */
    @Override
    public void onResume() {
        Logger.info(CLASS_TAG, "life_cycle:onResume");
        super.onResume();
        if (restoreFlag) {
            restoreFlag = false;
            return;
        }
        if (jumpState == 1) {
            jumpState = 2;
            jumpToScanQrPage();
            return;
        }
        if (configStore == null) {
            configStore = new DeviceInfoStore(this, "config_info");
        }
        if (!configStore.getBoolean("show_agreement_dialog", true)
                && RuntimePermissionUtils.hasStoragePermission(getApplicationContext())) {
            Logger.info(CLASS_TAG, "Delete the last remaining cache file.");
            FtpServerUtil.cleanupOldFiles(getApplicationContext(), true);
        }
        WifiUnit.clearWifiBinding(this);
        CloneModuleCache.getInstance().setTransferRunning(false);
        CloneUtil.setCloneRole(1);
        if (waitingWifi && WifiUnit.getInstance().isWifiOn()) {
            startOldPhoneFlow();
        }
        if (DataCache.getInstance().getEntrance() == 0
                && DataCache.getInstance().getResultCode() == 1) {
            Logger.info(CLASS_TAG, "ENTRANCE_OOBE and RESULT_OK");
            setResult(RESULT_OK);
            AppActivityManager.getInstance().finishAllActivity();
            finish();
        }
    }

    /**
     * Nine flow screens are checked in a fixed order, each by its live-instance count. The first
     * with a count above 0 is relaunched, this activity finishes and the method returns true. The
     * scan check counts ScanQrCodeBaseActivity but relaunches ScanQrCodeActivity.
     */
    public final boolean checkIsExecuting() {
        Logger.info(CLASS_TAG, "checkIsExecuting");
        if (OldPhoneExecuteActivity.getActivityCount() > 0) {
            Logger.warn(CLASS_TAG, "OldPhoneExecuteActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this, new Intent(this, OldPhoneExecuteActivity.class), CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG, "finish ChooseReceiveSendActivity and go to OldPhoneExecuteActivity.");
            return true;
        }
        if (NewPhoneExecuteActivity.getInstanceCount() > 0) {
            Logger.warn(CLASS_TAG, "NewPhoneExecuteActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this, new Intent(this, NewPhoneExecuteActivity.class), CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG, "finish ChooseReceiveSendActivity and go to NewPhoneExecuteActivity.");
            return true;
        }
        if (ScanQrCodeBaseActivity.getActivityCount() > 0) {
            Logger.warn(CLASS_TAG, "ScanQrCodeActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this, new Intent(this, ScanQrCodeActivity.class), CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG, "finish ChooseReceiveSendActivity and go to ScanQrCodeActivity.");
            return true;
        }
        if (ShowQRCodeActivity.getInstanceCount() > 0) {
            Logger.warn(CLASS_TAG, "ShowQRCodeActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this, new Intent(this, ShowQRCodeActivity.class), CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG, "finish ChooseReceiveSendActivity and go to ShowQRCodeActivity.");
            return true;
        }
        if (OldPhoneGridSelectDataActivity.getActiveCount() > 0) {
            Logger.warn(CLASS_TAG, "OldPhoneGridSelectDataActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this, new Intent(this, OldPhoneGridSelectDataActivity.class),
                    CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG, "finish ChooseReceiveSendActivity and go to OldPhoneGridSelectDataActivity.");
            return true;
        }
        if (ICloudCloneSelectDataActivity.getInstanceCount() > 0) {
            Logger.warn(CLASS_TAG, "ICloudCloneSelectDataActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this, new Intent(this, ICloudCloneSelectDataActivity.class),
                    CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG, "finish ChooseReceiveSendActivity and go to ICloudCloneSelectDataActivity.");
            return true;
        }
        if (ICloudCloneDownloadAndRestoreActivity.getRunningCount() > 0) {
            Logger.warn(CLASS_TAG, "ICloudCloneDownloadAndRestoreActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this,
                    new Intent(this, ICloudCloneDownloadAndRestoreActivity.class), CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG,
                    "finish ChooseReceiveSendActivity and go to ICloudCloneDownloadAndRestoreActivity.");
            return true;
        }
        if (VeldeTroSelectDataActivity.getInstanceCount() > 0) {
            Logger.warn(CLASS_TAG, "VeldeTroSelectDataActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this, new Intent(this, VeldeTroSelectDataActivity.class),
                    CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG, "finish ChooseReceiveSendActivity and go to VeldeTroSelectDataActivity.");
            return true;
        }
        if (VeldeTroDownloadAndRestoreActivity.getActivityCount() > 0) {
            Logger.warn(CLASS_TAG, "VeldeTroDownloadAndRestoreActivity is running, enter to execute activity");
            SafeActivityUtils.startActivitySafely(this,
                    new Intent(this, VeldeTroDownloadAndRestoreActivity.class), CLASS_TAG);
            finish();
            Logger.info(CLASS_TAG,
                    "finish ChooseReceiveSendActivity and go to VeldeTroDownloadAndRestoreActivity.");
            return true;
        }
        Logger.info(CLASS_TAG, "It's not executing.");
        return false;
    }

    /**
     * A static nested class, so the worker thread holds no reference to the activity; it only
     * turns Wi-Fi off.
     */
    public static class RestoreWifiRunnable implements Runnable {
        @Override
        public void run() {
            WifiUnit.getInstance().closeWifi();
        }
    }

    /**
     * Handles only message 1 from checkAvailableRom and ignores other codes. Because onCreate
     * creates it on the main thread, the dialog is built there.
     */
    public class ReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 1) {
                showSpaceNotEnoughDialog();
            }
        }
    }

    /**
     * The base class handles the press first. Id 241 opens the network settings page on the
     * positive button, and every other id goes to the private dispatcher. The dialog is dismissed
     * in every case.
     */
    @Override
    public void processDialog(int requestCode, View view, int whichButton) {
        super.processDialog(requestCode, view, whichButton);
        if (requestCode == REQ_CODE_SET_NETWORK) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                jumpToNetSettingPage();
            }
        } else {
            processDialog(requestCode, whichButton);
        }
        DialogUtil.dismissDialog(this);
    }

    /**
     * Installs the toolbar as the action bar, clears the title and the inherited actionBar field,
     * and turns on home-as-up so the back arrow reaches onOptionsItemSelected.
     */
    @TargetApi(21)
    public final void setToolbar(Toolbar toolbar) {
        setActionBar(toolbar);
        if ((getActionBar() != null) && (toolbar != null)) {
            setTitle("");
            actionBar = null;
            getActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialises SysVersionUtil itself instead of relying on onCreate having run. When the
     * adapter returns its default theme constant, the activity falls back to
     * ActionBarForThirdPhone.
     */
    @Override
    public void setTheme(int resId) {
        SysVersionUtil.initialize(getApplicationContext());
        int themeResId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeResId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeResId);
        } else {
            super.setTheme(R.style.ActionBarForThirdPhone);
        }
    }

    /**
     * The app name inside the advice text is made bold and clickable, and a click leads to
     * onNextClicked. If the translated text does not contain the name, indexOf returns -1 and
     * setSpan throws. The transparent highlight hides the tap colour.
     */
    public final void showInstallTips() {
        HwTextView hwTextView = ViewFinder.find(this, R.id.install_tips_phone_clone_home_page);
        if (hwTextView == null) {
            return;
        }
        hwTextView.setVisibility(View.VISIBLE);
        String phoneCloneApp = getString(R.string.phone_clone_app);
        String place = getString(R.string.clone_use_former_app_advice, phoneCloneApp);
        SpannableString spannableString = new SpannableString(place);
        int index = spannableString.toString().indexOf(phoneCloneApp);
        spannableString.setSpan(new ClickableTextSpan(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseReceiveSendActivity.this.onNextClicked();
            }
        }), index, index + phoneCloneApp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD), index,
                index + phoneCloneApp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hwTextView.setText(spannableString);
        hwTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // 需要加上这句话才能点击
        hwTextView.setMovementMethod(new SpanClickMovementMethod());
    }

    /**
     * Below API 23 a fixed gray is used; from API 23 the theme's primary text colour is used. Only
     * the unable-to-migrate part is coloured and bold, with the same -1 rule as showInstallTips,
     * and the spanned text replaces the plain text set first.
     */
    public final void showTopTips() {
        HwTextView topTips = ViewFinder.find(this, R.id.top_tips_phone_clone_home_page);
        if (topTips == null) {
            return;
        }
        topTips.setVisibility(View.VISIBLE);
        int color = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? getResources().getColor(R.color.magic_color_gray_10)
                : getResources().getColor(R.color.color_text_primary, getTheme());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        topTips.setText(getString(R.string.clone_current_app_deficiency,
                getString(R.string.clone_unable_to_migrate)));
        String unableToMigrate = getString(R.string.clone_unable_to_migrate);
        String place = getString(R.string.clone_current_app_deficiency,
                unableToMigrate);
        SpannableString spannableString = new SpannableString(place);
        int index = place.indexOf(unableToMigrate);
        spannableString.setSpan(foregroundColorSpan, index,
                index + unableToMigrate.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD), index,
                index + unableToMigrate.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topTips.setText(spannableString);
    }

    /**
     * Checks privacy user first, then parallel, then sub user, the same order as
     * checkReceiverPermissions; other users keep the layout's text.
     */
    public final void showTopTipsByUser() {
        HwTextView topTips = ViewFinder.find(this, R.id.top_tips);
        if (isPrivacyUser()) {
            topTips.setText(getString(R.string.space_clone_migrate_new_phones_device));
        } else if (isParallelUser()) {
            topTips.setText(getString(R.string.para_space_clone_migrate_new_phones_device));
        } else if (app.log.CloneTypeUtil.isSubUser()) {
            topTips.setText(getString(R.string.sub_user_clone_migrate_new_phones));
        } else {
            Logger.debug(CLASS_TAG, "not need process");
        }
    }
}
