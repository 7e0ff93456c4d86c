/*
 * Runs the sending phone's side of a clone session, from scanning a QR code to a connected link. A
 * decoded QR string is parsed into scannedParams and checked against this phone's mode (first
 * launch, sub-user or neither). The view then switches from camera preview to a connecting
 * animation, and CloneManager joins the Wi-Fi network stored in CloneConfig. A manual path lets
 * the user pick a scanned access point and type its password instead. Events from CloneManager,
 * the protocol agent and worker threads arrive as Message codes on UiHandler and drive dialogs,
 * FTP upgrade notifications and the resume-transfer flow.
 */
package com.huawei.android.clone.activity.sender;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.view.ScanFrameView;
import com.hihonor.android.clone.R;
import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.huawei.android.clone.receiver.WifiReceiver;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.WelcomeActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.cp3.widget.hw.dialog.RawAndroidDialog;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import core.clone.app.callback.CallbackRegistry;
import core.clone.app.callback.ServiceConnectCallback;
import core.clone.app.callback.ServiceStateListener;
import core.clone.app.common.diagnostics.log.DeviceUtils;
import app.log.Logger;
import core.clone.app.common.diagnostics.log.TimeRecorder;
import core.clone.app.common.diagnostics.tracking.TelemetryInit;
import core.clone.app.common.diagnostics.tracking.TelemetryListener;
import core.clone.app.common.diagnostics.tracking.TelemetryManager;
import core.clone.app.common.receiver.ReceiverFilters;
import core.clone.app.common.ui.SessionManager;
import core.clone.app.common.ui.actionbar.ActionBarHelper;
import core.clone.app.common.ui.prefs.PreferenceHelper;
import core.clone.app.common.ui.view.ActivityHelper;
import core.clone.app.common.ui.view.ViewFinder;
import core.clone.app.common.util.helper.AgreementUtils;
import core.clone.app.common.util.helper.DeviceTypeUtils;
import core.clone.app.common.util.helper.IntentUtil;
import core.clone.app.common.util.helper.ListUtils;
import core.clone.app.common.util.helper.ParseUtils;
import core.clone.app.common.util.helper.PlatformUtils;
import core.clone.app.common.util.helper.StorageUtils;
import core.clone.app.device.module.QueryHandler;
import core.clone.app.device.state.DeviceInfo;
import core.clone.app.device.state.ScreenUtils;
import core.clone.app.device.state.SizeFormatter;
import core.clone.app.service.config.CloneConfig;
import core.clone.app.service.config.NetworkUtils;
import core.clone.app.service.dialog.WifiPasswordDialog;
import core.clone.app.service.report.CloneReporter;
import core.clone.app.service.report.ReportEvents;
import core.clone.app.service.store.ReportStore;
import core.clone.app.service.transfer.SyncCapability;
import core.clone.app.service.transfer.connection.CloneManager;
import core.clone.app.service.transfer.connection.CloneSettings;
import core.clone.app.service.transfer.connection.CloneState;
import core.clone.app.service.transfer.connection.CloneTaskManager;
import core.clone.app.service.wifi.HotspotHelper;
import core.clone.app.service.wifi.MobileDataChecker;
import core.clone.app.service.wifi.WifiConfigManager;
import core.clone.app.service.wifi.WifiHelper;
import core.clone.app.tools.ActivityNavigator;
import core.clone.app.tools.ActivityTracker;
import core.clone.app.tools.ClickFilter;
import core.clone.app.tools.TabletUtil;
import core.clone.app.tools.anim.LoadingAnimation;
import core.clone.app.widget.span.ClickableSpan;
import core.clone.app.widget.span.LinkMovementMethod2;
import core.scan.decoder.client.result.parser.DecodeResult;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫描二维码界面
 */
public class ScanQrCodeActivity extends ScanQrCodeBaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String TAG = "ScanQrCodeActivity";

    /**
     * Created lazily by showAgreementDialog on the "config_info" store, so it is null until that
     * method first runs.
     */
    public PreferenceHelper prefs;

    /**
     * Assigned in setManualTip; holds the failure tip whose embedded manual-connect phrase is a
     * clickable span.
     */
    public TextView manualConnectTip;

    /**
     * Looked up in onCreate after initViews. It is hidden once a QR decode or a manual password
     * confirm starts connecting, and shown again by resetConnectUi.
     */
    public LinearLayout manualConnectTipLayout;

    /**
     * Camera preview surface. restoreScanCodeDisplay treats a VISIBLE preview as proof that the
     * scan view is already restored and returns early.
     */
    public SurfaceView previewView;

    public ImageView twoPhoneImage;

    public ImageView leftWaitImage;

    public ImageView rightWaitImage;

    /**
     * Frame animations over the loading_image array, driven by ActivityHandler messages. Both are
     * stopped and nulled in onDestroy, so the handler checks them for null before use.
     */
    public LoadingAnimation leftLoadingAnim;

    public LoadingAnimation rightLoadingAnim;

    public ScanFrameView scanFrame;

    public FrameLayout connWaitLayoutTop;

    /**
     * Set in onPrepare and registered on callbackHandler as a state listener.
     */
    public ServiceStateListener baseListener;

    /**
     * SSID from CloneConfig cut by trimAfterPercent. Used as the label in the scan-success and
     * cancel-connect reports.
     */
    public String scanResultText;

    public FrameLayout mainLayout;

    /**
     * Locked apps found by appLockRunnable. onActivityResult joins them into the "locked_apps"
     * preference when request 110 does not return RESULT_OK.
     */
    public List<String> selectedApps;

    public TextView manualConnectMessage;

    public HwButton manualConnectButton;

    public HwButton reconnectButton;

    /**
     * Posted to mainLayout in onResume when Wi-Fi opening was requested, and removed in onStop if
     * it has not run yet.
     */
    public ViewLoadRunnable viewLoadRunnable;

    /**
     * Result of enableWifi on the openWifiThread, sent to the UI as message 2306.
     */
    public boolean wifiState;

    /**
     * True when the launching intent had entry_type 4. The quit dialog's confirm then also calls
     * finishCaller on SessionManager.
     */
    public boolean entryFlag = false;

    /**
     * Schedules the delayed second animation start in showScanningState. It is cancelled in
     * onDestroy, after which it cannot schedule again.
     */
    public Timer timer = new Timer();

    public Handler activityHandler = new ActivityHandler(this);

    /**
     * Restored from the "isShowing" saved-state key and cleared when a manual Wi-Fi password is
     * confirmed. Within this class it is only read for logging.
     */
    public boolean showingFlag = true;

    /**
     * True while the Wi-Fi password dialog is up. onResume then clears the secure window flag, and
     * cancel or confirm resets both.
     */
    public boolean wifiPasswordShowing = false;

    public UiHandler uiHandler = new UiHandler();

    public HwDialogInterface continueTaskDialog = null;

    /**
     * Kept from showContinueTaskDialog so message 2149 can rerun processIncompleteTask with the
     * same data.
     */
    public CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo = null;

    /**
     * True between showing the continue-task dialog and either of its buttons. While set, onResume
     * returns before the Wi-Fi-opening step.
     */
    public boolean contiuneTaskShowing = false;

    public HwDialogInterface reconnectDialog = null;

    /**
     * Shared negative-button listener for every dialog built by showReconnectDialog.
     */
    public ScanQrCodeBaseActivity.ScanRetryClickListener reconnectListener =
            new ScanQrCodeBaseActivity.ScanRetryClickListener();

    public HwDialogInterface manualConnectDialog = null;

    public WifiPasswordDialog wifiPasswordDialog = null;

    /**
     * Access point picked in onItemClick. showWifiPasswordDialog dereferences it, so it must be
     * set before that call.
     */
    public CloneManager.ApInfo selectedWifiInfo = null;

    /**
     * Created in onCreate with uiHandler, then destroyed and nulled in onDestroy. The FTP and
     * handshake handlers use it directly, so their messages are expected only between those two
     * callbacks.
     */
    public SyncCapability oldQuavaLixManager = null;

    /**
     * Registered with the Wi-Fi filter in onCreate. onDestroy unregisters it and logs an
     * IllegalArgumentException if it was never registered.
     */
    public WifiReceiver wifiReceiver = new WifiReceiver();

    public HwDialogInterface pendingDialog = null;

    /**
     * Set once requestWifiList starts joining the network. The quit dialog reports a cancelled
     * connection only when this is true.
     */
    public boolean isConnecting = false;

    // 避免多次执行布局刷新逻辑的标志位
    public boolean layoutApplied = false;

    // Set once this page has been added to the active count and not yet removed from it.
    private boolean activeCounted = false;

    /** 检查应用锁，有加锁应用时进入认证，否则进入数据选择 */
    public Runnable appLockRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = getApplicationContext();
            // All four checks must pass before the auth flow starts: app lock on, lock mode 1, a
            // non-empty locked-app list and a resolvable auth-password action. If any fails, the
            // flow goes straight to data selection.
            if (NetworkUtils.isAppLockEnabled(context) && NetworkUtils.getAppLockMode(context) == 1
                    && ListUtils.isNotEmpty(NetworkUtils.getLockedCloneApps(context))
                    && NetworkUtils.isActionAvailable(context, "huawei.intent.action.APPLOCK_AUTH_PASSWORD")) {
                selectedApps = NetworkUtils.getLockedCloneApps(context);
                // Runs on appLockCheckThread, so the auth launch is handed to the main thread as
                // message 208, which dispatchUiMessage routes to launchAppLockAuth.
                uiHandler.sendEmptyMessage(208);
            } else {
                startOldPhoneDataSelect();
            }
        }
    };

    @Override
    public void initTitleView() {
        Logger.debug(TAG, "initTitleView setTitle");
        // The action bar is hidden at once, but stateController is still built so later setTitle
        // calls in failure handling have a target.
        this.actionBar = getActionBar();
        ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            stateController = new ActionBarHelper(actionBar, this, true);
            this.actionBar.hide();
            if (WidgetBuilder.isEmui50()) {
                // 4 is ActionBar.DISPLAY_HOME_AS_UP. Passing it as both value and mask turns on
                // the up arrow without touching the other display options.
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.clone_ic_switcher_back_blue);
                stateController.setStartIcon(true, drawable, this);
            }
            stateController.setTitle(getTitleText());
        }
    }

    public final boolean checkOldPhoneRestriction() {
        // This branch is reached only when the phone is neither on first launch nor a sub-user. A
        // QR code carrying PRIVACY_SPACE, or TYPE 3 per isChildMode, is rejected with a message.
        // Returning true tells onDecodeResult to stop.
        if (scannedParams.containsKey("PRIVACY_SPACE")) {
            Logger.debug(TAG, "old phone is not privacy space.");
            showSpaceCloneScanFail(R.string.space_clone_old_phone_scan_failed);
            onQrProcessFailed();
            return true;
        } else if (isChildMode()) {
            TabletUtil.adaptResId(R.string.sub_user_clone_old_phone_scan_failed);
            showSpaceCloneScanFail(R.string.sub_user_clone_old_phone_scan_failed);
            Logger.debug(TAG, "old phone is not child mode.");
            onQrProcessFailed();
            return true;
        }
        return false;
    }

    public final boolean checkNewPhonePrivacySpace() {
        // On first launch the scanned code must carry PRIVACY_SPACE; any other code is rejected
        // and the scan is marked failed.
        if (!scannedParams.containsKey("PRIVACY_SPACE")) {
            showSpaceCloneScanFail(R.string.space_clone_new_phone_scan_failed_device);
            Logger.debug(TAG, "new phone is not privacy space.");
            onQrProcessFailed();
            return true;
        }
        return false;
    }

    public final boolean checkNewPhoneChildMode() {
        // A sub-user phone accepts only a code whose TYPE parses to 3.
        if (!isChildMode()) {
            TabletUtil.adaptResId(R.string.sub_user_clone_new_phone_scan_failed);
            showSpaceCloneScanFail(R.string.sub_user_clone_new_phone_scan_failed);
            Logger.debug(TAG, "new phone is not child mode.");
            onQrProcessFailed();
            return true;
        }
        return false;
    }

    public final boolean checkRestrictions() {
        // First launch is tested before sub-user, so a first-launch sub-user follows the
        // privacy-space rule. Example: an ordinary phone scanning a code with TYPE=3 takes the
        // last branch, where isChildMode is true, so it fails and returns true.
        if (isFirstLaunch()) {
            return checkNewPhonePrivacySpace();
        } else if (DeviceUtils.isSubUser()) {
            return checkNewPhoneChildMode();
        } else {
            return checkOldPhoneRestriction();
        }
    }

    @Override
    public void requestWifiList() {
        Logger.info(TAG, "startConnectWifi!");
        // Saves the current Wi-Fi state before CloneManager changes the connection.
        WifiHelper.saveWifiState(this);
        CloneManager.getInstance().prepareConnection();
        isConnecting = true;
        String incompleteName = CloneConfig.getInstance().getSsid();
        scanResultText = trimAfterPercent(incompleteName);
        Logger.info(TAG, "PerformanceAnalysis ScanSuccess time is " + System.currentTimeMillis());
        CloneReporter.reportScanSuccess(this, scanResultText);
        // Kept in the inherited scanSuccessTime for later timing.
        scanSuccessTime = System.currentTimeMillis();
        // The connection state is reset just before connectWifi, so results of an earlier attempt
        // are not mixed into this one.
        CloneManager.getInstance().resetConnectionState();
        String password = CloneConfig.getInstance().getPassword();
        CloneManager.getInstance().connectWifi(uiHandler, incompleteName, password);
    }

    public final boolean showAgreementDialog() {
        if (prefs == null) {
            prefs = new PreferenceHelper(this, "config_info");
        }
        // The stored flag defaults to true, so until something writes false the method returns
        // true no matter what the agreement checks say.
        boolean showDialog = prefs.getBoolean("show_agreement_dialog", true);
        AgreementUtils.setAgreementType(1);
        // && binds tighter than ||. So the privacy clause means "privacy not agreed AND a privacy
        // check is required", and the mobile-data clause means "supported AND hotspot enabled".
        // Any one true clause makes onCreate redirect to WelcomeActivity.
        boolean needAgreement = !AgreementUtils.isAgreed(this)
                || !AgreementUtils.AgreementChecker.isPrivacyAgreed(this)
                        && CloneConfig.getInstance().isPrivacyCheckRequired()
                || MobileDataChecker.isRestricted(this)
                || MobileDataChecker.isSupported() && WifiConfigManager.getInstance().isApEnabled()
                || !AgreementUtils.isAgreementValid(this, 1);
        return showDialog || needAgreement;
    }

    @Override
    public CallbackRegistry createCallbackRegistry() {
        // Stored in callbackHandler so onPrepare can attach the query handler, state listener and
        // host to the same registry.
        callbackHandler = new ScanQrCodeBaseActivity.ScanCallbackRegistry();
        return callbackHandler;
    }

    public final boolean isManualDialogShowing() {
        // True when the wait-for-list state is flagged, or when the manual list dialog is up and
        // the no-Wi-Fi dialog is not. handleEmptyWifiList acts only in those cases.
        return waitDialogShowing || (manualConnectDialog != null && manualConnectDialog.isShowing()
            && (noWifiDialog == null || !noWifiDialog.isShowing()));
    }

    /**
     * 扫码成功后的UI显示
     */
    public final void showScanningState() {
        scanFrame.setVisibility(View.GONE);
        previewView.setVisibility(View.INVISIBLE);
        // The camera preview is hidden first and the status bar reset, so the progress layout
        // appears over an immersive screen.
        setupImmersiveStatusBar();
        progressLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
        scanTipsText.setVisibility(View.GONE);
        // One animation starts at once and the other 1400 ms later; RTL layouts swap which one
        // goes first. ActivityHandler starts an animation only if its image is VISIBLE, so
        // messages that arrive after the views are hidden do nothing.
        if (ScreenUtils.isRtlLayout()) {
            activityHandler.sendEmptyMessage(ActivityHandler.CONSTANT_TWO);
        } else {
            activityHandler.sendEmptyMessage(ActivityHandler.CONSTANT_ONE);
        }
        // Timer tasks run on the Timer's own thread, so the task only posts to activityHandler and
        // does not touch views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ScreenUtils.isRtlLayout()) {
                    activityHandler.sendEmptyMessage(ActivityHandler.CONSTANT_ONE);
                } else {
                    activityHandler.sendEmptyMessage(ActivityHandler.CONSTANT_TWO);
                }
            }
        }, 1400L); // 1400毫秒后执行
    }

    public final void resetConnectUi() {
        // Resets oldQuavaLixManager, if one exists, before restoring the scan view. Reached
        // through message 2147.
        if (oldQuavaLixManager != null) {
            oldQuavaLixManager.reset();
        }
        restoreScanCodeDisplay();
        resetStatusView();
        // A zero delay restarts camera decoding at once.
        restartPreviewAfterDelay(0L);
        scanTipsView.setVisibility(View.VISIBLE);
        manualConnectTipLayout.setVisibility(View.VISIBLE);
    }

    public final void handleSocketDisconnectFlag() {
        // 第一次只关闭等待框，之后按断开处理
        if (socketDisconnected) {
            handleOldPhoneDisconnect();
        } else {
            dismissWaitDialog();
        }
        socketDisconnected = true;
    }

    /**
     * 设置提示
     */
    public final void setManualTip() {
        manualConnectTip = (TextView) ViewFinder.findView(this, R.id.tv_mannual_connect_tip);
        String manualConnectString = getString(R.string.clone_manual_connect_tip_new);
        SpannableString spannable = new SpannableString(getString(R.string.clone_scan_qr_code_fail_tip_new,
            manualConnectString));
        // If the formatted tip does not contain the link phrase, for example because a translation
        // reworded it, the method returns before setText and the view keeps its layout text.
        int start = spannable.toString().indexOf(manualConnectString);
        if (start < 0) {
            return;
        }

        // The click span and the bold span cover the same range, start to start + phrase length,
        // with exclusive ends, so text typed next to the phrase is not linked.
        spannable.setSpan(new ClickableSpan(this, new ManualConnectClickListener(), true), start,
            start + manualConnectString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + manualConnectString.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        manualConnectTip.setText(spannable);
        // A transparent highlight stops the tapped span from flashing a background color.
        manualConnectTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        manualConnectTip.setMovementMethod(new LinkMovementMethod2());
    }

    public final void initViews() {
        // Clears the QR-scanned flag so state from an earlier session does not carry into this
        // scan.
        CloneConfig.getInstance().setQrScanned(false);

        connWaitLayoutTop = (FrameLayout) ViewFinder.findView(this, R.id.conn_wait_layout_top);
        progressLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_conn_wait);
        // The scan frame is positioned against the top waiting layout; onResume later sizes it
        // from the camera framing rectangle.
        positionScanFrame(connWaitLayoutTop);

        twoPhoneImage = (ImageView) ViewFinder.findView(this, R.id.img_two_phone);
        BaseActivity.setImageMirroring(twoPhoneImage);

        leftWaitImage = (ImageView) ViewFinder.findView(this, R.id.image_conn_wait_left);
        rightWaitImage = (ImageView) ViewFinder.findView(this, R.id.image_conn_wait_right);

        leftLoadingAnim = new LoadingAnimation(this, leftWaitImage, R.array.loading_image, 35);
        rightLoadingAnim = new LoadingAnimation(this, rightWaitImage, R.array.loading_image, 35);

        scanFrame = (ScanFrameView) ViewFinder.findView(this, R.id.scanframe_view);
        previewView = (SurfaceView) ViewFinder.findView(this, R.id.preview_view);
        mainLayout = (FrameLayout) ViewFinder.findView(this, R.id.mainlayout);

        scanLayout = (RelativeLayout) ViewFinder.findView(this, R.id.ll_conn_fail);
        scanTipsText = (TextView) ViewFinder.findView(this, R.id.tv_qrcode_title);
        scanTipsText.setVisibility(View.VISIBLE);
        // The title text works as a back control: onClick sends tv_qrcode_title to the quit
        // dialog.
        scanTipsText.setOnClickListener(this);

        manualConnectMessage = (TextView) ViewFinder.findView(this, R.id.clone_manual_connect_message);

        reconnectButton = (HwButton) ViewFinder.findView(this, R.id.btn_reconnect);
        HwButton cancelConnectionButton = (HwButton) ViewFinder.findView(this, R.id.btn_conn_wait_cancel);
        manualConnectButton = (HwButton) ViewFinder.findView(this, R.id.btn_manual_connect);

        cancelConnectionButton.setOnClickListener(this);
        reconnectButton.setOnClickListener(this);
        manualConnectButton.setOnClickListener(new ManualConnectClickListener());

        // Button widths and bottom margins are set once here. adjustButtonMargins reads
        // navigation-bar visibility only at this point.
        adjustButtonWidths(cancelConnectionButton, reconnectButton);
        adjustButtonMargins();
    }

    public final boolean isChildMode() {
        // With no TYPE key the result is false. Otherwise TYPE must parse to 3, so "3" gives true
        // and "2" gives false.
        if (!scannedParams.containsKey("TYPE")) {
            return false;
        }
        return ParseUtils.parseInt(scannedParams.get("TYPE")) == 3;
    }

    @Override
    public void finish() {
        // activeCounted ensures the shared active count is decremented only once when both finish
        // and onDestroy run.
        if (activeCounted) {
            activeCounted = false;
            ScanQrCodeBaseActivity.decreaseActiveCount();
        }
        super.finish();
    }

    public final boolean isNetDialogShowing() {
        // Mirror of isManualDialogShowing: true only while the no-Wi-Fi dialog is up and the
        // manual list dialog is not.
        return noWifiDialog != null && noWifiDialog.isShowing()
            && (manualConnectDialog == null || !manualConnectDialog.isShowing());
    }

    @Override
    public void initServiceCallback() {
        // The callback binds the query handler to the remote service, and on API 26 or later asks
        // it to preload module info. It then drops itself, so it acts on the first connection
        // only.
        serviceConnectCallback = new ServiceConnectCallback() {
            @Override
            public void onServiceConnected() {
                ScanQrCodeActivity activity = ScanQrCodeActivity.this;
                QueryHandler handler = activity.queryHandler;
                if (handler != null) {
                    handler.bindService(activity.sessionId, activity.remoteService);
                }
                if (Build.VERSION.SDK_INT >= 26 && activity.remoteService != null) {
                    Logger.info(TAG, "startPreloadModuleInfo start");
                    try {
                        activity.remoteService.startPreloadModuleInfo(activity.sessionId);
                    } catch (RemoteException e) {
                        Logger.error(TAG, "startPreloadModuleInfo RemoteException!");
                    }
                }
                activity.serviceConnectCallback = null;
            }
        };
    }

    public final void startOldPhoneExecute() {
        Logger.info(TAG, "Start Activity:ScanQrCodeActivity->OldPhoneExecuteActivity.");
        // Reached through message 2113. The action, storage and breakpoint flag go to the execute
        // screen, and the saved bundle is handed to DeviceInfo as the breakpoint bundle.
        Intent intent = new Intent(this, OldPhoneExecuteActivity.class);
        intent.putExtra("key_action", CloneSettings.getInstance().getAction());
        intent.putExtra("key_storage", CloneSettings.getInstance().getStorage());
        intent.putExtra("key_is_break_point", true);
        Bundle bundle = CloneSettings.getInstance().getBundle();
        DeviceInfo.getInstance().setBreakpointBundle(bundle);
        // Final status 5 is written to the deviceInfo report store before leaving.
        new ReportStore("deviceInfo").putInt("final_status", 5);
        ActivityNavigator.startActivity(this, intent, TAG);
        // With dataSelectStarted false, the onDestroy that follows this finish runs
        // stopOldDeviceCleanup.
        dataSelectStarted = false;
        finish();
    }

    @Override
    public void onPrepare() {
        baseListener = new ScanQrCodeBaseActivity.PasswordCheckHandler();
        CallbackRegistry registry = callbackHandler;
        // If the registry was never created, none of the three registrations happen and
        // baseListener gets no callbacks.
        if (registry != null) {
            registry.addQueryHandler(queryHandler);
            callbackHandler.addStateListener(baseListener);
            callbackHandler.setHost(this);
        }
    }

    public final void goToWelcome() {
        // permissionGroup 1 is passed to WelcomeActivity, and this activity finishes so the
        // agreement flow replaces it.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("permissionGroup", 1);
        ActivityNavigator.startActivity(this, intent, TAG);
        finish();
    }

    public final void setupCloneFlags() {
        // Wi-Fi opening is requested here; onResume checks isRequestOpenWifiFromMain before
        // starting ViewLoadRunnable.
        DeviceInfo.getInstance().setRequestOpenWifi(true);
        CloneTaskManager.getInstance().load();
        DeviceInfo.getInstance().setCloneFlag(true);
    }

    public final void handleEmptyWifiList() {
        // Acts only if the user is waiting on the manual list. The list dialog is closed, and if
        // the scan has timed out the wait dialog is swapped for the no-Wi-Fi dialog; otherwise the
        // wait dialog is shown if not already up.
        if (isManualDialogShowing()) {
            dismissDialog(toDialog(manualConnectDialog));
            if (isScanTimedOut()) {
                waitDialogShowing = false;
                dismissWaitDialog();
                showNoWifiDialog();
            } else {
                if (!isWaitDialogShowing()) {
                    showWifiListWaitDialog();
                }
            }
        }
    }

    public final void handleWifiListFound() {
        // A non-empty scan turns either the waiting state or the no-Wi-Fi dialog into the manual
        // list dialog. waitDialogShowing is cleared first so the wait state is not handled twice.
        if (waitDialogShowing) {
            waitDialogShowing = false;
            dismissWaitDialog();
            showManualConnectDialog();
        } else if (isNetDialogShowing()) {
            dismissDialog(toDialog(noWifiDialog));
            showManualConnectDialog();
        }
    }

    public final void showReceivingNotification() {
        // Reached through message 1815. The notification is initialised before its title is set
        // and it is shown.
        oldQuavaLixManager.initNotification();
        oldQuavaLixManager.setNotificationTitle(getResources().getString(R.string.clone_receiving_noti));
        oldQuavaLixManager.showNotification();
    }

    public final void stopFtpNotification() {
        // Reached through message 2140; progress and notification are cancelled before the manager
        // is released.
        oldQuavaLixManager.cancelProgress();
        oldQuavaLixManager.cancelNotification();
        oldQuavaLixManager.release();
    }

    public final void handleOldPhoneDisconnect() {
        Logger.info(TAG, "Process old phone socket disconnect.");
        // connFailDialog is also the quit dialog's field, so a pending quit prompt is closed here
        // too.
        if (connFailDialog != null) {
            dismissDialog(toDialog(connFailDialog));
            connFailDialog = null;
        }
        dismissWaitDialog();
        if (oldQuavaLixManager != null) {
            oldQuavaLixManager.cancelProgress();
            oldQuavaLixManager.cancelNotification();
            oldQuavaLixManager.stopServer();
            oldQuavaLixManager.stopClient();
        }
        // The disconnect dialog is skipped when CloneManager was stopped on purpose or a sync is
        // still running.
        if (!CloneManager.getInstance().isStopped() && !SyncCapability.isSyncing()) {
            showNetDisconnectDialog("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "requestCode:", requestCode, ";resultCode:", resultCode);
        // Only request 110 with a result other than RESULT_OK stores the list, as each app plus
        // ";". Example: [a, b] gives "a;b;". Whatever the result, the flow goes on to data
        // selection.
        if (requestCode == 110 && resultCode != RESULT_OK && selectedApps != null) {
            StringBuffer selectedAppStr = new StringBuffer();
            for (String app : selectedApps) {
                selectedAppStr.append(app).append(";");
            }
            new PreferenceHelper(this, "config_info").putString("locked_apps", selectedAppStr.toString());
        }
        startOldPhoneDataSelect();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The checks below are separate if statements, so one view id can match more than one of
        // them; here the ids are distinct.
        if (id == R.id.btn_reconnect) {
            Logger.info(TAG, "click button to reconnect");
            finish();
        }
        if (id == R.id.tv_qrcode_title || id == R.id.btn_conn_wait_cancel) {
            Logger.info(TAG, "click back.");
            showQuitDialog();
        }

        // The platform's "icon1" id is looked up at runtime, so taps on the system title icon also
        // open the quit dialog.
        int left = Resources.getSystem().getIdentifier("icon1", "id", "android");
        if (id == left || id == R.id.left_icon) {
            showQuitDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a successful decode the running connection must survive, so the configuration
        // change is absorbed.
        if (qrDecoded) {
            return;
        }

        // Before decoding, the activity restarts itself so the camera preview and frame are
        // rebuilt for the new configuration.
        Intent intent = new Intent(this, ScanQrCodeActivity.class);
        finish();
        ActivityNavigator.startActivity(this, intent, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The entry point is recorded before super.onCreate runs the base setup.
        ActivityTracker.getInstance().setEntry(2);
        super.onCreate(savedInstanceState);
        registerReceiver(wifiReceiver, ReceiverFilters.getWifiFilter());
        Intent intent = getIntent();
        String deviceName = "";
        if (intent != null) {
            // A BadParcelableException from the extras is logged and the defaults are kept: an
            // empty device name and entryFlag false.
            try {
                deviceName = IntentUtil.getStringExtra(intent, "DEVICE_NAME");
                if (IntentUtil.getIntExtra(intent, "entry_type", 0) == 4) {
                    entryFlag = true;
                }
            } catch (BadParcelableException e) { //系统抛出异常：Parcelable 序列化异常
                Logger.error(TAG, "wrong extra type.");
            }
        }
        // Telemetry, clone flags and the agreement check run only when a DEVICE_NAME extra came
        // in. A redirect returns before any view is found, so the fields below stay null for this
        // instance.
        if (!TextUtils.isEmpty(deviceName)) {
            TelemetryInit.init(getApplicationContext());
            TelemetryManager.getInstance().init(getApplicationContext());
            TelemetryManager.getInstance().setListener(new TelemetryListener() {
                @Override
                public void onReady() {
                    TelemetryManager.getInstance().stop();
                    DeviceInfo.getInstance().onTrackingReady();
                }
            });

            setupCloneFlags();

            if (showAgreementDialog()) {
                goToWelcome();
                return;
            }
        }
        initViews();
        // Must follow initViews, which does not set showingFlag, so a saved value overrides the
        // field default.
        loadInstanceState(savedInstanceState);
        setupTransparentStatusBar();

        manualConnectTipLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_manual_connect_tip);
        setManualTip();

        // Created before the AP scan starts, since both report to the same uiHandler.
        oldQuavaLixManager = createOldQuavaLixManager(this, uiHandler, true);
        CloneManager.getInstance().startApScan(uiHandler, getApplicationContext());
        CloneManager.getInstance().setConnectFlag(false);
        CloneConfig.getInstance().setAppInfo(getPhoneCloneAppInfo());
        CloneConfig.getInstance().setReconnectFlag(false);

        // Paired with activeCounted so finish and onDestroy can each decrement safely, once in
        // total.
        ScanQrCodeBaseActivity.increaseActiveCount();
        activeCounted = true;
        initScanTips();
        startBackgroudCloneThread();
        Logger.info(TAG, "ScanQrCodeActivity onCreate end");

        DeviceInfo.getInstance().setScanPageShown(true);

        // The root-phone dialog is shown only when root checking is on and phone debug info is
        // enabled.
        if (PlatformUtils.isRootCheckEnabled() && isPhoneDebugInfoEnabled()) {
            showRootPhoneDialog();
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "life_cycle:onDestroy");
        // Dialogs are dismissed first so none outlives the window.
        dismissDialogs();
        dismissWaitDialog();
        dismissDialog(toDialog(spaceScanFailDialog));
        dismissDialog(toDialog(noWifiDialog));
        dismissDialog(toDialog(pendingDialog));
        if (oldQuavaLixManager != null) {
            oldQuavaLixManager.destroy();
            oldQuavaLixManager = null;
        }

        if (activeCounted) {
            activeCounted = false;
            ScanQrCodeBaseActivity.decreaseActiveCount();
        }
        if (leftLoadingAnim != null) {
            leftLoadingAnim.stop();
            leftLoadingAnim = null;
        }
        if (rightLoadingAnim != null) {
            rightLoadingAnim.stop();
            rightLoadingAnim = null;
        }
        // A cancelled Timer drops its pending task, so a delayed animation start cannot fire after
        // views are gone.
        if (timer != null) {
            timer.cancel();
        }
        // dataSelectStarted being true means the session moved on, so the old-device cleanup is
        // skipped.
        if (!dataSelectStarted) {
            stopOldDeviceCleanup();
        }
        super.onDestroy();

        try {
            unregisterReceiver(wifiReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Receiver not registered");
        }
        // Runs after super.onDestroy and removes every pending uiHandler message, including a
        // delayed 2000 from connectToSession, so none reaches a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        HotspotHelper.getInstance().release();
        CloneManager.getInstance().stopApScan();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null || view == null) {
            return;
        }
        // Both list dialogs are closed before the bounds check, so an out-of-range position still
        // closes them.
        dismissDialog(toDialog(noWifiDialog));
        dismissDialog(toDialog(manualConnectDialog));
        if (position >= parent.getCount()) {
            return;
        }
        // apList backs wifiListAdapter, so an in-range adapter position indexes the same list.
        selectedWifiInfo = apList.get(position);
        if (selectedWifiInfo != null) {
            Logger.info(TAG, "connect ap incompleteName = ", selectedWifiInfo.ssid);
        } else {
            Logger.info(TAG, "connect ap incompleteName = null");
        }
        showWifiPasswordDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否按了返回键
        Logger.info(TAG, "onKeyDown ", keyCode);
        // Back is consumed and turned into the quit prompt. A null event for any other key is also
        // consumed, so super never sees a null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        } else if (event == null) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // 如果点击返回按钮
        if (item.getItemId() == android.R.id.home) {
            showQuitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Secure flag set before pausing; the AP scan stops here and onResume does not restart it.
        ActivityHelper.updateSecureFlag(getWindow(), this, true);
        super.onPause();
        CloneManager.getInstance().stopApScan();
    }

    @Override
    public void onResume() {
        // The secure flag is lifted before super.onResume while the password dialog is open.
        if (wifiPasswordShowing) {
            ActivityHelper.updateSecureFlag(getWindow(), this, false);
        }
        super.onResume();

        // The scan frame is laid out once per instance. Left and right margins both take the
        // rect's left edge, and width equals height, so the frame is square. Example: rect (100,
        // 300)-(980, 1180) gives margins 100, 300, 100, 0 and an 880 x 880 frame.
        if (!layoutApplied) {
            layoutApplied = true;
            // getFramingRect is called twice, once as a guard and once for the value, with the
            // same framingConfig.
            if (getCameraManager() != null && getCameraManager().getFramingRect(framingConfig) != null) {
                Rect mainRect = getCameraManager().getFramingRect(framingConfig);
                if (mainRect != null) {
                    int scanFrameTopMargin = mainRect.top;
                    int scanFrameMargin = mainRect.left;

                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(scanFrame.getLayoutParams());
                    params.setMargins(scanFrameMargin, scanFrameTopMargin, scanFrameMargin, 0);
                    params.height = mainRect.height();
                    params.width = mainRect.height();

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
                    scanFrame.setLayoutParams(layoutParams);
                }
            }
            // The frame is made visible even when no framing rect was available.
            scanFrame.setVisibility(View.VISIBLE);
        }

        // Cleared on every resume, so a success seen before pausing does not count now.
        connectSucceeded = false;

        Logger.info(TAG, "life_cycle:onResume: isShowContinueTaskDialog = ", contiuneTaskShowing,
            " ,isShowing = ", showingFlag, " ,isShowDialog : ",
            WifiConfigManager.getInstance().isShowDialog(), ", isRequestOpenWifiFromMain : ",
            DeviceInfo.getInstance().isRequestOpenWifiFromMain());
        // While the continue-task dialog is pending, Wi-Fi is not reopened underneath it.
        if (contiuneTaskShowing) {
            return;
        }
        if (DeviceInfo.getInstance().isRequestOpenWifiFromMain()) {
            // Posting to mainLayout defers the Wi-Fi thread until after the current layout pass.
            viewLoadRunnable = new ViewLoadRunnable();
            mainLayout.post(viewLoadRunnable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        if (mainLayout != null && viewLoadRunnable != null) {
            Logger.info(TAG, "removeCallbacks viewLoadRunnable");
            //移除视图异步加载callback，终止视图异步加载线程
            mainLayout.removeCallbacks(viewLoadRunnable);
        }
        super.onStop();
    }

    public final void startNegotiation() {
        // Reached through message 2300; it reconnects using the last SSID from CloneConfig and the
        // password held by CloneManager.
        CloneManager.getInstance().connectWifi(uiHandler, CloneConfig.getInstance().getLastSsid(),
            CloneManager.getInstance().getPassword());
    }

    public final void handleWifiConnectFailed() {
        // Reached through messages 2102 and 2104. A first failure offers a reconnect button; once
        // CloneManager has retried, the manual-connect layout is shown instead.
        if (CloneManager.getInstance().hasRetried()) {
            handleWifiConnectSecondFailed();
        } else {
            Logger.info(TAG, "Process wifi connect failed.");
            CloneReporter.reportEvent(getApplicationContext(), "wifi_connect_fail");
            reportCloneFailed();
            manualConnectMessage.setVisibility(View.GONE);
            reconnectButton.setVisibility(View.VISIBLE);
            manualConnectButton.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            // The title is reset to getTitleText, an empty string in this class.
            stateController.setTitle(getTitleText());
        }
    }

    public final void handleWifiConnectSecondFailed() {
        Logger.info(TAG, "Process wifi connect second failed.");
        // Clearing the retry state means the next failure again counts as a first failure.
        CloneManager.getInstance().clearRetryState();
        manualConnectMessage.setVisibility(View.VISIBLE);
        reconnectButton.setVisibility(View.GONE);
        manualConnectButton.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    public final void restoreScanCodeDisplay() {
        Logger.info(TAG, "restoreScanCodeDisplay");
        // A visible preview means the scan view is already restored, so repeat calls do nothing.
        if (previewView.getVisibility() == View.VISIBLE) {
            return;
        }
        scanTipsText.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.hide();
        }
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        if (root != null && root.getChildAt(0) != null) {
            // Padding on the content root is cleared so the full-screen preview lines up with the
            // transparent status bar.
            root.setPadding(0, 0, 0, 0);
        }
        setupTransparentStatusBar();
        previewView.setVisibility(View.VISIBLE);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (surfaceHolder != null) {
            try {
                // The camera driver is opened only while the app task is in front; from the
                // background the surface is made visible without a camera.
                if (!isAppTaskRunning()) {
                    Logger.debug(TAG, "restoreScanCodeDisplay is background!");
                } else {
                    getCameraManager().openDriver(surfaceHolder, getWindowManager().getDefaultDisplay().getRotation());
                }
            } catch (IOException ioe) {
                Logger.error(TAG, "Unexpected error initializing camera");
            }
        }
        scanFrame.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        // Stops any running loading animation now that the scan view is back.
        activityHandler.sendEmptyMessage(ActivityHandler.CONSTANT_THREE);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored; one of two fixed themes is applied based on theme
        // availability.
        if (ActivityHelper.isEmuiThemeAvailable()) {
            super.setTheme(33947656);
        } else {
            super.setTheme(R.style.cp3_Theme_Emui);
        }
    }

    public final void recordDeviceInfoStart() {
        PreferenceHelper store = new ReportStore(this, "deviceInfo");
        // Start time and final status 2 are written on both the QR path and the manual password
        // path.
        store.putLong("time_start", System.currentTimeMillis());
        store.putInt("final_status", 2);
    }

    public final void adjustButtonMargins() {
        try {
            // Margins change only on devices that report navigation adaptation; otherwise the
            // layout values stay.
            if (!DeviceTypeUtils.isNavigationAdaptable(this)) {
                return;
            }

            boolean hasNavigationBar = WindowManagerEx.isNavigationBarVisible();

            ViewGroup.LayoutParams params = ViewFinder.findView(this, R.id.cancel_layout).getLayoutParams();

            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams existingParams = (LinearLayout.LayoutParams) params;

                // Bottom margin is 24 dp, plus the navigation bar height when the bar is visible.
                // Example: if 24 dp converts to 72 px and the bar is 126 px, the margin is 198 px.
                // Left, top and right margins stay as they were.
                if (hasNavigationBar) {
                    existingParams.setMargins(existingParams.leftMargin, existingParams.topMargin,
                            existingParams.rightMargin,
                            BaseActivity.dpToPx(this, 24.0F) + ActivityHelper.getNavigationBarHeight(this));
                } else {
                    existingParams.setMargins(existingParams.leftMargin, existingParams.topMargin,
                            existingParams.rightMargin,
                            BaseActivity.dpToPx(this, 24.0F));
                }

                ViewFinder.findView(this, R.id.cancel_layout).setLayoutParams(existingParams);
            }

            params = ViewFinder.findView(this, R.id.layout_reconnect).getLayoutParams();

            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams existingParams = (RelativeLayout.LayoutParams) params;

                if (hasNavigationBar) {
                    existingParams.setMargins(existingParams.leftMargin, existingParams.topMargin,
                            existingParams.rightMargin,
                            BaseActivity.dpToPx(this, 24.0F) + ActivityHelper.getNavigationBarHeight(this));
                } else {
                    existingParams.setMargins(existingParams.leftMargin, existingParams.topMargin,
                            existingParams.rightMargin,
                            BaseActivity.dpToPx(this, 24.0F));
                }

                ViewFinder.findView(this, R.id.layout_reconnect).setLayoutParams(existingParams);
            }
        } catch (NoSuchMethodError e) {
            Logger.error(TAG, "setButtonMarginBottom NoSuchMethodError");
        } catch (Exception e) {
            Logger.error(TAG, "setButtonMarginBottom error");
        }
    }

    @SuppressLint("InlinedApi")
    public void lockScreenOrientation() {
        // Called only on landscape-capable devices after a decode, so rotation cannot recreate the
        // page mid-connection.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public final void showManualConnectDialog() {
        // Returns early if the list dialog is already up, so repeated results do not stack
        // dialogs.
        if (manualConnectDialog != null && manualConnectDialog.isShowing()) {
            return;
        }
        Logger.info(TAG, "showManualConnectDialog");
        manualConnectDialog = WidgetBuilder.createDialog(this);
        manualConnectDialog.setTitle(R.string.clone_manual_select_dialog_title_device);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.clone_maual_connect_select_dialog, null);
        ListView listView = (ListView) ViewFinder.findChildView(view, R.id.list_manual_connect_select);
        // The dialog lists wifiListAdapter, so handleWifiScanResult's notifyDataSetChanged
        // refreshes it in place; taps go to onItemClick.
        listView.setAdapter(wifiListAdapter);
        listView.setOnItemClickListener(this);
        // The two checks are separate; a dialog of either type gets the list as custom content,
        // and the custom type also has its padding cleared.
        if (manualConnectDialog instanceof HwDialogCustom) {
            View padding = ((HwDialogCustom) manualConnectDialog).getContentView();
            manualConnectDialog.setCustomContentView(view);
            if (padding != null) {
                padding.setPadding(0, 0, 0, 0);
            }
        }
        if (manualConnectDialog instanceof RawAndroidDialog) {
            RawAndroidDialog.setPaddingForEmui305(-1);
            manualConnectDialog.setCustomContentView(view);
        }
        manualConnectDialog.setCancelable(true);
        // Back cancels the dialog, but touches outside it do not.
        manualConnectDialog.setCanceledOnTouchOutside(false);
        showDialog(toDialog(manualConnectDialog));
    }

    public final void showQuitDialog() {
        Logger.info(TAG, "Show scan quit dialog.");
        // Any earlier dialog in this field, including a connection-failure one, is closed and
        // replaced by the quit prompt.
        if (connFailDialog != null) {
            dismissDialog(toDialog(connFailDialog));
            connFailDialog = null;
        }
        connFailDialog = WidgetBuilder.createDialog(this);
        ActivityHelper.setDialogMessage(connFailDialog, this, getResources().getString(R.string.cancel_alart_tips));
        connFailDialog.setPositiveButton(getResources().getString(R.string.btn_ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isConnecting) {
                        Logger.info(TAG, "PerformanceAnalysis cancel connect time is " + System.currentTimeMillis());
                        CloneReporter.reportCancelConnect(ScanQrCodeActivity.this, scanResultText);
                    }
                    // Wi-Fi restore runs on a worker thread behind a progress dialog. That thread
                    // sends EXIT_ACTIVITY when done, and the activity finishes then.
                    showRestoringDialog(getResources().getString(R.string.restoreing_net_settings));
                    Logger.info(TAG, " post mRestoreWifiRunnable");
                    RestoreWifiRunnable restoreWifiRunnable = new RestoreWifiRunnable();
                    Thread restoreWifiThread = new Thread(restoreWifiRunnable, "restoreWifiThread");
                    restoreWifiThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, Throwable throwable) {
                            Logger.error(TAG, "restoreWifi Thread is error");
                        }
                    });
                    restoreWifiThread.start();
                    // Clone result 1 is recorded and the cancel reported before clone and session
                    // state are reset.
                    new ReportStore("deviceInfo").putInt("clone_result", 1);
                    CloneReporter.reportCancel(ScanQrCodeActivity.this);
                    CloneState.reset();
                    if (entryFlag) {
                        SessionManager.getInstance().finishCaller();
                    }
                    stopOldDeviceCleanup();
                    SessionManager.getInstance().reset();
                }
            });
        connFailDialog.setNegativeButton(getResources().getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (connFailDialog != null) {
                        dismissDialog(toDialog(connFailDialog));
                        connFailDialog = null;
                    }
                }
            });
        // Not cancelable, so only the two buttons close the prompt.
        connFailDialog.setCancelable(false);
        showDialog(toDialog(connFailDialog));
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
    }

    public final void showWifiPasswordDialog() {
        Logger.info(TAG, "showWifiPasswordDialog");
        // The secure window flag is lifted while the dialog shows; cancel or confirm set it again.
        ActivityHelper.updateSecureFlag(getWindow(), this, false);
        wifiPasswordDialog = new WifiPasswordDialog(this, selectedWifiInfo.displayName,
            new WifiPasswordClickListener(this, selectedWifiInfo));
        wifiPasswordDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityHelper.updateSecureFlag(getWindow(), ScanQrCodeActivity.this, true);
                wifiPasswordShowing = false;
            }
        });
        wifiPasswordShowing = true;
        // The dialog is built and wifiPasswordShowing is set even if the activity is no longer
        // alive, but it is shown only when it is.
        if (isActivityAlive()) {
            wifiPasswordDialog.show();
        }
    }

    public final void startAppLockCheck() {
        // The check runs on its own thread because appLockRunnable queries lock settings; uncaught
        // errors are only logged.
        Thread appLockThread = new Thread(appLockRunnable, "appLockCheckThread");
        appLockThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Logger.error(TAG, "appLockCheck Thread is error");
            }
        });
        appLockThread.start();
    }

    @Override
    public void connectToSession(String password) {
        Logger.info(TAG, "startNegotiate");
        HotspotHelper.getInstance().startNegotiate(password);
        // Message 2000 arrives 3000 ms later and calls requestWifiList to join the network.
        uiHandler.sendEmptyMessageDelayed(2000, 3000L);
    }

    public final boolean isSdCardModuleNotReady(String task) {
        // True only for an SD-card module while storage 3 is not mounted. buildTaskItems skips
        // such tasks.
        return BackupObject.isSdCardModule(task) && !StorageUtils.isStorageMounted(getApplicationContext(), 3);
    }

    public final boolean isPhotoOrVideoUnfinished(String task) {
        // True only for "photo" or "video" when CloneConfig reports the gallery as merged.
        return ("photo".equals(task) || "video".equals(
            task)) && CloneConfig.getInstance().isGalleryMerged();
    }

    public final boolean isNotSpecialClone(String text) {
        // True when the decoded text has none of the three markers, and onDecodeResult then
        // rejects it. Example: text containing "SpaceClone" gives false, so decoding goes on.
        return !text.contains("CloudClone") && !text.contains("SpaceClone") && !text.contains("SubClone");
    }

    /**
     * 显示连接断开对话框
     */
    public void showNetDisconnectDialog(String title) {
        Logger.info(TAG, "Show net disconnect dialog.");

        HwDialogInterface dialog = WidgetBuilder.createDialog(this);

        // A null or empty title leaves the dialog without one; handleOldPhoneDisconnect passes "".
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        // A device flag in CloneConfig picks a message variant that inserts the app name;
        // otherwise the generic failure tip is used.
        if (CloneConfig.getInstance().isXiaomiDevice()) {
            TabletUtil.adaptResId(R.string.phone_clone_app_name);
            ActivityHelper.setDialogMessage(dialog, this,
                getResources().getString(R.string.connectwifi_xiaomi_fail_tip_application,
                    getResources().getString(R.string.phone_clone_app_name)));
        } else {
            ActivityHelper.setDialogMessage(dialog, this, getResources().getString(R.string.connectwifi_fail_tip));
        }

        // Records that the disconnect dialog has been shown before it is displayed.
        ClickFilter.setDisconnectShown(true, getApplicationContext());
        dialog.setPositiveButton(getResources().getString(R.string.know_btn),
            new ScanQrCodeBaseActivity.DialogDismissListener(dialog));
        // The key listener and setCancelable(false) keep the dialog up until its button is
        // pressed.
        dialog.setOnKeyListener(new ScanQrCodeBaseActivity.DialogKeyListener(dialog));
        dialog.setCancelable(false);
        showDialog(toDialog(dialog));
    }

    public final void handleFtpServiceNotice(Message msg) {
        Logger.info(TAG, "Process message of ftp service notice.");
        // Message 1801. An empty string obj only clears progress and notification.
        if ("".equals(msg.obj)) {
            oldQuavaLixManager.cancelProgress();
            oldQuavaLixManager.cancelNotification();
            return;
        }
        // A non-String obj becomes code 0, which falls to the logged else branch. Example: "2"
        // gives the user-cancel toast and stops the old device; "1" does the same with the failure
        // toast and also shows the fail dialog.
        int code = msg.obj instanceof String ? ParseUtils.parseInt((String) msg.obj) : 0;
        if (code == 2) {
            Toast.makeText(this, getResources().getString(R.string.upgrade_user_cancel), Toast.LENGTH_LONG).show();
            SyncCapability.setFinished(true);
            CloneManager.getInstance().stopOldDevice();
        } else if (code == 1) {
            Toast.makeText(this, getResources().getString(R.string.upgrade_fail), Toast.LENGTH_LONG).show();
            SyncCapability.setFinished(true);
            CloneManager.getInstance().stopOldDevice();
            oldQuavaLixManager.showFailDialog(false);
        } else {
            Logger.info(TAG, "processMsgFtpServerNotice else error");
        }
        // Every non-empty obj ends here with cancel, onCancel and release, whichever code it
        // carried.
        oldQuavaLixManager.cancelProgress();
        oldQuavaLixManager.cancelNotification();
        oldQuavaLixManager.onCancel();
        oldQuavaLixManager.release();
    }

    public final void handleFtpFinish(Message msg) {
        // Message 2137. The server is stopped before arg1 is read; only 1 shows the completion
        // toast, but every code marks the sync finished and releases the manager.
        oldQuavaLixManager.stopServer();
        oldQuavaLixManager.cancelProgress();
        oldQuavaLixManager.cancelNotification();
        int returnCode = msg.arg1;
        if (returnCode == 1) {
            Logger.info(TAG, "returnCode SUCCESS:", returnCode);
            Toast.makeText(this, getResources().getString(R.string.send_complte), Toast.LENGTH_LONG).show();
        } else if (returnCode == 2) {
            Logger.info(TAG, "returnCode FAILED:", returnCode);
        } else {
            Logger.info(TAG, "processMsgOldPhoneFtpFinish code not include", returnCode);
        }
        SyncCapability.setFinished(true);
        CloneManager.getInstance().stopOldDevice();
        oldQuavaLixManager.release();
    }

    public final void handleFtpProgress(Message msg) {
        Logger.info(TAG, "Process message of old phone ftp progress.");
        // Message 1802. A non-String obj is ignored.
        if (!(msg.obj instanceof String)) {
            return;
        }
        String msgStr = (String) msg.obj;
        switch (msgStr) {
            case "success":
                oldQuavaLixManager.cancelProgress();
                oldQuavaLixManager.stopClient();
                oldQuavaLixManager.onSuccess();
                SyncCapability.setFinished(true);
                CloneManager.getInstance().stopOldDevice();
                oldQuavaLixManager.release();
                break;
            case "usercancel":
                Toast.makeText(this, getResources().getString(R.string.upgrade_user_cancel), Toast.LENGTH_LONG).show();
                oldQuavaLixManager.cancelProgress();
                oldQuavaLixManager.stopClient();
                oldQuavaLixManager.initNotification();
                oldQuavaLixManager.onCancel();
                SyncCapability.setFinished(true);
                CloneManager.getInstance().stopOldDevice();
                oldQuavaLixManager.release();
                break;
            case "fail":
                Toast.makeText(this, getResources().getString(R.string.upgrade_fail), Toast.LENGTH_LONG).show();
                oldQuavaLixManager.cancelProgress();
                oldQuavaLixManager.stopClient();
                SyncCapability.setFinished(true);
                CloneManager.getInstance().stopOldDevice();
                oldQuavaLixManager.release();
                oldQuavaLixManager.showFailDialog(false);
                break;
            // Any other string is a progress value; the text before the first "%" is parsed.
            // Example: "45%" updates progress to 45.
            default:
                oldQuavaLixManager.updateProgress(msgStr, ParseUtils.parseInt(msgStr.split("%")[0]));
                break;
        }
    }

    public final void handleFtpClientStart(Message msg) {
        Logger.info(TAG, "process message old phone ftp start client.");
        // Message 2134. The wait dialog closes before the client starts; a non-String obj becomes
        // 0.
        dismissWaitDialog();
        Object obj = msg.obj;
        int value = obj instanceof String ? ParseUtils.parseInt((String) obj) : 0;
        oldQuavaLixManager.startClient(value, CloneManager.getInstance().getClientInfo());
    }

    public final void handleSendingNotice(Message msg) {
        // Message 2136. Progress restarts under the sending title, and a non-String obj only
        // changes the title.
        oldQuavaLixManager.cancelProgress();
        oldQuavaLixManager.setNotificationTitle(getString(R.string.clone_sending_noti));
        Object obj = msg.obj;
        if (obj != null) {
            try {
                if (obj instanceof String) {
                    String progress = (String) obj;
                    // Same "NN%" parsing as handleFtpProgress; a NumberFormatException here is
                    // only logged.
                    oldQuavaLixManager.updateProgress(progress, ParseUtils.parseInt(progress.split("%")[0]));
                }
            } catch (NumberFormatException e) {
                Logger.error(TAG, "handleFirstMsg NumberFormatException");
            }
        }
    }

    public final void handleShakeSuccess(Message msg) {
        CloneProtDataDefine.ShakehandInfo cm = msg.obj instanceof CloneProtDataDefine.ShakehandInfo
            ? (CloneProtDataDefine.ShakehandInfo) msg.obj : null;
        Logger.info(TAG, "processMsgShakeSuccess:", cm);
        // Message 2105. A null or wrong-type obj is just logged and the handshake is not marked
        // successful.
        if (cm == null) {
            Logger.info(TAG, "processMsgShakeSuccess null info");
        } else if ("success".equals(cm.upgradeResut)) {
            CloneManager.getInstance().setShakeSucceeded(true);
        } else if ("noticehigher".equals(cm.upgradeResut)) {
            dismissWaitDialog();
            showReconnectDialog(null, String.format(Locale.ROOT,
                getResources().getString(R.string.notice_send_new_device_update_new_apk)), getResources()
                .getString(
                    R.string.btn_ok));
        } else if ("noticelower".equals(cm.upgradeResut)) {
            dismissWaitDialog();
            String notice = getResources().getString(R.string.oldphone_new_not_match_notice_device);
            TabletUtil.adaptResId(R.string.phone_clone_app_name);
            showReconnectDialog(null, String.format(Locale.ROOT, notice,
                getResources().getString(R.string.phone_clone_app_name)),
                getResources().getString(
                    R.string.btn_ok));
        } else if (cm.upgradeResut.equals("zeroupgradehigher")) {
            dismissWaitDialog();

            // 旧机版本高
            oldQuavaLixManager.pushApk(false);
        } else if (cm.upgradeResut.equals("zeroupgradelower")) {
            dismissWaitDialog();

            // 旧机版本低
            oldQuavaLixManager.showUpgradeDialog(0,
                R.string.clone_update_apk_oldphone_oldversion_device, false);
        } else {
            CloneManager.getInstance().setShakeSucceeded(true);
        }
    }

    public final void handleShakeFailed(Message msg) {
        Logger.info(TAG, "Process old phone shake failed.");

        // Message 2106. Only arg1 2121 compares protocol versions. A missing info object, or equal
        // versions, returns early, which also skips the orientation reset and wait-dialog
        // dismissal below.
        if (msg.arg1 == 2121) {
            CloneProtDataDefine.ShakehandInfo cm = null;
            if (msg.obj instanceof CloneProtDataDefine.ShakehandInfo) {
                cm = (CloneProtDataDefine.ShakehandInfo) msg.obj;
            }
            if (cm == null) {
                return;
            }

            // self  protocol version
            int fromProtVer = cm.selfProtVer;
            // another  protocol version
            int toProtVer = cm.anotherProtVer;
            if (fromProtVer == toProtVer) {
                return;
            }

            // Example: self 5 against other 3 pushes the APK with true; self 3 against other 5
            // switches to the legacy path instead.
            if (fromProtVer > toProtVer) {
                // 接收方低，推安装包
                oldQuavaLixManager.pushApk(true);
            } else {
                oldQuavaLixManager.switchToLegacy();
            }
        }
        BaseActivity.setRequestOrientation(this);
        dismissWaitDialog();
    }

    // 处理其余界面消息
    public final void dispatchUiMessage(Message msg) {
        // Last stage of UiHandler, reached only for codes that dispatchUiWhat and
        // handleDialogMessage did not handle; unknown codes are dropped.
        switch (msg.what) {
            case 208:
                Logger.info(TAG, "MSG_TYPE_GO_TO_APP_LOCK_CHECK", 208);
                launchAppLockAuth();
                break;
            case 1815:
                showReceivingNotification();
                break;
            case 2052:
                startAppLockCheck();
                break;
            case 2054:
                handleIncompleteTaskString(msg);
                break;
            case 2056:
                handleIncompleteTaskMessage(msg);
                break;
            case 2101:
                handleWifiScanResult(msg);
                break;
            case 2113:
                startOldPhoneExecute();
                break;
            case 2140:
                stopFtpNotification();
                break;
            case 2301:
                handleContinueTaskData(msg);
                break;
            case 2306:
                handleWifiOpenResult(msg);
                break;
            case 1801:
                handleFtpServiceNotice(msg);
                break;
            case 1802:
                handleFtpProgress(msg);
                break;
            case 2146:
                handleStorageAvailable(msg);
                break;
            case 2147:
                resetConnectUi();
                break;
            default:
                break;
        }
    }

    public final void handleWifiScanResult(Message msg) {
        // Message 2101. The list counts as shown even when obj is not a List, so
        // ManualConnectClickListener stops waiting for one.
        wifiListShown = true;
        Logger.info(TAG, "wifi scan result msg. isShowManualDialog = ", waitDialogShowing);
        if (!(msg.obj instanceof List)) {
            return;
        } else {
            List<CloneManager.ApInfo> aps = (List<CloneManager.ApInfo>) msg.obj;
            // Dialogs are updated before apList is replaced, so a newly shown list dialog gets the
            // new entries when notifyDataSetChanged runs below.
            if (aps.isEmpty()) {
                handleEmptyWifiList();
            } else {
                handleWifiListFound();
            }
            apList.clear();
            apList.addAll(aps);
            wifiListAdapter.notifyDataSetChanged();
        }
    }

    public final void handleIncompleteTaskString(Message msg) {
        // Message 2054. Only a String payload is passed to onPasswordReceived.
        if (msg.obj instanceof String) {
            onPasswordReceived((String) msg.obj);
        }
    }

    /**
     * 显示有中断任务弹框
     *
     * @param info notify消息中携带的续传数据
     */
    public final void showContinueTaskDialog(CloneProtDataDefine.UncompleteTaskInfo info) {
        Logger.info(TAG, "Show continue task dialog.");
        // Stored before the dialog is built, so message 2149 can retry with the same info.
        uncompleteTaskInfo = info;
        contiuneTaskShowing = true;
        continueTaskDialog = WidgetBuilder.createDialog(this);
        continueTaskDialog.setTitle(getResources().getString(R.string.continue_task_tip));
        if (continueTaskDialog instanceof HwDialogCustom) {
            View padding = ((HwDialogCustom) continueTaskDialog).getContentView();
            // The content view is built separately for each dialog type; a dialog of neither type
            // gets only the title and buttons.
            continueTaskDialog.setCustomContentView(buildContinueTaskView(info));
            if (padding != null) {
                padding.setPadding(0, 0, 0, 0);
            }
        }
        if (continueTaskDialog instanceof RawAndroidDialog) {
            RawAndroidDialog.setPaddingForEmui305(-1);
            continueTaskDialog.setCustomContentView(buildContinueTaskView(info));
        }

        continueTaskDialog.setNegativeButton(getResources().getString(R.string.cancel),
            new ContinueNegativeListener(info));
        continueTaskDialog.setPositiveButton(getResources().getString(R.string.clone_continue_migrate_btn),
            new ContinuePositiveListener(info));
        // Only the two buttons close it, and each clears contiuneTaskShowing.
        continueTaskDialog.setCancelable(false);
        showDialog(toDialog(continueTaskDialog));
    }

    public final View buildContinueTaskView(CloneProtDataDefine.UncompleteTaskInfo info) {
        Logger.info(TAG, "Get uncompleted task listView.");
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.clone_send_uncomplete_list, null);
        ListView list = (ListView) ViewFinder.findChildView(view, R.id.uncomplete_list);
        if (ActivityHelper.isEmui30()) {
            // Side padding of 24 dp is applied only on the theme version that isEmui30 checks for.
            list.setPadding(BaseActivity.dpToPx(this, 24.0F), 0, BaseActivity.dpToPx(this, 24.0F), 0);
        }
        ScanQrCodeActivity.UncompleteTaskAdapter adapter = new ScanQrCodeActivity.UncompleteTaskAdapter(this,
            R.layout.clone_send_uncomplete_list_item, buildTaskItems(info));
        list.setAdapter(adapter);
        // On phone layouts each row is measured unconstrained and summed, and the list height is
        // capped at 70% of screen height. Example: a 2000 px screen gives a 1400 px cap; rows
        // totalling 1600 px are cut to 1400, and 900 px stays 900.
        if (!isPadLayout) {
            // 列表高度不超过屏幕高度的70%
            double span = ActivityHelper.getDisplayMetrics(this).heightPixels * 0.7;
            ListAdapter listAdapter = list.getAdapter();
            int maxSpan = (int) span;
            int totalHeight = 0;
            int listAdapterCount = listAdapter.getCount();
            for (int i = 0; i < listAdapterCount; ++i) {
                View listItem = listAdapter.getView(i, null, list);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            if (totalHeight > maxSpan) {
                params.height = maxSpan;
            } else {
                params.height = totalHeight;
            }
            list.setLayoutParams(params);
            list.requestLayout();
        }
        return view;
    }

    public final void processIncompleteTask(CloneProtDataDefine.UncompleteTaskInfo info) {
        Logger.info(TAG, "Process message incomplete task, ", info.convertToJson());

        // 判断是否是续传任务
        boolean isContinueTask = !CloneSettings.getInstance().isUserBackup() && CloneSettings.getInstance()
            .isBreakpointEnabled() && CloneSettings.getInstance()
            .hasRecord() && CloneSettings.getInstance().getTaskInfo() != null
            && CloneSettings.getInstance().isValid()
            && info.hasUncompleteTaskInfo(CloneSettings.getInstance().getTaskInfo());

        if (isContinueTask) {
            dismissWaitDialog();
            showContinueTaskDialog(info);
        } else {
            startAppLockCheck();
        }
    }

    public final void handleIncompleteTaskMessage(Message msg) {
        // Message 2056; any other payload type is ignored.
        if (msg.obj instanceof CloneProtDataDefine.UncompleteTaskInfo) {
            processIncompleteTask((CloneProtDataDefine.UncompleteTaskInfo) msg.obj);
        }
    }

    public final boolean dispatchUiWhat(Message msg) {
        // First stage of UiHandler. It returns false only for codes it does not list, so the later
        // stages see the rest.
        int what = msg.what;
        boolean handled = true;
        switch (what) {
            case 2000:
                requestWifiList();
                break;
            case 2117:
                handleSocketDisconnectFlag();
                break;
            case 2134:
                handleFtpClientStart(msg);
                break;
            case 2300:
                startNegotiation();
                break;
            case 2136:
                handleSendingNotice(msg);
                break;
            case 2137:
                handleFtpFinish(msg);
                break;
            case 2102:
            case 2104:
                // Both failure codes share handling; the scan state is reset after the failure UI
                // is set up.
                handleWifiConnectFailed();
                resetScanState();
                break;
            case 2103:
                CloneManager.getInstance().connectSocket();
                break;
            case 2105:
                handleShakeSuccess(msg);
                break;
            case 2106:
                handleShakeFailed(msg);
                break;
            // Code 2107 is consumed with no action, so it never reaches the later stages.
            case 2107:
                break;
            case 2108:
                onConnectSuccess();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public final void handleContinueTaskData(Message msg) {
        Logger.info(TAG, "receive continue task data, request new phone storage");
        // Message 2301 saves the data info and asks the peer for free storage; the reply arrives
        // later as 2146.
        if (msg.obj instanceof CloneProtDataDefine.CloneDataInfo) {
            cloneDataInfo = (CloneProtDataDefine.CloneDataInfo) msg.obj;
            CloneProtOldPhoneAgent.getInstance().queryStorageAvailable();
        }
    }

    /**
     * 加载保存的实例状态
     */
    public final void loadInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Logger.info(TAG, "load form instance");
            // Restores only showingFlag, defaulting to false when the key is missing.
            showingFlag = savedInstanceState.getBoolean("isShowing", false);
        }
    }

    @Override
    public void onDecodeResult(DecodeResult result) {
        if (result == null) {
            return;
        }
        // Connection type "0" marks the QR path; the manual listener reports "1".
        ReportEvents.reportConnectType(SessionManager.getInstance().getSessionId(), "0");
        // Set before any check, so a configuration change after this point no longer restarts the
        // activity, even if the code is rejected below.
        qrDecoded = true;
        Logger.info(TAG, "Decode QR text info successful");

        TimeRecorder.setScanTime(System.currentTimeMillis());
        CloneProtDataDefine.endReconnect();
        recordDeviceInfoStart();

        String text = result.getContent().toString();
        if (isNotSpecialClone(text)) {
            onUnsupportedQrCode();
            return;
        }

        // An empty parse result rejects the code before any mode check reads scannedParams.
        scannedParams = NetworkUtils.parseQrInfo(text);
        if (scannedParams.size() == 0) {
            onQrProcessFailed();
            return;
        }

        // 对新旧手机的隐私空间进行区分
        if (checkRestrictions()) {
            return;
        }

        // Orientation is locked and the preview stopped only after every check has passed.
        if (BaseActivity.isLandscapeCapable()) {
            lockScreenOrientation();
        }

        stopScanPreview();
        showScanningState();

        CloneManager.getInstance().stopApScan();
        CloneConfig.getInstance().setManualConnect(false);
        connectSucceeded = false;

        boolean enable = WifiConfigManager.getInstance().isWifiEnabled();
        Logger.info(TAG, "prepareConnectWifi : isWifiEnable = ", enable);
        // Connecting starts here only if Wi-Fi is on, or on releases before Lollipop; otherwise
        // only the UI switches.
        if (enable || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prepareConnectWifi(scannedParams);
        }
        manualConnectTipLayout.setVisibility(View.GONE);
        scanTipsView.setVisibility(View.GONE);
    }

    public final boolean handleDialogMessage(Message msg) {
        // Second stage of UiHandler. 2148 replaces the continue-task dialog with a reconnect
        // prompt whose text is formatted with 2; 2149 closes that prompt and, if a continue dialog
        // was pending, reprocesses the saved task info.
        if (msg.what == 2148) {
            dismissDialog(toDialog(continueTaskDialog));
            showReconnectDialog("", getString(R.string.clone_try_to_reconnect, 2),
                getResources().getString(R.string.cancel));
            return true;
        } else if (msg.what == 2149) {
            dismissDialog(toDialog(reconnectDialog));

            if (contiuneTaskShowing && uncompleteTaskInfo != null) {
                processIncompleteTask(uncompleteTaskInfo);
            }
            return true;
        }
        return false;
    }

    public final ScanQrCodeActivity.UncompleteTaskItem[] buildTaskItems(CloneProtDataDefine.UncompleteTaskInfo info) {
        Logger.info(TAG, "Get incomplete list items.");
        List<ScanQrCodeActivity.UncompleteTaskItem> list = new ArrayList<>();
        Map<String, Integer[]> itemsMap = DeviceInfo.getInstance().getModuleNames();
        String[] uncompleteTasks = info.getUncompleteTasks();
        int appCount = 0;
        int otherCount = 0;
        int smsCount = 0;
        int galleryCount = 0;
        int recorderCount = 0;
        // Each entry is "key#done" or "key#done#extra". Example: "photo#10#5" gives key "photo"
        // and, if photo is a media module, 15 done; "contacts" with no "#" gives 0.
        for (String task : uncompleteTasks) {
            int completeCount;
            // # 前的是key，后面是已完成的数量
            if (task.contains("#")) {
                String[] itemArr = task.split("#");
                if (itemArr.length > 0) {
                    task = itemArr[0];
                } else {
                    task = "";
                }
                completeCount = parseCompleteCount(task, itemArr);
            } else {
                completeCount = 0;
            }
            // Tasks on unmounted SD storage are left out of both the rows and the totals.
            if (!isSdCardModuleNotReady(task)) {
                addTaskItem(list, itemsMap, task, completeCount);
                // The module type from CloneSettings chooses the aggregate bucket; recorder adds
                // its module count, while sms, app and other add one per task.
                int itemState = CloneSettings.getInstance().getModuleType(task);
                if (itemState == 502) {
                    smsCount++;
                } else if (itemState == 523) {
                    recorderCount += CloneSettings.getInstance().getModuleCount(task);
                } else if (itemState == 507) {
                    appCount++;
                } else if (itemState == 508) {
                    otherCount++;
                }
                galleryCount += countGalleryItems(task, completeCount, itemState);
            }
        }
        addTaskItems(list, buildCountMap(appCount, otherCount, smsCount, galleryCount, recorderCount));
        // Per-module rows come first, then the aggregate rows from addTaskItems.
        return list.toArray(new ScanQrCodeActivity.UncompleteTaskItem[0]);
    }

    public final HashMap<String, Integer> buildCountMap(int appCount, int otherCount, int smsCount, int galleryCount,
            int recorderCount) {
        // All five keys are always written, so addTaskItems can unbox every lookup.
        HashMap<String, Integer> countMap = new HashMap<>();
        countMap.put("app", appCount);
        countMap.put("other", otherCount);
        countMap.put("sms", smsCount);
        countMap.put("recorder", recorderCount);
        countMap.put("gallery", galleryCount);
        return countMap;
    }

    public final int parseCompleteCount(String task, String[] itemArr) {
        int completeCount;
        // A missing count field gives 0. Media modules add a third field if present; example:
        // ["video", "4", "6"] gives 10.
        if (itemArr.length > 1) {
            completeCount = ParseUtils.parseInt(itemArr[1]);
        } else {
            completeCount = 0;
        }
        return BackupObject.isMediaModule(task) && itemArr.length > 2
            ? completeCount + ParseUtils.parseInt(itemArr[2]) : completeCount;
    }

    public final int countGalleryItems(String task, int completeCount, int itemState) {
        int count = 0;
        // Module type 524 adds its module count, with a zero count raised to 1 so the group still
        // shows.
        if (itemState == 524) {
            int moduleCount = CloneSettings.getInstance().getModuleCount(task);
            count = moduleCount == 0 ? moduleCount + 1 : moduleCount;
        }
        // Merged photo or video adds what is left to do. Example: 100 items with 40 done adds 60.
        return isPhotoOrVideoUnfinished(task)
            ? count + (CloneSettings.getInstance().getModuleCount(task) - completeCount) : count;
    }

    public final void addTaskItems(List<ScanQrCodeActivity.UncompleteTaskItem> list,
            HashMap<String, Integer> countMap) {
        // Aggregate rows are added in fixed order (recorder, sms, other, app, gallery), and a
        // bucket with zero gets no row.
        int num = countMap.get("recorder");
        if (num > 0) {
            ScanQrCodeActivity.UncompleteTaskItem item = new ScanQrCodeActivity.UncompleteTaskItem();
            item.title = getString(R.string.record);
            item.count = num;
            list.add(item);
        }
        num = countMap.get("sms");
        if (num > 0) {
            ScanQrCodeActivity.UncompleteTaskItem item = new ScanQrCodeActivity.UncompleteTaskItem();
            item.title = getString(R.string.sms);
            item.count = num;
            list.add(item);
        }
        num = countMap.get("other");
        if (num > 0) {
            ScanQrCodeActivity.UncompleteTaskItem item = new ScanQrCodeActivity.UncompleteTaskItem();
            item.title = getString(R.string.clone_system_data_group_optimization);
            item.count = num;
            list.add(item);
        }
        num = countMap.get("app");
        if (num > 0) {
            ScanQrCodeActivity.UncompleteTaskItem item = new ScanQrCodeActivity.UncompleteTaskItem();
            item.title = ClickFilter.getAppLabel(this);
            item.count = num;
            list.add(item);
        }
        num = countMap.get("gallery");
        if (num > 0) {
            ScanQrCodeActivity.UncompleteTaskItem item = new ScanQrCodeActivity.UncompleteTaskItem();
            item.title = getString(R.string.item_gallery);
            item.count = num;
            list.add(item);
        }
    }

    public final void addTaskItem(List<ScanQrCodeActivity.UncompleteTaskItem> list, Map<String, Integer[]> itemsMap,
            String task, int undoCount) {
        if (itemsMap.containsKey(task)) {
            // Only keys known to DeviceInfo get their own row. sms and merged photo/video are left
            // out because they are counted in the aggregate rows.
            if (!"sms".equals(task) && !isPhotoOrVideoUnfinished(task)) {
                Integer[] taskItems = itemsMap.get(task);
                int itemCount = CloneSettings.getInstance().getModuleCount(task);
                ScanQrCodeActivity.UncompleteTaskItem item = new ScanQrCodeActivity.UncompleteTaskItem();
                item.title = getString(taskItems[0]);
                // Row count is the module total minus the done count, floored at 0. Example: 50
                // total with 20 done shows 30, and 20 total with 25 done shows 0, which the
                // adapter shows as unfinished text.
                if (itemCount > undoCount) {
                    item.count = itemCount - undoCount;
                } else {
                    item.count = 0;
                }
                list.add(item);
            }
        }
    }

    public final void showReconnectDialog(String title, String message, String btnString) {
        Logger.info(TAG, "Show reconnect dialog.");
        // Each call overwrites reconnectDialog, so message 2149 dismisses only the latest one.
        reconnectDialog = WidgetBuilder.createDialog(this);
        if (!TextUtils.isEmpty(title)) {
            reconnectDialog.setTitle(title);
        }
        reconnectDialog.setMessage(message);
        // The only button is the negative one, wired to the shared reconnectListener; the dialog
        // cannot be cancelled.
        reconnectDialog.setNegativeButton(btnString, reconnectListener);
        reconnectDialog.setCancelable(false);
        showDialog(toDialog(reconnectDialog));
    }

    @Override
    public void onSdCardStateChanged(String path) {
        Logger.info(TAG, "Do when sd card state change.");
        // A running server is stopped and the peer told with notice 2. A running client is
        // cancelled and reported as "usercancel". In every case the old device is stopped.
        if (oldQuavaLixManager.isServerRunning()) {
            oldQuavaLixManager.stopServer();
            oldQuavaLixManager.stopClient();
            CloneProtOldPhoneAgent.getInstance().getFtpServerNotice(2);
            SyncCapability.setFinished(true);
            oldQuavaLixManager.release();
        } else if (oldQuavaLixManager.isClientRunning()) {
            oldQuavaLixManager.cancelProgress();
            oldQuavaLixManager.cancelNotification();
            oldQuavaLixManager.release();
            CloneProtOldPhoneAgent.getInstance().getFtpClientProgress("usercancel");
            SyncCapability.setFinished(true);
        } else {
            Logger.info(TAG, "doWithSdCardStateChange oldQuavaLixManager type error");
        }
        CloneManager.getInstance().stopOldDevice();
    }

    @Override
    public void initExtraViews() {
    }

    /**
     * 获取标题名
     *
     * @return 标题名
     */
    @Override
    public String getTitleText() {
        // Empty, so the hidden action bar's title stays blank.
        return "";
    }

    /**
     * Static with a weak reference, so queued messages and timer posts do not keep a finished
     * activity alive; messages after collection are dropped.
     */
    public static class ActivityHandler extends Handler {
        static final int CONSTANT_ONE = 101;

        static final int CONSTANT_TWO = 102;

        static final int CONSTANT_THREE = 103;

        static final int EXIT_ACTIVITY = 0x69;

        public WeakReference<ScanQrCodeActivity> activityRef;

        public ActivityHandler(ScanQrCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanQrCodeActivity activity = activityRef.get();
            if (activity == null || msg == null) {
                return;
            }
            // Visibility is read once per message; an animation is started or stopped only while
            // its image is VISIBLE.
            boolean leftWaitFlag = activity.leftWaitImage != null
                && activity.leftWaitImage.getVisibility() == View.VISIBLE;
            boolean rightWaitFlag = activity.rightWaitImage != null
                && activity.rightWaitImage.getVisibility() == View.VISIBLE;
            switch (msg.what) {
                case CONSTANT_ONE:
                    if (leftWaitFlag && activity.leftLoadingAnim != null) {
                        activity.leftLoadingAnim.start();
                    }
                    break;
                case CONSTANT_TWO:
                    if (rightWaitFlag && activity.rightLoadingAnim != null) {
                        activity.rightLoadingAnim.start();
                    }
                    break;
                case CONSTANT_THREE:
                    if (leftWaitFlag && activity.leftLoadingAnim != null) {
                        activity.leftLoadingAnim.stop();
                    }
                    if (rightWaitFlag && activity.rightLoadingAnim != null) {
                        activity.rightLoadingAnim.stop();
                    }
                    break;
                // Sent by RestoreWifiRunnable after the network is restored. The wait dialog is
                // closed before finishing.
                case EXIT_ACTIVITY:
                    Logger.info(TAG, " EXIT_ACTIVITY");
                    activity.dismissWaitDialog();
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    public class ContinuePositiveListener implements DialogInterface.OnClickListener {
        public CloneProtDataDefine.UncompleteTaskInfo taskInfo;

        public ContinuePositiveListener(CloneProtDataDefine.UncompleteTaskInfo info) {
            taskInfo = info;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger.info(TAG, "ShowContinueTaskPositive onClick");
            contiuneTaskShowing = false;
            // The thread gets the incomplete-task list and uiHandler, so it reports back by
            // message; the wait dialog covers the preparation.
            ContinueTaskThread continueThread = new ContinueTaskThread(taskInfo.getUncompleteTasks(), uiHandler);
            continueThread.start();
            showWaitDialog(getResources().getString(R.string.is_prepare_data), true);
        }
    }

    public class ContinueNegativeListener implements DialogInterface.OnClickListener {
        public ContinueNegativeListener(CloneProtDataDefine.UncompleteTaskInfo info) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger.info(TAG, "ShowContinueTaskNegative onClick");
            contiuneTaskShowing = false;
            // Clearing the stored settings drops the breakpoint record, so later runs of
            // processIncompleteTask take the app-lock path.
            CloneSettings.getInstance().clear();

            // 启动应用锁检查
            startAppLockCheck();
        }
    }

    /**
     * Created on the thread that builds the activity, so every stage runs there. The order
     * matters: a code handled by an earlier stage never reaches a later one.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            Logger.info(TAG, "uiHandler message : ", msg.what);
            if (dispatchUiWhat(msg)) {
                return;
            }
            if (handleDialogMessage(msg)) {
                return;
            }
            dispatchUiMessage(msg);
        }
    }

    public class RestoreWifiRunnable implements Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "RestoreWifiRunnable run");
            // Runs on restoreWifiThread; the original Wi-Fi setup is restored before the
            // old-device connection stops.
            WifiConfigManager.restoreWifi();
            resetScanState();
            CloneManager.getInstance().stopOldDevice();
            Logger.info(TAG, " stopOldDevice");
            if (activityHandler != null) {
                // Finishing is passed back to the main thread through activityHandler.
                activityHandler.sendEmptyMessage(ActivityHandler.EXIT_ACTIVITY);
            }
        }
    }

    public class UncompleteTaskAdapter extends ArrayAdapter<ScanQrCodeActivity.UncompleteTaskItem> {
        public int layoutResId;

        public ScanQrCodeActivity.UncompleteTaskItem[] items;

        public UncompleteTaskAdapter(Context context, int layoutResourceId,
                ScanQrCodeActivity.UncompleteTaskItem[] data) {
            super(context, layoutResourceId, data);
            layoutResId = layoutResourceId;
            items = data;
        }

        @Override
        public int getCount() {
            // A null array counts as empty.
            if (items != null) {
                return items.length;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View covertView, ViewGroup parent) {
            // Each call inflates a fresh row, so the height sum in buildContinueTaskView measures
            // new views.
            covertView = getLayoutInflater().inflate(layoutResId, null);
            ScanQrCodeActivity.UncompleteTaskItem item = getItem(position);
            if (item == null) {
                return covertView;
            }
            TextView title = (TextView) ViewFinder.findChildView(covertView, R.id.title);
            LinearLayout dialogLine = (LinearLayout) ViewFinder.findChildView(covertView, R.id.dialog_line);
            TextView moduleNum = (TextView) ViewFinder.findChildView(covertView, R.id.module_num);

            title.setText(item.title);

            // A positive count uses the plural string with a formatted number; zero shows the
            // unfinished text.
            if (item.count > 0) {
                moduleNum.setText(getResources().getQuantityString(R.plurals.clone_one_undone_items_new,
                    item.count, SizeFormatter.formatNumber(item.count)));
            } else {
                moduleNum.setText(getString(R.string.unfinish_text));
            }
            // The divider is hidden on the last row only.
            if (position == getCount() - 1) {
                dialogLine.setVisibility(View.GONE);
            } else {
                dialogLine.setVisibility(View.VISIBLE);
            }
            return covertView;
        }
    }

    public static class UncompleteTaskItem {
        public int count;

        public String title;
    }

    public class WifiPasswordClickListener implements DialogInterface.OnClickListener {
        public Context context;

        public String apName;

        /**
         * The SSID is copied at construction, so a later change to selectedWifiInfo does not
         * change the target network.
         */
        public WifiPasswordClickListener(Context context, CloneManager.ApInfo info) {
            this.context = context;
            this.apName = info.ssid;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Mirrors the QR path in onDecodeResult, but marks the connection as manual.
            CloneProtDataDefine.endReconnect();
            stopScanPreview();
            showScanningState();
            CloneManager.getInstance().stopApScan();
            CloneConfig.getInstance().setManualConnect(true);
            connectSucceeded = false;

            manualConnectTipLayout.setVisibility(View.GONE);
            scanTipsView.setVisibility(View.GONE);

            // If the dialog was already released, the scanning UI stays up without a connection
            // attempt and the wait dialog is closed.
            if (wifiPasswordDialog == null) {
                Logger.info(TAG, "wifiPasswordDialog is null");
                dismissWaitDialog();
                return;
            }

            showingFlag = false;
            String password = wifiPasswordDialog.getPassword();

            CloneConfig.getInstance().setPassword(password);

            // 记录开始时间
            recordDeviceInfoStart();
            // Same order as requestWifiList: save Wi-Fi state, prepare, reset, then connect.
            WifiHelper.saveWifiState(context);
            CloneManager.getInstance().prepareConnection();
            CloneManager.getInstance().resetConnectionState();

            CloneManager.getInstance().connectWifi(uiHandler, apName, password);

            // The dialog is dropped and the secure window flag set again after connecting starts.
            wifiPasswordDialog.dismiss();
            wifiPasswordDialog = null;
            wifiPasswordShowing = false;
            ActivityHelper.updateSecureFlag(getWindow(), ScanQrCodeActivity.this, true);
        }
    }

    public class ManualConnectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logger.info(TAG, "onClick manual connect");

            // 记录上次扫码时间
            lastScanTime = System.currentTimeMillis();

            ReportEvents.reportConnectType(SessionManager.getInstance().getSessionId(), "1");

            // On devices needing a connection delay, the retry state is cleared so the next
            // failure counts as a first failure.
            if (DeviceTypeUtils.needsConnectDelay(ScanQrCodeActivity.this)) {
                CloneManager.getInstance().clearRetryState();
            }

            // Until the first scan result arrives, the user sees the wait dialog;
            // handleWifiScanResult later swaps it for the list or the no-Wi-Fi dialog.
            if (!wifiListShown) {
                showWifiListWaitDialog();
                return;
            }

            if (ListUtils.isEmpty(apList)) {
                // An empty list shows the no-Wi-Fi dialog only once the scan has timed out; before
                // that the user keeps waiting.
                if (isScanTimedOut()) {
                    Logger.info(TAG, "Click connect tip and no ap find");
                    showNoWifiDialog();
                } else {
                    showWifiListWaitDialog();
                }
            } else {
                Logger.info(TAG, "click connect tip and some ap find");
                showManualConnectDialog();
            }
        }
    }

    public class ViewLoadRunnable implements Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "ViewLoadRunnable view load finish");
            OpenWifiRunnable open = new OpenWifiRunnable();

            // Wi-Fi is switched on off the main thread, and uncaught errors are only logged.
            Thread openWifiThread = new Thread(open, "openWifiThread");
            openWifiThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Logger.error(TAG, "openWifi Thread is error");
                }
            });
            openWifiThread.start();
            // Clearing the request stops later onResume calls from starting another thread.
            DeviceInfo.getInstance().setRequestOpenWifi(false);
        }
    }

    public class OpenWifiRunnable implements Runnable {
        @Override
        public void run() {
            // Hotspot state is read before enabling Wi-Fi. Mobile data is turned off only when the
            // hotspot was off, Wi-Fi came up and the check is supported.
            boolean isWifiAp = WifiConfigManager.getInstance().isApEnabled();
            wifiState = WifiConfigManager.getInstance().enableWifi();
            if (!isWifiAp && wifiState && MobileDataChecker.isSupported()) {
                MobileDataChecker.disable();
            }
            Logger.info(TAG, "OpenWifiRunnable: isWifiState = ", wifiState);
            // The result is boxed into obj of message 2306, which dispatchUiMessage sends to
            // handleWifiOpenResult.
            Message msg = uiHandler.obtainMessage(2306, 0, 0, wifiState);
            uiHandler.sendMessage(msg);
        }
    }
}
