/*
 * Entry screen of the clone flow, where the user says whether this device sends data (old phone)
 * or receives it (new phone). onCreate first decides between the welcome fragment and the home
 * page, then checks free storage on a worker thread, which reports back through a Handler on the
 * main thread. A click on the old-phone views runs onClickOldPhone2, a chain of permission checks,
 * and ends at ScanQrCodeActivity. A click on the new-phone views runs a receiver chain that ends
 * at SelectOldPhoneActivity or ShowQRCodeActivity. Dialog buttons come back through onDialogAction
 * and runtime permission replies through onRequestPermissionsResult, each keyed by a request code,
 * and they resume the matching chain.
 */
package com.huawei.android.clone.activity.sender;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import lib.market.update.UpdateSupport;
import lib.phoneclone.core.base.ui.AppContextHolder;
import lib.phoneclone.core.base.ui.update.UpdateChecker;
import lib.phoneclone.core.base.ui.prefs.PreferenceHelper;
import lib.phoneclone.core.base.ui.view.ActivityHelper;
import lib.phoneclone.core.base.ui.view.ViewFinder;
import lib.phoneclone.core.base.ui.actionbar.ActionBarHelper;
import lib.phoneclone.core.base.system.utils.DeviceFeature;
import lib.phoneclone.core.base.system.utils.FeatureSupport;
import lib.phoneclone.core.base.system.utils.PermissionHelper;
import lib.phoneclone.core.base.system.utils.StorageHelper;
import lib.phoneclone.core.base.system.utils.StorageUtils;
import lib.phoneclone.core.base.support.cache.CacheInitializer;
import lib.phoneclone.core.base.support.cache.UiCache;
import lib.phoneclone.core.base.support.cache.UiCacheCallback;
import lib.phoneclone.core.base.support.log.LogInitializer;
import app.log.Logger;
import lib.phoneclone.core.base.runtime.ResourceInitializer;
import lib.phoneclone.core.base.runtime.lifecycle.LifecycleTracker;
import lib.phoneclone.core.base.runtime.tools.BundleUtils;
import lib.phoneclone.core.base.runtime.tools.RomUtils;
import lib.phoneclone.core.base.region.RegionHelper;
import lib.phoneclone.core.boot.CloneBootstrap;
import lib.phoneclone.core.migration.bi.BiReporter;
import lib.phoneclone.core.migration.bi.BiSessionManager;
import lib.phoneclone.core.migration.transfer.progress.ProgressTracker;
import lib.phoneclone.core.migration.transfer.progress.TransferState;
import lib.phoneclone.core.migration.transfer.session.CloneManager;
import lib.phoneclone.core.migration.transfer.session.CloneSessionRegistry;
import lib.phoneclone.core.migration.store.KeyValueStore;
import lib.phoneclone.core.migration.state.CacheCleaner;
import lib.phoneclone.core.migration.state.CloneStateHolder;
import lib.phoneclone.core.migration.state.ViewThemeHelper;
import lib.phoneclone.core.migration.device.DeviceIconProvider;
import lib.phoneclone.core.migration.device.MigrationReportUtils;
import lib.phoneclone.core.migration.device.PermissionNames;
import lib.phoneclone.core.migration.network.ConnectionStateHelper;
import lib.phoneclone.core.migration.network.MobileDataChecker;
import lib.phoneclone.core.migration.network.WifiConfigManager;
import lib.phoneclone.core.widget.helper.DeviceInfo;
import lib.phoneclone.core.widget.helper.DialogUtils;
import lib.phoneclone.core.widget.helper.ScreenUtils;
import lib.phoneclone.core.util.ActivityNavigator;
import lib.phoneclone.core.util.ClickFilter;
import lib.phoneclone.core.util.SessionState;
import lib.phoneclone.core.util.TabletUtil;

import com.hihonor.android.clone.R;
import com.huawei.android.backup.base.activity.AboutActivity;
import com.huawei.android.backup.base.activity.InitializeBaseActivity;
import com.huawei.android.backup.base.activity.TipsActivity;
import com.huawei.android.clone.activity.receiver.LastMigrationReportActivity;
import com.huawei.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.huawei.android.clone.activity.receiver.SelectOldPhoneActivity;
import com.huawei.android.clone.activity.receiver.ShowQRCodeActivity;
import com.huawei.android.clone.fragment.WelcomeFragment;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.content.IntentExEx;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Locale;

/**
 * Implements the view-click, popup-menu and welcome-completion listener interfaces, so it
 * registers itself as the listener on its views, on the popup menu and on WelcomeFragment.
 */
public class ChooseReceiveSendActivity extends InitializeBaseActivity
    implements View.OnClickListener, WelcomeFragment.CompletionListener, PopupMenu.OnMenuItemClickListener {
    private static final String TAG = "ChooseReceiveSendActivity";

    /**
     * A new menu is built on every showPopupMenu call; onDestroy and onConfigurationChanged
     * dismiss it so it does not outlive its anchor view.
     */
    public PopupMenu popupMenu;

    /**
     * Only checkOtherReceiverPermissions sets this, to 1, right before ensureWifiThenShowQr.
     * startShowQrCode passes it to ShowQRCodeActivity as "choose_phone_type", so any other path
     * sends the default 0.
     */
    public int choosePhoneType;

    public TextView oldPhoneText;

    public TextView newPhoneText;

    public TextView newPhoneReceiverText;

    public TextView oldPhoneSentText;

    public ImageView oldPhoneIcon;

    public ImageView newPhoneIcon;

    public ImageView moreIcon;

    public ActionBarHelper actionBarHelper;

    /**
     * Created again each time the popup menu is shown. The menu_check_update handler can only run
     * after showPopupMenu, so the field is set by then.
     */
    public UpdateChecker updateChecker = null;

    public HwButton oldPhoneButton;

    // 添加导入欢迎页用
    public WelcomeFragment welcomeFragment = null;

    /**
     * Found in initListeners. initEntryType adds the toolbar to it, the welcome and home page
     * methods toggle it, and on tablets it anchors the popup menu.
     */
    public RelativeLayout titlebarLayout;

    /**
     * notify phone space is not enough
     */
    public HwDialogInterface spaceNotEnoughDialog;

    /**
     * Informational dialog built by showAppDataPermissionDialog; it is held in a field so its
     * button listener can dismiss it.
     */
    public HwDialogInterface dataPermissionDialog;

    /**
     * Held so that both its own button and onDestroy can dismiss it.
     */
    public HwDialogInterface apCloseDialog;

    /**
     * Created in initViews only when no redirect happened. onActivityResult reads "wifi_state"
     * from it after the scan screen returns.
     */
    public KeyValueStore deviceInfoStore = null;

    /**
     * Message code the storage-check thread sends to handler4 to ask for the low-space dialog.
     */
    private static final int NOTIFY_SPACE_ENOUGH_DIALOG = 1;

    /**
     * Created in onCreate before checkAvailableRom starts its thread, so the thread can use it to
     * get the dialog onto the main thread.
     */
    public Handler handler4;

    /**
     * Static nested class with no reference to the activity, so the restore thread does not keep
     * the activity alive.
     */
    public static class WifiRestoreRunnable implements Runnable {
        @Override
        public void run() {
            WifiConfigManager.getInstance().restoreWifi();
        }
    }

    /**
     * Inner Handler built with the no-argument constructor, so it runs on the looper of the thread
     * that creates it. onCreate creates it, which is the main thread.
     */
    public class ReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Guards against a null message before reading what.
            if (msg == null) {
                return;
            }
            if (msg.what == NOTIFY_SPACE_ENOUGH_DIALOG) {
                showSpaceNotEnoughDialog();
            }
        }
    }

    /**
     * Reads "entry_type" from the launch extras into the inherited entryType. A parse failure is
     * only logged and entryType keeps its earlier value. For entry type 2 the titlebarLayout field
     * must already be set, because the toolbar is added to it.
     */
    public final void initEntryType() {
        Bundle bundle;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        } else {
            bundle = null;
        }

        if (bundle != null) {
            try {
                entryType = BundleUtils.getInt(bundle, "entry_type");
            } catch (IllegalArgumentException e) {
                Logger.error("ChooseReceiveSendActivity", "get intent data IllegalArgumentException.");
            } catch (Exception e2) {
                Logger.error("ChooseReceiveSendActivity", "get intent data exception.");
            }
        }
        // Entry type 2 gets a back-navigation bar: a Toolbar on API 21 and later, the window
        // action bar on older releases.
        if (entryType == 2) {
            if (Build.VERSION.SDK_INT >= 21) {
                Toolbar toolbar = new Toolbar(this);
                toolbar.setBackgroundColor(getResources().getColor(R.color.emui_color_bg));
                setupToolbar(toolbar);
                titlebarLayout.addView(toolbar);
            } else {
                initActionBar();
            }
        }
    }

    // 主页面
    public final void showHomePage() {
        // Hides the welcome container and shows the main content and the title bar, the reverse of
        // what showWelcomeFragment does.
        FrameLayout welcomeView = (FrameLayout) ViewFinder.findView(this, R.id.welcome_fragment);
        welcomeView.setVisibility(View.GONE);
        LinearLayout allInfoLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_infos_all);
        allInfoLayout.setVisibility(View.VISIBLE);
        titlebarLayout.setVisibility(View.VISIBLE);
        // 华为新布局
        LinearLayout huaweiHomePageLayout = (LinearLayout) ViewFinder.findView(this, R.id.layout_huawei_home);
        // 第三方新布局
        RelativeLayout thirdHomePageLayout = (RelativeLayout) ViewFinder.findView(this, R.id.layout_third_home);
        // On non-isEmuiUi devices the third-party layout and its own top tip text are shown;
        // otherwise the other layout is shown. The null checks let either layout be absent from
        // the inflated view.
        if (!isEmuiUi()) {
            TextView topTips = (TextView) ViewFinder.findView(this, R.id.top_tips);
            topTips.setText(getString(R.string.clone_home_third_tip_device));
            if (huaweiHomePageLayout != null) {
                huaweiHomePageLayout.setVisibility(View.GONE);
            }
            if (thirdHomePageLayout != null) {
                thirdHomePageLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (huaweiHomePageLayout != null) {
                huaweiHomePageLayout.setVisibility(View.VISIBLE);
            }
            if (thirdHomePageLayout != null) {
                thirdHomePageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A fresh fragment replaces whatever is in the container. commitAllowingStateLoss avoids an
     * IllegalStateException when this runs after the instance state has been saved.
     */
    public final void showWelcomeFragment() {
        welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "android");
        welcomeFragment.setArguments(bundle);
        welcomeFragment.setListener(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.welcome_fragment, welcomeFragment);
        ft.commitAllowingStateLoss();
        LinearLayout allInfoLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_infos_all);
        allInfoLayout.setVisibility(View.GONE);
        titlebarLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the welcome fragment when the agreement flag is still true (its default when the key
     * is absent), or when a stored agreement version exists and is older than the current one.
     * Example: stored 3 and current 4 shows the welcome page again. Stored 0 means no version was
     * ever saved, so the home page is shown and the main page is reported.
     */
    public final void initFirstPage() {
        if (configPreferences == null) {
            configPreferences = new PreferenceHelper(this, "config_info");
        }
        if (configPreferences.getBoolean("show_agreement_dialog", true)) {
            showWelcomeFragment();
        } else {
            // 升级判断
            int agreementVersionCache = configPreferences.getInt("agreementVersion", 0);
            if ((agreementVersionCache != 0 && currentAgreementVersion > agreementVersionCache)) {
                Logger.info(TAG, "showPageAsConditions AgreementVersion:", currentAgreementVersion,
                    ", agreementVersionCache:", agreementVersionCache);
                showWelcomeFragment();
            } else {
                Logger.info(TAG, "Set BI reporting parameters in mainActivity.");
                BiReporter.reportMainPage(this);
                showHomePage();
            }
        }
    }

    /**
     * Inflates the whole layout, so every view field is looked up again and every listener
     * attached again. onConfigurationChanged relies on this to rebuild the screen.
     */
    @Override
    public void initListeners() {
        Logger.info(TAG, "Init the bottom view with two button and one textView");
        // 初始参数
        TabletUtil.adaptStringId(R.string.phone_clone_app_name);
        setTitle(R.string.phone_clone_app_name);
        ActivityHelper.applyBackgroundColor(this, R.color.emui_color_bg);
        setContentView(R.layout.clone_recevie_send);
        // 添加widget style
        ViewThemeHelper.applyTheme(this, R.id.ll_clone_main);
        TextView titleTxt = (TextView) ViewFinder.findView(this, R.id.app_name);
        if (titleTxt != null) {
            TabletUtil.adaptStringId(R.string.phone_clone_app_name);
            titleTxt.setText(R.string.phone_clone_app_name);
        }
        // 标题栏
        titlebarLayout = (RelativeLayout) ViewFinder.findView(this, R.id.titlebar_layout);
        // 获取入口类型
        if (entryType == 0) {
            entryType = 3;
        }
        // 获取页面View
        moreIcon = (ImageView) ViewFinder.findView(this, R.id.iv_more);
        newPhoneIcon = (ImageView) ViewFinder.findView(this, R.id.image_new_phone);
        newPhoneText = (TextView) ViewFinder.findView(this, R.id.tv_new_phone);
        newPhoneReceiverText = (TextView) ViewFinder.findView(this, R.id.tv_new_phone_receiver);
        oldPhoneIcon = (ImageView) ViewFinder.findView(this, R.id.image_old_phone);
        oldPhoneText = (TextView) ViewFinder.findView(this, R.id.tv_old_phone);
        oldPhoneSentText = (TextView) ViewFinder.findView(this, R.id.tv_old_phone_sent);
        oldPhoneButton = (HwButton) ViewFinder.findView(this, R.id.old_phone_button);
        // 设置第一栏属性
        updateTopTips();

        // 添加监听
        newPhoneIcon.setOnClickListener(this);
        newPhoneText.setOnClickListener(this);
        oldPhoneSentText.setOnClickListener(this);
        oldPhoneIcon.setOnClickListener(this);
        oldPhoneText.setOnClickListener(this);
        newPhoneReceiverText.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        oldPhoneButton.setOnClickListener(this);

        // Records the orientation at inflation; onConfigurationChanged updates it too.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // 设置第二栏属性
        setViewInfo();
    }

    /**
     * Once the toolbar is the action bar, the title is cleared and the actionBar field is set to
     * null, so the toolbar alone provides the up arrow.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void setupToolbar(Toolbar toolbar) {
        setActionBar(toolbar);
        if (getActionBar() != null && toolbar != null) {
            setTitle("");
            actionBar = null;
            getActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used below API 21 for entry type 2. It shows the system action bar with an up control: the
     * standard home-as-up flag on the style that isEmui50 reports, a custom back drawable
     * otherwise.
     */
    public final void initActionBar() {
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            String title = getActionBarTitle();
            actionBar.show();
            // EMUI5.0 actionbar style
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable homeAsUpIndicator = getResources().getDrawable(R.drawable.clone_ic_switcher_back_blue);
                actionBarHelper.setHomeIndicator(true, homeAsUpIndicator, this);
            }
            actionBarHelper.setTitle(title);
        }
    }

    /**
     * The preferences are created before the redirect check so they exist even when the activity
     * finishes at once. A redirect skips super.initViews, the device-icon store and
     * ProgressTracker.init.
     */
    @Override
    public void initViews() {
        Logger.info(TAG, "initData");
        configPreferences = new PreferenceHelper(this, "config_info");
        if (redirectIfExecuting()) {
            return;
        }
        super.initViews();
        deviceInfoStore = new KeyValueStore(this, "deviceInfo");
        // Saves the device icon under "device_icon" in the "deviceInfo" store.
        String deviceIcon = DeviceIconProvider.getDeviceIcon();
        deviceInfoStore.putString("device_icon", deviceIcon);
        ProgressTracker.init();
    }

    /**
     * Checks the flow screens in a fixed order and reopens the first one with a live instance,
     * finishing this activity. Example: if both the old-phone and new-phone execute screens report
     * a count above 0, the old-phone one is opened. Returns false only when none are running.
     */
    public final boolean redirectIfExecuting() {
        Logger.info(TAG, "checkIsExecuting");
        if (OldPhoneExecuteActivity.getActivityCount() > 0) {
            Logger.warn(TAG, "OldPhoneExecuteActivity is running, enter to execute activity");
            Intent intent = new Intent(this, OldPhoneExecuteActivity.class);
            ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
            finish();
            Logger.info(TAG, "finish ChooseReceiveSendActivity and go to OldPhoneExecuteActivity.");
            return true;
        }

        if (NewPhoneExecuteActivity.getActivityCount() > 0) {
            Logger.warn(TAG, "NewPhoneExecuteActivity is running, enter to execute activity");
            Intent intent = new Intent(this, NewPhoneExecuteActivity.class);
            ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
            finish();
            Logger.info(TAG, "finish ChooseReceiveSendActivity and go to NewPhoneExecuteActivity.");
            return true;
        }

        // The running check uses ScanQrCodeBaseActivity's count, but the screen started is
        // ScanQrCodeActivity.
        if (ScanQrCodeBaseActivity.getActiveCount() > 0) {
            Logger.warn(TAG, "ScanQrCodeActivity is running, enter to execute activity");
            Intent intent = new Intent(this, ScanQrCodeActivity.class);
            ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
            finish();
            Logger.info(TAG, "finish ChooseReceiveSendActivity and go to ScanQrCodeActivity.");
            return true;
        }

        if (ShowQRCodeActivity.getActivityCount() > 0) {
            Logger.warn(TAG, "ShowQRCodeActivity is running, enter to execute activity");
            Intent intent = new Intent(this, ShowQRCodeActivity.class);
            ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
            finish();
            Logger.info(TAG, "finish ChooseReceiveSendActivity and go to ShowQRCodeActivity.");
            return true;
        }

        if (OldPhoneGridSelectDataActivity.getActivityCount() > 0) {
            Logger.warn(TAG, "OldPhoneGridSelectDataActivity is running, enter to execute activity");
            Intent intent = new Intent(this, OldPhoneGridSelectDataActivity.class);
            ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
            finish();
            Logger.info(TAG, "finish ChooseReceiveSendActivity and go to OldPhoneGridSelectDataActivity.");
            return true;
        }
        Logger.info(TAG, "It's not executing.");
        return false;
    }

    /**
     * Maps an internal request code to a dialog and passes the same code to DialogUtils, so
     * onDialogAction can route the button press back by that code. Codes it does not list show
     * nothing.
     */
    public final void showDialogForCode(int requestCode) {
        switch (requestCode) {
            case 505:
                String locationMessage = RegionHelper.isWlanRegion()
                    ? getString(R.string.enable_location_notice_message_new_wlan)
                    : getString(R.string.enable_location_notice_message_new_wifi);
                DialogUtils.showDialog(this, getString(R.string.enable_location_notice_title), locationMessage,
                    getString(R.string.clone_to_set_up), getString(R.string.cancel), this, requestCode, false, false);
                break;
            case 506:
                DialogUtils.showDialog(this, getString(R.string.close_vpn),
                    getString(R.string.clone_need_close_vpn_device), getString(R.string.clone_to_set_up),
                    getString(R.string.cancel), this, requestCode, false, false);
                break;
            case 507:
                showPermissionDialog(requestCode);
                break;
            case 501:
            case 502:
                View dialogView = ViewFinder.inflateDialogView(this);
                CheckBox checkBox = (CheckBox) ViewFinder.findView(dialogView, R.id.dialog_checkbox_id);
                TextView dialogMessage = (TextView) ViewFinder.findView(dialogView, R.id.dialog_message);
                // The message resource name depends on how many permissions there are. With one
                // name the key stays "clone_migration_permissions_application"; with three it
                // becomes "clone_migration_permissions_application3". The names fill the format
                // arguments.
                String[] permList = PermissionHelper.getPermissionList();
                String[] permName = PermissionNames.getNames(this, permList);
                String langKey = "clone_migration_permissions_application";
                if (permName.length >= 2) {
                    langKey = langKey + permName.length;
                }
                int messageId = getResources().getIdentifier(langKey, "string", getPackageName());
                if (dialogMessage != null) {
                    dialogMessage.setText(getString(messageId, permName));
                }
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
                // Request codes 501 and 502 come back to processSendEvent and processReceiveEvent.
                DialogUtils.showViewDialog(this, getString(R.string.clone_authority_statement), dialogView, this,
                    requestCode, getString(R.string.clone_to_set_up), getString(R.string.cancel), true, true);
                break;
            default:
                break;
        }
    }

    /**
     * The title and message use WLAN or Wi-Fi wording by region. The answer returns under code 507
     * to handleLocationResult, which calls MobileDataChecker.allowWlan when the positive button is
     * pressed.
     */
    public final void showPermissionDialog(int requestCode) {
        String wifiName = RegionHelper.isWlanRegion() ? getString(R.string.allow_wlan)
            : getString(R.string.allow_wifi);
        String wifiMsg;
        if (RegionHelper.isWlanRegion()) {
            wifiMsg = getString(R.string.clone_need_allow_wlan);
            TabletUtil.adaptStringId(R.string.clone_need_allow_wlan);
        } else {
            wifiMsg = getString(R.string.clone_need_allow_wifi);
            TabletUtil.adaptStringId(R.string.clone_need_allow_wifi);
        }
        DialogUtils.showDialog(this, wifiName, wifiMsg, getString(R.string.ios_permissions_allow),
            getString(R.string.restrict), this, requestCode, false, false);
    }

    /**
     * Sender gate: only the first unmet condition is acted on, in order: location switch, location
     * permission, VPN, then WLAN restriction. The location and VPN dialogs only open settings, so
     * the user has to tap the old-phone button again to go on.
     */
    public final void checkPermissions() {
        PermissionHelper.setPermissionType(1);
        boolean isLocationOpen = PermissionHelper.isLocationEnabled(this);
        boolean isLocationPermissionGranted = PermissionHelper.LocationPermission.isGranted(this);
        if (!isLocationOpen) {
            // 第一步提示位置信息开关
            showDialogForCode(505);
        } else if (!isLocationPermissionGranted && CloneStateHolder.getInstance().needLocationPermission()) {
            // 第二步位置信息授权
            PermissionHelper.LocationPermission.request(this);
        } else if (MobileDataChecker.isVpnActive(this)) {
            // 第三部关闭VPN
            showDialogForCode(506);
        } else if (!MobileDataChecker.isWlanRestricted()
            || !WifiConfigManager.getInstance().isWlanPermissionRequired()) {
            checkSenderPermission();
        } else {
            showDialogForCode(507);
        }
    }

    /**
     * Only the positive button acts, opening the system location settings.
     */
    public final void onLocationDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openLocationSettings();
        }
    }

    /**
     * Either button goes on to the QR page; the positive one also turns Wi-Fi on first.
     */
    public final void onConnectDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            WifiConfigManager.openWifi(this);
        }
        startShowQrCode();
    }

    /**
     * Only the positive button acts, opening the VPN settings page.
     */
    public final void onVpnDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MobileDataChecker.openVpnSettings(this);
        }
    }

    /**
     * Permission set 1 is the sender's. If any permission is missing, a request is made with code
     * 101 and onRequestPermissionsResult resumes the flow.
     */
    public final void checkSenderPermission() {
        if (!PermissionHelper.hasPermissions((Context) this, 1)) {
            PermissionHelper.requestPermissions(this, 101);
        } else {
            checkSenderPermissions();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the system location settings screen as a separate task.
     */
    public final void openLocationSettings() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
    }

    /**
     * Permission set 2 is the receiver's. A missing permission is requested with code 103, and the
     * reply resumes through dispatchPermissionGranted.
     */
    public final void checkReceiverPermission() {
        if (!PermissionHelper.hasPermissions((Context) this, 2)) {
            PermissionHelper.requestPermissions(this, 103);
        } else {
            checkOtherReceiverPermissions();
        }
    }

    /**
     * Runs after the runtime permissions are granted. In order, it requests location permission,
     * shows the WLAN dialog when restricted, opens the old-phone picker (not first launch and not
     * a sub-user), or else shows the QR code.
     */
    public final void checkOtherReceiverPermissions() {
        Logger.info(TAG, "Check other permissions of the receiver.");
        if (!PermissionHelper.LocationPermission.isGranted(this)) {
            PermissionHelper.LocationPermission.request(this);
        } else if (MobileDataChecker.isWlanRestricted()) {
            showDialogForCode(507);
        } else if (!isFirstLaunch() && !RegionHelper.isSubUser()) {
            startSelectOldPhone();
        } else {
            choosePhoneType = 1;
            ensureWifiThenShowQr();
        }
    }

    /**
     * When checkSenderReady is false nothing happens here. When app-data permission is still
     * needed, the informational dialog ends the flow instead of moving on.
     */
    public final void checkSenderPermissions() {
        Logger.info(TAG, "Check other permission of the sender.");
        if (PermissionHelper.checkSenderReady(this)) {
            if (PermissionHelper.needAppDataPermission(this)) {
                showAppDataPermissionDialog();
            } else {
                jumpToOldPhonePage();
            }
        }
    }

    /**
     * Prepares the sender session and resets and reinitialises the BI session before opening the
     * scan screen. The reporting calls must finish before the scanner opens.
     */
    public final void jumpToOldPhonePage() {
        Logger.info(TAG, "jumpToOldPhonePage start");
        CloneSessionRegistry.getInstance().prepareSender();

        BiReporter.initSession(this);
        BiReporter.initDevice(this);
        BiSessionManager.clear();
        BiReporter.reportSender(this);
        Logger.info(TAG, "jumpToOldPhonePage end");
        startScanQrCode();
    }

    /**
     * A positive answer opens the permission settings with code 104, which returns through
     * onActivityResult. A false return from openPermissionSettings is only logged.
     */
    public final void processSendEvent(int event) {
        if (event == DialogInterface.BUTTON_POSITIVE && !PermissionHelper.openPermissionSettings(this, 104)) {
            Logger.info("MainClone", "processSendEvent");
        }
    }

    /**
     * Receiver version of processSendEvent: settings are opened with code 105.
     */
    public final void processReceiveEvent(int event) {
        if (event == DialogInterface.BUTTON_POSITIVE && !PermissionHelper.openPermissionSettings(this, 105)) {
            Logger.info("MainClone", "processReceiveEvent");
        }
    }

    /**
     * Codes 103 and 105 belong to the receiver chain. Every other code, in practice 101 and 104,
     * resumes the sender chain.
     */
    public final void dispatchPermissionGranted(int requestCode) {
        if (requestCode == 103 || requestCode == 105) {
            checkOtherReceiverPermissions();
        } else {
            checkSenderPermissions();
        }
    }

    /**
     * Prepares a fresh BI session. With Wi-Fi on it goes straight to the QR code; otherwise it
     * shows dialog 504. Below API 23 that dialog has open and cancel buttons; from API 23 it has a
     * single OK, the left text being null. Any answer reaches onConnectDialogResult and then the
     * QR page.
     */
    public final void ensureWifiThenShowQr() {
        BiReporter.initSession(this);
        BiReporter.initDevice(this);
        BiSessionManager.clear();
        if (WifiConfigManager.isWifiEnabled(this)) {
            BiReporter.reportReceiver(this);
            startShowQrCode();
        } else {
            String btnLeftTxt = null;
            String btnRightTxt;
            int verSDKInt = Build.VERSION.SDK_INT;
            if (verSDKInt < 23) {
                btnLeftTxt = getString(R.string.open);
                btnRightTxt = getString(R.string.cancel);
            } else {
                btnRightTxt = getString(R.string.btn_ok);
            }
            TabletUtil.adaptStringId(R.string.phone_clone_app_name);
            // Locale.ENGLISH keeps the upper-casing independent of the device locale, whose own
            // case rules can differ, for example the Turkish dotted and dotless i.
            String appName = getString(R.string.phone_clone_app_name).toUpperCase(Locale.ENGLISH);
            String dialogMessage = String.format(Locale.ENGLISH,
                getString(R.string.ap_config_connect_new_allow_device_new), appName, getWifiName());
            DialogUtils.showDialog(this, "", dialogMessage, btnLeftTxt, btnRightTxt, this, 504, false, false);
        }
    }

    // 未执行迁移任务，区分新机接收和旧机发送
    public final void handleRequestCode(int requestCode) {
        // Permissions were refused: code 101 (sender) shows explanation dialog 501 and code 103
        // (receiver) shows 502. Each offers a way into the settings.
        if (requestCode == 101) {
            showDialogForCode(501);
        } else if (requestCode == 103) {
            showDialogForCode(502);
        } else {
            Logger.info("ChooseReceiveSendActivity", "requestCode = ", Integer.valueOf(requestCode));
        }
    }

    // 点击旧机按钮触发
    public final void onClickOldPhone2() {
        // Resets shared connection and transfer state and marks this device as the sender before
        // running the permission chain. checkPermissions runs synchronously, so the multi-target
        // and migrating flags are cleared afterwards even when the chain has already started
        // another activity.
        Logger.info(TAG, "onClickOldPhone start");

        DeviceInfo.getInstance().setOldPhone(true);
        ConnectionStateHelper.reset();
        ConnectionStateHelper.setApMode(true);
        WifiConfigManager.getInstance().setHotspotMode(false);
        CloneManager.setActive(true);
        TransferState.getInstance().clear();
        DeviceInfo.getInstance().setSender(true);

        checkPermissions();

        DeviceInfo.getInstance().setMultiTarget(false);
        CloneStateHolder.getInstance().setMigrating(false);
    }

    // 点击新机按钮触发
    public void onClickNewPhone() {
        // Clears the clone and app-context state and selects permission set 2 before the receiver
        // checks start.
        CloneManager.getInstance().reset();
        AppContextHolder.getInstance().reset();
        PermissionHelper.setPermissionType(2);
        CloneManager.setActive(true);
        checkReceiverPermission();
    }

    /**
     * The first-launch tip takes precedence over the sub-user tip. Otherwise the tip set by the
     * layout is left as it is.
     */
    public final void updateTopTips() {
        TextView topTips = (TextView) ViewFinder.findView(this, R.id.top_tips);
        if (isFirstLaunch()) {
            topTips.setText(getString(R.string.space_clone_migrate_new_phones_device));
        } else if (RegionHelper.isSubUser()) {
            topTips.setText(getString(R.string.sub_user_clone_migrate_new_phones));
        } else {
            Logger.debug(TAG, "not need process");
        }
    }

    /**
     * The single button dismisses the dialog and then continues with onClickOldPhone2, so the
     * dialog informs the user but does not stop the sender flow.
     */
    public final void showCloseApDialog() {
        Logger.info(TAG, "closeApDialog start");
        apCloseDialog = WidgetBuilder.createDialog(this);
        apCloseDialog.setMessage(getString(R.string.clone_turn_off_hotspots_device));
        apCloseDialog.setNegativeButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info(TAG, "closeApDialog onClick known");
                apCloseDialog.dismiss();
                onClickOldPhone2();
            }
        });
        apCloseDialog.show();
    }

    /**
     * Mirrors the third-party home image and the more icon through BaseActivity.setImageMirroring.
     */
    public final void setViewInfo() {
        Logger.info(TAG, "Set view info.");
        BaseActivity.setImageMirroring(ViewFinder.findView(this, R.id.image_third_home_page));
        BaseActivity.setImageMirroring(ViewFinder.findView(this, R.id.iv_more));
    }

    /**
     * Empties the "deviceInfo" store, then writes final_status 1 and isNewDevice "true" before
     * opening the old-phone picker.
     */
    public final void startSelectOldPhone() {
        Logger.info(TAG, "Start Activity:ChooseReceiveSendActivity->SelectOldPhoneActivity");
        PreferenceHelper kv = new KeyValueStore("deviceInfo");
        kv.clear();
        kv.putInt("final_status", 1);
        kv.putString("isNewDevice", String.valueOf(true));
        Intent intent = new Intent(this, SelectOldPhoneActivity.class);
        ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
    }

    /**
     * Prepares the receiver session, then passes the phone type and entry type on as extras.
     */
    public final void startShowQrCode() {
        CloneSessionRegistry.getInstance().prepareReceiver();
        Intent shintent = new Intent(this, ShowQRCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", choosePhoneType);
        bundle.putInt("entry_type", entryType);
        shintent.putExtras(bundle);
        Logger.info(TAG, "Start Activity:ChooseReceiveSendActivity->ShowQRCodeActivity");
        ActivityNavigator.startActivity(this, shintent, "ChooseReceiveSendActivity");
    }

    /**
     * Same store reset as startSelectOldPhone, but with isNewDevice "false". Request code 1 makes
     * onActivityResult handle Wi-Fi restoration when the scanner returns.
     */
    public final void startScanQrCode() {
        Logger.info(TAG, "Start Activity:ChooseReceiveSendActivity->ScanQrCodeActivity");
        PreferenceHelper kv = new KeyValueStore("deviceInfo");
        kv.clear();
        kv.putInt("final_status", 1);
        kv.putString("isNewDevice", String.valueOf(false));
        WifiConfigManager.getInstance().prepareScan();
        Intent scintent = new Intent(this, ScanQrCodeActivity.class);
        ActivityNavigator.startActivityForResult(this, scintent, 1, "ChooseReceiveSendActivity");
    }

    /**
     * True for the three views that choose the receiving role.
     */
    public final boolean isNewPhoneView(View view) {
        return view.getId() == R.id.image_new_phone || view.getId() == R.id.tv_new_phone
            || view.getId() == R.id.tv_new_phone_receiver;
    }

    /**
     * True for the four views that choose the sending role, including the button.
     */
    public final boolean isOldPhoneView(View view) {
        return view.getId() == R.id.image_old_phone || view.getId() == R.id.tv_old_phone
            || view.getId() == R.id.tv_old_phone_sent || view.getId() == R.id.old_phone_button;
    }

    /**
     * Drops repeated fast clicks. Old-phone views are ignored while DeviceInfo reports processing.
     * On non-isEmuiUi devices with the hotspot on, the close-hotspot dialog comes first. The
     * settings icon matches either the system icon2 id or iv_more.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            Logger.info(TAG, "view is null");
            return;
        }
        if (ClickFilter.isFastClick()) {
            Logger.info(TAG, "isFastClick");
            return;
        }
        if (isOldPhoneView(v) && !DeviceInfo.getInstance().isProcessing()) {
            Logger.info(TAG, "behavior:Click the button that \"this is the old phone\"");
            if (!isEmuiUi() && WifiConfigManager.getInstance().isApEnabled()) {
                showCloseApDialog();
            } else {
                Logger.info(TAG, "onClickOldPhone()");
                onClickOldPhone2();
            }
        } else if (isNewPhoneView(v)) {
            Logger.info(TAG, "behavior:Click the button that \"this is the new phone\"");
            onClickNewPhone();
        } else if (v.getId() == android.R.id.icon2 || v.getId() == R.id.iv_more) {
            Logger.info(TAG, "behavior:Click the setting icon");
            showPopupMenu(v);
        } else {
            Logger.warn(TAG, "behavior:choose the old selectId = ", choosePhoneType);
        }
    }

    /**
     * Codes 104 and 105 mean a return from permission settings: the flow resumes only if
     * everything is now granted, and the jumped flag is cleared either way. Code 1 means a return
     * from the scanner: if "wifi_state" is false, Wi-Fi is restored on a worker thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult requestCode:", requestCode, " resultCode:", resultCode);

        if (requestCode == 104 || requestCode == 105) {
            if (PermissionHelper.isAllGranted(this)) {
                dispatchPermissionGranted(requestCode);
            }
            PermissionHelper.setJumpedToSettings(false);
        } else if (requestCode == 1) {
            if (!deviceInfoStore.getBoolean("wifi_state")) {
                Runnable runnable = new WifiRestoreRunnable();
                Thread thread = new Thread(runnable, "restoreWifiThread");
                // A handler set on this thread takes its uncaught exceptions instead of the
                // default handler, so a failed restore is logged and does not end the process.
                thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        Logger.error(TAG, "restoreWifi Thread is error");
                    }
                });
                thread.start();
            }
        } else {
            Object[] objArr = {"onActivityResult is not find requestCode: ", requestCode};
            Logger.debug(TAG, objArr);
        }
    }

    // Whether is full screen
    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Routes the button press by the dialog's request code, then dismisses the current DialogUtils
     * dialog for every code, including unknown ones.
     */
    @Override
    public void onDialogAction(int requestCode, View dialog, int which) {
        super.onDialogAction(requestCode, dialog, which);
        switch (requestCode) {
            case 501:
                processSendEvent(which);
                break;
            case 502:
                processReceiveEvent(which);
                break;
            case 504:
                onConnectDialogResult(which);
                break;
            case 505:
                onLocationDialogResult(which);
                break;
            case 506:
                onVpnDialogResult(which);
                break;
            case 507:
                handleLocationResult(which);
                break;
            // Code 241 opens the network settings only on the positive button.
            case 241:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    jumpToNetSettings();
                }
            default:
                break;
        }
        DialogUtils.dismissDialog(this);
    }

    /**
     * Runs for code 507: a positive answer calls MobileDataChecker.allowWlan.
     */
    public final void handleLocationResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MobileDataChecker.allowWlan();
        }
    }

    /**
     * Null arrays are ignored. Each denied permission is logged by matching index, so both arrays
     * are assumed to be the same length. Only codes 101 and 103 continue: they mark the
     * permissions as requested, then resume the flow or show the explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Log the denied permissions
        if (grantResults == null || permissions == null) {
            return;
        }
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Logger.info(TAG, permissions[i], " was denied!");
            }
        }
        updateDebugLogState();
        if (requestCode == 101 || requestCode == 103) {
            PermissionHelper.setPermissionRequested(true);
            if (PermissionHelper.isAllGranted(this)) {
                dispatchPermissionGranted(requestCode);
            } else {
                handleRequestCode(requestCode);
            }
        }
    }

    /**
     * The only button just closes the dialog, so the sender flow stops here until the old-phone
     * button is tapped again.
     */
    public final void showAppDataPermissionDialog() {
        dataPermissionDialog = WidgetBuilder.createDialog(this);
        dataPermissionDialog.setTitle(getString(R.string.clone_app_data_permissions_title));
        TabletUtil.adaptStringId(R.string.clone_app_data_permissions_message);
        dataPermissionDialog.setMessage(getString(R.string.clone_app_data_permissions_message));
        dataPermissionDialog.setNegativeButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataPermissionDialog.dismiss();
            }
        });
        dataPermissionDialog.show();
    }

    /**
     * Returns early if the dialog is already visible, so repeated low-space messages do not stack
     * dialogs. The threshold is 188743680 bytes, which is 180 × 1024 × 1024, the same figure
     * checkAvailableRom tests against. The dialog cannot be cancelled and its only button exits
     * the app. It is not shown while the activity is finishing.
     */
    public final void showSpaceNotEnoughDialog() {
        if (spaceNotEnoughDialog != null && spaceNotEnoughDialog.isShowing()) {
            Logger.warn(TAG, "createSpaceNotEnoughDialog is showing.");
            return;
        }

        spaceNotEnoughDialog = WidgetBuilder.createDialog(this);
        String spaceNeed = Formatter.formatShortFileSize(this, 188743680L)
            .toUpperCase(Locale.getDefault());
        spaceNotEnoughDialog.setMessage(getString(R.string.has_less_space_tip_device, spaceNeed));
        spaceNotEnoughDialog.setCanceledOnTouchOutside(false);
        spaceNotEnoughDialog.setCancelable(false);

        spaceNotEnoughDialog.setNegativeButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                spaceNotEnoughDialog.dismiss();
                AppContextHolder.getInstance().exitApp();
            }
        });
        if (!isFinishing()) {
            spaceNotEnoughDialog.show();
        }
    }

    /**
     * Session state, logging and lifecycle tracking are set up before super.onCreate, so
     * base-class setup already has them. Storage is checked only when the agreement is accepted
     * and student mode is off. The rooted-device dialog appears only together with debug info.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置手机clone当前状态
        SessionState.getInstance().setState(2);
        LogInitializer.prepare();
        LogInitializer.init(getApplicationContext());
        // 生命周期监听
        LifecycleTracker.register(this);

        Logger.info(TAG, "life_style:onCreate.");
        if (RomUtils.isHwRom(this) && FeatureSupport.isHwFlagSupported()) {
            IntentExEx.addHwFlags(getIntent(), 8);
        }
        // When the installed version of that package reaches the threshold, the device is flagged
        // as supporting it.
        if (ClickFilter.getVersionCode(this, "com.huawei.appmarket") >= 100500117) {
            DeviceInfo.getInstance().setAppGallerySupported(true);
        }
        super.onCreate(savedInstanceState);
        initEntryType();
        initFirstPage();
        StorageUtils.init(this);
        CacheInitializer.init(getApplicationContext());
        UiCache.getInstance().init(getApplicationContext());
        UiCache.getInstance().setCallback(new UiCacheCallback() {
            @Override
            public void onReady() {
                Logger.info(TAG, "ui callback! Uicache!", Boolean.valueOf(UiCache.getInstance().isLoaded()));
                UiCache.getInstance().clear();
                DeviceInfo.getInstance().refreshFromCache();
            }
        });
        handler4 = new ReceiveHandler();
        if (configPreferences == null) {
            configPreferences = new PreferenceHelper(ChooseReceiveSendActivity.this, "config_info");
        }
        // Runs the storage check only when the agreement flag is already false, meaning the
        // welcome page has been completed or is not needed.
        if (!configPreferences.getBoolean("show_agreement_dialog", true) && !isStudentModeActive) {
            // 欢迎页展示结束或者不需要展示，检测存储空间
            checkAvailableRom();
        }
        // 初始化运行资源
        ResourceInitializer.init(getApplicationContext());

        if (DeviceFeature.isRootedDevice() && isPhoneDebugInfoEnabled()) {
            showRootPhoneDialog();
        }
    }

    /**
     * Runs off the main thread and checks only the first storage path. A null path stops the
     * check. Low space posts a message so the dialog is built on the main thread. Enough space
     * starts CloneBootstrap on this worker thread. Exceptions are only logged.
     */
    public final void checkAvailableRom() {
        Logger.info(TAG, "checkAvailableRom start");
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] paths = StorageHelper.getStoragePaths(ChooseReceiveSendActivity.this);
                    if (paths[0] == null) {
                        Logger.info(TAG, "get storage path fail.");
                        return;
                    }

                    // 剩余空间非法或者不足180M，弹窗提示
                    if (!StorageUtils.hasEnoughSpace(paths[0], 188743680L)) {
                        long freeSize = StorageHelper.getFreeSize(paths[0]);
                        Logger.info(TAG, "space is not enough , freeSize is ", freeSize);
                        if (handler4 != null) {
                            handler4.sendEmptyMessage(NOTIFY_SPACE_ENOUGH_DIALOG);
                        }
                    } else {
                        // 盘符合法且存储空间充足
                        CloneBootstrap.start();
                    }
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "checkAvailableRom IllegalArgumentException");
                } catch (Exception e) {
                    Logger.error(TAG, "checkAvailableRom Exception");
                }
            }
        }, "checkFreeRom");

        checkThread.start();
    }

    /**
     * Dismisses the dialogs and menu this activity owns and resets the clone manager before the
     * base class tears down.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "life_cycle:onDestroy");
        DialogUtils.dismissDialog(this);
        if (apCloseDialog != null) {
            apCloseDialog.dismiss();
        }

        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        CloneManager.getInstance().reset();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Collect log
        Logger.info(TAG, "life_cycle:onPause");
        super.onPause();
    }

    /**
     * initListeners must run first, because it re-inflates the layout and sets titlebarLayout,
     * which initEntryType and initFirstPage then use.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(TAG, "Configuration is changed.");
        super.onConfigurationChanged(newConfig);
        // 窗口发生变化时重新创建显示内容
        initListeners();
        initEntryType();
        initFirstPage();

        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onStop() {
        // Collect log
        Logger.info(TAG, "life_cycle:onStop");
        super.onStop();
    }

    /**
     * Leftover cache files are deleted only after the agreement has been accepted. Each resume
     * also refreshes the Wi-Fi state and clears the paused flag.
     */
    @Override
    public void onResume() {
        // Collect log
        Logger.info(TAG, "life_cycle:onResume");
        super.onResume();
        if (configPreferences == null) {
            configPreferences = new PreferenceHelper(this, "config_info");
        }
        if (!configPreferences.getBoolean("show_agreement_dialog", true)) {
            if (PermissionHelper.hasResidualCache(getApplicationContext())) {
                Logger.info(TAG, "Delete the last remaining cache file.");
                CacheCleaner.clean(getApplicationContext(), true);
            }
        }
        WifiConfigManager.checkWifiState(this);

        DeviceInfo.getInstance().setPaused(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // -1 stands for a null item, so it falls through to the base class.
        int id = -1;
        if (item != null) {
            id = item.getItemId();
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On tablets the menu is anchored to the title bar, otherwise to the tapped view. The update
     * item stays visible only when updates are allowed and UpdateSupport is available. The report
     * item is hidden when there is no previous migration report.
     */
    public final void showPopupMenu(View view) {
        if (ScreenUtils.isTablet()) {
            popupMenu = new PopupMenu(this, titlebarLayout);
        } else {
            popupMenu = new PopupMenu(this, view);
        }
        popupMenu.getMenuInflater().inflate(R.menu.clone_menu_main_clone, popupMenu.getMenu());

        if (ActivityHelper.isUpdateAllowed(this) || RomUtils.isUpdateChannelOpen(this)) {
            if (!UpdateSupport.isAvailable()) {
                popupMenu.getMenu().findItem(R.id.menu_check_update).setVisible(false);
            }
        } else {
            popupMenu.getMenu().findItem(R.id.menu_check_update).setVisible(false);
        }
        updateChecker = new UpdateChecker(this);
        if (!MigrationReportUtils.hasReport(this)) {
            popupMenu.getMenu().findItem(R.id.migration_report).setVisible(false);
        }

        // menu item 选中函数
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
        Logger.info(TAG, "Show popMenu.");
    }

    /**
     * Always returns false, even for handled items. The update item checks the same conditions
     * again before calling the checker, which showPopupMenu created.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null) {
            return false;
        }

        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.menu_check_update:
                Logger.info(TAG, "behavior:click the menu_check_update of PopupMenu.");
                if ((ActivityHelper.isUpdateAllowed(this) || RomUtils.isUpdateChannelOpen(this))) {
                    if (UpdateSupport.isAvailable()) {
                        updateChecker.checkUpdate();
                    }
                }
                break;
            case R.id.menu_about:
                Logger.info(TAG, "behavior:click the menu_about of PopupMenu.");
                intent = new Intent(this, AboutActivity.class);
                Logger.info(TAG, "Start Activity:ChooseReceiveSendActivity->AboutActivity.");
                ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
                break;
            case R.id.menu_common_issues:
                Logger.info(TAG, "behavior:click the menu_common_issues of PopupMenu.");
                BiReporter.reportCommonIssues(this);
                intent = new Intent(this, TipsActivity.class);
                Logger.info(TAG, "Start Activity:ChooseReceiveSendActivity->TipsActivity.");
                ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
                break;
            case R.id.migration_report:
                Logger.info(TAG, "behavior:click the menu_migration_report of PopupMenu.");
                intent = new Intent(this, LastMigrationReportActivity.class);
                Logger.info(TAG, "Start Activity:ChooseReceiveSendActivity->LastMigrationReportActivity.");
                ActivityNavigator.startActivity(this, intent, "ChooseReceiveSendActivity");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Adapts the string id before reading the app name used as the title.
     */
    @Override
    public String getActionBarTitle() {
        TabletUtil.adaptStringId(R.string.phone_clone_app_name);
        return getString(R.string.phone_clone_app_name);
    }

    /**
     * Switches the screen to the home page.
     */
    @Override
    public void refreshPage() {
        showHomePage();
    }
}
