/*
 * Receiving-side Android activity for a phone-to-phone clone. It makes a Wi-Fi name and password,
 * shows them as a QR code and as text, and then opens a hotspot through WifiHostManager. The
 * hotspot opens directly, after a broadcast from the other side, or after a 15-second fallback.
 * From then on, messages posted to the main-thread WaitHandler drive the handshake, upgrade and
 * FTP progress, reconnect, cancel and hand-over steps. ActionHandler runs hotspot starts and
 * CloneStateManager work on a HandlerThread. For entry types 1 and 2, the QR flow starts only
 * after a permission chain passes. Shared session state lives in the CloneManager singleton and in
 * preference files.
 */
package com.huawei.android.clone.activity.receiver;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.phone.app.cache.store.DataCache;
import core.phone.app.cache.store.DeviceInfo;
import core.phone.app.cache.store.DialogUtils;
import core.phone.app.common.data.bundle.BundleUtils;
import core.phone.app.common.data.crypto.PasswordUtils;
import app.log.Logger;
import core.phone.app.common.runtime.monitor.AppRuntimeHelper;
import core.phone.app.common.runtime.monitor.ResourceListener;
import core.phone.app.common.runtime.monitor.ResourceMonitor;
import core.phone.app.common.system.util.AccessUtils;
import core.phone.app.common.system.util.IntentUtil;
import core.phone.app.common.system.util.PermissionUtils;
import core.phone.app.common.system.util.RootUtils;
import core.phone.app.common.system.util.StorageUtils;
import core.phone.app.common.system.util.VersionUtils;
import core.phone.app.common.ui.AppContextHolder;
import core.phone.app.common.ui.R;
import core.phone.app.common.ui.actionbar.ActionBarHelper;
import core.phone.app.common.ui.notify.NotificationHelper;
import core.phone.app.common.ui.prefs.PreferenceHelper;
import core.phone.app.common.ui.util.ActivityHelper;
import core.phone.app.common.ui.util.ExitHelper;
import core.phone.app.common.ui.util.ViewFinder;
import core.phone.app.common.wlan.WlanUtils;
import core.phone.app.helper.ActivityNavigator;
import core.phone.app.helper.AppStyleHelper;
import core.phone.app.helper.ClickFilter;
import core.phone.app.helper.TabletUtil;
import core.phone.app.helper.qrcode.QrCodeGenerator;
import core.phone.app.service.ServiceCallbackHandler;
import core.phone.app.service.ServiceRegisterListener;
import core.phone.app.state.CloneStateManager;
import core.phone.app.state.StudentModeManager;
import core.phone.app.text.span.LinkClickSpan;
import core.phone.app.text.span.LinkMovementMethod2;
import core.phone.app.transfer.channel.data.socket.DataChannel;
import core.phone.app.transfer.device.DeviceIconHelper;
import core.phone.app.transfer.device.PermissionHelper;
import core.phone.app.transfer.dialog.DialogHelper;
import core.phone.app.transfer.dialog.WaitingDialog;
import core.phone.app.transfer.model.CloneManager;
import core.phone.app.transfer.model.FtpConnectInfo;
import core.phone.app.transfer.model.MediaInfoScanner;
import core.phone.app.transfer.model.NetworkUtils;
import core.phone.app.transfer.model.StorageInfoHelper;
import core.phone.app.transfer.model.ViewThemeHelper;
import core.phone.app.transfer.prefs.ClonePreferences;
import core.phone.app.transfer.report.CloneResultReporter;
import core.phone.app.transfer.report.StatisticsHelper;
import core.phone.app.transfer.task.CloneTaskManager;
import core.phone.app.transfer.task.SyncCapability;
import core.phone.app.transfer.task.host.CloneServiceCallback;
import core.phone.app.transfer.task.host.FtpRequestHandler;
import core.phone.app.transfer.task.host.MessageDispatcher;
import core.phone.app.transfer.task.host.WifiHostManager;
import core.phone.app.transfer.widget.CommonDialog;
import core.phone.app.transfer.widget.LoadingDialog;
import core.phone.app.transfer.wifi.HotspotUtils;
import core.phone.app.transfer.wifi.MobileDataChecker;
import core.phone.app.transfer.wifi.WifiBroadcastManager;
import core.phone.app.transfer.wifi.WifiConfigManager;
import core.phone.net.broadcast.FtpServerResult;

import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.huawei.android.clone.fragment.WelcomeFragment;
import com.huawei.android.clone.receiver.SimStateReceiver;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.android.common.activity.WelcomeActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ShowQRCodeActivity extends BindServiceBaseActivity
        implements View.OnClickListener, DialogInterface.OnClickListener, WelcomeFragment.CompletionListener {
    /**
     * Upper bound for the brightness ramp in startBrightnessAnimation. An animated fraction at or
     * above 0.6 is never written to the window, so the ramp stops raising brightness there.
     */
    public static final Double BRIGHTNESS_LIMIT = 0.6;

    /**
     * Counts live instances of this activity in the process. onCreate increments it. It is
     * decremented in finish(), or in onDestroy when the activity is destroyed without finishing,
     * so each instance is subtracted once.
     */
    public static int instanceCount = 0;

    public String waitingMessage = null;

    public NotificationHelper notificationHelper = null;

    /**
     * The single timer used by startTimer for the delayed brightness reset. resetBrightness and
     * onDestroy cancel it, and a cancelled Timer cannot schedule again.
     */
    public Timer timer = new Timer();

    /**
     * Set once the uncomplete-task message has been sent. It makes onStop post the waiting
     * notification and lets showReconnectFailedDialog disconnect the service.
     */
    public boolean needReconnect = false;

    /**
     * True while the hotspot is switched for the iOS connection path. While it is true, message 1
     * does not finish the activity, and handleWifiStarted clears hostConnected. Every cancel, back
     * and exit path resets it to false.
     */
    public boolean hotspotSwitch = false;

    /**
     * Cleared when the other side answers "noticehigher". While it is false, onSocketDisconnect
     * shows no reconnect-failed dialog. knowListener sets it back to true.
     */
    public boolean isVersionMatch = true;

    /**
     * Set when the iOS view starts the host, and cleared in handleWifiStarted while hotspotSwitch
     * is on. handleWifiHostError shows its dialog only while this is false.
     */
    public boolean hostConnected = false;

    public PreferenceHelper configPreferences;

    public CommonDialog alertDialog;

    public CommonDialog cancelDialog;

    public CommonDialog reconnectDialog;

    /**
     * Set by the positive button handled in this activity's own dialog listener. handleWifiStarted
     * consumes it once and then skips starting the client.
     */
    public boolean cancelRequested = false;

    /**
     * Guards finishActivity so that the host is released and finish() is called only once.
     * onDestroy resets it.
     */
    public boolean finishCalled = false;

    /**
     * Set on handshake success. Cancel paths use it to choose between cancelling the clone through
     * the protocol agent and stopping the Wi-Fi host.
     */
    public boolean handshakeSuccess = false;

    /**
     * True once the wait-select view is shown. From then on, back, home and the title icon ask for
     * confirmation through showCancelDialog instead of leaving directly.
     */
    public boolean waitSelectShown = false;

    public LoadingDialog progressDialog;

    public CommonDialog pendingDialog;

    public CommonDialog permissionDialog;

    public boolean receiverRegistered;

    /**
     * Set when the waiting dialog is closed with the back key. This stops its dismiss listener
     * from going on to refresh the QR code and start the service.
     */
    public boolean dismissedByKey = false;

    public WaitingDialog waitingDialog;

    public FtpRequestHandler ftpRequestHandler;

    public HandlerThread handlerThread;

    /**
     * Runs on handlerThread's looper. The work it handles stays off the main thread: the hotspot
     * start after the QR code appears, the 160 open, and CloneStateManager start and stop.
     */
    public ActionHandler actionHandler;

    // 当前所使用的电话类型
    public int phoneType;

    public LinearLayout contentLayout;

    public View waitingView;

    public View qrLayout;

    public LinearLayout waitContentLayout;

    public RelativeLayout codeTextLayout;

    public String deviceName;

    public String deviceIcon;

    public ImageView qrCodeImage;

    public ImageView passwordIcon;

    public TextView wifiNameText;

    public TextView passwordText;

    public TextView establishConnectionText;

    public TextView installText;

    public TextView iosConnectText;

    public TextView generateCodeText;

    public TextView wifiNameIosText;

    /**
     * True while the iOS connect stub is displayed. resetIosView uses it to turn the next back
     * press into a return to the Android view.
     */
    public boolean iosConnectShown;

    public TextView passwordIosText;

    public ViewStub androidConnectStub;

    public ViewStub iosConnectStub;

    public LinearLayout versionTipLayout;

    public TextView versionTipText;

    public ProgressBar progressBar;

    public SimStateReceiver simStateReceiver = new SimStateReceiver();

    public SyncCapability syncCapability = null;

    /**
     * Cleared when message 2137 reports that the transfer finished. While it is true, a socket
     * disconnect can show the reconnect-failed dialog.
     */
    public boolean transferActive = true;

    /**
     * Makes handleReceiveBroadcast act on the first broadcast only. Nothing in this class sets it
     * back, so later broadcasts are dropped for the life of the instance.
     */
    public boolean broadcastHandled = false;

    /**
     * Set by handleIntentAction after it asks actionHandler to start CloneStateManager.
     * stopReceive uses it to send the matching stop exactly once.
     */
    public boolean needStopReceive = false;

    /**
     * whether the airplane model is open
     */
    public boolean isAirplaneMode;

    /**
     * airplane model view
     */
    public View airModelView;

    public DisplayMetrics displayMetrics;

    public FrameLayout welcomeLayout;

    public FrameLayout cloneReceiveLayout;

    public WifiHostManager wifiHostManager;

    /**
     * Main-thread handler for all protocol and host messages. startWifi160 replaces it with a
     * fresh instance, and onDestroy clears its queue and sets it to null.
     */
    public Handler mainHandler = new WaitHandler();

    public ResetDialogListener resetListener = new ResetDialogListener();

    public DataChannel dataChannel;

    public ActionBarHelper actionBarHelper;

    public WelcomeFragment welcomeFragment;

    /**
     * Button listener for the error and reconnect-failed dialogs. After a completed handshake it
     * records final status 3 and cancels the clone; otherwise it records status 4 and stops the
     * host. In both cases it then shows the restoring-network progress. Without a host manager it
     * only closes the dialog and resets the flags.
     */
    public DialogInterface.OnClickListener knowListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            isVersionMatch = true;
            if (null != alertDialog) {
                alertDialog.dismiss();
            }
            CloneManager.getInstance().setWifi160Active(false);
            hotspotSwitch = false;
            if (wifiHostManager != null) {
                MessageDispatcher.getInstance().clear();
                if (handshakeSuccess) {
                    saveFinalStatus(3);
                    CloneProtNewPhoneAgent.getInstance().cancelClone();
                    handshakeSuccess = false;
                } else {
                    saveFinalStatus(4);
                    wifiHostManager.stop();
                }
                showProgressDialog(getResources().getString(R.string.restoreing_net_settings));
            }
        }
    };

    public ExitDialogListener exitDialogListener = new ExitDialogListener();

    public static int getInstanceCount() {
        return instanceCount;
    }

    public static Double getBrightnessLimit() {
        return BRIGHTNESS_LIMIT;
    }

    /**
     * Floors the counter at zero. A finish() from an instance that never incremented, such as the
     * early return in onCreate before incrementInstanceCount, therefore cannot drive the count
     * negative.
     */
    public static void decrementInstanceCount() {
        if (getInstanceCount() > 0) {
            instanceCount -= 1;
        }
    }

    public static void incrementInstanceCount() {
        instanceCount += 1;
    }

    /**
     * Holds the activity weakly, so a collected activity makes the click a no-op. Positive leaves
     * through handleBackAction; negative only closes the dialog.
     */
    public static class CancelDialogListener implements DialogInterface.OnClickListener {
        public WeakReference<ShowQRCodeActivity> ref;

        public CancelDialogListener(ShowQRCodeActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (ref == null || ref.get() == null) {
                return;
            }
            ShowQRCodeActivity activity = ref.get();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.handleBackAction();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            } else {
                Logger.info("ShowQRCodeActivity", "no click on the dialog button");
            }
        }
    }

    /**
     * Creates a fresh dialog on every call. Its dismiss listener continues the QR flow
     * (refreshQrCode, then startAndBindService) unless the back key dismissed it, in which case
     * the key listener finishes the activity instead. The key listener returns false, so the event
     * is not reported as consumed.
     */
    public final void showWaitingDialog() {
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissedByKey) {
                    refreshQrCode();
                    startAndBindService();
                }
            }
        });
        waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (dialog != null && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissedByKey = true;
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        waitingDialog.show();
    }

    /**
     * Clears the field only when the dialog was showing; a dialog that was created but is hidden
     * stays referenced.
     */
    public final void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Exit button of showKnowDialog. It clears the 160 and hotspot-switch flags before tearing
     * down through stopNewPhoneTerminal.
     */
    public class ExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CloneManager.getInstance().setWifi160Active(false);
            hotspotSwitch = false;
            stopNewPhoneTerminal();
        }
    }

    public final String getHostName() {
        return CloneTaskManager.getInstance().getHostName();
    }

    public final List<String> getHostAddresses() {
        return CloneTaskManager.getInstance().getHostAddresses();
    }

    /**
     * Runs on actionHandler after refreshQrCode posts 1825. If WifiConfigManager says the host
     * should open directly, it starts in mode 2 for phone types 2 and 3 and in mode 1 otherwise.
     * If not, it registers mainHandler for message 1823, arms the 1824 fallback and closes Wi-Fi
     * meanwhile.
     */
    public final void handleQrCodeShown() {
        Logger.info("ShowQRCodeActivity", "handleQRCodeShowFinish");
        if (WifiConfigManager.needOpenApHost(phoneType)) {
            Logger.info("ShowQRCodeActivity", "open ap host now");
            if (wifiHostManager != null) {
                if (phoneType == 2 || phoneType == 3) {
                    wifiHostManager.start(2, 0);
                } else {
                    wifiHostManager.start(1, 0);
                }
            }
        } else {
            // 创建广播接收者，用于接收server端接入AP广播
            Logger.info("ShowQRCodeActivity", "wait for broadcast come in");
            WifiBroadcastManager.getInstance().register(mainHandler, CloneManager.getInstance().getBroadcastTarget());
            // 开始15秒定时器，超时未收到广播则按旧方式开启热点
            if (null != mainHandler) {
                mainHandler.sendEmptyMessageDelayed(1824, 15000L);
            }
            Logger.info("ShowQRCodeActivity", "close wifi here");
            WifiConfigManager.getInstance().closeWifi();
        }
    }

    /**
     * Handles message 1824. It stops listening for the broadcast and starts the host in mode 0
     * with port 0. A broadcast that arrives first removes this message in handleReceiveBroadcast,
     * so at most one of the two starts runs.
     */
    public final void onBroadcastTimeout() {
        Logger.info("ShowQRCodeActivity", "wait broadcast timeout, open ap host use old way");
        WifiBroadcastManager.getInstance().unregister();
        if (wifiHostManager != null) {
            wifiHostManager.start(0, 0);
        } else {
            Logger.error("ShowQRCodeActivity", "cloneManager is null");
        }
    }

    /**
     * Looks up the views shared by the Android and iOS connect layouts, so it runs again after
     * each stub inflate. The displayMetrics captured here feed adjustLayoutHeight and
     * setButtonWidth. In airplane mode it swaps the waiting view for the airplane layout.
     */
    public final void initCommonViews() {
        Logger.info("ShowQRCodeActivity", "Init common view obj.");

        displayMetrics = ActivityHelper.getDisplayMetrics(this);

        waitingView = findViewById(R.id.ll_waiting);
        LinearLayout androidContentLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_android_content);

        wifiNameText = (TextView) ViewFinder.find(this, R.id.tv_generate_wifi_info);
        wifiNameIosText = (TextView) ViewFinder.find(this, R.id.tv_generate_wifi_info_ios);

        passwordText = (TextView) ViewFinder.find(this, R.id.tv_generate_password_info);
        passwordIosText = (TextView) ViewFinder.find(this, R.id.tv_generate_password_info_ios);
        passwordIcon = (ImageView) ViewFinder.find(this, R.id.iv_password_icon);
        BaseActivity.setImageMirroring(passwordIcon);

        qrCodeImage = (ImageView) ViewFinder.find(this, R.id.iv_qrcode);

        // 初始化飞行模式布局
        airModelView = ViewFinder.find(this, R.id.air_model_id);
        if (isAirplaneMode) {
            waitingView.setVisibility(View.GONE);
            airModelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry types 1 and 2, which the log names OOBE and settings, set up Wi-Fi config, statistics
     * and access checks. They start the permission chain unless setup is finished. Types 1 and 4
     * also start ResourceMonitor, whose listener stops it and resets DeviceInfo on the first
     * change. Every entry scans media info and fills the app info when its version name is still
     * null.
     */
    public final void initEntranceFlow() {
        if (entryType == 1 || entryType == 2) {
            Logger.info("ShowQRCodeActivity", "OOBE or SET entrance, do some init here");
            WifiConfigManager.getInstance().initWifiConfig();
            StatisticsHelper.reportInit(ShowQRCodeActivity.this);
            AccessUtils.checkAccess(this);
            PermissionUtils.setCheckType(2);
            if (!CloneManager.getInstance().isSetupFinished()) {
                checkReceiverPermissions();
            }
        }
        if (entryType == 1 || entryType == 4) {
            AppRuntimeHelper.initialize(getApplicationContext());
            ResourceMonitor.getInstance().start(getApplicationContext());
            ResourceMonitor.getInstance().addListener(new ResourceListener() {
                @Override
                public void onResourceChanged() {
                    ResourceMonitor.getInstance().stop();
                    DeviceInfo.getInstance().reset();
                }
            });
        }
        startMediaInfoScan();
        if (CloneManager.getInstance().getAppInfo().getVerName() == null) {
            CloneProtDataDefine.PhoneCloneAppInfo appInfo = createAppInfo();
            CloneManager.getInstance().setAppInfo(appInfo);
        }
    }

    /**
     * Reads a boolean meta-data flag from another installed package. It returns false when that
     * package is absent or the flag is not set.
     */
    public final boolean checkTermsSupported() {
        boolean isSupportHide = false;

        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.huawei.hidisk",
                    PackageManager.GET_META_DATA);
            isSupportHide = BundleUtils.getMetaBoolean(applicationInfo.metaData,
                    "com.hicloud.android.clone.support.terms", false);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("ShowQRCodeActivity", "getApplicationInfo fail");
        }

        return isSupportHide;
    }

    /**
     * Reached through message 1300. The finishCalled guard makes repeated messages do nothing.
     */
    public final void finishActivity() {
        if (!finishCalled) {
            releaseWifiHost();
            finishCalled = true;
            finish();
        }
    }

    /**
     * Hands over to WelcomeActivity with permission group 2 and closes this screen. onCreate uses
     * it when the agreement or permissions still need the user.
     */
    public final void startWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("permissionGroup", 2);
        ActivityNavigator.startActivity(this, intent, "ShowQRCodeActivity");
        finish();
    }

    /**
     * Builds the install hint with a clickable span placed at the first occurrence of the link
     * text inside the formatted string. For example, link text of 6 characters found at index 20
     * gets a span from 20 to 26. A click marks DialogHelper as showing and opens its dialog. Phone
     * types 2 and 3 also get a second span that opens the iOS connect view.
     */
    public final void initConnectViews() {
        installText = (TextView) ViewFinder.find(this, R.id.click_install);
        String linkText = getString(R.string.qr_code_no_clone_link);
        int appNameId = R.string.phone_clone_app_name;
        TabletUtil.prepareAppName(appNameId);
        String installTexts = getString(R.string.qr_code_no_clone_tablet, getString(appNameId), linkText);
        SpannableString spannableString = new SpannableString(installTexts);
        int linkIndex = spannableString.toString().indexOf(linkText);
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.getInstance(ShowQRCodeActivity.this).setShowing(true);
                DialogHelper.getInstance(ShowQRCodeActivity.this).show(ShowQRCodeActivity.this, phoneType,
                        ShowQRCodeActivity.this);
            }
        };
        spannableString.setSpan(new LinkClickSpan(this, clickListener), linkIndex, linkIndex + linkText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        installText.setText(spannableString);
        installText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        installText.setMovementMethod(new LinkMovementMethod2());

        if (phoneType == 3 || phoneType == 2) {
            iosConnectText = (TextView) ViewFinder.find(this, R.id.ios_connect);
            iosConnectText.setVisibility(View.VISIBLE);
            String iosLinkText = getString(R.string.qr_code_iphone_link);
            String iosConnectTexts = getString(R.string.qr_code_iphone_device, iosLinkText);
            SpannableString iosSpannableString = new SpannableString(iosConnectTexts);
            int connectIndex = iosSpannableString.toString().indexOf(iosLinkText);
            View.OnClickListener iosClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showIosConnectView();
                }
            };
            iosSpannableString.setSpan(new LinkClickSpan(this, iosClickListener), connectIndex,
                    connectIndex + iosLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            iosConnectText.setText(iosSpannableString);
            iosConnectText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            iosConnectText.setMovementMethod(new LinkMovementMethod2());
        }
    }

    /**
     * The dialog is non-cancelable, so its button, which leaves through handleBackAction, is the
     * only way out. Nothing is shown once the activity is finishing.
     */
    public final void showOldPhoneAuthFailDialog() {
        Logger.info("ShowQRCodeActivity", "showOldPhoneAuthFailDialog");
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.old_phone_auth_fail_new));
        dialog.setDialogType(entryType);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.know_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleBackAction();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Inflates the iOS stub the first time it is needed. A ViewStub that has already been inflated
     * is no longer in its parent and throws on a second inflate, so the catch just makes it
     * visible again.
     */
    public final void showIosConnectView() {
        if (iosConnectStub == null) {
            iosConnectStub = (ViewStub) ViewFinder.find(this, R.id.clone_receive_conn_ios);
        }
        try {
            iosConnectStub.inflate();
        } catch (IllegalArgumentException | IllegalStateException exception) {
            iosConnectStub.setVisibility(View.VISIBLE);
        }

        iosConnectShown = true;
        if (androidConnectStub != null) {
            androidConnectStub.setVisibility(View.GONE);
        }

        // Re-binds the shared views, because the iOS layout brings its own name and password
        // fields.
        initCommonViews();

        String notice;
        if (WlanUtils.useWlanName()) {
            notice = getResources().getString(R.string.qr_code_set_device, getString(R.string.clone_wlan));
        } else {
            notice = getResources().getString(R.string.qr_code_set_device, getString(R.string.clone_wifi));
        }
        TextView generateCodeIos = (TextView) ViewFinder.find(this, R.id.tv_generate_code_ios);
        if (generateCodeIos != null) {
            generateCodeIos.setText(notice);
        }

        // Switches the shared phone type to 2, prepares the host and starts it in mode 1.
        // hotspotSwitch and hostConnected are set before the start, so the later start-success and
        // host-error messages see them.
        CloneManager.getInstance().setPhoneType(2);
        if (wifiHostManager != null) {
            wifiHostManager.prepare();
            hotspotSwitch = true;
            hostConnected = true;
            wifiHostManager.start(1, 0);
        }
        if (wifiNameIosText != null) {
            wifiNameIosText.setText(CloneManager.getInstance().getWifiSsid());
            wifiNameIosText.setVisibility(View.VISIBLE);
        }
        if (passwordIosText != null) {
            passwordIosText.setText(CloneManager.getInstance().getWifiPassword());
            passwordIosText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Buttons of the permission dialog. Positive opens system settings with request code 105,
     * which is handled in onActivityResult; negative finishes the activity.
     */
    public class PermissionDialogListener implements DialogInterface.OnClickListener {
        public WeakReference<ShowQRCodeActivity> activityRef;

        public PermissionDialogListener(ShowQRCodeActivity activity) {
            this.activityRef = new WeakReference<ShowQRCodeActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ShowQRCodeActivity activity = activityRef.get();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (!PermissionUtils.openSettings(activity, 105)) {
                    Logger.error("ShowQRCodeActivity", "procRecvReqPosBtn");
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                finish();
            } else {
                Logger.info("ShowQRCodeActivity", "no click dialog button");
            }
        }
    }

    /**
     * Picks the message resource by the number of permission descriptions. One description uses
     * "clone_migration_permissions_application"; three use
     * "clone_migration_permissions_application3". The descriptions are passed as format arguments.
     * The dialog sits at the bottom of the screen, raised by 200 pixels.
     */
    public final void showRequirePermissionDialog() {
        Logger.info("ShowQRCodeActivity", "showRequirePermissionDialog");
        String[] s = PermissionHelper.getPermissionDesc(this, PermissionUtils.getRequiredPermissions());

        String permissionDes = "clone_migration_permissions_application";
        if (s.length >= 2) {
            permissionDes = permissionDes + s.length;
        }

        int contentId = getResources().getIdentifier(permissionDes, "string", getPackageName());
        permissionDialog = new CommonDialog(this);
        permissionDialog.setTitle(getString(R.string.clone_authority_statement));
        permissionDialog.setMessage(getString(contentId, s));
        permissionDialog.setDialogType(entryType);
        permissionDialog.setCancelable(false);
        PermissionDialogListener permissionDialogListener;
        permissionDialogListener = new PermissionDialogListener(this);
        permissionDialog.setNegativeButton(getString(R.string.know_btn), permissionDialogListener);
        permissionDialog.setPositiveButton(getString(R.string.btn_ok), permissionDialogListener);

        if (permissionDialog.getWindow() != null) {
            permissionDialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = permissionDialog.getWindow().getAttributes();
            lp.y = 200;
            permissionDialog.getWindow().setAttributes(lp);
        }

        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * Replaces the welcome container with a WelcomeFragment flagged "oobe", which reports back to
     * onCompletion. commitAllowingStateLoss lets the commit go through even after the instance
     * state was saved.
     */
    public final void addWelcomeFragment() {
        welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "oobe");
        welcomeFragment.setArguments(bundle);
        welcomeFragment.setCompletionListener(this);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.welcome_fragment, welcomeFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 逐渐提升屏幕亮度
     */
    public final void startBrightnessAnimation() {
        // Starts from the current system brightness scaled to 0..1, for example 102/255 = 0.4.
        // Each animated fraction is written to the window only while it lies strictly between that
        // start and 0.6. With a start of 0.4, a fraction of 0.5 is applied and 0.7 is skipped. If
        // system brightness is already 0.6 or more, nothing is written. Any exception is logged
        // and the screen is left unchanged.
        try {
            final float start = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getWindow(), "brightness", start, 1f);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation == null) {
                        return;
                    }
                    animation.setDuration(3000L);
                    float progress = animation.getAnimatedFraction();
                    if (progress > start && progress < getBrightnessLimit()) {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.screenBrightness = progress;
                        getWindow().setAttributes(params);
                    }
                }
            });
            objectAnimator.start();
        } catch (Settings.SettingNotFoundException brightException) {
            Logger.warn("ShowQRCodeActivity", "startBrightnessAnim SettingNotFoundException");
        } catch (IllegalArgumentException | IllegalStateException brightException) {
            Logger.warn("ShowQRCodeActivity", "startBrightnessAnim IllegalException");
        } catch (Exception brightException) {
            Logger.warn("ShowQRCodeActivity", "startBrightnessAnim Exception");
        }
    }

    /**
     * In airplane mode only the airplane layout is shown. With mobile data on, the waiting dialog
     * comes first and its dismissal generates the QR code; otherwise the QR code is generated at
     * once.
     */
    public final void startQrCodeFlow() {
        /* 非飞行模式下进行业务处理，否则只显示飞行模式界面 */
        if (isAirplaneMode) {
            return;
        }
        if (MobileDataChecker.isMobileDataOn(this)) {
            showWaitingDialog();
        } else {
            refreshQrCode();
        }
    }

    /**
     * Stops CloneStateManager (if it was started) before finishing and decrements the instance
     * count. ExitHelper runs with mode 2 after super.finish().
     */
    @Override
    public void finish() {
        stopReceive();

        Logger.info("ShowQRCodeActivity", "life_cycle:ShowQRCodeActivity finished.");
        decrementInstanceCount();
        super.finish();
        new ExitHelper(this).exit(2);
    }

    /**
     * Acts only while a host manager exists. It shows the restoring-network progress and clears
     * queued dispatcher messages. It then cancels the clone if the handshake is done, or stops the
     * host otherwise. The progress dialog is dismissed when message 1 arrives.
     */
    public final void stopNewPhoneTerminal() {
        Logger.info("ShowQRCodeActivity", "Stop new phone terminal.");
        if (wifiHostManager != null) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            showProgressDialog(getResources().getString(R.string.restoreing_net_settings));

            MessageDispatcher.getInstance().clear();

            // 已经完成握手时主动取消克隆
            if (handshakeSuccess) {
                CloneProtNewPhoneAgent.getInstance().cancelClone();
                handshakeSuccess = false;
            } else {
                wifiHostManager.stop();
            }
        }
    }

    /**
     * Destroys the host manager and nulls it, so repeated calls only repeat the unregister of
     * mainHandler from the dispatcher. finishActivity, onPause and onDestroy all call it.
     */
    public final void releaseWifiHost() {
        if (wifiHostManager != null) {
            wifiHostManager.destroy();
            wifiHostManager = null;
        }
        MessageDispatcher.getInstance().unregister(mainHandler);
    }

    /**
     * Creates a new callback on every call and stores it in callbackHandler, which onPrepare and
     * startFtpOpen then use.
     */
    @Override
    public ServiceCallbackHandler getCallbackHandler() {
        callbackHandler = new CloneServiceCallback();
        return callbackHandler;
    }

    /**
     * Wires the FTP handler, a DataChannel that posts to mainHandler, and this activity as event
     * listener into the service callback. startWifi160 later points the channel at its replacement
     * handler.
     */
    @Override
    public void onPrepare() {
        Logger.info("ShowQRCodeActivity", "Set up ui logic.");
        dataChannel = new DataChannel(mainHandler);
        if (callbackHandler != null) {
            callbackHandler.setFtpHandler(ftpRequestHandler);
            callbackHandler.setDataChannel(dataChannel);
            callbackHandler.setEventListener(this);
        }
    }

    /**
     * Installs a one-shot listener. When the service registers, it binds the FTP handler to the
     * client id and service, starts it, and removes itself.
     */
    @Override
    public void clearRegisterListener() {
        registerListener = new ServiceRegisterListener() {
            @Override
            public void onRegistered() {
                if (ftpRequestHandler != null) {
                    ftpRequestHandler.bind(clientId, service);
                    ftpRequestHandler.start();
                }
                registerListener = null;
            }
        };
    }

    /**
     * Request code 105 comes from openSettings in the permission dialog. On return, all
     * permissions are checked again: full grant continues the chain, otherwise the dialog
     * reappears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("ShowQRCodeActivity", "onActivityResult requestCode: ", requestCode, "resultCode: ", resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 105) {
            if (PermissionUtils.isAllGranted(this)) {
                checkOtherPermissions();
            } else {
                showRequirePermissionDialog();
            }
            PermissionUtils.setSettingsOpened(false);
        }
    }

    /**
     * The title-bar icon can be either the framework's icon1 id or this layout's left_icon. The
     * two if blocks are independent checks.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();

        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == R.id.left_icon) {
            if (waitSelectShown) {
                showCancelDialog();
            } else {
                handleBackAction();
            }
        }
        if (id == R.id.btn_connect_cancel) {
            Logger.info("ShowQRCodeActivity", "wait select cancel.");
            showCancelDialog();
        }
    }

    /**
     * Positive sets cancelRequested, so the next host-start message does not start the client, and
     * then tears down. Negative only closes the alert dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            cancelRequested = true;
            CloneManager.getInstance().setWifi160Active(false);
            hotspotSwitch = false;
            stopNewPhoneTerminal();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismissAlertDialog();
        } else {
            Logger.info("ShowQRCodeActivity", "no click dialog button");
        }
    }

    public final void showCancelDialog() {
        cancelDialog = new CommonDialog(this);
        cancelDialog.setMessage(getString(R.string.cancel_alart_tips));
        CancelDialogListener cancelDialogListener = new CancelDialogListener(this);
        cancelDialog.setNegativeButton(getResources().getString(R.string.cancel), cancelDialogListener);
        cancelDialog.setPositiveButton(getResources().getString(R.string.btn_ok), cancelDialogListener);
        cancelDialog.setCancelable(false);
        if (entryType == 1) {
            cancelDialog.setForceFlag(true);
        }
        if (!isFinishing()) {
            cancelDialog.show();
        }
    }

    /**
     * Only the orientation is taken from the new configuration; the sizes still come from the
     * displayMetrics captured at init.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        isLandscape = newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayoutHeight(isLandscape);
    }

    /**
     * Passes widthPixels in landscape or heightPixels in portrait, with ratio 0.5. For example,
     * portrait metrics of 1080x2340 pass 2340. Without metrics the value is 0.
     */
    public final void adjustLayoutHeight(boolean landscape) {
        int width = 0;

        if (displayMetrics != null) {
            width = landscape ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        }

        setHeightByRatio(width, contentLayout, 0.5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Style and client mode are set before super.onCreate, so anything it triggers already
        // sees them.
        AppStyleHelper.getInstance().setStyle(2);
        CloneManager.getInstance().setClientMode(false);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String welcome = IntentUtil.getStringExtra(intent, "key_welcome");
            if ("com.hicloud.android.clone.action.receive.show.intelligent".equals(action)
                    || "WelcomeActivity".equals(welcome)) {
                // Either the intelligent receive action or a launch from WelcomeActivity marks the
                // entry as type 4 before the base onCreate runs.
                entryType = 4;
            }
        }

        // Sets the availability flag only when the checked package's version code is at least the
        // given value.
        if (ClickFilter.getVersionCode(this, "com.huawei.appmarket") >= 100500117) {
            DeviceInfo.getInstance().setAppMarketAvailable(true);
        }

        super.onCreate(savedInstanceState);
        int onCreateEntryType = IntentUtil.getIntExtra(intent, "entry_type", -1);
        boolean isRepeatFromWelcome = CloneManager.getInstance().isRepeatFromWelcome();

        // Applies to entry type 1 when the terms flag is supported and this is not a repeat launch
        // from the welcome screen. The action bar and receive layout are hidden and the welcome
        // fragment is shown first; onCompletion restores them.
        if (onCreateEntryType == 1) {
            boolean isSupportHide = checkTermsSupported();

            Logger.info("ShowQRCodeActivity", "isSupportHide : ", isSupportHide, ", isRepeatFromWelcome : ",
                    isRepeatFromWelcome);
            if (!isRepeatFromWelcome && isSupportHide) {
                // 隐藏标题栏
                if (actionBar != null) {
                    actionBar.hide();
                }
                if (cloneReceiveLayout != null) {
                    cloneReceiveLayout.setVisibility(View.INVISIBLE);
                }

                CloneManager.getInstance().setClientMode(true);
                CloneManager.getInstance().setSupportHide(true);
                addWelcomeFragment();
            }
        }

        if (intent != null) {
            String action = intent.getAction();
            if ("com.hicloud.android.clone.action.receive.show.intelligent".equals(action)) {
                if (!isStudentModeReady) {
                    StudentModeManager.init();
                }
                // When the agreement still needs showing, this returns early, before
                // resetCloneFlags and incrementInstanceCount. The finish() in startWelcomeActivity
                // then meets the decrement floored at zero.
                boolean needShowAgreement = shouldShowAgreement();
                if (needShowAgreement) {
                    startWelcomeActivity();
                    return;
                }
            }
            handleIntentAction(action, IntentUtil.getStringExtra(intent, "key_welcome"));
        }

        // Clears flags left in the shared CloneManager by an earlier session before the entrance
        // init runs.
        resetCloneFlags();
        incrementInstanceCount();
        initEntranceFlow();

        // 检查root权限
        if (RootUtils.isRootPhone() && isPhoneDebugInfoEnabled()) {
            showRootPhoneDialog();
        }
    }

    /**
     * Acts only when an agreement check is needed. In student mode it creates the preference
     * helper on first use and reads the agreement flag, and then the base handling runs.
     */
    @Override
    public void onStudentModeChecked() {
        if (!isAgreementCheckNeeded) {
            return;
        }

        if (isStudentMode()) {
            if (configPreferences == null) {
                configPreferences = new PreferenceHelper(this, "config_info");
            }
            configPreferences.getBoolean("show_agreement_dialog", true);
        }

        super.onStudentModeChecked();
    }

    /**
     * 重置克隆相关标识位
     */
    public final void resetCloneFlags() {
        CloneManager.getInstance().setHostConnected(false);
        CloneManager.getInstance().setNeedOpenAp(false);
        NewPhoneExecuteActivity.setCloneActive(false);
        CloneManager.getInstance().setOpen5G160Wifi(false);
        CloneManager.getInstance().setCanUse160(true);
        CloneManager.getInstance().setWifiStarting(false);
    }

    @Override
    public void initViews() {
        // Airplane mode is read first. When it is on, this returns before the SIM receiver, FTP
        // handler, host manager and actionHandler are created. startQrCodeFlow returns early on
        // the same flag, so nothing later relies on them.
        Logger.info("ShowQRCodeActivity", "Init data.");
        isAirplaneMode = isAirplaneModeOn();
        Logger.info("ShowQRCodeActivity", "isAirplaneModel =", isAirplaneMode);
        if (isAirplaneMode) {
            return;
        }

        registerSimStateReceiver();

        syncCapability = createSyncCapability(this, mainHandler, false);

        ftpRequestHandler = new FtpRequestHandler();

        wifiHostManager = new WifiHostManager(mainHandler);

        handlerThread = new HandlerThread("ShowQRCodeActivity");
        handlerThread.start();
        actionHandler = new ActionHandler(handlerThread.getLooper());
    }

    public final void startTimer() {
        // Only phone types 1 and 4 schedule the brightness reset, 600000 ms (10 minutes) after the
        // views are set up. The TimerTask runs on the timer's own thread, so it only posts 1813 to
        // mainHandler.
        if ((phoneType == 1) || (phoneType == 4)) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mainHandler.obtainMessage(1813);
                    mainHandler.sendMessage(msg);
                }
            };
            timer.schedule(timerTask, 600000L);
            Logger.debug("ShowQRCodeActivity", "timer start... ");
        }
    }

    /**
     * Created on the main thread, so it handles messages on the main looper. Its helper methods
     * read and write the activity's flags directly.
     */
    public class WaitHandler extends Handler {
        public final void saveOldPhoneInfo(FtpConnectInfo info) {
            Logger.info("ShowQRCodeActivity", "Save old phone capacity info.");
            Logger.info("ShowQRCodeActivity", "old phone cpu info: ", info.getCpuInfo());
            CloneManager.getInstance().setOldPhoneInfo(info);
        }

        /**
         * Messages are tried in a fixed order: earlyDispatch, then handleCommonMessage, then
         * handleOtherMessage. A code that appeared in two tables would only reach the first one.
         */
        @Override
        public void handleMessage(Message msg) {
            Logger.info("ShowQRCodeActivity", "WaitActivityHandler handleMessage() msg.what: ", msg.what);

            if (earlyDispatch(msg)) {
                return;
            }

            if (handleCommonMessage(msg)) {
                return;
            }

            handleOtherMessage(msg);
        }

        /**
         * Checked first. Codes 1101, 1103, 1202 and 1301 all end in the same reconnect error
         * dialog, and 1102 is only logged.
         */
        public final boolean earlyDispatch(Message msg) {
            switch (msg.what) {
                case 1112:
                    startWifi160();
                    break;
                case 2117:
                    Logger.info("ShowQRCodeActivity", "Network disconnected.");
                    handleNetworkDisconnected();
                    break;
                case 1300:
                    Logger.info("ShowQRCodeActivity", " Get cloneable data success.");
                    finishActivity();
                    break;
                case 1823:
                    handleReceiveBroadcast(msg);
                    break;
                case 1824:
                    onBroadcastTimeout();
                    break;
                case 1100:
                    Logger.info("ShowQRCodeActivity", "Open wifi ap success");
                    handleWifiStarted(true);
                    break;
                case 1102:
                    Logger.info("ShowQRCodeActivity", "New phone socket start successful.");
                    break;
                case 1200:
                    handleShakeSuccess();
                    break;
                case 1201:
                    handleVersionMismatch(msg);
                    break;
                case 1101:
                case 1103:
                case 1202:
                case 1301:
                    showErrorDialog("", getResources().getString(R.string.wifi_host_err_need_reconnect));
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Second table. 1704 and 2120 are only logged, and 1805 shows nothing while hostConnected
         * is true.
         */
        public final boolean handleCommonMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkFinishActivity();
                    break;
                case 1408:
                    onSocketDisconnect();
                    break;
                case 1704:
                    Logger.info("ShowQRCodeActivity", "Old phone cancel clone.");
                    break;
                case 1815:
                    showReceivingState();
                    break;
                case 1822:
                    showOldPhoneAuthFailDialog();
                    break;
                case 2120:
                    Logger.info("ShowQRCodeActivity", "Ffp stopped.");
                    break;
                case 2134:
                    handleFtpStartClient(msg);
                    break;
                case 2140:
                    cancelProgress();
                    break;
                case 2136:
                    showSendingProgress(msg);
                    break;
                case 2137:
                    handleFtpFinish(msg);
                    break;
                case 1801:
                    handleFtpServerNotice(msg);
                    break;
                case 1802:
                    handleFtpProgress(msg);
                    break;
                case 1803:
                    handleUpgradeResult(msg);
                    break;
                case 1804:
                    sendStorageInfo();
                    break;
                case 1805:
                    handleWifiHostError();
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Last table; unknown codes fall through silently. 1501 shows the same error as the first
         * group. 1810 hands the message's list to the FTP handler, and 1809 sends capacity info
         * before saving the old phone's info.
         */
        public final void handleOtherMessage(Message msg) {
            switch (msg.what) {
                case 1501:
                    showErrorDialog("", getResources().getString(R.string.wifi_host_err_need_reconnect));
                    break;
                case 1703:
                    handleFtpConfigSave();
                    break;
                case 2055:
                    break;
                case 1806:
                    showReconnectDialog("", getString(R.string.clone_try_to_reconnect, 2));
                    break;
                case 1807:
                    Logger.info("ShowQRCodeActivity", "Reconnect successful.");
                    dismissAlertDialog();
                    break;
                case 1808:
                    ClickFilter.setFilterEnabled(true, getApplicationContext());
                    showReconnectFailedDialog(getResources().getString(R.string.clone_return_reconnection_new));
                    break;
                case 1809:
                    StorageInfoHelper.sendCapacityInfo(ShowQRCodeActivity.this,
                            CloneManager.getInstance().getCapacityInfo());
                    saveOldPhoneInfoFromMessage(msg);
                    break;
                case 1810:
                    ftpRequestHandler.setFileList((ArrayList) msg.obj);
                    break;
                case 1811:
                    CloneProtNewPhoneAgent.getInstance()
                            .sendPasswordCheckInfo(CloneManager.getInstance().getPasswordInfo());
                    break;
                case 1812:
                    sendUncompleteTask();
                    break;
                case 1813:
                    resetBrightness();
                    Logger.info("ShowQRCodeActivity", "brightness override none");
                    break;
                default:
                    break;
            }
        }

        /**
         * Code 1 normally ends the screen. It does not while a 160 switch or the iOS hotspot
         * switch is in progress, because both restart the host and would otherwise close the
         * activity mid-switch.
         */
        public final void checkFinishActivity() {
            if (CloneManager.getInstance().isWifi160Active()) {
                Logger.info("ShowQRCodeActivity", "waiting for wifi 160 open so donot finish this activity");
                return;
            }
            if (hotspotSwitch) {
                Logger.info("ShowQRCodeActivity", "ios update 2.4 Hotspot, so do not finish this activity");
                return;
            }
            dismissProgressDialog();
            finishOrClose();
        }

        /**
         * Entry type 4 closes every activity held by AppContextHolder; other entries close only
         * this one.
         */
        public final void finishOrClose() {
            if (entryType == 4) {
                AppContextHolder.getInstance().finishAll();
            } else {
                ShowQRCodeActivity.this.finish();
            }
        }

        /**
         * Ignores payloads that are not FtpConnectInfo, so 1809 without info only sends capacity.
         */
        public final void saveOldPhoneInfoFromMessage(Message msg) {
            if ((msg.obj != null) && (msg.obj instanceof FtpConnectInfo)) {
                FtpConnectInfo info = (FtpConnectInfo) msg.obj;
                saveOldPhoneInfo(info);
            }
        }

        /**
         * Answers message 1804 by telling the old phone whether the selected storage is on the SD
         * card.
         */
        public final void sendStorageInfo() {
            CloneProtDataDefine.StorageAvailable info = new CloneProtDataDefine.StorageAvailable();
            info.inSD = StorageUtils.isInSd(getApplicationContext(), StorageInfoHelper.getInstance().getStorage());
            CloneProtNewPhoneAgent.getInstance().sendStorageAvailableInfo(info);
        }

        public final void handleWifiHostError() {
            if (!hostConnected) {
                showKnowDialog("", getResources().getString(R.string.wifi_host_err_need_reconnect));
            }
        }

        /**
         * Marks media counts for clearing, clears DataCache and opens NewPhoneExecuteActivity with
         * clone time 0 and the entry type, plus the entrance level when present. Entry type 1
         * starts it for result 11001. This activity always finishes afterwards.
         */
        public final void handleFtpConfigSave() {
            getApplicationContext().getSharedPreferences("config_info", Context.MODE_MULTI_PROCESS).edit()
                    .putBoolean("need_clear_media_count", true).commit();

            DataCache.getInstance().clear();
            Logger.info("ShowQRCodeActivity", "Clear last clone state done.");
            Intent intent = new Intent().setClass(ShowQRCodeActivity.this, NewPhoneExecuteActivity.class);
            intent.putExtra("key_clone_time", 0L);
            intent.putExtra("entry_type", entryType);
            if (!TextUtils.isEmpty(cachedName)) {
                intent.putExtra("entrance_level", cachedName);
            }
            DialogHelper.reset();

            if (entryType == 1) {
                Logger.info("ShowQRCodeActivity", "Clone start,ShowQRCodeActivity->NewPhoneExecuteActivity,requestCode=",
                        11001);
                ActivityNavigator.startActivityForResult(ShowQRCodeActivity.this, intent, 11001,
                        "ShowQRCodeActivity");
            } else {
                Logger.info("ShowQRCodeActivity", "Clone start,ShowQRCodeActivity->NewPhoneExecuteActivity");
                ActivityNavigator.startActivity(ShowQRCodeActivity.this, intent, "ShowQRCodeActivity");
            }
            ShowQRCodeActivity.this.finish();
        }

        /**
         * Records the handshake, so cancel paths use cancelClone instead of stopping the host, and
         * then starts the FTP request handler.
         */
        public final void handleShakeSuccess() {
            Logger.info("ShowQRCodeActivity", " Shake hand success.");
            handshakeSuccess = true;
            ftpRequestHandler.start();
        }

        /**
         * Ignored during a 160 switch, where startWifi160 itself stops the host. Otherwise the
         * event is reported and the reconnect-failed dialog is shown.
         */
        public final void handleNetworkDisconnected() {
            if (CloneManager.getInstance().isWifi160Active()) {
                return;
            }

            CloneResultReporter.reportEvent(getApplicationContext(), "", 1);

            showReconnectFailedDialog(getResources().getString(R.string.clone_return_reconnection_new));
        }

        /**
         * Stops receiving first, then tells the old phone about the unfinished task with discard
         * set to true. It records needReconnect, switches to the wait-select view and turns the
         * click filter off.
         */
        public final void sendUncompleteTask() {
            stopReceive();

            boolean discard = true;
            CloneProtDataDefine.UncompleteTaskInfo info = new CloneProtDataDefine.UncompleteTaskInfo(getHostName(),
                    getHostAddresses(), discard);
            CloneProtNewPhoneAgent.getInstance().sendUncompleteTask(info);
            needReconnect = true;
            showWaitSelectView();

            ClickFilter.setFilterEnabled(false, getApplicationContext());
        }

        /**
         * A screenBrightness of -1 is the window's no-override value, so the screen follows system
         * brightness again. Cancelling the timer makes this its last use.
         */
        public final void resetBrightness() {
            // 操作完成后，恢复屏幕亮度为系统亮度
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = -1;
            ShowQRCodeActivity.this.getWindow().setAttributes(lp);
            if (timer != null) {
                timer.cancel();
            }
        }

        public final void showReceivingState() {
            syncCapability.clearNotification();
            syncCapability.setMessage(ShowQRCodeActivity.this.getResources().getString(R.string.clone_receiving_noti));
            syncCapability.show();
        }

        public final void cancelProgress() {
            syncCapability.hideProgress();
            syncCapability.updateNotification();
        }

        /**
         * Progress strings look like "45%..."; the part before the first % becomes the bar value
         * and the whole string is shown as text.
         */
        public final void showSendingProgress(Message msg) {
            Logger.info("ShowQRCodeActivity", "Process message ftp progress.");
            syncCapability.hideProgress();
            syncCapability.setMessage(ShowQRCodeActivity.this.getString(R.string.clone_sending_noti));
            if (msg.obj instanceof String) {
                String str = (String) msg.obj;
                int progress = VersionUtils.parseVersion(str.split("%")[0]);
                syncCapability.updateProgress(str, progress);
            }
        }

        /**
         * The return value is just the argument passed through. The client starts with the device
         * name and icon saved by refreshQrCode. A pending cancel request or a released manager
         * skips that start.
         */
        public final boolean handleWifiStarted(boolean isSuc) {
            if (hotspotSwitch) {
                hostConnected = false;
                Logger.info("ShowQRCodeActivity", "MSG_WIFI_START_SUC hotspotSwitch = ", hostConnected);
            }
            if (cancelRequested) {
                cancelRequested = false;
                return isSuc;
            }

            if (wifiHostManager == null) {
                return isSuc;
            }

            CloneProtDataDefine.ClientInfo clientInfo = new CloneProtDataDefine.ClientInfo(0, deviceName, deviceIcon);
            wifiHostManager.startClient(clientInfo, CloneManager.getInstance().getAppInfo());

            return isSuc;
        }
    }

    /**
     * Message 1201 carries the handshake info, and a non-handshake payload is ignored. A higher
     * peer version calls setUpgradeVersion(false); otherwise the low-version notice is shown.
     */
    public final void handleVersionMismatch(Message msg) {
        CloneProtDataDefine.ShakehandInfo info = null;
        if (msg.obj instanceof CloneProtDataDefine.ShakehandInfo) {
            info = (CloneProtDataDefine.ShakehandInfo) msg.obj;
        }
        if (info == null) {
            return;
        }
        Logger.info("ShowQRCodeActivity", "The version is not match.");
        if (info.isHighVersion()) {
            syncCapability.setUpgradeVersion(false);
        } else {
            syncCapability.showLowVersionNotice();
        }
    }

    /**
     * The keywords "success", "fail" and "usercancel" end the upgrade. On success the host is
     * stopped after the progress dialog appears. Any other text is parsed up to the first %, so
     * "37%" gives 37; a non-numeric prefix is only logged.
     */
    public final void handleFtpProgress(Message msg) {
        String strPercent = null;
        if (msg.obj instanceof String) {
            strPercent = (String) msg.obj;
        }
        if (TextUtils.isEmpty(strPercent)) {
            Logger.error("ShowQRCodeActivity", "procMsgNewPhoneFtpProgress info is null");
            return;
        }
        Logger.info("ShowQRCodeActivity", "procMsgNewPhoneFtpProgress: ", strPercent);
        if ("success".equals(strPercent)) {
            syncCapability.hideProgress();
            syncCapability.resetUpgrade();
            showProgressDialog(getResources().getString(R.string.restoreing_net_settings));

            wifiHostManager.stop();

            syncCapability.finishUpgrade();
        } else if ("fail".equals(strPercent)) {
            Toast.makeText(ShowQRCodeActivity.this, getResources().getString(R.string.upgrade_fail),
                    Toast.LENGTH_LONG).show();
            syncCapability.hideProgress();
            syncCapability.resetUpgrade();
            syncCapability.cancelSync();
        } else if ("usercancel".equals(strPercent)) {
            Toast.makeText(ShowQRCodeActivity.this, getResources().getString(R.string.upgrade_user_cancel),
                    Toast.LENGTH_LONG).show();
            syncCapability.hideProgress();
            syncCapability.resetUpgrade();
            syncCapability.clearNotification();
            syncCapability.cancelSync();
        } else {
            try {
                String[] strs = strPercent.split("%");
                int percent = Integer.parseInt(strs[0]);
                syncCapability.updateProgress(strPercent, percent);
            } catch (NumberFormatException exception) {
                Logger.error("ShowQRCodeActivity", "procMsgNewPhoneFtpProgress NumberFormatException: ",
                        exception.getMessage());
            }
        }
    }

    /**
     * arg1 1 shows the completion toast and 2 is logged as a failure. transferActive is cleared in
     * every case, so later socket disconnects no longer show the reconnect dialog.
     */
    public final void handleFtpFinish(Message msg) {
        transferActive = false;
        syncCapability.hideProgress();
        syncCapability.resetServer();
        syncCapability.updateNotification();

        int returnCode = msg.arg1;
        if (returnCode == 1) {
            Logger.info("ShowQRCodeActivity", "Upgrade finish returnCode SUCCESS: ", returnCode);
            Toast.makeText(ShowQRCodeActivity.this, getResources().getString(R.string.send_complte),
                    Toast.LENGTH_LONG).show();
        } else if (returnCode == 2) {
            Logger.error("ShowQRCodeActivity", "procMsgNewPhoneFtpFinish returnCode FAILED: ", returnCode);
        } else {
            Logger.info("ShowQRCodeActivity", "returnCode other: ", returnCode);
        }
    }

    /**
     * Expects exactly one slash. For example, "x/2121" becomes port 2121 with "x" as the first
     * argument. Any other number of parts hides progress, and a non-numeric port is only logged.
     */
    public final void handleFtpStartClient(Message msg) {
        String strMsg = null;
        if (msg.obj instanceof String) {
            strMsg = (String) msg.obj;
        }
        if (TextUtils.isEmpty(strMsg)) {
            Logger.error("ShowQRCodeActivity", "procMsgNewPhoneFtpStartClient strMsg is null");
            return;
        }
        String[] strs = strMsg.split("/");
        if (strs.length != 2) {
            Logger.error("ShowQRCodeActivity", "MSG_START_CLIENT strPort null");
            syncCapability.hideProgress();
            return;
        }

        try {
            int port = Integer.parseInt(strs[1]);
            syncCapability.startClient(port, strs[0]);
        } catch (NumberFormatException exception) {
            Logger.error("ShowQRCodeActivity", "procMsgNewPhoneFtpStartClient NumberFormatException: ",
                    exception.getMessage());
        }
    }

    /**
     * Dispatches on the old phone's upgrade result. "success" and any unlisted text open FTP.
     * "noticehigher" clears isVersionMatch and shows an update notice, and "noticelower" names the
     * app in its notice. The two zero-upgrade values adjust SyncCapability, and null is only
     * logged.
     */
    public final void handleUpgradeResult(Message msg) {
        String strInfo = null;
        if (msg.obj instanceof String) {
            strInfo = (String) msg.obj;
        }
        Logger.info("ShowQRCodeActivity", "procMsgAckFinalUpgradeResult :", strInfo);
        if (null == strInfo) {
            Logger.error("ShowQRCodeActivity", "procMsgShakeSuc null info");
        } else if ("success".equals(strInfo)) {
            startFtpOpen();
        } else if ("noticehigher".equals(strInfo)) {
            isVersionMatch = false;
            showErrorDialog(null, getResources().getString(R.string.notice_send_old_device_update_new_apk));
        } else if ("noticelower".equals(strInfo)) {
            int appNameId = R.string.phone_clone_app_name;
            TabletUtil.prepareAppName(appNameId);
            showErrorDialog(null, getResources().getString(R.string.oldphone_new_not_match_notice_device,
                    getResources().getString(appNameId)));
        } else if ("zeroupgradehigher".equals(strInfo)) {
            syncCapability.setUpgradeVersion(false);
        } else if ("zeroupgradelower".equals(strInfo)) {
            syncCapability.showUpgradeNotice(0,
                    R.string.clone_update_apk_newphone_oldversion_application, false);
        } else {
            startFtpOpen();
        }
    }

    /**
     * An empty or non-string payload only hides progress. Otherwise 2 shows the user-cancel toast
     * and 1 the failure toast. Then, whatever the value and even when parsing fails, progress is
     * hidden and the sync cancelled.
     */
    public final void handleFtpServerNotice(Message msg) {
        Logger.debug("ShowQRCodeActivity", new Object[] {"procMsgFtpServerNotice: ", msg });
        String strPercent = (msg.obj instanceof String) ? (String) msg.obj : "";
        if ("".equals(strPercent)) {
            syncCapability.hideProgress();
            syncCapability.updateNotification();
            return;
        }
        try {
            int percent = Integer.parseInt((String) msg.obj);
            if (percent == 2) {
                Toast.makeText(ShowQRCodeActivity.this, getResources().getString(R.string.upgrade_user_cancel),
                        Toast.LENGTH_LONG).show();
                Logger.info("ShowQRCodeActivity", "ShowToast:Installation canceled.");
            } else if (percent == 1) {
                Toast.makeText(ShowQRCodeActivity.this, getResources().getString(R.string.upgrade_fail),
                        Toast.LENGTH_LONG).show();
                Logger.info("ShowQRCodeActivity", "ShowToast:Installation failed.");
            } else {
                Logger.info("ShowQRCodeActivity", "ShowToast:Installation other");
            }
        } catch (NumberFormatException exception) {
            Logger.error("ShowQRCodeActivity", "procMsgFtpServerNotice NumberFormatException:", exception.getMessage());
        }
        syncCapability.hideProgress();
        syncCapability.updateNotification();
        syncCapability.cancelSync();
    }

    /**
     * Reached through message 1823. It removes the pending 1824 fallback first, so the mode-0
     * start cannot also run. Alternate mode selects host mode 2, otherwise mode 1, with the port
     * from the payload. If a 160 open was recorded as failed within the last 86400000 ms (24 h),
     * 160 is disabled. For example, a failure 3 h ago gives 10800000, which is at most 86400000.
     */
    public final void handleReceiveBroadcast(Message msg) {
        Logger.info("ShowQRCodeActivity", "handleReceiveBroadcast");
        if (broadcastHandled) {
            Logger.warn("ShowQRCodeActivity", "Repeated broadcast, abandon");
            return;
        }
        broadcastHandled = true;
        // 取消广播等待定时器
        mainHandler.removeMessages(1824);
        Object object = msg.obj;
        if (object instanceof FtpServerResult) {
            FtpServerResult info = (FtpServerResult) object;
            int hostMode = info.isAlternateMode() ? 2 : 1;

            PreferenceHelper preferences = new ClonePreferences(this, "apstatus");
            boolean isOpenSuccess = preferences.getBoolean("is_open_success", true);
            long lastTime = preferences.getLong("key_open_time");
            long nowTime = System.currentTimeMillis();
            long openFailTime = nowTime - lastTime;
            Logger.info("ShowQRCodeActivity", "isOpenSuccess = ", isOpenSuccess, ";openFailTime:", openFailTime);
            if (!isOpenSuccess && openFailTime <= 86400000L) {
                Logger.info("ShowQRCodeActivity", "not use 160 because open failed in 24 hours");
                CloneManager.getInstance().setCanUse160(false);
            }
            info.reset();

            if (wifiHostManager != null) {
                wifiHostManager.start(hostMode, info.getPort());
            }
        } else {
            Logger.error("ShowQRCodeActivity", "broadcast message is not valid");
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the 160 and hotspot-switch flags. Without a host manager it finishes at once.
     * Otherwise it saves final status 4 and calls prepare() without finishing the activity itself.
     * Entry type 4 is the exception and closes all activities right away.
     */
    public final void handleBackAction() {
        if (CloneManager.getInstance().isWifi160Active()) {
            CloneManager.getInstance().setWifi160Active(false);
        }

        hotspotSwitch = false;
        if (wifiHostManager == null) {
            finish();
            return;
        }

        ClickFilter.setFilterEnabled(true, getApplicationContext());

        saveFinalStatus(4);
        wifiHostManager.prepare();

        if (entryType == 4) {
            AppContextHolder.getInstance().finishAll();
        }
    }

    /**
     * Always records clone_result 1 together with the given status in the deviceInfo preferences
     * before reporting. Callers pass 3 after a handshake and 4 otherwise.
     */
    public final void saveFinalStatus(int status) {
        PreferenceHelper preferences = new ClonePreferences("deviceInfo");
        preferences.putInt("clone_result", 1);
        preferences.putInt("final_status", status);
        CloneResultReporter.reportFinalStatus(this);
    }

    public final void showWaitSelectView() {
        Logger.info("ShowQRCodeActivity", "Wait change to select view.");
        findViewById(R.id.clone_receive_conn_layout_id).setVisibility(View.GONE);
        ViewStub waitSelect = (ViewStub) ViewFinder.find(this, R.id.clone_receive_conn_wait_select);
        if (waitSelect != null) {
            waitSelect.inflate();
        }
        new ClonePreferences("deviceInfo").putInt("final_status", 2);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        waitContentLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_wait_content);
        HwButton cancelBtn = (HwButton) ViewFinder.find(this, R.id.btn_connect_cancel);
        cancelBtn.setOnClickListener(this);

        setButtonWidth(isLandscape, cancelBtn, displayMetrics);

        waitContentLayout.setVisibility(View.VISIBLE);
        waitSelectShown = true;

        // 设置屏幕亮度为系统亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = -1;
        this.getWindow().setAttributes(lp);

        PreferenceHelper preferences = new ClonePreferences(this, "deviceInfo");
        String oldPhoneCloneVersion = preferences.getString("o_versionname");
        int oldPhoneCloneVersionSum = VersionUtils.parseVersion(oldPhoneCloneVersion.replace(".", ""));

        Logger.info("ShowQRCodeActivity", "oldPhoneCloneVersion: ", oldPhoneCloneVersion, "change: ",
                oldPhoneCloneVersionSum);
        versionTipLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_tips_version);
        versionTipText = (TextView) ViewFinder.find(this, R.id.tv_version_tip);

        if (TabletUtil.isTablet) {
            versionTipText.setText(getString(R.string.clone_old_tablet_version_low));
        } else {
            versionTipText.setText(getString(R.string.clone_old_phone_version_low));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            versionTipLayout.setBackgroundResource(R.color.emui_color_bg);
        } else {
            versionTipLayout.setBackgroundResource(R.drawable.warning_background);
        }
        if (!ActivityHelper.isTablet(this)) {
            if (oldPhoneCloneVersionSum < 1001550) {
                versionTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In airplane mode, back keeps its default handling. Otherwise an open iOS view is closed
     * first; after that, back either asks for confirmation or leaves directly, as in onClick.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isAirplaneMode) {
                Logger.info("ShowQRCodeActivity", "onKeyDown isAirplaneModel = ", isAirplaneMode);
                return super.onKeyDown(keyCode, event);
            }

            if (resetIosView()) {
                return false;
            }

            if (waitSelectShown) {
                showCancelDialog();
            } else {
                handleBackAction();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Home follows the same order as the back key: the iOS view first, then confirmation or a
        // direct exit.
        if (item.getItemId() == android.R.id.home) {
            if (resetIosView()) {
                return false;
            }
            if (waitSelectShown) {
                showCancelDialog();
            } else {
                handleBackAction();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case 502 mirrors PermissionDialogListener. Case 535 clears the DialogHelper showing flag set
     * by the install link and reports the user's choice as "1" or "0".
     */
    @Override
    public void onDialogAction(int id, View view, int which) {
        super.onDialogAction(id, view, which);

        switch (id) {
            case 502:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (!PermissionUtils.openSettings(this, 105)) {
                        Logger.error("ShowQRCodeActivity", "procRecvReqPosBtn");
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    finish();
                } else {
                    Logger.info("ShowQRCodeActivity", "no click dialog button");
                }
                break;
            case 535:
                DialogHelper.getInstance(this).setShowing(false);
                Application application = AppContextHolder.getInstance().getApplication();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    StatisticsHelper.reportAgreement(application, "1");
                } else {
                    StatisticsHelper.reportAgreement(application, "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for the first back press after the iOS view opens, and then restores the
     * Android stub. The callers stop their own handling on true.
     */
    public final boolean resetIosView() {
        if (iosConnectShown) {
            iosConnectStub.setVisibility(View.GONE);
            androidConnectStub.setVisibility(View.VISIBLE);
            iosConnectShown = false;
            return true;
        }
        return false;
    }

    /**
     * Denied permissions are logged. Only request code 103, sent by checkReceiverPermissions,
     * continues the chain and marks the request as made. A refusal before setup is finished shows
     * the require-permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.info("ShowQRCodeActivity", "onRequestPermissionsResult");
        if (grantResults == null || permissions == null) {
            return;
        }

        for (int i = 0, length = grantResults.length; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Logger.error("ShowQRCodeActivity", permissions[i] + " was denied!!");
            }
        }
        clearReceiverState();

        boolean isGranted;
        if (requestCode == 103) {
            PermissionUtils.setPermissionRequested(true);
            isGranted = PermissionUtils.isAllGranted(this);
            if (isGranted) {
                checkOtherPermissions();
            } else if (!CloneManager.getInstance().isSetupFinished()) {
                showRequirePermissionDialog();
            }
        }
    }

    /**
     * Last gate of the permission chain. Once the other permissions are granted, the service is
     * started and bound and the QR flow begins; otherwise those permissions are requested.
     */
    public final void checkOtherPermissions() {
        Logger.info("ShowQRCodeActivity", "Check other permissions of the receiver.");
        boolean isGranted = PermissionUtils.OtherPermissions.isGranted(this);
        if (!isGranted) {
            PermissionUtils.OtherPermissions.request(this);
        } else {
            startAndBindService();
            startQrCodeFlow();
        }
    }

    /**
     * Start of the permission chain. Missing group-2 permissions are requested with code 103;
     * otherwise the chain moves straight on to the other permissions.
     */
    public final void checkReceiverPermissions() {
        if (!PermissionUtils.hasPermissions((Context) this, 2)) {
            PermissionUtils.requestPermissions(this, 103);
        } else {
            checkOtherPermissions();
        }
    }

    /**
     * Stays quiet when the versions mismatch, after the transfer has finished, or during a 160
     * switch.
     */
    public final void onSocketDisconnect() {
        Logger.info("ShowQRCodeActivity", "Socket disconnect.");
        Logger.info("ShowQRCodeActivity", "isVersionMatch = ", isVersionMatch);
        if (isVersionMatch && transferActive && !CloneManager.getInstance().isWifi160Active()) {
            ClickFilter.setFilterEnabled(true, getApplicationContext());
            showReconnectFailedDialog(getResources().getString(R.string.clone_return_reconnection_new));
        }
    }

    /**
     * Replaces any current alert with a non-cancelable dialog. Its only button tears down through
     * resetListener. Message 1806 uses it with the number 2 formatted into the text.
     */
    public final void showReconnectDialog(String title, String detail) {
        Logger.info("ShowQRCodeActivity", "Show reconnect dialog.");
        dismissAlertDialog();
        alertDialog = new CommonDialog(this);
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(detail);
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), resetListener);
        alertDialog.setCancelable(false);
        if (!isFinishing()) {
            showAlertDialog();
        }
    }

    /**
     * All alert dialogs share one field, so each show method dismisses the previous dialog before
     * building a new one. A BadTokenException from a window that has already gone is caught. Entry
     * type 1 sets the force flag before showing.
     */
    public final void showAlertDialog() {
        try {
            if (alertDialog == null || !isActivityAlive()) {
                return;
            }
            if (entryType == 1) {
                alertDialog.setForceFlag(true);
            }
            alertDialog.show();
        } catch (WindowManager.BadTokenException exception) {
            Logger.error("ShowQRCodeActivity", "showAlertDialog error.");
        }
    }

    /**
     * Cancel button of the reconnect dialog. It clears the 160 and hotspot-switch flags and tears
     * down like the exit path.
     */
    public class ResetDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            CloneManager.getInstance().setWifi160Active(false);
            hotspotSwitch = false;
            stopNewPhoneTerminal();
        }
    }

    /**
     * Besides showing the dialog, it enables the click filter and disconnects the service when the
     * text is the standard reconnection message and needReconnect is set.
     */
    public final void showReconnectFailedDialog(String detail) {
        Logger.info("ShowQRCodeActivity", "Show reconnect failed dialog.");
        dismissAlertDialog();
        alertDialog = new CommonDialog(this);
        alertDialog.setMessage(detail);
        alertDialog.setPositiveButton(getResources().getString(R.string.know_btn), knowListener);
        alertDialog.setCancelable(false);
        if (!isFinishing()) {
            showAlertDialog();
        }

        if (getResources().getString(R.string.clone_return_reconnection_new).equals(detail) && needReconnect) {
            ClickFilter.setFilterEnabled(true, getApplicationContext());
            disconnectService();
            setNeedReconnect(true);
        }
    }

    /**
     * The OK button uses knowListener, so confirming also tears down the host and records the
     * final status.
     */
    public void showErrorDialog(String title, String detail) {
        dismissAlertDialog();
        Logger.info("ShowQRCodeActivity", "Show error dialog,content:", detail);
        alertDialog = new CommonDialog(this);
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(detail);
        alertDialog.setPositiveButton(getResources().getString(R.string.btn_ok), knowListener);
        alertDialog.setCancelable(false);
        if (!isFinishing()) {
            showAlertDialog();
        }
    }

    /**
     * Used for host errors. Its button goes through ExitDialogListener.
     */
    public final void showKnowDialog(String title, String detail) {
        dismissAlertDialog();
        alertDialog = new CommonDialog(this);
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(detail);
        alertDialog.setPositiveButton(getResources().getString(R.string.know_btn), exitDialogListener);
        alertDialog.setCancelable(false);
        if (!isFinishing()) {
            showAlertDialog();
        }
    }

    /**
     * Reuses a single LoadingDialog and replaces only its text on each call.
     */
    public final void showProgressDialog(String detail) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(detail);
        progressDialog.setCancelable(false);
        progressDialog.setDialogType(entryType);
        if ((progressDialog != null) && !isFinishing()) {
            progressDialog.show();
            Logger.info("ShowQRCodeActivity", "showProDialog:", detail);
        }
    }

    /**
     * Asks the service to open FTP by dispatching 1075, but only after the old phone passed
     * authorization; otherwise it only logs.
     */
    public final void startFtpOpen() {
        if (CloneManager.getInstance().isOldPhoneAuthorized()) {
            Logger.info("ShowQRCodeActivity", "start open ftp");
            if (callbackHandler != null) {
                Message msg = Message.obtain();
                msg.what = 1075;
                callbackHandler.dispatch(msg);
            } else {
                Logger.error("ShowQRCodeActivity", "mRespondService is null");
            }
        } else {
            Logger.error("ShowQRCodeActivity", "old phone auth fail, can't reply");
        }
    }

    /**
     * Chooses the QR payload format in this order: the first-launch format, then the compatibility
     * format, then the default.
     */
    public final String buildWifiInfo(String ssid, String password) {
        if (isFirstLaunch()) {
            return NetworkUtils.buildFirstLaunchQrContent(ssid, password);
        }

        if (WlanUtils.useCompatQrFormat()) {
            return NetworkUtils.buildCompatQrContent(ssid, password);
        }
        return NetworkUtils.buildDefaultQrContent(ssid, password);
    }

    public final void startMediaInfoScan() {
        ArrayList<String> dirList = new ArrayList<>();
        dirList.add(getApplicationContext().getFilesDir() + File.separator + "mediainfo_new");
        new MediaInfoScanner(this, dirList).start();
    }

    /**
     * Creates the helper on first use. Both this and cancelNotification use id 2, so onResume
     * removes what onStop posted.
     */
    public void showReceiveNotification() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }
        waitingMessage = getStringById(R.string.clone_wating_receive);
        notificationHelper.show(2, waitingMessage);
    }

    public void cancelNotification() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }
        notificationHelper.cancel(2);
    }

    public SyncCapability createSyncCapability(Context context, Handler handler, boolean entranceType) {
        return new SyncCapability(context, handler, entranceType);
    }

    /**
     * Handles an SD card state change. A running server is reset and the old phone is sent notice
     * 2. A running client reports "usercancel". Otherwise, or without a SyncCapability, an error
     * dialog is shown.
     */
    @Override
    public void onStatusChanged(String status) {
        Logger.info("ShowQRCodeActivity", "Do when sdcard state change.");
        if (syncCapability == null) {
            showErrorDialog("", getResources().getString(R.string.clone_sdcard_status_changed));
        } else if (syncCapability.isServerRunning()) {
            syncCapability.resetServer();
            syncCapability.resetUpgrade();
            CloneProtNewPhoneAgent.getInstance().getFtpServerNotice(2);
        } else if (syncCapability.isClientRunning()) {
            syncCapability.hideProgress();
            syncCapability.updateNotification();
            CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("usercancel");
        } else {
            showErrorDialog("", getResources().getString(R.string.clone_sdcard_status_changed));
        }
    }

    /**
     * Sends 1115 only if handleIntentAction had started CloneStateManager, and at most once.
     */
    public final void stopReceive() {
        if (needStopReceive) {
            if (actionHandler == null) {
                return;
            }
            actionHandler.sendEmptyMessage(1115);
            needStopReceive = false;
        }
    }

    /**
     * Closes the waiting dialog and stops the SIM receiver's data task; unregistering the receiver
     * itself happens in onDestroy.
     */
    public final void releaseReceivers() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        if (simStateReceiver != null) {
            simStateReceiver.cancelDataTask();
        }
    }

    public final void dismissDialogs() {
        if (reconnectDialog != null) {
            reconnectDialog.dismiss();
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        Logger.info("ShowQRCodeActivity", "life_cycle:onResume");
        super.onResume();
        cancelNotification();
    }

    @Override
    public void onPause() {
        Logger.info("ShowQRCodeActivity", "life_cycle:onPause");
        super.onPause();
        // When finishing, the host is released here already; onDestroy's second call then only
        // repeats the unregister.
        if (isFinishing()) {
            releaseWifiHost();
        }
    }

    @Override
    public void onStop() {
        Logger.info("ShowQRCodeActivity", "life_cycle:onStop");
        super.onStop();
        // Posts the waiting notification on leaving the screen only after the uncomplete task was
        // sent, and only when notifications are allowed and the app task is not in front.
        boolean shouldNotify = !BaseActivity.isSpecialDevice() && !isNotificationDisabled;
        if (needReconnect && shouldNotify && !isAppTaskRunning()) {
            showReceiveNotification();
        }
    }

    @Override
    public void onDestroy() {
        // Tears down in order: dialogs, host, timer, receivers, the handler queue, the
        // notification, the SIM receiver, sync, the broadcast listener and finally the handler
        // thread. finishCalled is reset first so that releaseWifiHost still runs.
        CloneManager.getInstance().setWifi160Active(false);
        CloneManager.getInstance().setSupportHide(false);
        // 及时释放各种杂项资源
        dismissProgressDialog();
        dismissAlertDialog();
        dismissDialogs();
        DialogUtils.dismissDialogs(this);

        if (Logger.isInfoEnabled()) {
            Logger.info("ShowQRCodeActivity", "life_cycle:onDestroy");
        }
        // 结束热点
        finishCalled = false;
        releaseWifiHost();
        if (timer != null) {
            timer.cancel();
        }
        releaseReceivers();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        Logger.error("ShowQRCodeActivity", "onDestroy clearNotify");
        cancelNotification();
        if (receiverRegistered) {
            unregisterReceiver(simStateReceiver);
            receiverRegistered = false;
        }

        // finish() already decremented the count, so it is only decremented here when the activity
        // is destroyed without finishing.
        if (!isFinishing()) {
            decrementInstanceCount();
        }

        if (syncCapability != null) {
            syncCapability.destroy();
            syncCapability = null;
        }
        WifiBroadcastManager.getInstance().unregister();
        if (null != handlerThread) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        super.onDestroy();
    }

    /**
     * Ignores the requested resource and always applies a fixed theme id.
     */
    @Override
    public void setTheme(int resId) {
        super.setTheme(33947656);
    }

    /**
     * Returns true when the agreement flag (default true) is still set, or when any of these
     * fails: group-2 permissions granted, other permissions granted, no data connection. For
     * example, a cleared flag with all permissions granted but data connected still gives true.
     */
    public final boolean shouldShowAgreement() {
        if (configPreferences == null) {
            configPreferences = new PreferenceHelper(this, "config_info");
        }
        boolean showAgreement = configPreferences.getBoolean("show_agreement_dialog", true);
        boolean permissionsReady = PermissionUtils.hasPermissions((Context) this, 2)
                && PermissionUtils.OtherPermissions.isGranted(this) && !MobileDataChecker.isDataConnected();
        return showAgreement || !permissionsReady;
    }

    /**
     * Besides setting entry type 4, it asks actionHandler to start CloneStateManager and sets
     * needStopReceive. If actionHandler does not exist yet, neither happens, and stopReceive stays
     * a no-op.
     */
    public final void handleIntentAction(String action, String welcome) {
        if ("com.hicloud.android.clone.action.receive.show.intelligent".equals(action)
                || "WelcomeActivity".equals(welcome)) {
            entryType = 4;
            if (actionHandler != null) {
                actionHandler.sendEmptyMessage(1114);
                needStopReceive = true;
            }
        }
    }

    @Override
    public void initListeners() {
        Logger.info("ShowQRCodeActivity", "Start initView.");

        // Inflates the layout and the Android connect stub, binds the shared and connect views,
        // fills the texts and starts the brightness timer. The progress bar is hidden when mobile
        // data is on.
        setContentView(R.layout.clone_receive_wait_conn_all);
        ViewThemeHelper.applyTheme(this, R.id.clone_receive_layout);

        cloneReceiveLayout = (FrameLayout) ViewFinder.find(this, R.id.clone_receive_layout);
        welcomeLayout = (FrameLayout) ViewFinder.find(this, R.id.welcome_fragment);

        StatisticsHelper.reportOldPhone(ShowQRCodeActivity.this, entryType + "  OldPhone");
        if (entryType == 1 || entryType == 2) {
            StatisticsHelper.reportEntry(ShowQRCodeActivity.this);
        }

        CloneManager.getInstance().setPhoneType(phoneType);

        androidConnectStub = (ViewStub) ViewFinder.find(this, R.id.clone_receive_conn_android);
        androidConnectStub.inflate();
        initCommonViews();
        initConnectViews();

        qrCodeImage = (ImageView) ViewFinder.find(this, R.id.iv_qrcode);
        qrLayout = ViewFinder.find(this, R.id.qr_layout);
        codeTextLayout = (RelativeLayout) ViewFinder.find(this, R.id.rl_code_text);
        generateCodeText = (TextView) ViewFinder.find(this, R.id.tv_generate_code);
        establishConnectionText = (TextView) ViewFinder.find(this, R.id.tv_establish_connection);

        generateCodeText.setText(String.format(Locale.ROOT, getString(R.string.clone_manual_connection_tip_device),
                getWifiName()));
        int appNameId = R.string.phone_clone_app_name;
        TabletUtil.prepareAppName(appNameId);
        if (isFirstLaunch()) {
            establishConnectionText.setText(getString(R.string.space_clone_establish_connection_application,
                    getString(appNameId)));
        } else {
            establishConnectionText.setText(getString(R.string.qr_code_above_tip_tablet, getString(appNameId)));
        }

        startTimer();
        progressBar = (ProgressBar) ViewFinder.find(this, R.id.storage_detail_progress);
        if (MobileDataChecker.isMobileDataOn(this)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        // OOBE和设置入口在权限检查通过后再开始
        if (entryType != 1 && entryType != 2) {
            startQrCodeFlow();
        }
        Logger.info("ShowQRCodeActivity", "Init view finished.");
    }

    @Override
    public void initData() {
        Logger.info("ShowQRCodeActivity", "Start init title view.");
        Intent data = getIntent();
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        if (bundle != null) {
            // Copies phone type, entry type and entrance level from the extras into fields,
            // CloneManager and the deviceInfo preferences. Missing extras leave the fields
            // unchanged.
            phoneType = BundleUtils.getIntValue(bundle, "choose_phone_type");
            entryType = BundleUtils.getIntValue(bundle, "entry_type");
            cachedName = BundleUtils.getStringValue(bundle, "entrance_level");
            CloneManager.getInstance().setPhoneType(phoneType);
            CloneManager.getInstance().setEntryType(entryType);
            new ClonePreferences(this, "deviceInfo").putInt("entry_type", entryType);
            Logger.info("ShowQRCodeActivity", "entry type is ", entryType);
        }

        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(this.actionBar, this);

            String title = getTitleSuffix();
            this.actionBar.show();
            // The action-bar up button comes either from the platform display option or from a
            // custom back drawable, depending on the widget version check.
            if (WidgetBuilder.isEmui50()) {
                this.actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable upDrawable = getResources().getDrawable(R.drawable.clone_ic_switcher_back_blue);
                actionBarHelper.setBackIcon(true, upDrawable, this);
            }
            actionBarHelper.setTitle(title);
        }
        Logger.info("ShowQRCodeActivity", "Init title view finished.");
        /*
         * 修改手机类型和入口类型
         */
        if (data != null) {
            String action = data.getAction();
            String welcome = IntentUtil.getStringExtra(data, "key_welcome");
            // The intelligent action or a welcome launch overrides the extras with phone type 1
            // and entry type 4 and writes them again.
            if ("com.hicloud.android.clone.action.receive.show.intelligent".equals(action)
                    || "WelcomeActivity".equals(welcome)) {
                phoneType = 1;
                entryType = 4;
                CloneManager.getInstance().setPhoneType(phoneType);
                CloneManager.getInstance().setEntryType(entryType);
                new ClonePreferences(this, "deviceInfo").putInt("entry_type", entryType);
                Logger.info("ShowQRCodeActivity", "entry type is ", entryType);
            }
        }
    }

    @Override
    public String getTitleSuffix() {
        return "";
    }

    @Override
    public int getWakeLockMode() {
        return 10;
    }

    /**
     * Any failure while reading the setting leaves the result false, so the normal QR flow runs.
     */
    private boolean isAirplaneModeOn() {
        boolean airplaneModeOn = false;
        try {
            airplaneModeOn = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } catch (SecurityException exception) {
            Logger.error("ShowQRCodeActivity", "secure SecurityException when get isAirplaneModel.");
        } catch (IllegalArgumentException | IllegalStateException exception) {
            Logger.error("ShowQRCodeActivity", "Illegal SecurityException when get isAirplaneModel.");
        } catch (Exception exception) {
            Logger.error("ShowQRCodeActivity", "Exception when get isAirplaneModel.");
        }

        return airplaneModeOn;
    }

    public final void registerSimStateReceiver() {
        Logger.info("ShowQRCodeActivity", "Register SimState receive");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        // The flag is set before registering, so onDestroy always unregisters once this method has
        // run. registerReceiver returns the matching sticky intent or null, and null is only
        // logged.
        receiverRegistered = true;
        if (registerReceiver(simStateReceiver, filter) == null) {
            Logger.error("ShowQRCodeActivity", "Register SimState receive failed,result is null");
        }
    }

    /**
     * 更新wifi信息
     *
     * @param wifiName
     *            wifi名称
     * @param wifiPwd
     *            wifi密码
     */
    public void refreshWifiInfo(String wifiName, String wifiPwd) {
        // Produces a square QR code whose side is the image's layout width, starts the brightness
        // ramp, fills the name and password fields of both layouts, and fades the code in over 800
        // ms.
        Logger.info("ShowQRCodeActivity", "Start refresh wifi info on new phone.");
        String wifiInfo = buildWifiInfo(wifiName, wifiPwd);
        // 生成二维码
        if (qrCodeImage != null) {
            int length = qrCodeImage.getLayoutParams().width;
            new QrCodeGenerator().generate(wifiInfo, null, length, length, qrCodeImage);
        }
        startBrightnessAnimation();
        // 显示Wifi名
        if (wifiNameText != null) {
            wifiNameText.setText(wifiName);
        }
        if (wifiNameIosText != null) {
            wifiNameIosText.setText(wifiName);
        }
        // 显示Wifi密码
        if (passwordText != null) {
            passwordText.setText(wifiPwd);
        }
        if (passwordIosText != null) {
            passwordIosText.setText(wifiPwd);
        }
        // 隐藏等待显示
        if (waitingView != null) {
            waitingView.setVisibility(View.GONE);
        }
        if (qrLayout != null) {
            qrLayout.setVisibility(View.VISIBLE);
        }
        if (qrCodeImage != null) {
            qrCodeImage.setVisibility(View.VISIBLE);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(qrCodeImage, "alpha", 0f, 1f);
            alpha.setDuration(800);
            alpha.start();
        }
        if (codeTextLayout != null) {
            codeTextLayout.setVisibility(View.VISIBLE);
        }
        if (wifiNameText != null) {
            wifiNameText.setVisibility(View.VISIBLE);
        }
        if (wifiNameIosText != null) {
            wifiNameIosText.setVisibility(View.VISIBLE);
        }
        if (passwordText != null) {
            passwordText.setVisibility(View.VISIBLE);
        }
        // 设置可见
        if (passwordIosText != null) {
            passwordIosText.setVisibility(View.VISIBLE);
        }
        Logger.info("ShowQRCodeActivity", "Refresh wifi info on new phone done.");
    }

    /**
     * Runs on the HandlerThread's looper. 1825 opens the host after the QR code is shown, 1113
     * opens 160, and 1114 and 1115 start and stop CloneStateManager.
     */
    public class ActionHandler extends Handler {
        public ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1825:
                    handleQrCodeShown();
                    break;
                case 1113:
                    open5G160Wifi();
                    break;
                case 1114:
                    CloneStateManager.getInstance().start();
                    break;
                case 1115:
                    CloneStateManager.getInstance().stop();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开启160M热点
     */
    public final void open5G160Wifi() {
        // Records the attempt as failed, with the current time, before starting host mode 3 on the
        // CloneManager port. handleReceiveBroadcast reads these values and disables 160 for 24
        // hours if no success is recorded.
        Logger.info("ShowQRCodeActivity", "open5G160Wifi");
        CloneManager.getInstance().setOpen5G160Wifi(true);

        PreferenceHelper preferences = new ClonePreferences(this, "apstatus");
        preferences.putBoolean("is_open_success", false);
        preferences.putLong("key_open_time", System.currentTimeMillis());
        if (wifiHostManager != null) {
            wifiHostManager.start(3, CloneManager.getInstance().getPort());
        }
    }

    public final void startWifi160() {
        // Reached through message 1112. It shuts down the protocol agent and releases and stops
        // the old host. It then drops every pending mainHandler message, including the 1824
        // fallback, and rebuilds the handler and host manager. It marks 160 active and, 3000 ms
        // later, posts 1113 so open5G160Wifi runs on the handler thread.
        Logger.info("ShowQRCodeActivity", "start wifi 160");
        if (wifiHostManager != null) {
            CloneProtNewPhoneAgent.getInstance().shutdown();
            wifiHostManager.release();
            wifiHostManager.stop();
        }

        mainHandler.removeCallbacksAndMessages(null);
        MessageDispatcher.getInstance().unregister(mainHandler);

        mainHandler = new WaitHandler();
        if (dataChannel != null) {
            dataChannel.setHandler(mainHandler);
        }
        wifiHostManager = new WifiHostManager(mainHandler);

        CloneManager.getInstance().setWifi160Active(true);

        if (actionHandler != null) {
            actionHandler.sendEmptyMessageDelayed(1113, 3000L);
        }

        CloneManager.getInstance().setWifiStarting(true);
    }

    /**
     * 刷新二维码显示
     */
    public final void refreshQrCode() {
        // Closes any open AP first and shows progress. It builds a new SSID from the device name
        // (defaulting to Build.MODEL) and icon, plus a new password, and stores them in
        // CloneManager. After updating the views, it posts 1825 so handleQrCodeShown runs on
        // actionHandler, which initViews created unless airplane mode was on.
        if (!HotspotUtils.isApClosed(AppContextHolder.getInstance().getApplication())) {
            Logger.info("ShowQRCodeActivity", "close opened Ap first.");
            WifiConfigManager.getInstance().closeAp();
        }

        Logger.info("ShowQRCodeActivity", "refreshQrCode.");
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        PreferenceHelper preferences = new ClonePreferences(this, "deviceInfo");
        deviceName = preferences.getString("device_name", Build.MODEL);
        deviceIcon = DeviceIconHelper.getDeviceIcon();
        preferences.putString("device_icon", deviceIcon);

        // 生成Wifi名称和密码
        String wifiName = NetworkUtils.buildWifiSsid(deviceName, deviceIcon);
        String wifiPwd = PasswordUtils.generatePassword();
        CloneManager.getInstance().setWifiPassword(wifiPwd);
        CloneManager.getInstance().setWifiSsid(wifiName);
        CloneManager.getInstance().setDeviceIcon(deviceIcon);

        refreshWifiInfo(wifiName, wifiPwd);

        actionHandler.sendEmptyMessage(1825);
    }

    @Override
    public void onCompletion() {
        // Called when WelcomeFragment completes. It hides the welcome container, restores the
        // action bar and receive layout, and starts the permission chain.
        if (welcomeLayout != null) {
            welcomeLayout.setVisibility(View.GONE);
        }
        if (actionBar != null) {
            actionBar.show();
        }
        if (cloneReceiveLayout != null) {
            cloneReceiveLayout.setVisibility(View.VISIBLE);
        }
        checkReceiverPermissions();
    }

}
