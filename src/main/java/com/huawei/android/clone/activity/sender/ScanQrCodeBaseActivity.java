/*
 * Runs the old phone's side of a clone pairing: it scans a QR code, joins the Wi-Fi hotspot named
 * in the scanned parameters, and then hands over to the data-selection screen. Concrete subclasses
 * decide how to connect with or without a session id. prepareConnectWifi is the single entry for a
 * connection and runs at most once per instance, guarded by the static stateLock and the connectOk
 * flag. When Wi-Fi comes up later, onWifiEnableResult replays it with connectParams if
 * connectPending is set. PrepareCloneItemsThread builds the clone item list off the main thread
 * and posts it back as message 2301; onNewPhoneStorageReceived later starts the clone with the
 * cloneDataInfo field. Dialog fields are created, replaced and nulled by the show and dismiss
 * helpers so that only one of each kind is tracked.
 */
package com.huawei.android.clone.activity.sender;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.phoneclone.core.clone.connect.WifiConnector;
import app.phoneclone.core.clone.connect.wifi.ApConnectManager;
import app.phoneclone.core.clone.connect.wifi.CloneItemsManager;
import app.phoneclone.core.clone.network.WifiConfigManager;
import app.phoneclone.core.clone.network.WifiStateHelper;
import app.phoneclone.core.clone.prefs.ClonePreference;
import app.phoneclone.core.clone.report.CloneReporter;
import app.phoneclone.core.clone.session.CloneManager;
import app.phoneclone.core.clone.session.FtpConnectInfo;
import app.phoneclone.core.clone.session.NetworkUtils;
import app.phoneclone.core.clone.session.ViewThemeHelper;
import app.phoneclone.core.common.framework.AppContextHolder;
import app.phoneclone.core.common.framework.handler.BaseMessageHandler;
import app.phoneclone.core.common.framework.prefs.PreferenceStore;
import app.phoneclone.core.common.framework.scan.ScanController;
import app.phoneclone.core.common.framework.view.ActivityHelper;
import app.phoneclone.core.common.framework.view.ViewFinder;
import app.log.Logger;
import app.phoneclone.core.common.utils.path.SdCardPathHelper;
import app.phoneclone.core.common.utils.path.UsbPathHelper;
import app.phoneclone.core.common.utils.tools.DeviceUtil;
import app.phoneclone.core.common.utils.tools.FileHelper;
import app.phoneclone.core.service.storage.StorageInfoManager;
import app.phoneclone.core.service.task.BackgroundCloneTask;
import app.phoneclone.core.service.task.ModuleSizeManager;
import app.phoneclone.core.service.task.RemoteServiceClient;
import app.phoneclone.core.service.task.ServiceMessageHandler;
import app.phoneclone.core.util.ActivityStarter;
import app.phoneclone.core.util.ResourceHelper;

import com.google.zxing.client.android.CaptureActivity;
import com.hihonor.android.clone.R;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Abstract: a subclass supplies connectWithSessionId and connectWithoutSessionId, which
 * prepareConnectWifi picks between.
 */
public abstract class ScanQrCodeBaseActivity extends CaptureActivity {
    /**
     * Backing list for apListAdapter; the adapter reads it on every call, so a change shows only
     * after the adapter is notified.
     */
    public ArrayList<ApConnectManager.ApInfo> apList = new ArrayList<>();
    public HwDialogInterface connFailDialog;
    public HwDialogInterface noWifiDialog = null;
    public LinearLayout progressLayout;
    public RelativeLayout scan_layout;
    public View scan_tips;
    public HwDialogInterface scan_xml_error_dialog;
    public int statusBar;
    public HwProgressDialogInterface waitDialog;
    public TextView waitDialog_text;
    public boolean wifiListShowing = false;
    /**
     * Static, so one lock is shared by every instance; it makes the check and set of connectOk in
     * prepareConnectWifi atomic across threads.
     */
    public static final Object stateLock = new Object();
    /**
     * Static counter shared by all instances, changed only through the increment and decrement
     * helpers below.
     */
    public static int activeCount = 0;
    public boolean canAllRetry = true;
    /**
     * Set to true once prepareConnectWifi has accepted parameters; any later call returns without
     * connecting again.
     */
    public boolean connectOk = false;
    public boolean dataSelectHasStart = false;
    /**
     * Start time for isScanTimerOut, which measures the 15000 ms window from this value.
     */
    public long checkWifiTime;
    public OldPhoneInfoQuery queryOldPhoneInfoHandle = new OldPhoneInfoQuery();
    public BaseAdapter apListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return ScanQrCodeBaseActivity.this.apList.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public ApConnectManager.ApInfo getItem(int position) {
            return ScanQrCodeBaseActivity.this.apList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = ScanQrCodeBaseActivity.this.getLayoutInflater().inflate(R.layout.clone_maual_connect_select_ap_item, null);
            TextView apName = (TextView) ViewFinder.find(contentView, R.id.ap_name);
            LinearLayout divider = (LinearLayout) ViewFinder.find(contentView, R.id.item_divider);
            if (apName != null) {
                apName.setText(ScanQrCodeBaseActivity.this.apList.get(position).name);
            }
            if (divider != null) {
                // The divider shows under every row but the last; with three APs, positions 0 and
                // 1 get VISIBLE (0) and position 2 gets GONE (8).
                if (ScanQrCodeBaseActivity.this.apList == null || ScanQrCodeBaseActivity.this.apList.size() <= 0 || position != ScanQrCodeBaseActivity.this.apList.size() - 1) {
                    divider.setVisibility(0);
                } else {
                    divider.setVisibility(8);
                }
            }
            return contentView;
        }
    };
    public HwDialogInterface waitDialogForSpeedUp = null;
    /**
     * Start of the Wi-Fi connect attempt; jumpToDataSelectActivity subtracts it from the current
     * time to get the connect time it reports.
     */
    public long wifiStartConnect = 0;
    public ScanController scanController;
    public CloneProtDataDefine.CloneDataInfo cloneDataInfo;
    /**
     * Parameters kept for a deferred connect; onWifiEnableResult passes them to prepareConnectWifi
     * when connectPending is true.
     */
    public Map<String, String> connectParams;
    public boolean connectPending;
    public boolean hasQueried = false;
    /**
     * When true, onSocketConnectFail does nothing: no report, no status write and no dialog.
     */
    public boolean isConnectFailIgnored = false;

    /**
     * Worker thread that prepares the clone item list without blocking the UI and returns it
     * through the main handler.
     */
    public class PrepareCloneItemsThread extends Thread {
        public String[] data = null;
        /**
         * Held weakly, so the thread does not keep the handler reachable; if it has been
         * collected, the result is dropped.
         */
        public WeakReference<ScanQrCodeActivity.MainHandler> handlerRef;

        public PrepareCloneItemsThread(String[] data, ScanQrCodeActivity.MainHandler handler) {
            this.data = data;
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            ScanQrCodeBaseActivity.stopScanning(ScanQrCodeBaseActivity.this);
            Application application = AppContextHolder.getInstance().getApplication();
            // Both copies run on this thread before prepareCloneItems, so their time is counted in
            // the duration logged below.
            File sdCardBakRootPath = new File(SdCardPathHelper.getTargetPath(application));
            FileHelper.copy(new File(SdCardPathHelper.getSourcePath(application)), sdCardBakRootPath);
            File usbBakRootPath = new File(UsbPathHelper.getTargetPath(application));
            FileHelper.copy(new File(UsbPathHelper.getSourcePath(application)), usbBakRootPath);
            CloneProtDataDefine.CloneDataInfo cloneDataInfo = CloneItemsManager.getInstance().prepareCloneItems(this.data);
            Logger.info("ScanQrCodeBaseActivity", "prepareCloneItems need time = ", Long.valueOf(System.currentTimeMillis() - startTime));
            if (this.handlerRef != null) {
                ScanQrCodeActivity.MainHandler handler = this.handlerRef.get();
                if (handler != null) {
                    // Message 2301 carries the prepared CloneDataInfo in obj, with both int args
                    // set to 0.
                    handler.sendMessage(handler.obtainMessage(2301, 0, 0, cloneDataInfo));
                }
            }
        }
    }

    /**
     * Only message 1073 reaches the callback, and only when one is set; every other code is just
     * logged.
     */
    public static class DeviceMessageHandler extends ServiceMessageHandler {
        @Override
        public void handleServiceMessage(Message msg) {
            if (msg != null) {
                int what = msg.what;
                Logger.debug("ScanQrCodeBaseActivity", new Object[]{"msg. what=", Integer.valueOf(what)});
                if (what == 1073 && callback != null) {
                    callback.onMessage(msg);
                }
            }
        }
    }

    public class DialogDismissListener implements DialogInterface.OnClickListener {
        public HwDialogInterface dialog;

        public DialogDismissListener(HwDialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            if (this.dialog != null) {
                ScanQrCodeBaseActivity.dismissDialogOnCancel(ScanQrCodeBaseActivity.this, ScanQrCodeBaseActivity.getDialogForCancel(ScanQrCodeBaseActivity.this, this.dialog));
            }
            ScanQrCodeBaseActivity.this.finish();
        }
    }

    public class DialogKeyListener implements DialogInterface.OnKeyListener {
        public HwDialogInterface dialog;

        public DialogKeyListener(HwDialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
            // Key code 4 is KEYCODE_BACK. Back dismisses the dialog and finishes the screen, but
            // returning false leaves the key unconsumed for the dialog's own handling.
            if (keyCode == 4) {
                if (this.dialog != null) {
                    ScanQrCodeBaseActivity.dismissDialogOnKey(ScanQrCodeBaseActivity.this, ScanQrCodeBaseActivity.getDialogForKey(ScanQrCodeBaseActivity.this, this.dialog));
                }
                ScanQrCodeBaseActivity.this.finish();
            }
            return false;
        }
    }

    public static class PasswordCheckHandler extends BaseMessageHandler {
        /**
         * Order matters: the parsed FtpConnectInfo is stored in CloneManager before the old-phone
         * agent confirms the password check and starts the handshake.
         */
        public void onHandleMessage(Message msg) {
            if (msg != null) {
                Bundle dataBuf = msg.getData();
                FtpConnectInfo connectinfo = new FtpConnectInfo();
                connectinfo.parse(dataBuf, true);
                CloneManager.getInstance().setFtpConnectInfo(connectinfo);
                CloneProtOldPhoneAgent.getInstance().sendPasswordCheckOk(connectinfo);
                CloneProtOldPhoneAgent.getInstance().shakeHand("");
            }
        }
    }

    public static class OldPhoneInfoQuery extends RemoteServiceClient {
        /**
         * Works only after the remote service is bound; while service is null, the call only logs.
         * A RemoteException is logged and swallowed, so the caller gets no signal of failure.
         */
        public void queryOldPhoneDeviceInfo() {
            try {
                if (this.service != null) {
                    Logger.info("ScanQrCodeBaseActivity", "start query OldPhone Device Info");
                    Bundle param = new Bundle();
                    param.putInt("ActionFlag", 2);
                    param.putBoolean("isOldPhoneCmd", true);
                    this.service.getNewDeviceInfo(this.callback, param);
                    return;
                }
                Logger.info("ScanQrCodeBaseActivity", "when queryOldPhoneDeviceInfo get mService is null");
            } catch (RemoteException e) {
                Logger.error("ScanQrCodeBaseActivity", "queryOldPhoneDeviceInfo RemoteException");
            }
        }
    }

    public class ScanRetryClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ScanQrCodeBaseActivity.this.canAllRetry = true;
            ApConnectManager.getInstance().setRetry(true);
            ApConnectManager.getInstance().disconnect();
            ScanQrCodeBaseActivity.this.showWaitDialog(ScanQrCodeBaseActivity.this.getString(R.string.FileManager_wait));
        }
    }

    public abstract void connectWithSessionId(String str);

    public abstract void connectWithoutSessionId();

    /**
     * Plain static counter with no locking; the decrement clamps at zero, so two decrements after
     * one increment leave 0.
     */
    public static void incrementActiveCount() {
        activeCount += 1;
    }

    public static void decrementActiveCount() {
        if (activeCount > 0) {
            activeCount -= 1;
        }
    }

    public static int getActiveCount() {
        return activeCount;
    }

    public void releaseWifi() {
        // Tears Wi-Fi down only when no connection exists: it disables the radio, stops the
        // helper, then resets and releases the config manager in that order.
        if (!WifiStateHelper.isConnected()) {
            WifiStateHelper.getInstance().getController().setEnabled(false);
            WifiStateHelper.stop();
            WifiConfigManager.getInstance().reset();
            WifiConfigManager.getInstance().release();
        }
    }

    public void dismissConnectDialogs() {
        // Each field is nulled after dismissal so later null checks treat that dialog as gone.
        if (this.connFailDialog != null) {
            this.connFailDialog.dismiss();
            this.connFailDialog = null;
        }
        if (this.scan_xml_error_dialog != null) {
            this.scan_xml_error_dialog.dismiss();
            this.scan_xml_error_dialog = null;
        }
    }

    public void dismissWaitDialog() {
        Logger.info("ScanQrCodeBaseActivity", "Dismiss wait dialog.");
        if (this.waitDialog != null) {
            // The listener is removed first because the one set in showWaitDialog disconnects and
            // finishes the activity; without this step, closing the dialog here would also end the
            // screen.
            this.waitDialog.setOnDismissListener(null);
            a(getDialogByProgress(this.waitDialog));
            this.waitDialog = null;
        }
    }

    public void startAppLockAuth() {
        // Explicit intent to the named package; the result comes back through onActivityResult
        // with request code 110.
        Intent intent = new Intent("huawei.intent.action.APPLOCK_AUTH_PASSWORD");
        intent.setPackage("com.hihonor.systemmanager");
        intent.putExtra("input_hint", getString(R.string.clone_app_lock_tips));
        intent.putExtra("skip_text", getString(R.string.clone_app_lock_skip));
        ActivityStarter.startActivityForResult(this, intent, 110, "ScanQrCodeBaseActivity");
    }

    public void onSocketConnectFail() {
        // On failure: report the event, close the wait dialog without its finishing listener,
        // persist the failed status, then show the failure dialog.
        if (!this.isConnectFailIgnored) {
            CloneReporter.reportEvent(getApplicationContext(), "socket_connect_fail");
            dismissWaitDialog();
            saveConnectFailStatus();
            showConnToHotspotFailDialog(getString(R.string.conn_newphone_fail_title), getString(R.string.scan_newphone_fail_content_device));
        }
    }

    public void initScanTips() {
        Logger.info("ScanQrCodeBaseActivity", "Init tips above the scan box.");
        this.scan_tips = ViewFinder.find(this, R.id.ll_scan_qr_tips);
        TextView tipsContent = (TextView) ViewFinder.find(this, R.id.ll_scan_qr_tips_content);
        // Needs waitDialog_text to be set before this call; if it or either tips view is missing,
        // nothing is changed.
        if (this.scan_tips != null && tipsContent != null && this.waitDialog_text != null) {
            Object[] formatArgs = new Object[1];
            ResourceHelper.preload(R.string.phone_clone_app_name);
            formatArgs[0] = getString(R.string.phone_clone_app_name);
            tipsContent.setText(getString(R.string.clone_get_qrcode_application, formatArgs));
            tipsContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Deferred with post so the heights and widths read below come from a later
            // main-thread turn than this call, once the views have been laid out.
            this.scan_tips.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams tipsParms = ScanQrCodeBaseActivity.this.waitDialog_text.getLayoutParams();
                    ViewGroup.LayoutParams costomerPlaceHolderParms = ScanQrCodeBaseActivity.this.scan_tips.getLayoutParams();
                    if (tipsParms instanceof RelativeLayout.LayoutParams && costomerPlaceHolderParms instanceof RelativeLayout.LayoutParams) {
                        int tipsRealHeight = ScanQrCodeBaseActivity.this.waitDialog_text.getHeight();
                        int tipsRealWidth = ScanQrCodeBaseActivity.this.waitDialog_text.getWidth();
                        // Used as the space above the frame when the helper yields no rectangle.
                        int topOffset = 530;
                        // Orientation 2 is landscape: the tips shrink to one line, window flag
                        // 1024 (FLAG_FULLSCREEN) is set, and the top comes from a(true); portrait
                        // uses a(false).
                        if (ScanQrCodeBaseActivity.this.getResources().getConfiguration().orientation == 2) {
                            tipsContent.setMaxLines(1);
                            ScanQrCodeBaseActivity.this.getWindow().addFlags(1024);
                            if (ScanQrCodeBaseActivity.getWindowHelperForList(ScanQrCodeBaseActivity.this) != null
                                    && ScanQrCodeBaseActivity.getWindowHelperForOffset(ScanQrCodeBaseActivity.this).a(true) != null) {
                                topOffset = ScanQrCodeBaseActivity.getWindowHelper(ScanQrCodeBaseActivity.this).a(true).top;
                                Logger.info("ScanQrCodeBaseActivity", "orientation topOffset=", Integer.valueOf(topOffset));
                            }
                        } else if (ScanQrCodeBaseActivity.getWindowHelperForWifi(ScanQrCodeBaseActivity.this) != null
                                && ScanQrCodeBaseActivity.getWindowHelperForTipsPlaceholder(ScanQrCodeBaseActivity.this).a(false) != null) {
                            topOffset = ScanQrCodeBaseActivity.getWindowHelperForDialog(ScanQrCodeBaseActivity.this).a(false).top;
                            Logger.info("ScanQrCodeBaseActivity", "topOffset=", Integer.valueOf(topOffset));
                        }
                        // Center the tips vertically in the space above the scan frame.
                        int tipsPlaceHolderMarginTop = (topOffset - tipsRealHeight) / 2;
                        // Example: topOffset 530 and tips height 130 give a margin of (530 - 130)
                        // / 2 = 200; tips taller than 530 give a negative value, which is clamped
                        // to 0.
                        if (tipsPlaceHolderMarginTop <= 0) {
                            tipsPlaceHolderMarginTop = 0;
                        }
                        RelativeLayout.LayoutParams tipsPlaceVHolderParam = (RelativeLayout.LayoutParams) costomerPlaceHolderParms;
                        // Top and bottom margins get the same value, and the right margin grows by
                        // the tips' width.
                        tipsPlaceVHolderParam.setMargins(tipsPlaceVHolderParam.leftMargin, tipsPlaceHolderMarginTop, tipsPlaceVHolderParam.rightMargin + tipsRealWidth, tipsPlaceHolderMarginTop);
                        ScanQrCodeBaseActivity.this.scan_tips.setLayoutParams(tipsPlaceVHolderParam);
                        ScanQrCodeBaseActivity.this.scan_tips.setVisibility(0);
                        // Only in landscape does waitDialog_text get the same top margin, so it
                        // lines up with the placeholder.
                        if (ScanQrCodeBaseActivity.this.getResources().getConfiguration().orientation == 2) {
                            RelativeLayout.LayoutParams scan_tips_Params = (RelativeLayout.LayoutParams) tipsParms;
                            scan_tips_Params.setMargins(0, tipsPlaceHolderMarginTop, 0, 0);
                            ScanQrCodeBaseActivity.this.waitDialog_text.setLayoutParams(scan_tips_Params);
                        }
                    }
                }
            });
        }
    }

    public boolean isScanTimerOut() {
        // Example: checkWifiTime 1000 and now 16001 gives 15001 > 15000, so true; at exactly 15000
        // ms it is still false.
        return System.currentTimeMillis() - this.checkWifiTime > 15000;
    }

    public boolean isWaitDialogShowing() {
        return this.waitDialog != null && this.waitDialog.isShowing();
    }

    public void jumpToDataSelectActivity() {
        // Order: close the wait dialog without its finishing listener, report the connect time,
        // store final_status 4, start the selection screen, set dataSelectHasStart, then finish.
        Logger.info("ScanQrCodeBaseActivity", "Start Activity:old phone shake hand end,jumpToDataSelectActivity");
        dismissWaitDialog();
        B0();
        long connectTime = System.currentTimeMillis() - this.wifiStartConnect;
        Logger.info("ScanQrCodeBaseActivity", "PerformanceAnalysis connect wifi time is " + connectTime);
        // Elapsed time is measured from wifiStartConnect to now, in milliseconds.
        CloneReporter.reportConnectTime(this, connectTime);
        Intent intent = new Intent().setClass(this, OldPhoneGridSelectDataActivity.class);
        new ClonePreference("deviceInfo").putInt("final_status", 4);
        ActivityStarter.startActivity(this, intent, "ScanQrCodeBaseActivity");
        this.dataSelectHasStart = true;
        finish();
    }

    public void startBgClone() {
        // Runs only on API 26 and later. Thread.start throws IllegalThreadStateException when the
        // returned thread was already started; that case is only logged.
        if (Build.VERSION.SDK_INT >= 26) {
            ModuleSizeManager.getInstance().startCalculate();
            try {
                BackgroundCloneTask.getThread().start();
            } catch (IllegalThreadStateException e) {
                Logger.error("ScanQrCodeBaseActivity", "IllegalThreadStateException error!");
            }
        }
    }

    public void onProcessQrCodeFailed() {
        // Swaps the progress view back to the scan layout and restarts scanning; scan_layout,
        // progressLayout and scanController must already be set.
        BaseActivity.refreshWindow((Activity) this);
        Logger.info("ScanQrCodeBaseActivity", "Process QR code failed");
        this.scan_layout.setVisibility(0);
        this.progressLayout.setVisibility(8);
        this.scanController.restartScan(v());
    }

    public void saveConnectFailStatus() {
        // Writes 2 to both keys of the deviceInfo preferences before the failure report is sent.
        PreferenceStore preference = new ClonePreference("deviceInfo");
        preference.putInt("final_status", 2);
        preference.putInt("clone_result", 2);
        CloneReporter.reportCloneFailed(this);
    }

    public void setSystemBarNormal() {
        ActionBar actionBar = this.h_2;
        if (actionBar != null) {
            actionBar.show();
        }
        Logger.info("ScanQrCodeBaseActivity", "Build.VERSION.SDK_INT = ", Integer.valueOf(Build.VERSION.SDK_INT));
        // Needs statusBar captured by initStatusBar, because that color is restored below.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(getResources().getColor(R.color.emui_color_bg));
            if (ActivityHelper.isNewImmersionStyle()) {
                Logger.info("ScanQrCodeBaseActivity", "setSystemBarNormal: New EMUI Immersion Style.");
                int systemUiVisibility = decorView.getSystemUiVisibility();
                // 0x2000 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; it is added only outside dark mode,
                // giving dark icons on a light bar.
                decorView.setSystemUiVisibility(!ActivityHelper.isDarkMode() ? systemUiVisibility | 0x2000 : systemUiVisibility);
            } else {
                // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; the cleared flags are
                // FLAG_TRANSLUCENT_NAVIGATION and FLAG_TRANSLUCENT_STATUS, which would stop
                // setStatusBarColor from showing.
                window.addFlags(Integer.MIN_VALUE);
                window.clearFlags(134217728);
                window.clearFlags(67108864);
            }
            window.setStatusBarColor(this.statusBar);
            // Pushes content below both bars, for example 72 px of status bar plus 168 px of
            // action bar gives 240 px; it is applied only when the content view has a child.
            int topPadding = ActivityHelper.getStatusBarHeight(this) + ActivityHelper.getActionBarHeight((Context) this);
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null && content.getChildAt(0) != null) {
                content.setPadding(0, topPadding, 0, 0);
            }
        }
    }

    /**
     * Reverses setSystemBarNormal: transparent background and bars so the camera preview draws
     * behind them.
     */
    public void setSystemBarImmersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(0);
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (ActivityHelper.isNewImmersionStyle()) {
                Logger.info("ScanQrCodeBaseActivity", "New EMUI Immersion Style.");
                // Clears the light status-bar flag (0x2000) and light nav-bar flag (0x10), and
                // adds LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN
                // (0x100|0x200|0x400 = 0x700).
                decorView.setSystemUiVisibility(systemUiVisibility & ~0x2000 & ~0x10 | 0x700);
                window.setNavigationBarColor(0);
                window.setStatusBarColor(0);
            } else {
                Logger.info("ScanQrCodeBaseActivity", "Old EMUI Immersion Style.");
                // 0x400|0x100 is LAYOUT_FULLSCREEN plus LAYOUT_STABLE; the attribute flags below
                // are FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and FLAG_TRANSLUCENT_NAVIGATION.
                decorView.setSystemUiVisibility(systemUiVisibility | 0x400 | 0x100);
                window.addFlags(67108864);
                window.setStatusBarColor(0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= 0x80000000;
                attributes.flags |= 0x8000000;
                window.setAttributes(attributes);
            }
        }
    }

    public final void initStatusBar() {
        // The original status bar color is saved before the theme changes, for setSystemBarNormal
        // to restore later.
        if (Build.VERSION.SDK_INT >= 21) {
            this.statusBar = getWindow().getStatusBarColor();
        }
        int identifier;
        if (ActivityHelper.isNewImmersionStyle()) {
            identifier = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dark.NoActionBar", null, null);
            Logger.info("ScanQrCodeBaseActivity", "New EMUI Immersion Style");
        } else {
            identifier = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar", null, null);
            Logger.info("ScanQrCodeBaseActivity", "Old EMUI Immersion Style");
        }
        // getIdentifier returns 0 when the style does not exist on the device, and the current
        // theme is kept then.
        if (identifier != 0) {
            setTheme(identifier);
        }
    }

    public void showNoWifiDialog() {
        Logger.info("ScanQrCodeBaseActivity", "showNoWifiFindDialog");
        this.noWifiDialog = WidgetBuilder.createDialog(this);
        this.noWifiDialog.setTitle(R.string.clone_not_find_ap_title_device);
        this.noWifiDialog.setPositiveButton(getString(R.string.know_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScanQrCodeBaseActivity activity = ScanQrCodeBaseActivity.this;
                ScanQrCodeBaseActivity.dismissDialog(activity, ScanQrCodeBaseActivity.getDialogForDismiss(activity, activity.noWifiDialog));
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        // J() selects between two message strings; the dialog can be cancelled with back but not
        // by touching outside.
        this.noWifiDialog.setMessage(getResources().getString(J() ? R.string.space_clone_not_find_ap_message_device : R.string.clone_not_find_ap_message_device));
        this.noWifiDialog.setCancelable(true);
        this.noWifiDialog.setCanceledOnTouchOutside(false);
        b(a(this.noWifiDialog));
    }

    public void showScanErrorDialog() {
        Logger.info("ScanQrCodeBaseActivity", "Show scan error Qr Dialog.");
        this.scan_xml_error_dialog = WidgetBuilder.createDialog(this);
        this.scan_xml_error_dialog.setMessage(getResources().getString(R.string.clone_click_next_dialog_device));
        // The OK button dismisses the dialog and finishes the activity; the field is not nulled
        // here.
        this.scan_xml_error_dialog.setPositiveButton(getResources().getString(R.string.know_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScanQrCodeBaseActivity.this.scan_xml_error_dialog.dismiss();
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        this.scan_xml_error_dialog.show();
    }

    public void showWifiListWaitDialog() {
        Logger.info("ScanQrCodeBaseActivity", "Show wifi list wait dialog");
        this.wifiListShowing = true;
        // Unlike showWaitDialog, no dismiss listener is set, so closing this dialog neither
        // disconnects nor finishes the screen.
        this.waitDialog = WidgetBuilder.createProgressDialog(this);
        this.waitDialog.setMessage(getString(R.string.FileManager_wait));
        this.waitDialog.setCancelable(true);
        this.waitDialog.setCanceledOnTouchOutside(false);
        this.waitDialog.setOnDismissListener(null);
        b(getDialogByProgress(this.waitDialog));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order: reset the background clone task, apply the theme and status bar, then make a
        // fresh random connect id and save it to both NetworkUtils and CloneManager, so each
        // creation uses a new id.
        BackgroundCloneTask.reset();
        ViewThemeHelper.apply(this);
        initStatusBar();
        String connectId = UUID.randomUUID().toString();
        NetworkUtils.saveConnectId(connectId);
        CloneManager.getInstance().setConnectId(connectId);
        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.emui_color_secondary));
        getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("ScanQrCodeBaseActivity", "onSaveInstanceState");
        // Always stores isShowing as false; super is called only for a non-null bundle.
        if (outState != null) {
            outState.putBoolean("isShowing", false);
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void y() {
        // Clears locked_apps from the config_info preferences before the superclass runs.
        new PreferenceStore(this, "config_info").remove("locked_apps");
        super.y();
    }

    public void showSpaceCloneScanFailDialog(final int msgId) {
        Logger.info("ScanQrCodeBaseActivity", "showSpaceCloneScanFailDialog");
        // Allows one such dialog at a time; a call while one is showing only logs. The dialog
        // cannot be cancelled, so the button is the only way out, and it finishes the activity.
        if (this.waitDialogForSpeedUp == null || !this.waitDialogForSpeedUp.isShowing()) {
            this.waitDialogForSpeedUp = WidgetBuilder.createDialog(this);
            this.waitDialogForSpeedUp.setPositiveButton(getString(R.string.know_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScanQrCodeBaseActivity activity = ScanQrCodeBaseActivity.this;
                    ScanQrCodeBaseActivity.dismissDialogForSpace(activity, ScanQrCodeBaseActivity.getDialogFromInterface(activity, activity.waitDialogForSpeedUp));
                    ScanQrCodeBaseActivity.this.finish();
                }
            });
            this.waitDialogForSpeedUp.setMessage(msgId);
            this.waitDialogForSpeedUp.setCancelable(false);
            this.waitDialogForSpeedUp.setCanceledOnTouchOutside(false);
            b(a(this.waitDialogForSpeedUp));
            return;
        }
        Logger.info("ScanQrCodeBaseActivity", "SpaceCloneScanFailDialog is showing.");
    }

    public WifiConnector createWifiConnector(Context context, Handler handler, boolean enable) {
        return new WifiConnector(context, handler, enable);
    }

    public String trimAtPercent(String message) {
        // Returns the text before the first '%': "85%" gives "85", "a%b%" gives "a"; null or text
        // without '%' comes back unchanged.
        if (message == null || !message.contains("%")) {
            return message;
        }
        return message.substring(0, message.indexOf("%"));
    }

    public void onReceivePassword(String password) {
        Logger.info("ScanQrCodeBaseActivity", "Process receive password.");
        // The password is stored before the query starts; the query needs the remote service to be
        // bound, or it only logs.
        CloneManager.getInstance().setReceivedPassword(password);
        this.queryOldPhoneInfoHandle.queryOldPhoneDeviceInfo();
    }

    public void showWaitDialog(String topInfo) {
        showWaitDialog(topInfo, false);
    }

    public void positionScanFrame(FrameLayout scanArea) {
        DisplayMetrics metrics = ActivityHelper.getDisplayMetrics((Context) this);
        a(e ? metrics.widthPixels : metrics.heightPixels, scanArea, 0.5d);
    }

    public void onWifiEnableResult(Message message) {
        if (message == null) {
            return;
        }
        Object obj = message.obj;
        // Only a Boolean obj is acted on. True marks Wi-Fi connected, starts the AP connect unless
        // in direct mode, and replays a pending connect; false finishes the activity.
        if (obj instanceof Boolean) {
            if ((Boolean) obj) {
                WifiConfigManager.getInstance().setConnected(true);
                if (!DeviceUtil.isDirectMode(this)) {
                    ApConnectManager.getInstance().startConnect();
                }
                if (this.connectPending) {
                    prepareConnectWifi(this.connectParams);
                }
            } else {
                finish();
            }
        }
    }

    public void adjustReconnectButtons(HwButton wifiReconnectRightButton, HwButton wifiReconnectBtn) {
        // Skipped on pads or when either button is null; the second button gets half the screen
        // width, e.g. 1080 px gives 540.
        if (wifiReconnectRightButton != null && wifiReconnectBtn != null && !DeviceUtil.isPadDevice(this)) {
            a(e, wifiReconnectRightButton, ActivityHelper.getDisplayMetrics((Context) this));
            DisplayMetrics dm = ActivityHelper.getDisplayMetrics((Context) this);
            ViewGroup.LayoutParams wifiReconnectLayout = wifiReconnectBtn.getLayoutParams();
            wifiReconnectLayout.width = dm.widthPixels / 2;
            wifiReconnectBtn.setLayoutParams(wifiReconnectLayout);
        }
    }

    public void onNewPhoneStorageReceived(Message message) {
        if (message == null) {
            return;
        }
        Logger.info("ScanQrCodeBaseActivity", "receive new phone storage, start clone");
        dismissWaitDialog();
        CloneProtDataDefine.StorageAvailable available = null;
        Object obj = message.obj;
        if (obj instanceof CloneProtDataDefine.StorageAvailable) {
            available = (CloneProtDataDefine.StorageAvailable) obj;
        }
        // Records the new phone's SD space only when obj is a StorageAvailable.
        if (available != null) {
            long inSD = available.inSD;
            StorageInfoManager.getInstance().setNewPhoneSdAvailable(inSD);
        }
        // startClone runs whether or not a storage value was present, and it sends the
        // cloneDataInfo field, which must already be set.
        CloneProtOldPhoneAgent.getInstance().startClone(this.cloneDataInfo);
    }

    public void showConnToHotspotFailDialog(final String title, final String message) {
        Logger.info("ScanQrCodeBaseActivity", "showConnToHotspotFailDialog");
        // Any existing failure dialog is dismissed and replaced, so only one is tracked.
        if (this.connFailDialog != null) {
            a(a(this.connFailDialog));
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
                // OK disconnects the AP, closes the wait dialog without its finishing listener,
                // and finishes the screen.
                ApConnectManager.getInstance().disconnect();
                ScanQrCodeBaseActivity.this.dismissWaitDialog();
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        this.connFailDialog.setCancelable(false);
        b(a(this.connFailDialog));
    }

    public Dialog getDialogByProgress(HwProgressDialogInterface progressDialog) {
        // Returns null when the implementation is not a Dialog; callers pass that null on.
        if (!(progressDialog instanceof Dialog)) {
            return null;
        }
        return (Dialog) progressDialog;
    }

    public void showWaitDialog(String topInfo, boolean bCancelable) {
        Logger.info("ScanQrCodeBaseActivity", "Show wait dialog");
        this.waitDialog = WidgetBuilder.createProgressDialog(this);
        if (topInfo != null) {
            this.waitDialog.setMessage(topInfo);
        }
        this.waitDialog.setCancelable(bCancelable);
        this.waitDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, including a cancel when bCancelable is true, disconnects and finishes the
        // activity; dismissWaitDialog removes this listener first to avoid that.
        this.waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ApConnectManager.getInstance().disconnect();
                ScanQrCodeBaseActivity.this.finish();
            }
        });
        b(getDialogByProgress(this.waitDialog));
    }

    public void prepareConnectWifi(Map<String, String> parms) {
        // The check and set of connectOk happen under the static lock, so concurrent callers
        // connect only once.
        synchronized (stateLock) {
            if (this.connectOk) {
                Logger.info("ScanQrCodeBaseActivity", "prepareConnectWifi already request");
                return;
            }
            // Null parms leave connectOk false, so a later call can still connect.
            if (parms != null) {
                String SSID = parms.get("SSID");
                String PWD = parms.get("PWD");
                CloneManager.getInstance().setSsid(SSID);
                CloneManager.getInstance().setPwd(PWD);
                // The mere presence of SESSION_ID chooses the path, even if its value is null;
                // SSID and PWD are stored first either way.
                if (parms.containsKey("SESSION_ID")) {
                    String sessionId = parms.get("SESSION_ID");
                    connectWithSessionId(sessionId);
                } else {
                    connectWithoutSessionId();
                }
                this.connectOk = true;
            }
        }
    }

    @Override
    public void A() {
    }

    @Override
    public void B() {
    }

    public static void stopScanning(ScanQrCodeBaseActivity instance) {
        instance.n0();
    }

    /**
     * This and the other dismiss and get wrappers below forward straight to the instance's a
     * overloads.
     */
    public static void dismissDialog(ScanQrCodeBaseActivity instance, Dialog dialog) {
        instance.a(dialog);
    }

    public static Dialog getDialogForDismiss(ScanQrCodeBaseActivity instance, HwDialogInterface defaultDialog) {
        return instance.a(defaultDialog);
    }

    /**
     * All six getWindowHelper wrappers return the same instance.u0() result; initScanTips calls
     * them under different names.
     */
    public static c.a.c.u.a.o.c_2 getWindowHelperForList(ScanQrCodeBaseActivity instance) {
        return instance.u0();
    }

    public static c.a.c.u.a.o.c_2 getWindowHelperForOffset(ScanQrCodeBaseActivity instance) {
        return instance.u0();
    }

    public static c.a.c.u.a.o.c_2 getWindowHelper(ScanQrCodeBaseActivity instance) {
        return instance.u0();
    }

    public static c.a.c.u.a.o.c_2 getWindowHelperForWifi(ScanQrCodeBaseActivity instance) {
        return instance.u0();
    }

    public static c.a.c.u.a.o.c_2 getWindowHelperForTipsPlaceholder(ScanQrCodeBaseActivity instance) {
        return instance.u0();
    }

    public static c.a.c.u.a.o.c_2 getWindowHelperForDialog(ScanQrCodeBaseActivity instance) {
        return instance.u0();
    }

    public static void dismissDialogForSpace(ScanQrCodeBaseActivity instance, Dialog dialog) {
        instance.a(dialog);
    }

    public static Dialog getDialogFromInterface(ScanQrCodeBaseActivity instance, HwDialogInterface defaultDialog) {
        return instance.a(defaultDialog);
    }

    public static void dismissDialogOnKey(ScanQrCodeBaseActivity instance, Dialog dialog) {
        instance.a(dialog);
    }

    public static Dialog getDialogForKey(ScanQrCodeBaseActivity instance, HwDialogInterface defaultDialog) {
        return instance.a(defaultDialog);
    }

    public static void dismissDialogOnCancel(ScanQrCodeBaseActivity instance, Dialog dialog) {
        instance.a(dialog);
    }

    public static Dialog getDialogForCancel(ScanQrCodeBaseActivity instance, HwDialogInterface defaultDialog) {
        return instance.a(defaultDialog);
    }
}
