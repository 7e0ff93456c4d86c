/*
 * Base screen for the old phone's QR scan step: it switches the system bars between immersive
 * scanning and normal layouts, runs the wait, failure and info dialogs, and turns scanned Wi-Fi
 * parameters into one connection request that subclasses carry out through onSessionIdReceived and
 * onConnectReady. A received password is cached in DataCache and followed by a device-info query
 * to the remote service, and PasswordCheckHandler caches the capacity data and starts the
 * handshake. CloneItemsPreparer prepares the clone items off the UI thread and posts them back,
 * and handleStorageAvailable later starts the clone with the cloneDataInfo field. The wait dialog
 * finishes the activity when dismissed, so code that closes it on purpose goes through
 * dismissWaitDialog, which detaches that listener first.
 */
package com.hihonor.android.clone.activity.sender;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import actionbar.ActionBarHelper;
import app.quavalix.QuavaLixManager;
import app.applock.AppLockConstants;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.backup.module.MediaModuleWorker;
import app.backup.module.QueryAppInfoTask;
import app.backup.module.RemoteClientHandler;
import app.backup.module.ServiceOperation;
import app.breakpoint.OldDeviceLogic;
import app.breakpoint.OldPhoneBreakTransManager;
import app.ui.CloneModuleCache;
import app.capacity.CapacityInfo;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import message.BaseMessageManager;
import app.nearby.NearbyUtil;
import app.nearby.WifiUnit;
import app.storage3.BackupPathHelper;
import app.storage3.MediaInfoDbHelper;
import app.clone.report.BiTranUtil;
import app.resources.AppActivityManager;
import app.prefs.DeviceInfoStore;
import app.storage.PreferenceStore;
import app.util6.BuildVersionUtils;
import app.util6.FileUtils;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;

import com.google.zxing.client.android.CaptureActivity;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Subclasses must supply onConnectReady and onSessionIdReceived, and they also get the dialog,
 * layout and system-bar helpers here; scanning itself is inherited from CaptureActivity.
 */
public abstract class ScanQrCodeBaseActivity extends CaptureActivity {
    /**
     * Static, so one count is shared by every instance of this class and its subclasses; the
     * decrement helper keeps it from going below zero.
     */
    public static int activityCount = 0;
    /**
     * Static lock, so prepareConnectWifi calls from different instances of the screen are
     * serialized too, not just calls within one instance.
     */
    public static final Object connectLock = new Object();
    /**
     * Start of the connection interval; jumpToDataSelect subtracts it from the current time and
     * reports the difference as the connect time.
     */
    public long connectStartTime;
    public HwDialogInterface connFailDialog;
    public LinearLayout failureLayout;
    public LinearLayout scanLayout;
    public HwImageView qrImageView;
    public HwDialogInterface scanErrorDialog;
    public HwDialogInterface spaceCloneFailDialog;
    /**
     * Set to true by showWifiListWaitDialog.
     */
    public boolean wifiListWaiting;
    public boolean isConnecting = false;
    public HwProgressDialogInterface waitDialog;
    /**
     * Reference point for isScanTimedOut, which compares the elapsed time against 15000 ms.
     */
    public long scanStartTime;
    /**
     * Handed to the protocol agent's startClone when the new phone's storage message arrives in
     * handleStorageAvailable.
     */
    public CloneProtDataDefine.CloneDataInfo cloneDataInfo;
    /**
     * Kept so handleCheckResult can pass it to prepareConnectWifi once the Wi-Fi check succeeds
     * and pendingWifiConnect is set.
     */
    public Map<String, String> wifiParams;
    public ActionBarHelper titleView;
    public LinearLayout bottomLayout;
    public FrameLayout contentFrame;
    public boolean jumpedToDataSelect = false;
    /**
     * While true, onSocketConnectFail does nothing.
     */
    public boolean socketConnected = false;
    /**
     * Set only after a request with non-null parameters has been handed to onConnectReady; every
     * later prepareConnectWifi call then returns early.
     */
    public boolean wifiRequested;
    public boolean pendingWifiConnect;
    public HwDialogInterface noWifiDialog = null;
    /**
     * Backing list for apListAdapter; the adapter reads it on every call, so changes show after
     * the adapter is refreshed.
     */
    public ArrayList<OldDeviceLogic.ApInfo> apList = new ArrayList<>();
    /**
     * Set back to true when the user confirms the wait dialog through WaitDialogConfirmListener.
     */
    public boolean canRetry = true;
    /**
     * Status bar color captured in applyMagicTheme before the theme is changed, and written back
     * by setSystemBarNormal.
     */
    public int savedStatusBarColor;
    /**
     * Adapter over apList with one row per access point, showing its apInfo text.
     */
    public BaseAdapter apListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return ScanQrCodeBaseActivity.this.apList.size();
        }

        @Override
        public OldDeviceLogic.ApInfo getItem(int position) {
            return ScanQrCodeBaseActivity.this.apList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids do not tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, without a parent, so the row's layout params are
            // not taken from the list.
            View apListItem = ScanQrCodeBaseActivity.this.getLayoutInflater().inflate(R.layout.clone_maual_connect_select_ap_item, null);
            TextView apName = (HwTextView) ViewFinder.findViewIn(apListItem, R.id.ap_name);
            LinearLayout divider = (LinearLayout) ViewFinder.findViewIn(apListItem, R.id.item_divider);
            // The view lookups may return null, and each one is checked before use, so a layout
            // without a name or divider still yields a row.
            if (apName != null) {
                apName.setText(ScanQrCodeBaseActivity.this.apList.get(position).apInfo);
            }
            if (divider != null) {
                // The last item has no divider below it
                if (ScanQrCodeBaseActivity.this.apList != null && ScanQrCodeBaseActivity.this.apList.size() > 0 && position == ScanQrCodeBaseActivity.this.apList.size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
            return apListItem;
        }
    };
    /**
     * Used by onPasswordReceived to ask the remote service for the old phone's device info.
     */
    public DeviceInfoQuery deviceInfoQuery = new DeviceInfoQuery();

    public static int getActivityCount() {
        return activityCount;
    }

    public static void incrementActivityCount() {
        activityCount++;
    }

    /**
     * A decrement at zero leaves the count at zero.
     */
    public static void decrementActivityCount() {
        if (activityCount > 0) {
            activityCount = activityCount - 1;
        }
    }

    /**
     * Returns 0 when the context is null or the window service is not a WindowManager, so callers
     * treat missing information as the natural orientation.
     */
    public static int getDisplayRotation(Context context) {
        if (context != null && (context.getSystemService("window") instanceof WindowManager)) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            if (windowManager != null) {
                return windowManager.getDefaultDisplay().getRotation();
            }
        }
        return 0;
    }

    /**
     * Returns null when the progress dialog is not backed by a Dialog; that null is then what
     * reaches showDialog or closeDialog.
     */
    public Dialog asDialog(HwProgressDialogInterface dialog) {
        if (dialog instanceof Dialog) {
            return (Dialog) dialog;
        }
        return null;
    }

    /**
     * Swaps the scan layout for the failure layout and restores the title; failureLayout and
     * scanLayout are dereferenced without null checks, so they must be set before this runs.
     */
    public void onScanFailed() {
        BaseActivity.setRequestedOrientation(this);
        Logger.info("ScanQrCodeBaseActivity", "Process QR code failed");
        this.failureLayout.setVisibility(View.VISIBLE);
        this.scanLayout.setVisibility(View.GONE);
        if (this.titleView != null) {
            this.titleView.setTitle(getTitleStr());
        }
    }

    /**
     * The password is stored as the secret key before the device-info query is sent.
     */
    public void onPasswordReceived(String password) {
        Logger.info("ScanQrCodeBaseActivity", "Process receive password.");
        DataCache.getInstance().setSecretKey(password);
        this.deviceInfoQuery.queryDeviceInfo();
    }

    /**
     * Uses the remoteService and taskId it gets from ServiceOperation; while no service is set,
     * the query is only logged and nothing is sent.
     */
    public static class DeviceInfoQuery extends ServiceOperation {

        public void queryDeviceInfo() {
            try {
                if (this.remoteService != null) {
                    Logger.info("ScanQrCodeBaseActivity", "start query OldPhone Device Info");
                    // The bundle carries an action flag and marks the request as an old-phone
                    // command.
                    Bundle params = new Bundle();
                    params.putInt("ActionFlag", 2);
                    params.putBoolean("isOldPhoneCmd", true);
                    this.remoteService.getNewDeviceInfo(this.taskId, params);
                    return;
                }
                Logger.info("ScanQrCodeBaseActivity", "when queryOldPhoneDeviceInfo get mService is null");
            } catch (RemoteException e) {
                Logger.error("ScanQrCodeBaseActivity", "queryOldPhoneDeviceInfo RemoteException");
            }
        }
    }

    /**
     * msg.obj must be a Boolean: true enables Wi-Fi, may start a scan and connects if a connection
     * is pending; false finishes the activity; a null message or any other object type is ignored.
     */
    public void handleCheckResult(Message msg) {
        if (msg != null) {
            Object obj = msg.obj;
            if (!(obj instanceof Boolean)) {
                return;
            }
            if (((Boolean) obj).booleanValue()) {
                WifiUnit.getInstance().setEnabledFlag(true);
                // The Wi-Fi scan starts only on China versions, and only when the device is not a
                // non-Honor phone on Android 9 or later.
                if (!BuildVersionUtils.isNonHonorAndroid9OrLater(this) && SysVersionUtil.isChinaVersion()) {
                    OldDeviceLogic.getInstance().startWifiScan();
                }
                // A connection that waited for Wi-Fi to be enabled is started now with the saved
                // parameters; prepareConnectWifi ignores it if a request was already made.
                if (this.pendingWifiConnect) {
                    prepareConnectWifi(this.wifiParams);
                    return;
                }
                return;
            }
            finish();
        }
    }

    /**
     * Writes status values to the "deviceInfo" store before the clone result is reported;
     * jumpToDataSelect writes a different final_status (4) on success.
     */
    public void reportDeviceInfo() {
        PreferenceStore deviceInfo = new PreferenceStore("deviceInfo");
        deviceInfo.putInt("final_status", 2);
        deviceInfo.putInt("clone_result", 2);
        BiTranUtil.reportCloneResult(this);
    }

    /**
     * Only foldable devices get their padding cleared; every other device keeps the layout's
     * existing padding.
     */
    public void adjustLayoutPadding(FrameLayout layout) {
        if (AppUtils.isFoldableDevice()) {
            layout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * On the back key, closes the wrapped dialog if there is one and finishes the activity;
     * returning false leaves the event unconsumed, so the dialog's own key handling still runs.
     */
    public class BackKeyDialogListener implements DialogInterface.OnKeyListener {
        public HwDialogInterface dialog;

        public BackKeyDialogListener(HwDialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onKey(DialogInterface keyDialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (this.dialog != null) {
                    closeBackKeyDialog(ScanQrCodeBaseActivity.this, getBackKeyDialog(ScanQrCodeBaseActivity.this, this.dialog));
                }
                ScanQrCodeBaseActivity.this.finish();
            }
            return false;
        }
    }

    /**
     * Unwraps the HwDialogInterface into a platform Dialog through the activity's
     * getInstanceDialog.
     */
    public static Dialog getBackKeyDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, HwDialogInterface hwDialogInterface) {
        return scanQrCodeBaseActivity.getInstanceDialog(hwDialogInterface);
    }

    public static void closeBackKeyDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, Dialog dialog) {
        scanQrCodeBaseActivity.closeDialog(dialog);
    }

    /**
     * Forwards only messages with what 1073 to the inherited callback, and only when a callback is
     * set; every other message is just logged.
     */
    public static class ClientMessageHandler extends RemoteClientHandler {
        @Override
        public void handleOtherMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int what = msg.what;
            Logger.debugValue("ScanQrCodeBaseActivity", "msg. what=", what);
            if (what == 1073) {
                if (this.callback != null) {
                    this.callback.onMessage(msg);
                }
            }
        }
    }

    /**
     * Whichever button it is attached to, a click closes the wrapped dialog, if any, and then
     * finishes the activity.
     */
    public class CloseDialogClickListener implements DialogInterface.OnClickListener {
        public HwDialogInterface dialog;

        public CloseDialogClickListener(HwDialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface clickedDialog, int which) {
            if (this.dialog != null) {
                closeConfirmDialog(ScanQrCodeBaseActivity.this, getConfirmDialog(ScanQrCodeBaseActivity.this, this.dialog));
            }
            ScanQrCodeBaseActivity.this.finish();
        }
    }

    public static Dialog getConfirmDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, HwDialogInterface hwDialogInterface) {
        return scanQrCodeBaseActivity.getInstanceDialog(hwDialogInterface);
    }

    public static void closeConfirmDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, Dialog dialog) {
        scanQrCodeBaseActivity.closeDialog(dialog);
    }

    /**
     * Reverses setSystemBarImmersive: shows the action bar and title bar again, paints the bars
     * with the card background and restores the status bar color saved in applyMagicTheme.
     */
    public void setSystemBarNormal() {
        if (this.actionBar != null) {
            this.actionBar.show();
        }
        if (this.mTitleBarLayout != null) {
            this.mTitleBarLayout.setVisibility(View.VISIBLE);
        }
        Logger.infoValue("ScanQrCodeBaseActivity", "Build.VERSION.SDK_INT = ", Build.VERSION.SDK_INT);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview_local));
        if (UiUtil.isImmersionStyleEnabled()) {
            Logger.info("ScanQrCodeBaseActivity", "setSystemBarNormal: New MAGIC Immersion Style.");
            int flag = decorView.getSystemUiVisibility();
            // The light status bar flag is added only outside dark mode, so status icons stay
            // readable on the light background.
            if (!UiUtil.isDarkMode(this)) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flag);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Android 15 and later the translucent navigation flag is set again, after the
        // old-style branch may have cleared it.
        if (BuildVersionUtils.isAndroid15OrLater()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.setStatusBarColor(this.savedStatusBarColor);
        window.setNavigationBarColor(getResources().getColor(R.color.magic_color_bg_cardview_local));
        int statusBarHeight = UiUtil.getStatusBarHeight(this);
        // The top padding keeps content below the status bar once the bars are no longer drawn
        // over it, and it is applied only when the content has a child.
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        if (container != null && container.getChildAt(0) != null) {
            container.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Lets the camera preview run under the system bars: transparent decor background and bar
     * colors, with layout flags that depend on the immersion style.
     */
    public void setSystemBarImmersive() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(0);
        int option = decorView.getSystemUiVisibility();
        if (UiUtil.isImmersionStyleEnabled()) {
            Logger.info("ScanQrCodeBaseActivity", "New MAGIC Immersion Style.");
            // The mask clears some bits of the current visibility before the new layout flags are
            // added, so only those bits change and the rest of the visibility is kept.
            int optionWithoutLightBars = option & -8209;
            decorView.setSystemUiVisibility(1792 | optionWithoutLightBars);
            window.setNavigationBarColor(0);
            window.setStatusBarColor(0);
            return;
        }
        Logger.info("ScanQrCodeBaseActivity", "Old MAGIC Immersion Style.");
        decorView.setSystemUiVisibility(option | 1280);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= -2013265920;
        window.setAttributes(attributes);
        // Clearing the top padding lets content reach the top edge; setSystemBarNormal adds the
        // status bar height back.
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        if (container != null) {
            container.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Saves the status bar color before the theme changes so setSystemBarNormal can restore it;
     * getIdentifier returns 0 when the style is not found, and then the current theme stays.
     */
    public final void applyMagicTheme() {
        int theme;
        this.savedStatusBarColor = getWindow().getStatusBarColor();
        if (UiUtil.isImmersionStyleEnabled()) {
            theme = getResources().getIdentifier("androidhnext:style/Theme.Magic.Dark.NoActionBar", null, null);
            Logger.info("ScanQrCodeBaseActivity", "New MAGIC Immersion Style");
        } else {
            theme = getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null);
            Logger.info("ScanQrCodeBaseActivity", "Old MAGIC Immersion Style");
        }
        if (theme != 0) {
            setTheme(theme);
        }
    }

    @Override
    public void initData() {
        // The "locked_apps" entry is removed before the superclass sets up its data.
        new DeviceInfoStore(this, "config_info").remove("locked_apps");
        super.initData();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initTitleView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied after super.onCreate, and each creation gets a new random UUID that
        // serves as both the session id and the market model value.
        super.onCreate(savedInstanceState);
        QueryAppInfoTask.release();
        SafeAreaUtil.setDisplaySideMode(this);
        applyMagicTheme();
        String clientId = UUID.randomUUID().toString();
        CloneUiUtil.setSessionId(clientId);
        DataCache.getInstance().setMarketModel(clientId);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.magic_color_secondary)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("ScanQrCodeBaseActivity", "onSaveInstanceState");
        if (outState != null) {
            // The saved state always records isShowing as false, and the superclass is called only
            // when a bundle is given.
            outState.putBoolean("isShowing", false);
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Cuts the text at the first percent sign: "Scan 50%" gives "Scan 50", "%abc" gives an empty
     * string, and null or text without "%" is returned unchanged.
     */
    public String stripPercent(String title) {
        if (title == null || !title.contains("%")) {
            return title;
        }
        return title.substring(0, title.indexOf("%"));
    }

    /**
     * The result comes back under request code 110; the safe-start helper is used instead of
     * calling startActivityForResult directly.
     */
    public void openAppLockSettings() {
        Intent intent = new Intent(AppLockConstants.appLockAuthAction);
        intent.setPackage("com.hihonor.systemmanager");
        intent.putExtra("input_hint", getString(R.string.clone_app_lock_tips));
        intent.putExtra("skip_text", getString(R.string.clone_app_lock_skip));
        SafeActivityUtils.startActivityForResultSafely(this, intent, 110, "ScanQrCodeBaseActivity");
    }

    /**
     * Acts only while the socket has not connected: reports the disconnect, closes the wait dialog
     * and shows a failure dialog whose OK button finishes the screen.
     */
    public void onSocketConnectFail() {
        if (!this.socketConnected) {
            BiTranUtil.reportDisconnect(getApplicationContext(), "socket_connect_fail");
            dismissWaitDialog();
            reportDeviceInfo();
            showConnFailDialog(getString(R.string.conn_newphone_fail_title), getString(R.string.scan_newphone_fail_content_device));
        }
    }

    /**
     * Loads the old phone's capacity from the message bundle, caches it, then confirms the
     * password check and starts the handshake with an empty argument, in that order.
     */
    public static class PasswordCheckHandler extends BaseMessageManager {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                Bundle data = msg.getData();
                CapacityInfo capacityInfo = new CapacityInfo();
                capacityInfo.loadBundleParams(data, true);
                DataCache.getInstance().setOldPhoneCapacity(capacityInfo);
                CloneProtOldPhoneAgent.getInstance().sendPasswordCheckOk(capacityInfo);
                CloneProtOldPhoneAgent.getInstance().shakeHand("");
            }
        }
    }

    /**
     * Allows a retry, cuts and stops the old-device logic, then shows a new non-cancelable wait
     * dialog whose dismissal finishes the activity.
     */
    public class WaitDialogConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ScanQrCodeBaseActivity.this.canRetry = true;
            OldDeviceLogic.getInstance().setOldDeviceCut(true);
            OldDeviceLogic.getInstance().stopOldDevice();
            ScanQrCodeBaseActivity.this.showWaitDialog(getString(R.string.FileManager_wait));
        }
    }

    /**
     * Does nothing when the nearby adapter is null; otherwise stops discovery, releases the nearby
     * helper and restores the previous Wi-Fi state.
     */
    public void initCloneSession() {
        if (!NearbyUtil.isCloneAdapterNull()) {
            NearbyUtil.getInstance().setDiscovery(false);
            NearbyUtil.release();
            WifiUnit.getInstance().restoreWifiState();
            WifiUnit.getInstance().enableOthersConnection();
        }
    }

    public void adjustButtonWidth(HwButton leftBtn, HwButton rightBtn) {
        // Applies only when both buttons exist and the device is not Honor Android Q or later; the
        // right button gets half the screen width, for example 540 px on a 1080 px wide screen.
        if (leftBtn != null && rightBtn != null && !BuildVersionUtils.isHonorAndroidQOrLater(this)) {
            setButtonWidth(this.isLand, leftBtn, UiUtil.getDisplayMetrics(this));
            DisplayMetrics dm = UiUtil.getDisplayMetrics(this);
            ViewGroup.LayoutParams scanNegativeBtnLayoutParams = rightBtn.getLayoutParams();
            scanNegativeBtnLayoutParams.width = dm.widthPixels / 2;
            rightBtn.setLayoutParams(scanNegativeBtnLayoutParams);
        }
    }

    /**
     * Prepares clone items on its own thread; the handler is held weakly, and if it has been
     * collected by the time the work ends, the result is dropped.
     */
    public class CloneItemsPreparer extends Thread {
        public String[] cloneItemKeys;
        public WeakReference<ScanQrCodeActivity.UiHandler> handlerRef;

        public CloneItemsPreparer(String[] cloneItemKeys, ScanQrCodeActivity.UiHandler uiHandler) {
            this.cloneItemKeys = cloneItemKeys;
            this.handlerRef = new WeakReference<>(uiHandler);
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            // Scanning stops first, then both old directories are copied to their new paths before
            // the clone items are prepared, so the preparation finds the data at the new paths.
            ScanQrCodeBaseActivity.this.stopScan();
            Application curApplicationContext = AppActivityManager.getInstance().getApplication();
            FileUtils.copyDirectory(new File(MediaInfoDbHelper.oldDirPath(curApplicationContext)), new File(MediaInfoDbHelper.mediaInfoDirPath(curApplicationContext)));
            FileUtils.copyDirectory(new File(BackupPathHelper.oldDirPath(curApplicationContext)), new File(BackupPathHelper.newDirPath(curApplicationContext)));
            CloneProtDataDefine.CloneDataInfo cloneDataInfo = OldPhoneBreakTransManager.getInstance().prepareCloneItems(this.cloneItemKeys);
            Logger.infoValue("ScanQrCodeBaseActivity", "prepareCloneItems need time = ", System.currentTimeMillis() - start);
            if (this.handlerRef != null) {
                ScanQrCodeActivity.UiHandler handler = this.handlerRef.get();
                if (handler != null) {
                    // The result goes to the UI thread as message 2301 with the prepared clone
                    // data in obj.
                    handler.sendMessage(handler.obtainMessage(2301, 0, 0, cloneDataInfo));
                }
            }
        }
    }

    /**
     * Only ROTATION_90 counts; in ROTATION_270 the padding is not changed.
     */
    public void adjustLandscapePadding(LinearLayout layout) {
        int rotated90 = 0;
        if (getDisplayRotation(this) == Surface.ROTATION_90) {
            rotated90 = 1;
        }
        // Keep the content clear of the notch when rotated to landscape
        if (UiUtil.hasNotchInScreen() && this.isLand && rotated90 != 0) {
            // The left padding becomes the second value returned by getNotchSize, and the other
            // three sides keep their values.
            layout.setPadding(UiUtil.getNotchSize()[1], layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());
        }
    }

    /**
     * Any earlier failure dialog is closed and replaced, so only one is shown; it cannot be
     * cancelled, so OK, which stops the old device and finishes the activity, is the way out.
     */
    public void showConnFailDialog(String title, String message) {
        Logger.info("ScanQrCodeBaseActivity", "showConnToHotspotFailDialog");
        if (this.connFailDialog != null) {
            closeDialog(getInstanceDialog(this.connFailDialog));
            this.connFailDialog = null;
        }
        this.connFailDialog = WidgetBuilder.createDialog(this);
        if (title != null) {
            this.connFailDialog.setTitle(title);
        }
        if (message != null) {
            this.connFailDialog.setMessage(message);
        }
        this.connFailDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                OldDeviceLogic.getInstance().stopOldDevice();
                ScanQrCodeBaseActivity.this.dismissWaitDialog();
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        this.connFailDialog.setCancelable(false);
        showDialog(getInstanceDialog(this.connFailDialog));
    }

    /**
     * Builds a new helper on each call from the given context, handler and start flag.
     */
    public QuavaLixManager createConnectionHelper(Context context, Handler mainHandler, boolean isStartClone) {
        return new QuavaLixManager(context, mainHandler, isStartClone);
    }

    public void initScanTips() {
        Logger.info("ScanQrCodeBaseActivity", "Init tips above the scan box.");
        final HwTextView scanTipsView = (HwTextView) ViewFinder.findView(this, R.id.ll_scan_qr_tips_content);
        if (scanTipsView != null && this.qrImageView != null) {
            String androidIntroduce = SysVersionUtil.isHonorPhone() ? getString(TabletStringMapper.passThrough(R.string.clone_honor_phone)) : getString(TabletStringMapper.passThrough(R.string.clone_other_android_phone));
            // The tip text has two lines: the app name and the phone type, which depends on
            // whether this is a Honor phone.
            scanTipsView.setText(getString(R.string.clone_get_qrcode_application_new_1, new Object[]{getString(TabletStringMapper.passThrough(R.string.phone_clone_app_name))}) + "\n" + getString(R.string.clone_get_qrcode_application_new_2, new Object[]{androidIntroduce}));
            scanTipsView.setMovementMethod(ScrollingMovementMethod.getInstance());
            scanTipsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Short tips need no scrolling, so the view stays inert
                    if (scanTipsView.getLineCount() <= 2) {
                        scanTipsView.setClickable(false);
                        scanTipsView.setEnabled(false);
                    }
                    scanTipsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * More than 15000 ms since scanStartTime counts as timed out: 15001 ms gives true, exactly
     * 15000 ms gives false.
     */
    public boolean isScanTimedOut() {
        return System.currentTimeMillis() - this.scanStartTime > 15000;
    }

    public boolean isWaitDialogShowing() {
        return this.waitDialog != null && this.waitDialog.isShowing();
    }

    /**
     * Closes only the connection-failure and scan-error dialogs; the wait, no-Wi-Fi and
     * space-clone dialogs are left open.
     */
    public void dismissDialogs() {
        if (this.connFailDialog != null) {
            this.connFailDialog.dismiss();
            this.connFailDialog = null;
        }
        if (this.scanErrorDialog != null) {
            this.scanErrorDialog.dismiss();
            this.scanErrorDialog = null;
        }
    }

    public void showNoWifiDialog() {
        Logger.info("ScanQrCodeBaseActivity", "showNoWifiFindDialog");
        this.noWifiDialog = WidgetBuilder.createDialog(this);
        this.noWifiDialog.setTitle(R.string.clone_not_find_ap_title_device);
        this.noWifiDialog.setPositiveButton(getString(R.string.know_btn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeNoWifiDialog(ScanQrCodeBaseActivity.this, getNoWifiDialog(ScanQrCodeBaseActivity.this, ScanQrCodeBaseActivity.this.noWifiDialog));
            }
        });
        // Parallel users get their message first, then privacy users, and everyone else gets the
        // default text.
        String message = isParallelUser() ? getResources().getString(R.string.para_space_clone_not_find_ap_message_device) : isPrivacyUser() ? getResources().getString(R.string.space_clone_not_find_ap_message_device) : getResources().getString(R.string.clone_not_find_ap_message_device_new);
        this.noWifiDialog.setMessage(message);
        // Back can cancel the dialog but a touch outside cannot; closing it does not finish the
        // activity.
        this.noWifiDialog.setCancelable(true);
        this.noWifiDialog.setCanceledOnTouchOutside(false);
        showDialog(getInstanceDialog(this.noWifiDialog));
    }

    public static Dialog getNoWifiDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, HwDialogInterface hwDialogInterface) {
        return scanQrCodeBaseActivity.getInstanceDialog(hwDialogInterface);
    }

    public static void closeNoWifiDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, Dialog dialog) {
        scanQrCodeBaseActivity.closeDialog(dialog);
    }

    /**
     * Unlike the other dialogs, this one is shown with its own show() and not through showDialog;
     * its button finishes the activity.
     */
    public void showScanErrorDialog() {
        Logger.info("ScanQrCodeBaseActivity", "Show scan error Qr Dialog.");
        this.scanErrorDialog = WidgetBuilder.createDialog(this);
        this.scanErrorDialog.setMessage(getResources().getString(R.string.clone_click_next_dialog_device));
        this.scanErrorDialog.setPositiveButton(getResources().getString(R.string.know_btn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScanQrCodeBaseActivity.this.scanErrorDialog.dismiss();
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        this.scanErrorDialog.show();
    }

    /**
     * Replaces waitDialog with a cancelable progress dialog without a dismiss listener, so closing
     * it, unlike showCancelableWaitDialog, does not finish the activity.
     */
    public void showWifiListWaitDialog() {
        Logger.info("ScanQrCodeBaseActivity", "Show wifi list wait dialog");
        this.wifiListWaiting = true;
        this.waitDialog = WidgetBuilder.createProgressDialog(this);
        this.waitDialog.setMessage(getString(R.string.FileManager_wait));
        this.waitDialog.setCancelable(true);
        this.waitDialog.setCanceledOnTouchOutside(false);
        this.waitDialog.setOnDismissListener(null);
        showDialog(asDialog(this.waitDialog));
    }

    public void showSpaceCloneScanFailDialog(int resId) {
        Logger.info("ScanQrCodeBaseActivity", "showSpaceCloneScanFailDialog");
        // A dialog that is already showing is kept, and the call does nothing, so repeated
        // failures do not stack dialogs.
        if (this.spaceCloneFailDialog != null && this.spaceCloneFailDialog.isShowing()) {
            Logger.info("ScanQrCodeBaseActivity", "SpaceCloneScanFailDialog is showing.");
            return;
        }
        this.spaceCloneFailDialog = WidgetBuilder.createDialog(this);
        this.spaceCloneFailDialog.setPositiveButton(getString(R.string.know_btn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeSpaceCloneDialog(ScanQrCodeBaseActivity.this, getSpaceCloneDialog(ScanQrCodeBaseActivity.this, ScanQrCodeBaseActivity.this.spaceCloneFailDialog));
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        this.spaceCloneFailDialog.setMessage(resId);
        this.spaceCloneFailDialog.setCancelable(false);
        this.spaceCloneFailDialog.setCanceledOnTouchOutside(false);
        showDialog(getInstanceDialog(this.spaceCloneFailDialog));
    }

    public static Dialog getSpaceCloneDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, HwDialogInterface hwDialogInterface) {
        return scanQrCodeBaseActivity.getInstanceDialog(hwDialogInterface);
    }

    public static void closeSpaceCloneDialog(ScanQrCodeBaseActivity scanQrCodeBaseActivity, Dialog dialog) {
        scanQrCodeBaseActivity.closeDialog(dialog);
    }

    /**
     * Non-cancelable version: back cannot close it.
     */
    public void showWaitDialog(String message) {
        showCancelableWaitDialog(message, false);
    }

    /**
     * Replaces waitDialog; once shown, any dismissal stops the old device and finishes the
     * activity, unless dismissWaitDialog removes the listener first.
     */
    public void showCancelableWaitDialog(String message, boolean cancel) {
        Logger.info("ScanQrCodeBaseActivity", "Show wait dialog");
        this.waitDialog = WidgetBuilder.createProgressDialog(this);
        if (message != null) {
            this.waitDialog.setMessage(message);
        }
        Drawable waitDialogBackground;
        // Honor phones on Android 15 or later get a separate background drawable; all other
        // devices get the default one.
        if (BuildVersionUtils.isAndroid15OrLater() && SysVersionUtil.isHonorPhone()) {
            waitDialogBackground = getResources().getDrawable(R.drawable.cp3_dialog_full_bright_magic_v);
        } else {
            waitDialogBackground = getResources().getDrawable(R.drawable.cp3_dialog_full_bright_magic);
        }
        this.waitDialog.getWindow().setBackgroundDrawable(waitDialogBackground);
        this.waitDialog.setCancelable(cancel);
        this.waitDialog.setCanceledOnTouchOutside(false);
        this.waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                OldDeviceLogic.getInstance().stopOldDevice();
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        showDialog(asDialog(this.waitDialog));
    }

    /**
     * The wait dialog is closed through dismissWaitDialog so its listener cannot finish the
     * activity before the next screen starts; final_status 4 is written before the data-selection
     * screen opens.
     */
    public void jumpToDataSelect() {
        Logger.info("ScanQrCodeBaseActivity", "Start Activity:old phone shake hand end,jumpToDataSelectActivity");
        dismissWaitDialog();
        stopPreload();
        long execTime = System.currentTimeMillis() - this.connectStartTime;
        Logger.info("ScanQrCodeBaseActivity", "PerformanceAnalysis connect wifi time is " + execTime);
        BiTranUtil.reportConnectTime(this, execTime);
        Intent intent = new Intent().setClass(this, OldPhoneGridSelectDataActivity.class);
        new PreferenceStore("deviceInfo").putInt("final_status", 4);
        SafeActivityUtils.startActivitySafely(this, intent, "ScanQrCodeBaseActivity");
        this.jumpedToDataSelect = true;
        finish();
    }

    public void dismissWaitDialog() {
        Logger.info("ScanQrCodeBaseActivity", "Dismiss wait dialog.");
        if (this.waitDialog != null) {
            // Detach the listener first so closing does not finish the activity
            this.waitDialog.setOnDismissListener(null);
            closeDialog(asDialog(this.waitDialog));
            // Clearing the field makes later calls no-ops until a new wait dialog is created.
            this.waitDialog = null;
        }
    }

    /**
     * Closes the wait dialog and records the new phone's SD size when the message carries a
     * StorageAvailable; the clone starts even when it does not.
     */
    public void handleStorageAvailable(Message msg) {
        CloneProtDataDefine.StorageAvailable storage;
        if (msg != null) {
            Logger.info("ScanQrCodeBaseActivity", "receive new phone storage, start clone");
            dismissWaitDialog();
            Object obj = msg.obj;
            if (obj instanceof CloneProtDataDefine.StorageAvailable) {
                storage = (CloneProtDataDefine.StorageAvailable) obj;
            } else {
                storage = null;
            }
            if (storage != null) {
                CloneModuleCache.getInstance().setNewPhoneBeginSize(storage.inSD);
            }
            CloneProtOldPhoneAgent.getInstance().startClone(this.cloneDataInfo);
        }
    }

    /**
     * Runs only on API 26 or later: starts preloading all media, then starts the app-info query.
     */
    public void startBackgroundTasks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug("ScanQrCodeBaseActivity", "读取图片");
            Logger.debug("ScanQrCodeBaseActivity", "读取视频");
            Logger.debug("ScanQrCodeBaseActivity", "读取音频");
            MediaModuleWorker.getInstance().preloadAll();
            try {
                Logger.debug("ScanQrCodeBaseActivity", "读取应用安装列表");
                QueryAppInfoTask.getInstance().start();
            } catch (IllegalThreadStateException e) {
                Logger.error("ScanQrCodeBaseActivity", "IllegalThreadStateException error!");
            }
        }
    }

    public void prepareConnectWifi(Map<String, String> paramsMap) {
        // The check and the set of wifiRequested happen under the static lock, so two callers
        // cannot both reach onConnectReady.
        synchronized (connectLock) {
            // Only the first request with parameters starts a connection
            if (this.wifiRequested) {
                Logger.info("ScanQrCodeBaseActivity", "prepareConnectWifi already request");
                return;
            }
            // Null parameters leave wifiRequested false, so a later call with parameters can still
            // connect.
            if (paramsMap != null) {
                String wifiSsid = paramsMap.get("SSID");
                String wifiPw = paramsMap.get("PWD");
                // SSID is cached as the device address and PWD as the device tag; the session id,
                // if present, goes to the subclass before onConnectReady runs.
                DataCache.getInstance().setDeviceAddress(wifiSsid);
                DataCache.getInstance().setDeviceTag(wifiPw);
                if (paramsMap.containsKey("SESSION_ID")) {
                    onSessionIdReceived(paramsMap.get("SESSION_ID"));
                }
                // onConnectReady runs while the static lock is held, so it should not wait on
                // another thread that needs connectLock.
                onConnectReady();
                this.wifiRequested = true;
            }
        }
    }

    /**
     * Called once the connection details are cached in DataCache; the subclass starts the actual
     * connection here.
     */
    public abstract void onConnectReady();

    /**
     * Receives the SESSION_ID value from the scanned parameters before onConnectReady is called.
     */
    public abstract void onSessionIdReceived(String sessionId);
}
