/*
 * Runs the QR-scan screen that links this device to a peer which shows the code. A decoded code is
 * checked for a clone-mode marker and a matching space or child mode, and may trigger an account
 * content-provider query. The code is then handed to OldDeviceLogic, which joins the peer's
 * hotspot and reports progress as numbered messages to uiHandler. The user can instead connect by
 * hand, picking an access point from the scan list and typing a password. Later messages drive
 * handshake and upgrade dialogs, the resume dialog for unfinished items and an app-lock check
 * before leaving for data selection or OldPhoneExecuteActivity. Wi-Fi is opened on a worker thread
 * after each resume and restored on a worker thread on quit, and ExitHandler finishes the activity
 * once that restore is done.
 */
package com.hihonor.android.clone.activity.sender;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import app.anim.FadeInInterpolator;
import app.anim.FadeOutInterpolator;
import app.quavalix.QuavaLixManager;
import app.applock.AppLockConstants;
import actionbar.ActionBarHelper;
import app.breakpoint.BreakpointSingleton;
import app.icon.AppIconLoader;
import app.breakpoint.OldDeviceLogic;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.breakpoint.OldPhoneBreakTransManager;
import account.AccountManager;
import app.cache.UiCacheCallback;
import app.cache.UiCacheManager;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.clone.CloneUtil;
import app.clone.TcpDumpUtils;
import app.clone.report.BiTranUtil;
import app.clone.report.BiUtil;
import app.log.CloneTypeUtil;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.log.RestoreTimeRecorder;
import app.nearby.MobileDataUtil;
import app.nearby.NearbyNegotiateManager;
import app.nearby.WifiUnit;
import app.nearby.WlanPlusUtil;
import app.prefs.DeviceInfoStore;
import app.resources.AppActivityManager;
import com.google.zxing.Result;
import service.BackupServiceCallback;
import bind.BindCallback;
import callback.MessageListener;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.storage.PreferenceStore;
import app.ui.CloneModuleCache;
import app.ui.FormatUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.uiutil2.UiBaseUtils;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.ValueTracker;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;
import app.util6.NumberParser;
import app.util6.RootUtils;
import app.util6.RuntimePermissionUtils;
import app.util6.StoragePaths;
import clone.dialog.WlanPwdInputDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.clone.receiver.WifiReceiver;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.WelcomeActivity;
import com.hihonor.android.util.view.FontTextView;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;
import com.hihonor.cp3.widget.hw.dialog.RawAndroidDialog;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Also serves as the item listener for the manual-connect access-point list and as the click
 * listener for the back, cancel and reconnect controls.
 */
public class ScanQrCodeActivity extends ScanQrCodeBaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String TAG = "ScanQrCodeActivity";

    /**
     * Compared with message.arg1 in handleFtpFinish; this code only logs the value.
     */
    private static final int RETURN_CODE_FAILED = 2;

    /**
     * handleFtpFinish compares message.arg1 with this and shows the "send complete" toast when it
     * matches.
     */
    private static final int RETURN_CODE_SUCCESS = 1;

    /**
     * Sent by mCheckLockedAppsRunnable from its worker thread. dispatchUiMessage then opens the
     * app-lock settings on the handler's thread.
     */
    public static final int MSG_GO_TO_APP_LOCK_CHECK = 208;

    /**
     * Its padding is set again by adjustLayoutPadding on every configuration change, not only when
     * it is created.
     */
    public FrameLayout mConnWaitTopLayout;

    /**
     * Built in onPrepareBind and added to serviceNotifier as a message listener.
     */
    public MessageListener mServiceMsgHandler;

    /**
     * Holds the device address from DataCache after stripPercent. It is filled in onConnectReady
     * and used by the scan-success report and, in quitScan, by the cancel-connect report.
     */
    public String mQrCodeText;

    public FrameLayout mainLayout;

    /**
     * Written by mCheckLockedAppsRunnable on its worker thread. onActivityResult reads it for
     * request 110 to save the locked apps.
     */
    public List<String> mLockedAppList;

    public HwButton mManualConnectButton;

    public HwButton mReconnectButton;

    /**
     * Posted to mainLayout in onResume and removed in onStop, so a pending Wi-Fi open is dropped
     * when the screen stops before it runs.
     */
    public ViewLoadRunnable viewLoadRunnable;

    public Toolbar mToolbar;

    /**
     * Written on the openWifiThread worker. The same value is also passed on to the UI thread as
     * the Boolean object of message 2306.
     */
    public boolean isWifiOpened;

    /**
     * A one-element array holding the travel distance in pixels. computeScanSize must set it
     * before startLogoTranslateAnimation reads index 0.
     */
    public float[] mTranslateOffsets;

    public AnimatorSet mAnimatorSet;

    public ObjectAnimator objectAnimator;

    public OnBackInvokedCallback backInvokedCallback;

    public OnBackInvokedCallback disconnectBackCallback;

    public HwImageView mPImage;

    public HwImageView mPImgBg;

    public DeviceInfoStore mConfigStore;

    public HwTextView manualTipTextView;

    public LinearLayout tipLayout;

    public SurfaceView qrSurfaceView;

    public LottieAnimationView mPLottieView;

    public LinearLayout mScanFrameLayout;

    /**
     * Set when the launching intent carries entry_type 4. quitScan then also finishes every
     * activity through AppActivityManager.
     */
    public boolean isBreakPointEntry = false;

    /**
     * Cancelled in onDestroy.
     */
    public Timer mTimer = new Timer();

    /**
     * Its handleMessage acts only on message 105, which RestoreWifiRunnable sends once the Wi-Fi
     * restore is done.
     */
    public Handler mHandler = new ExitHandler(this);

    /**
     * Read back from the saved-state key "isShowing" in restoreInstanceState. It is cleared when
     * the Wi-Fi password is confirmed, and onResume logs it.
     */
    public boolean isDialogShowing = true;

    /**
     * While true, onResume marks the window as not recordable before super.onResume, so the
     * password dialog stays out of screen capture after returning to the app.
     */
    public boolean isWifiPasswordShowing = false;

    /**
     * Created when the activity object is built, so it is bound to the main looper.
     * OldDeviceLogic, the worker runnables and the dialogs all post to it, and onDestroy clears
     * its queue.
     */
    public UiHandler uiHandler = new UiHandler();

    public HwDialogInterface mContinueTaskDialog = null;

    /**
     * Kept together with isShowContinueTaskDialog so that, after a reconnect (message 2149),
     * processUncompleteTask can run again with the same info.
     */
    public CloneProtDataDefine.UncompleteTaskInfo mUncompleteTaskInfo = null;

    /**
     * True from showContinueTaskDialog until either dialog button is pressed. While it is set,
     * onResume returns early and does not request Wi-Fi again.
     */
    public boolean isShowContinueTaskDialog = false;

    public HwDialogInterface mReconnectDialog = null;

    /**
     * Listener for the only button of the reconnect dialog, built in showReconnectDialog.
     */
    public ScanQrCodeBaseActivity.WaitDialogConfirmListener reconnectListener =
            new ScanQrCodeBaseActivity.WaitDialogConfirmListener();

    public HwDialogInterface manualConnectDialog = null;

    public WlanPwdInputDialog wifiPasswordDialog = null;

    /**
     * The access point picked in onItemClick. showWifiPasswordDialog reads its ssid and passes it
     * on to WifiPasswordClickListener.
     */
    public OldDeviceLogic.ApInfo selectedWifiAp = null;

    /**
     * Created in onCreate by createConnectionHelper with uiHandler, and destroyed and nulled in
     * onDestroy. The FTP, upgrade and wait-dialog handlers act through it.
     */
    public QuavaLixManager oldQuavaLixManager = null;

    public WifiReceiver mWifiReceiver = new WifiReceiver();

    public HwDialogInterface sdCardDialog = null;

    /**
     * Set in onConnectReady. quitScan sends the cancel-connect report only after a connection
     * attempt has started.
     */
    public boolean isConnectStarted = false;

    /**
     * Makes onResume size and show the scan frame on the first resume only. Later layout changes
     * go through onConfigurationChanged and the reconnect click.
     */
    public boolean isResumedOnce = false;

    /**
     * Set after incrementActivityCount in onCreate and cleared by whichever of finish or onDestroy
     * runs first. This way the shared activity count is decremented once per increment.
     */
    public boolean isActivityCounted = false;

    /**
     * Set when ViewLoadRunnable starts the Wi-Fi thread and cleared in onPause, so each new resume
     * opens Wi-Fi again.
     */
    public volatile boolean isAlreadyRequestOpenWifi = false;

    /**
     * Runs on appLockCheckThread. The app-lock path is taken only when all four checks pass:
     * verify is supported, the password type is 1, the locked-app list is not empty, and an
     * activity handles the auth action. In every other case it goes straight to data selection.
     */
    public Runnable mCheckLockedAppsRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = getApplicationContext();
            if (CloneUiUtil.isCloneVerifySupported(context) && CloneUiUtil.getAppLockPasswordType(context) == 1
                    && EmptyCheckUtils.isCollectionNotEmpty(CloneUiUtil.getLockedAppList(context))
                    && CloneUiUtil.hasActivityFor(context, AppLockConstants.appLockAuthAction)) {
                // The locked list is fetched a second time here to keep it for onActivityResult.
                mLockedAppList = CloneUiUtil.getLockedAppList(context);
                // The settings screen is opened from the UI handler rather than from this worker
                // thread.
                uiHandler.sendEmptyMessage(MSG_GO_TO_APP_LOCK_CHECK);
            } else {
                jumpToDataSelect();
            }
        }
    };

    /**
     * Positive-button handler of the manual Wi-Fi password dialog. mTag keeps the chosen access
     * point's apInfo, which is passed to connectWifiHotspot as the target.
     */
    public class WifiPasswordClickListener implements DialogInterface.OnClickListener {
        public Context mContext;

        public String mTag;

        public WifiPasswordClickListener(Context osVer, OldDeviceLogic.ApInfo apInfo) {
            mContext = osVer;
            mTag = apInfo.apInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // These steps stop any automatic reconnect, the camera decode and the periodic Wi-Fi
            // scan, and switch to the waiting animation. They also mark the attempt as manual and
            // clear socketConnected before connecting.
            CloneProtDataDefine.endReconnect();
            stopScan();
            connectionWaitAnim();
            OldDeviceLogic.getInstance().shutdownWifiScan();
            DataCache.getInstance().setManualConnectWifi(true);
            socketConnected = false;
            tipLayout.setVisibility(View.GONE);
            if (wifiPasswordDialog != null) {
                isDialogShowing = false;
                // The text the user entered is stored in DataCache as the device tag and passed,
                // together with mTag, to connectWifiHotspot.
                String devTag = wifiPasswordDialog.getPasswordPrefix();
                DataCache.getInstance().setDeviceTag(devTag);
                recordDeviceInfoStart();
                WlanPlusUtil.closeWlanPlus(mContext);
                // This is the same reset, count and connect order that onConnectReady uses for the
                // scanned path. Results come back as messages on uiHandler.
                OldDeviceLogic.getInstance().resetConnectionState();
                OldDeviceLogic.getInstance().increaseConnectTimes();
                OldDeviceLogic.getInstance().connectWifiHotspot(uiHandler, mTag, devTag);
                wifiPasswordDialog.dismissDialog();
                wifiPasswordDialog = null;
                isWifiPasswordShowing = false;
                // With the password dialog gone, window recording is allowed again and
                // isWifiPasswordShowing is cleared.
                UiUtil.setWindowRecordable(getWindow(), ScanQrCodeActivity.this, true);
            } else {
                Logger.info(TAG, "wifiPasswordDialog is null");
                // There is no dialog to read a password from, so only the waiting dialog is
                // dismissed and no connection is made.
                dismissWaitDialog();
            }
        }
    }

    /**
     * A static class holding a weak reference, so queued messages do not keep a finished activity
     * alive. A cleared reference or any code other than 105 is ignored.
     */
    public static class ExitHandler extends Handler {
        public WeakReference<ScanQrCodeActivity> sWeakReference;

        public ExitHandler(ScanQrCodeActivity aActivity) {
            sWeakReference = new WeakReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanQrCodeActivity activity = sWeakReference.get();
            if (activity != null && msg != null && msg.what == 105) {
                Logger.info(TAG, " EXIT_ACTIVITY");
                activity.dismissWaitDialog();
                activity.finish();
            }
        }
    }

    /**
     * Shared by the manual-connect button and the clickable span built in initManualConnectTip. It
     * records the scan start time and chooses the dialog from the current scan state.
     */
    public class ManualConnectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Logger.info(TAG, "onClick manual connect");
            scanStartTime = System.currentTimeMillis();
            BiUtil.reportConnectionType(AppActivityManager.getInstance().getApplication(), "1");
            // On tablets, and on phones where SysVersionUtil.isHonorPhone is false, the current
            // Wi-Fi connection is cut before listing access points.
            if (TabletStringMapper.IS_TABLET || !SysVersionUtil.isHonorPhone()) {
                OldDeviceLogic.getInstance().cutWifiConnect();
            }
            // isConnecting becomes true only with the first scan result in handleWifiScanResult.
            // Until then the user gets the waiting dialog instead of an empty list.
            if (!isConnecting) {
                showWifiListWaitDialog();
                return;
            }
            // An empty list shows the no-Wi-Fi dialog, and reports a failure, only after
            // isScanTimedOut. Before that it keeps waiting for results.
            if (EmptyCheckUtils.isCollectionEmpty(apList)) {
                if (isScanTimedOut()) {
                    Logger.info(TAG, "Click connect tip and no ap find");
                    showNoWifiDialog();
                    BiTranUtil.reportScanCodeFail(ScanQrCodeActivity.this, "no hot spot found.", "1");
                } else {
                    showWifiListWaitDialog();
                }
            } else {
                Logger.info(TAG, "click connect tip and some ap find");
                showManualConnectDialog();
            }
        }
    }

    /**
     * The constructor argument is not stored; the button does not need the task info.
     */
    public class ContinueTaskNegativeListener implements DialogInterface.OnClickListener {
        public ContinueTaskNegativeListener(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
        }

        /**
         * Declining the resume clears the saved breakpoint prefs. Control then goes to the normal
         * app-lock check and data selection.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger.info(TAG, "ShowContinueTaskNegative onClick");
            isShowContinueTaskDialog = false;
            OldPhoneBreakTransManager.getInstance().clearBreakpointPrefs();
            startAppLockCheck();
        }
    }

    public class ContinueTaskPositiveListener implements DialogInterface.OnClickListener {
        public CloneProtDataDefine.UncompleteTaskInfo mInfo;

        public ContinueTaskPositiveListener(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
            mInfo = uncompleteTaskInfo;
        }

        /**
         * Accepting starts CloneItemsPreparer on the stored module list, which reports on
         * uiHandler. Meanwhile a cancelable "preparing data" dialog is shown.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger.info(TAG, "ShowContinueTaskPositive onClick");
            isShowContinueTaskDialog = false;
            String[] allModuleName = mInfo.getUncompleteTasks();
            ScanQrCodeActivity.this.new CloneItemsPreparer(allModuleName, uiHandler).start();
            showCancelableWaitDialog(getResources().getString(R.string.is_prepare_data), true);
        }
    }

    /**
     * One row of the resume dialog. A count of 0 is shown as the "unfinished" text instead of a
     * number.
     */
    public static class UncompleteTaskItem {
        public String title;

        public int count;
    }

    /**
     * Backs the resume dialog's list. Rows come from buildUncompleteItems and are inflated with
     * the given layout id.
     */
    public class UncompleteTaskAdapter extends ArrayAdapter<UncompleteTaskItem> {
        public int layoutId;

        public UncompleteTaskItem[] uncompleteTaskItems;

        public UncompleteTaskAdapter(Context context, int layout, UncompleteTaskItem[] objects) {
            super(context, layout, objects);
            layoutId = layout;
            uncompleteTaskItems = objects;
        }

        @Override
        public int getCount() {
            // Uses the array held here, so a null array gives 0 rows instead of failing.
            return uncompleteTaskItems != null ? uncompleteTaskItems.length : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, whether or not convertView is given.
            // createUncompleteListView also calls this with a null convertView to measure rows.
            View rltView = getLayoutInflater().inflate(layoutId, null);
            UncompleteTaskItem item = getItem(position);
            if (item == null) {
                return rltView;
            }
            TextView title = (HwTextView) ViewFinder.findIn(rltView, R.id.title);
            LinearLayout dialogLine = (LinearLayout) ViewFinder.findIn(rltView, R.id.dialog_line);
            TextView moduleNum = (HwTextView) ViewFinder.findIn(rltView, R.id.module_num);
            title.setText(item.title);
            // A positive count uses the plural resource with the formatted number, for example
            // "12" items. Zero or less uses unfinish_text.
            if (item.count > 0) {
                moduleNum.setText(getResources().getQuantityString(R.plurals.clone_one_undone_items_new, item.count,
                        FormatUtil.formatNumber(item.count)));
            } else {
                moduleNum.setText(getString(R.string.unfinish_text));
            }
            // Only the last row hides its divider line.
            if (position == (getCount() - 1)) {
                dialogLine.setVisibility(View.GONE);
            } else {
                dialogLine.setVisibility(View.VISIBLE);
            }
            return rltView;
        }
    }

    /**
     * Dispatch goes in three stages: handleMainMessage, then handleReconnectMessage, then
     * dispatchUiMessage. A code taken by an earlier stage never reaches a later one, so each code
     * may appear in only one stage.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Logger.infoArgs(TAG, "uiHandler message : ", msg.what);
            if (handleMainMessage(msg)) {
                return;
            }
            if (handleReconnectMessage(msg)) {
                return;
            }
            dispatchUiMessage(msg);
        }
    }

    /**
     * Posted to mainLayout so it runs only after the view has been laid out. The blocking Wi-Fi
     * open is moved off the main thread to a named worker that logs any uncaught error.
     */
    public class ViewLoadRunnable implements Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "ViewLoadRunnable view load finish");
            Thread thread = new Thread(new OpenWifiRunnable(), "openWifiThread");
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread failedThread, Throwable ex) {
                    Logger.error(TAG, "openWifi Thread is error");
                }
            });
            thread.start();
            // Set after thread.start on the main thread, so a second resume before onPause does
            // not start another thread.
            isAlreadyRequestOpenWifi = true;
        }
    }

    /**
     * Runs on openWifiThread. It compares the Wi-Fi state before and after openWifi and reports
     * the result as message 2306, whose Boolean object handleCheckResult reads.
     */
    public class OpenWifiRunnable implements Runnable {

        @Override
        public void run() {
            boolean isWifiEnable = WifiUnit.getInstance().isWifiEnabled();
            isWifiOpened = WifiUnit.getInstance().openWifi();
            // Mobile data is closed only when this call turned Wi-Fi from off to on and mobile
            // data is connected. If Wi-Fi was already on, mobile data is left alone.
            if (!isWifiEnable && isWifiOpened && MobileDataUtil.isMobileDataConnected(ScanQrCodeActivity.this)) {
                //尝试关闭数据切换
                MobileDataUtil.closeMobileData(ScanQrCodeActivity.this);
            }
            Logger.infoArgs(TAG, "OpenWifiRunnable: isWifiState = ", isWifiOpened);
            Message msg = uiHandler.obtainMessage(2306, 0, 0, Boolean.valueOf(isWifiOpened));
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on restoreWifiThread. The order matters: Wi-Fi state is restored, the session reset and
     * the device logic stopped first, and only then does message 105 make ExitHandler dismiss the
     * dialog and finish.
     */
    public class RestoreWifiRunnable implements Runnable {

        @Override
        public void run() {
            Logger.info(TAG, "RestoreWifiRunnable run");
            WifiUnit.getInstance().restoreWifiOnState();
            initCloneSession();
            OldDeviceLogic.getInstance().stopOldDevice();
            Logger.info(TAG, " stopOldDevice");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(105);
            }
        }
    }

    /**
     * An empty title, because the action bar is hidden on the scan screen.
     */
    @Override
    public String getTitleStr() {
        return "";
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Sets up the toolbar and an ActionBarHelper, hides the action bar and gives it the empty
     * title. Nothing happens when there is no action bar.
     */
    @Override
    public void initTitleView() {
        Logger.warn(TAG, "initTitleView setTitle");
        mToolbar = initToolBar();
        ActionBar actionBar = getActionBar();
        this.actionBar = actionBar;
        if (actionBar != null) {
            titleView = new ActionBarHelper(actionBar, this);
            this.actionBar.hide();
            this.actionBar.setDisplayOptions(4, 4);
            titleView.setTitle(getTitleStr());
        }
    }

    /**
     * Decrements the shared activity count here, guarded by isActivityCounted, so a later
     * onDestroy does not decrement it a second time.
     */
    @Override
    public void finish() {
        if (isActivityCounted) {
            isActivityCounted = false;
            ScanQrCodeBaseActivity.decrementActivityCount();
        }
        super.finish();
    }

    /**
     * A module is skipped when it is an SD-card module and StoragePaths reports storage type 3 as
     * not available.
     */
    public final boolean isSdCardModuleBlocked(String moduleName) {
        return BackupObject.isSdCardModule(moduleName) && !StoragePaths.isStorageAvailable(getApplicationContext(), 3);
    }

    /**
     * Reads the done count from parts[1] and, for media modules only, adds parts[2]. For example,
     * "photo#10#5" split on "#" gives 15 if photo is a media module, and 10 otherwise. A bare name
     * with no second part gives 0.
     */
    public final int countMediaItems(String moduleName, String[] parts) {
        int mediaCount = (parts.length > 1) ? NumberParser.parseInt(parts[1]) : 0;
        if (BackupObject.isMediaModule(moduleName) && parts.length > 2) {
            mediaCount += NumberParser.parseInt(parts[2]);
        }
        return mediaCount;
    }

    /**
     * Adds one row per named module. It skips modules that are absent from the resource map, "sms"
     * (counted later as a group), and photo/video when the gallery is merged (summed into the
     * gallery row instead).
     */
    public final void addUncompleteItem(List<UncompleteTaskItem> itemList, Map<String, Integer[]> moduleMap,
                                   String moduleName, int mediaCount) {
        if (!moduleMap.containsKey(moduleName) || "sms".equals(moduleName)
                || isMediaTypeWithPhotoVideo(moduleName)) {
            return;
        }
        Integer[] resIds = moduleMap.get(moduleName);
        int totalCount = OldPhoneBreakTransManager.getInstance().getItemCount(moduleName);
        UncompleteTaskItem item = new UncompleteTaskItem();
        // The first resource id in the module's map entry is its title string.
        item.title = getString(resIds[0]);
        // The undone count is the stored total minus the done count, floored at 0. For example,
        // total 100 with 15 done gives 85, while total 10 with 15 done gives 0, which the adapter
        // shows as "unfinished".
        if (totalCount > mediaCount) {
            item.count = totalCount - mediaCount;
        } else {
            item.count = 0;
        }
        itemList.add(item);
    }

    /**
     * True only for "photo" or "video" when DataCache reports the gallery as merged. These modules
     * are shown only through the gallery group row.
     */
    public final boolean isMediaTypeWithPhotoVideo(String moduleName) {
        return (("photo".equals(moduleName) || "video".equals(moduleName))
                && DataCache.getInstance().isGalleryMerged());
    }

    /**
     * Returns galleryCount plus this module's share. A type 524 module adds its item count, or 1
     * when that count is 0. A merged photo or video module adds item count minus done count, with
     * no floor. For example, 3 plus photo with 20 items and 5 done gives 18.
     */
    public final int countUndoneItems(String moduleName, int mediaCount, int moduleType, int galleryCount) {
        int result = galleryCount;

        if (moduleType == 524) {
            int count = OldPhoneBreakTransManager.getInstance().getItemCount(moduleName);
            result += (count == 0) ? (count + 1) : count;
        }

        if (isMediaTypeWithPhotoVideo(moduleName)) {
            int itemCount = OldPhoneBreakTransManager.getInstance().getItemCount(moduleName);
            result += (itemCount - mediaCount);
        }

        return result;
    }

    /**
     * Packs the five group totals under the keys that addUndoneItems reads. Every key must be
     * present, because they are unboxed to int there.
     */
    public final HashMap<String, Integer> buildUndoneCountMap(int appCount, int otherCount,
            int smsCount, int galleryCount, int recorderCount) {
        HashMap<String, Integer> countMap = new HashMap<>();
        countMap.put("app", appCount);
        countMap.put("other", otherCount);
        countMap.put("sms", smsCount);
        countMap.put("recorder", recorderCount);
        countMap.put("gallery", galleryCount);
        return countMap;
    }

    /**
     * Appends group rows after the per-module rows, in a fixed order: recorder, SMS, other system
     * data, apps, gallery. A group with a total of 0 gets no row.
     */
    public final void addUndoneItems(List<UncompleteTaskItem> itemList, HashMap<String, Integer> countMap) {
        int recorderCount = countMap.get("recorder");
        if (recorderCount > 0) {
            UncompleteTaskItem item = new UncompleteTaskItem();
            item.title = getString(R.string.record);
            item.count = recorderCount;
            itemList.add(item);
        }

        int smsCount = countMap.get("sms");
        if (smsCount > 0) {
            UncompleteTaskItem item = new UncompleteTaskItem();
            item.title = getString(R.string.sms);
            item.count = smsCount;
            itemList.add(item);
        }

        int otherCount = countMap.get("other");
        if (otherCount > 0) {
            UncompleteTaskItem item = new UncompleteTaskItem();
            item.title = getString(R.string.clone_system_data_group_optimization);
            item.count = otherCount;
            itemList.add(item);
        }

        int appCount = countMap.get("app");
        if (appCount > 0) {
            UncompleteTaskItem item = new UncompleteTaskItem();
            item.title = AppUtils.getAppGroupName(this);
            item.count = appCount;
            itemList.add(item);
        }

        int galleryCount = countMap.get("gallery");
        if (galleryCount > 0) {
            UncompleteTaskItem item = new UncompleteTaskItem();
            item.title = getString(R.string.item_gallery);
            item.count = galleryCount;
            itemList.add(item);
        }
    }

    /**
     * Walks the unfinished-task strings once. It builds per-module rows and, at the same time,
     * adds up the group totals by the stored module type code. The group rows are appended at the
     * end.
     */
    public final UncompleteTaskItem[] buildUncompleteItems(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
        Logger.info(TAG, "Get incomplete list items.");
        List<UncompleteTaskItem> itemList = new ArrayList<>();

        Map<String, Integer[]> moduleMap = CloneModuleCache.getInstance().getAllModuleMaps();
        String[] allTasks = uncompleteTaskInfo.getUncompleteTasks();

        int appCount = 0;
        int otherCount = 0;
        int smsCount = 0;
        int galleryCount = 0;
        int recorderCount = 0;

        for (String moduleInfo : allTasks) {
            String moduleName = moduleInfo;
            int mediaCount = 0;

            // entries look like "module#done[#extra]"
            if (moduleInfo.contains("#")) {
                // For example, "photo#10#5" gives the name "photo" and parts used by
                // countMediaItems. An entry without "#" keeps the whole string as its name and a
                // done count of 0.
                String[] infoParts = moduleInfo.split("#");
                moduleName = (infoParts.length > 0) ? infoParts[0] : "";
                mediaCount = countMediaItems(moduleName, infoParts);
            }

            // A blocked module is left out completely: it gets no row of its own and does not
            // count toward any group total.
            boolean isBlocked = isSdCardModuleBlocked(moduleName);

            if (isBlocked) {
                continue;
            }

            addUncompleteItem(itemList, moduleMap, moduleName, mediaCount);

            // The stored type code chooses how the module counts. Codes 507 and 508 add one per
            // module, while 502 and 523 add the module's item count.
            int moduleType = OldPhoneBreakTransManager.getInstance().getStoredCount(moduleName);
            switch (moduleType) {
                case 507:
                    appCount++;
                    break;

                case 508:
                    otherCount++;
                    break;

                case 502:
                    smsCount += OldPhoneBreakTransManager.getInstance().getItemCount(moduleName);
                    break;

                case 523:
                    recorderCount += OldPhoneBreakTransManager.getInstance().getItemCount(moduleName);
                    break;
                default:
                    break;
            }

            // Runs for every module not skipped, so the gallery total builds up across the whole
            // loop.
            galleryCount = countUndoneItems(moduleName, mediaCount, moduleType, galleryCount);
        }

        HashMap<String, Integer> countMap = buildUndoneCountMap(appCount, otherCount, smsCount, galleryCount,
                recorderCount);
        addUndoneItems(itemList, countMap);

        UncompleteTaskItem[] uncompleteTaskItems = itemList.toArray(new UncompleteTaskItem[0]);
        return uncompleteTaskItems;
    }


    /**
     * Builds the resume dialog's body: a title, a list of unfinished items and, on Magic 3.0
     * widgets, 24 dp side padding. On other widget styles the list height is set by hand.
     */
    public final View createUncompleteListView(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
        Logger.info(TAG, "Get uncompleted task listView.");
        View view = getLayoutInflater().inflate(R.layout.clone_send_uncomplete_list, null);
        ListView listView = (ListView) ViewFinder.findIn(view, R.id.uncomplete_list);

        FontTextView titleTextView = view.findViewById(R.id.tv_title_1);
        titleTextView.setText(getResources().getString(R.string.continue_task_tip));
        if (WidgetBuilder.isMagic30()) {
            listView.setPadding(BaseActivity.pxFromDp(this, 24),
                    0,
                    BaseActivity.pxFromDp(this, 24),
                    0);
        }

        UncompleteTaskItem[] infos = buildUncompleteItems(uncompleteTaskInfo);
        listView.setAdapter(new UncompleteTaskAdapter(this, R.layout.clone_send_uncomplete_list_item, infos));

        if (!isMagic3) {
            // limit the list to 70% of the screen height
            int maxHeight = (int) (UiUtil.getDisplayMetrics(this).heightPixels * 0.7);
            Adapter listAdapter = listView.getAdapter();
            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Each row is measured with UNSPECIFIED specs to get its natural height, because
                // the list has not been laid out yet.
                View itemView = listAdapter.getView(i, null, listView);
                if (itemView != null) {
                    itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    totalHeight += itemView.getMeasuredHeight();
                }
            }

            final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            if (totalHeight > maxHeight) {
                layoutParams.height = maxHeight;
            } else {
                layoutParams.height = totalHeight;
            }
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }

        return view;
    }

    /**
     * Runs mCheckLockedAppsRunnable on a named worker thread. Its outcome goes either to message
     * 208 or straight to jumpToDataSelect.
     */
    public final void startAppLockCheck() {
        Thread thread = new Thread(mCheckLockedAppsRunnable, "appLockCheckThread");
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Logger.error(TAG, "appLockCheck Thread is error");
            }
        });
        thread.start();
    }

    /**
     * Shows the non-cancelable dialog that asks whether to resume. It stores the info and sets the
     * flag first, so a reconnect and onResume can respond while it is open.
     */
    public final void showContinueTaskDialog(CloneProtDataDefine.UncompleteTaskInfo info) {
        Logger.info(TAG, "Show continue task dialog.");

        mUncompleteTaskInfo = info;
        isShowContinueTaskDialog = true;
        mContinueTaskDialog = WidgetBuilder.createDialog(this);
        // The two dialog types need different set-up. HwDialogCustom has its original content view
        // padding set to zero after the list is set, while RawAndroidDialog gets its Magic 3.0.5
        // padding reset before the list is set.
        if (mContinueTaskDialog instanceof HwDialogCustom) {
            View contentView = ((HwDialogCustom) mContinueTaskDialog).getContentView();
            mContinueTaskDialog.setCustomContentView(createUncompleteListView(info));
            if (contentView != null) {
                contentView.setPadding(0, 0, 0, 0);
            }
        }
        if (mContinueTaskDialog instanceof RawAndroidDialog) {
            RawAndroidDialog.setPaddingForMagic305(-1);
            mContinueTaskDialog.setCustomContentView(createUncompleteListView(info));
        }
        mContinueTaskDialog.setNegativeButton(getResources().getString(R.string.cancel),
                new ContinueTaskNegativeListener(info));

        String okMsg = getResources().getString(R.string.clone_continue_migrate_btn);
        mContinueTaskDialog.setPositiveButton(okMsg, new ContinueTaskPositiveListener(info));
        mContinueTaskDialog.setCancelable(false);
        showDialog(getInstanceDialog(mContinueTaskDialog));
    }

    /**
     * Ignores the message unless its object is an UncompleteTaskInfo.
     */
    public final void handleUncompleteTaskMessage(Message message) {
        if (message.obj instanceof CloneProtDataDefine.UncompleteTaskInfo) {
            processUncompleteTask((CloneProtDataDefine.UncompleteTaskInfo) message.obj);
        }
    }

    /**
     * The given button text is placed on the negative button, which calls reconnectListener. An
     * empty or null title is not set.
     */
    public final void showReconnectDialog(String title, String message, String positiveButton) {
        Logger.info(TAG, "Show reconnect dialog.");
        mReconnectDialog = WidgetBuilder.createDialog(this);
        if (!TextUtils.isEmpty(title)) {
            mReconnectDialog.setTitle(title);
        }
        mReconnectDialog.setMessage(message);
        mReconnectDialog.setNegativeButton(positiveButton, reconnectListener);
        mReconnectDialog.setCancelable(false);
        showDialog(getInstanceDialog(mReconnectDialog));
    }

    /**
     * Handles the reconnect pair. Code 2148 hides the resume dialog and shows a reconnect prompt
     * formatted with 2. Code 2149 closes that prompt and, if the resume dialog had been open,
     * checks the saved task info again. Both return true, so the later stages skip them.
     */
    public final boolean handleReconnectMessage(Message message) {
        switch (message.what) {
            case 2148:
                closeDialog(getInstanceDialog(mContinueTaskDialog));
                showReconnectDialog("", getString(R.string.clone_try_to_reconnect, 2),
                        getResources().getString(R.string.cancel));
                return true;

            case 2149:
                closeDialog(getInstanceDialog(mReconnectDialog));
                if (isShowContinueTaskDialog && mUncompleteTaskInfo != null) {
                    processUncompleteTask(mUncompleteTaskInfo);
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Shows the Wi-Fi-lost dialog and sets the net-disconnected flag. The message changes when
     * DataCache's device check matches, and then includes the app name.
     */
    public void showNetDisconnectDialog(String title) {
        Logger.info(TAG, "Show net disconnect dialog.");
        final HwDialogInterface dialog = WidgetBuilder.createDialog(this);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (DataCache.getInstance().isXiaomiDevice()) {
            UiUtil.setDialogMessage(dialog, this,
                    getResources().getString(R.string.connectwifi_xiaomi_fail_tip_application_new,
                            getResources().getString(TabletStringMapper.passThrough(R.string.phone_clone_app_name))));
        } else {
            UiUtil.setDialogMessage(dialog, this, getResources().getString(R.string.connectwifi_fail_tip));
        }
        AppUtils.setNetDisconnected(true, getApplicationContext());
        dialog.setPositiveButton(getResources().getString(R.string.know_btn),
                new ScanQrCodeBaseActivity.CloseDialogClickListener(dialog));
        dialog.setOnKeyListener(new ScanQrCodeBaseActivity.BackKeyDialogListener(dialog));
        dialog.setCancelable(false);
        showDialog(getInstanceDialog(dialog));
        // On Android 13 and later, a back gesture unregisters this callback, closes the dialog and
        // finishes the activity. This is unlike the dialog button, which only closes the dialog.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            disconnectBackCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    if (dialog != null) {
                        CloneUtil.unregisterDialogBackCallback(dialog, disconnectBackCallback);
                        closeDialog(getInstanceDialog(dialog));
                    }
                    finish();
                }
            };
            CloneUtil.registerDialogBackCallback(dialog, disconnectBackCallback);
        }
    }

    /**
     * Leaves the scan screen. Wi-Fi is restored on a worker thread that later finishes the
     * activity through message 105. Meanwhile this method records clone_result 1, reports the
     * quit, resets the breakpoint singleton, unbinds, and stops the service process.
     */
    public final void quitScan() {
        Logger.info(TAG, "Show scan quit.");
        if (isConnectStarted) {
            Logger.info(TAG, "PerformanceAnalysis cancel connect time is " + System.currentTimeMillis());
            BiTranUtil.reportCancelConnect(this, mQrCodeText);
        }
        Logger.info(TAG, " post mRestoreWifiRunnable");
        // wifi is restored in the background, which then closes this activity
        Thread thread = new Thread(new RestoreWifiRunnable(), "restoreWifiThread");
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Logger.error(TAG, "restoreWifi Thread is error");
            }
        });
        thread.start();
        new PreferenceStore("deviceInfo").putInt("clone_result", 1);
        BiTranUtil.reportScanQuit(this);
        BreakpointSingleton.resetInstance();
        // Entry from a breakpoint also finishes every activity, not just this one.
        if (isBreakPointEntry) {
            AppActivityManager.getInstance().finishAllActivity();
        }
        unbindService();
        AppActivityManager.getInstance().killServiceProcess();
        BiTranUtil.reportScanCodeFail(this, "scan code user exit.", "1");
    }

    /**
     * Cancelling objectAnimator sets its listener's isCanceled flag, which stops
     * startLogoTranslateAnimation from starting the next loop.
     */
    public final void cancelAnimations() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    /**
     * Entry point for a decoded QR code. The path is: Wi-Fi check, mode check, parse, space-mode
     * check, then switch to the waiting view. Finally the connection starts, after a 2000 ms delay
     * only when the account provider returned a token.
     */
    @Override
    public void handleDecode(Result result) {
        if (null == result) {
            return;
        }
        // If Wi-Fi is off, the app is not a system app and the device runs Android Q or later, the
        // Wi-Fi settings panel opens. This result is then dropped, so the code has to be decoded
        // again.
        if (!WifiUnit.getInstance().isWifiEnabled() && !AppIconLoader.isSystemAppInstalled(this, getPackageName())
                && BuildVersionUtils.isAndroidQOrLater()) {
            Intent intent = new Intent("android.settings.panel.action.WIFI");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeActivityUtils.startActivitySafely(this, intent, TAG);
            return;
        }
        BiUtil.reportConnectionType(AppActivityManager.getInstance().getApplication(), "0");
        // Once set, onConfigurationChanged no longer restarts the camera and decode.
        pendingWifiConnect = true;
        Logger.info(TAG, "Decode QR text info successful");
        RestoreTimeRecorder.setScanSuccessTime(System.currentTimeMillis());

        CloneProtDataDefine.endReconnect();
        recordDeviceInfoStart();
        // Codes that carry none of the four clone-mode markers show the scan-error dialog and go
        // no further.
        String origTag = result.getText().toString();
        if (isNotCloneMode(origTag)) {
            showScanErrorDialog();
            return;
        }
        wifiParams = CloneUiUtil.parseCloneQrContent(origTag);
        // A code that parses to an empty map counts as a failed scan.
        if (wifiParams.size() == 0) {
            onScanFailed();
            return;
        }
        if (checkSpaceModeMismatch()) {
            return;
        }

        // Where orientation changes are supported, the current orientation is locked for the
        // connection.
        if (BaseActivity.isSupportOrientation()) {
            lockOrientation();
        }
        stopScan();
        connectionWaitAnim();
        connectStartTime = System.currentTimeMillis();
        boolean isGetSuccess = requestHonorIdToken();
        if (isGetSuccess) {
            // The 2000 ms delay applies only after the account provider reported a token.
            // Otherwise the connection starts at once.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareConnectWifi();
                }
            }, 2000L);
        } else {
            prepareConnectWifi();
        }
    }

    /**
     * Records the start time and final_status 2 in the "deviceInfo" prefs. startOldPhoneExecute
     * later overwrites the status with 5.
     */
    public final void recordDeviceInfoStart() {
        DeviceInfoStore deviceStore = new PreferenceStore(this, "deviceInfo");
        deviceStore.putLong("time_start", System.currentTimeMillis());
        deviceStore.putInt("final_status", 2);
    }

    /**
     * Stops the manual-mode scan, marks the attempt as automatic and clears socketConnected. It
     * passes wifiParams on only when Wi-Fi is on; otherwise nothing more happens here.
     */
    public final void prepareConnectWifi() {
        OldDeviceLogic.getInstance().shutdownWifiScan();
        DataCache.getInstance().setManualConnectWifi(false);
        socketConnected = false;
        Logger.info(TAG, "prepareConnectWifi : isWifiEnable before");
        boolean isWifiEnable = WifiUnit.getInstance().isWifiEnabled();
        Logger.infoArgs(TAG, "prepareConnectWifi : isWifiEnable = ", isWifiEnable);
        if (isWifiEnable) {
            prepareConnectWifi(wifiParams);
        }
    }

    /**
     * Plain substring tests. A code counts as clone mode if any one of the four markers appears
     * anywhere in the text.
     */
    public final boolean isNotCloneMode(String qrResData) {
        return (!qrResData.contains("CloudClone")) && (!qrResData.contains("SpaceClone")) && (!qrResData.contains(
                "ParaClone")) && (!qrResData.contains("SubClone"));
    }

    /**
     * Chooses one check by this device's user type, in this order: privacy space, parallel space,
     * sub user, then ordinary user. Returns true after the chosen check has already shown its
     * dialog and called onScanFailed.
     */
    public final boolean checkSpaceModeMismatch() {
        if (isPrivacyUser()) {
            return checkPrivacySpaceMismatchNewPhone();
        }
        if (CloneTypeUtil.isParallelSpaceUser()) {
            return checkParallelSpaceMismatch();
        }
        if (CloneTypeUtil.isSubUser()) {
            return checkChildModeMismatchNewPhone();
        }
        return checkPrivacySpaceMismatch();
    }

    /**
     * For a privacy-space user, the scanned code must carry PRIVACY_SPACE.
     */
    public final boolean checkPrivacySpaceMismatchNewPhone() {
        if (!wifiParams.containsKey("PRIVACY_SPACE")) {
            showSpaceCloneScanFailDialog(R.string.space_clone_new_phone_scan_failed_device);
            Logger.warn(TAG, "new phone is not privacy space.");
            onScanFailed();
            return true;
        }
        return false;
    }

    /**
     * For a parallel-space user, the scanned code must carry PARALLEL_SPACE.
     */
    public final boolean checkParallelSpaceMismatch() {
        if (!wifiParams.containsKey("PARALLEL_SPACE")) {
            showSpaceCloneScanFailDialog(
                    TabletStringMapper.passThrough(R.string.para_space_clone_new_phone_scan_failed_device));
            Logger.warn(TAG, "new phone is not parallelSpace mode.");
            onScanFailed();
            return true;
        }
        return false;
    }

    /**
     * For a sub user, the scanned code's TYPE must mark child mode.
     */
    public final boolean checkChildModeMismatchNewPhone() {
        if (!isChildMode()) {
            showSpaceCloneScanFailDialog(TabletStringMapper.passThrough(R.string.sub_user_clone_new_phone_scan_failed));
            Logger.warn(TAG, "new phone is not child mode.");
            onScanFailed();
            return true;
        }
        return false;
    }

    /**
     * Child mode means a TYPE value that parses to 3. A missing TYPE gives false.
     */
    public final boolean isChildMode() {
        if (!wifiParams.containsKey("TYPE")) {
            return false;
        }
        int cloneType = NumberParser.parseInt(wifiParams.get("TYPE"));
        return cloneType == 3;
    }

    /**
     * For an ordinary user, the check rejects codes that carry the privacy, parallel or child-mode
     * marker. The checks run in that order and only the first match is reported.
     */
    public final boolean checkPrivacySpaceMismatch() {
        if (wifiParams.containsKey("PRIVACY_SPACE")) {
            Logger.warn(TAG, "old phone is not privacy space.");
            showSpaceCloneScanFailDialog(R.string.space_clone_old_phone_scan_failed);
            onScanFailed();
            return true;
        } else if (wifiParams.containsKey("PARALLEL_SPACE")) {
            Logger.warn(TAG, "old phone is not parallel space.");
            showSpaceCloneScanFailDialog(R.string.para_space_clone_old_phone_scan_failed);
            onScanFailed();
            return true;
        } else if (isChildMode()) {
            showSpaceCloneScanFailDialog(TabletStringMapper.passThrough(R.string.sub_user_clone_old_phone_scan_failed));
            Logger.warn(TAG, "old phone is not child mode.");
            onScanFailed();
            return true;
        }
        return false;
    }

    /**
     * Called once the scan path is ready to connect. It turns off WLAN+, resets the connection
     * state, records the target for reports and starts connectWifiHotspot with the cached tag.
     * Results come back on uiHandler.
     */
    @Override
    public void onConnectReady() {
        Logger.info(TAG, "startConnectWifi!");
        WlanPlusUtil.closeWlanPlus(this);
        OldDeviceLogic.getInstance().resetConnectionState();
        isConnectStarted = true;

        String devAddress = DataCache.getInstance().getDeviceAddress();
        mQrCodeText = stripPercent(devAddress);
        Logger.info(TAG, "PerformanceAnalysis ScanSuccess time is " + System.currentTimeMillis());
        BiTranUtil.reportScanQrSuccess(this, mQrCodeText);
        OldDeviceLogic.getInstance().increaseConnectTimes();
        String devTag = DataCache.getInstance().getDeviceTag();
        OldDeviceLogic.getInstance().connectWifiHotspot(uiHandler, devAddress, devTag);
    }

    /**
     * Advertises the session id through NearbyNegotiateManager. onDestroy stops the advertising.
     */
    @Override
    public void onSessionIdReceived(String sessionId) {
        Logger.info(TAG, "startNegotiate");

        Logger.operation(TAG, "本地录音");

        Logger.operation(TAG, "无线外围接口传送数据");
        NearbyNegotiateManager.getInstance().startAdvertising(sessionId);
    }

    /**
     * Connection and upgrade messages from OldDeviceLogic. Codes 2102 and 2104 share one failure
     * path. Code 2107 is taken with no action, so it never reaches dispatchUiMessage.
     */
    public final boolean handleMainMessage(Message message) {
        switch (message.what) {
            case 2102:
            case 2104:
                handleWifiConnectResult();
                initCloneSession();
                return true;

            case 2103:
                OldDeviceLogic.getInstance().startWifiScan();
                return true;

            case 2105:
                handleShakeSuccess(message);
                return true;

            case 2106:
                handleShakeFailed(message);
                return true;

            case 2107:
                return true;

            case 2108:
                onSocketConnectFail();
                return true;

            case 2000:
                onConnectReady();
                return true;

            case 2117:
                handleOldPhoneSocketChange();
                return true;

            case 2134:
                handleFtpClientStart(message);
                return true;

            case 2136:
                handleFirstFtpMessage(message);
                return true;

            case 2137:
                handleFtpFinish(message);
                return true;

            case 2300:
                resendHandshake();
                return true;

            default:
                return false;
        }
    }

    /**
     * Last dispatch stage. Codes not listed here are dropped silently.
     */
    public final void dispatchUiMessage(Message message) {
        switch (message.what) {
            case 2101:
                handleWifiScanResult(message);
                return;

            case 1815:
                showFtpReceivingNotice();
                return;

            case 2054:
                handleOldPhoneError(message);
                return;

            case 2140:
                showFtpSendingDone();
                return;

            case 2056:
                handleUncompleteTaskMessage(message);
                return;

            case 2146:
                handleStorageAvailable(message);
                return;

            case 2301:
                handleStorageQueryMessage(message);
                return;

            case 2113:
                startOldPhoneExecute();
                return;

            case MSG_GO_TO_APP_LOCK_CHECK:
                Logger.infoArgs(TAG, "MSG_TYPE_GO_TO_APP_LOCK_CHECK", MSG_GO_TO_APP_LOCK_CHECK);
                openAppLockSettings();
                return;

            case 2052:
                startAppLockCheck();
                return;

            case 2306:
                handleCheckResult(message);
                return;

            case 1801:
                handleFtpServiceNotice(message);
                return;

            case 1802:
                handleFtpProgress(message);
                return;

            case 2147:
                resetScanAfterCancel();
                return;

            default:
                return;
        }
    }

    /**
     * Sent after a cancel from the helper. It hides the helper's waiting dialog, shows the camera
     * again and restarts decoding with no delay.
     */
    public final void resetScanAfterCancel() {
        if (oldQuavaLixManager != null) {
            oldQuavaLixManager.dismissWaitDialog();
        }
        restoreScanCodeDisplay();
        startPreview();
        restartDecode(0L);
        tipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Calls connectWifiHotspot again with the cached SSID and the clone SSID as tag.
     */
    public final void resendHandshake() {
        OldDeviceLogic.getInstance()
                      .connectWifiHotspot(uiHandler, DataCache.getInstance().getCachedSsid(),
                              OldDeviceLogic.getInstance().getCloneSsid());
    }

    /**
     * Keeps the clone data info and asks the peer for its free storage. The reply is handled by
     * handleStorageAvailable as message 2146.
     */
    public final void handleStorageQueryMessage(Message message) {
        Logger.info(TAG, "receive continue task data, request new phone storage");
        if (message.obj instanceof CloneProtDataDefine.CloneDataInfo) {
            cloneDataInfo = (CloneProtDataDefine.CloneDataInfo) message.obj;
            CloneProtOldPhoneAgent.getInstance().queryStorageAvailable();
        }
    }

    /**
     * Each scan result marks isConnecting, updates the dialogs for an empty or non-empty list, and
     * then refreshes the shared access-point list when it has changed.
     */
    @SuppressWarnings("unchecked")
    public final void handleWifiScanResult(Message message) {
        isConnecting = true;
        Logger.infoArgs(TAG, "wifi scan result msg. isShowManualDialog = ", wifiListWaiting);
        if (!(message.obj instanceof List<?>)) {
            return;
        }
        List<OldDeviceLogic.ApInfo> scanResult = (List<OldDeviceLogic.ApInfo>) message.obj;
        if (scanResult.isEmpty()) {
            handleEmptyWifiScan();
        } else {
            handleNonEmptyWifiScan();
        }
        // apList backs apListAdapter, which the manual dialog shows. Replacing it only on change
        // avoids refreshing the list for identical scans.
        if (isScanListChanged(scanResult, apList)) {
            apList.clear();
            apList.addAll(scanResult);
            apListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the size first, then compares each entry with equals in order. For example, [A,B]
     * against [A,C] is changed, and [A,B] against [A,B] is not.
     */
    public final boolean isScanListChanged(List<OldDeviceLogic.ApInfo> oldList, List<OldDeviceLogic.ApInfo> newList) {
        if (oldList.size() != newList.size()) {
            return true;
        }
        for (int i = 0; i < newList.size(); i++) {
            if (!newList.get(i).equals(oldList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while the manual dialog is waited for or open. With an empty list it closes the
     * manual dialog, then shows the no-Wi-Fi dialog once the scan has timed out, or else the
     * waiting dialog if neither a waiting nor a failure dialog is showing.
     */
    public final void handleEmptyWifiScan() {
        if (isManualConnectDialogActive()) {
            closeDialog(getInstanceDialog(manualConnectDialog));
            boolean shouldShowNoWifi = isScanTimedOut();
            if (shouldShowNoWifi) {
                wifiListWaiting = false;
                dismissWaitDialog();
                showNoWifiDialog();
            } else {
                boolean isConnFailDialogShowing = connFailDialog != null && connFailDialog.isShowing();
                if (!isWaitDialogShowing() && !isConnFailDialogShowing) {
                    showWifiListWaitDialog();
                }
            }
        }
    }

    /**
     * True while waiting for a list, or while the manual dialog is open without the no-Wi-Fi
     * dialog over it.
     */
    public final boolean isManualConnectDialogActive() {
        if (!wifiListWaiting) {
            if (manualConnectDialog != null && manualConnectDialog.isShowing()) {
                if (noWifiDialog == null || !noWifiDialog.isShowing()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * True when the no-Wi-Fi dialog is open and the manual dialog is not.
     */
    public final boolean isShowingManualDialogOnly() {
        return noWifiDialog != null && noWifiDialog.isShowing() && (manualConnectDialog == null
                || !manualConnectDialog.isShowing());
    }

    /**
     * When results arrive, the waiting state or the no-Wi-Fi dialog is replaced by the manual
     * dialog. Otherwise nothing changes.
     */
    public final void handleNonEmptyWifiScan() {
        if (wifiListWaiting) {
            wifiListWaiting = false;
            dismissWaitDialog();
            showManualConnectDialog();
        } else if (isShowingManualDialogOnly()) {
            closeDialog(getInstanceDialog(noWifiDialog));
            showManualConnectDialog();
        }
    }

    /**
     * Clears the title and shows the reconnect layout. A repeat failure within a short time only
     * cuts the connection. Any other failure also reports, marks the scan failed and pads for the
     * navigation bar.
     */
    public final void handleWifiConnectResult() {
        if (WidgetBuilder.isNewMagicVersion()) {
            if (actionBar != null) {
                actionBar.setTitle("");
            }
        } else {
            if (titleView != null) {
                titleView.setTitle("");
            }
        }

        if (OldDeviceLogic.getInstance().isConnectFailInShortTime()) {
            handleSecondWifiFailure();
        } else {
            Logger.info(TAG, "Process wifi connect failed.");
            BiTranUtil.reportDisconnect(getApplicationContext(), "wifi_connect_fail");
            onScanFailed();
            ViewFinder.find(this, R.id.layout_reconnect).setVisibility(View.VISIBLE);
            ViewFinder.find(this, R.id.layout_manual_connect).setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.GONE);
            UiUtil.setThirdPartyNavPadding(this, R.id.layout_reconnect);
        }
    }

    public final void handleSecondWifiFailure() {
        Logger.info(TAG, "Process wifi connect second failed.");
        OldDeviceLogic.getInstance().cutWifiConnect();
        ViewFinder.find(this, R.id.layout_reconnect).setVisibility(View.VISIBLE);
        ViewFinder.find(this, R.id.layout_manual_connect).setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
    }

    /**
     * A String object is passed to onPasswordReceived. Other objects are ignored.
     */
    public final void handleOldPhoneError(Message message) {
        if (message.obj instanceof String) {
            onPasswordReceived((String) message.obj);
        }
    }

    /**
     * Switches the helper from its update dialog to a receiving-progress dialog and prepares the
     * APK download.
     */
    public final void showFtpReceivingNotice() {
        oldQuavaLixManager.dismissUpdateDialog();
        oldQuavaLixManager.showServerProgressDialog(getResources().getString(R.string.clone_receiving_noti));
        oldQuavaLixManager.prepareApkDownload();
    }

    /**
     * Closes the upgrade tip and the FTP client, then shows the helper's waiting dialog.
     */
    public final void showFtpSendingDone() {
        oldQuavaLixManager.dismissUpgradeTipDialog();
        oldQuavaLixManager.stopFtpClient();
        oldQuavaLixManager.showWaitDialog();
    }

    /**
     * A String object is parsed as the Android type, with 0 used when no string is given. It is
     * passed with the FTP host to startFtpClient.
     */
    public final void handleFtpClientStart(Message message) {
        Logger.info(TAG, "process message old phone ftp start client.");
        dismissWaitDialog();
        int androidType = 0;
        if (message.obj != null && message.obj instanceof String) {
            String typeStr = (String) message.obj;
            androidType = NumberParser.parseInt(typeStr);
        }

        oldQuavaLixManager.startFtpClient(androidType, OldDeviceLogic.getInstance().getFtpHost());
    }

    /**
     * Closes every connection dialog and stops both FTP ends. The disconnect dialog is shown only
     * when the device logic is not exiting and the clone was not aborted, so a deliberate stop
     * stays silent.
     */
    public final void handleOldPhoneSocketDisconnect() {
        Logger.info(TAG, "Process old phone socket disconnect.");
        if (connFailDialog != null) {
            closeDialog(getInstanceDialog(connFailDialog));
            connFailDialog = null;
        }
        dismissWaitDialog();
        if (oldQuavaLixManager != null) {
            oldQuavaLixManager.dismissUpgradeTipDialog();
            oldQuavaLixManager.stopFtpClient();
            oldQuavaLixManager.dismissServerProgressDialog();
            oldQuavaLixManager.stopFtpServer();
        }
        if (!OldDeviceLogic.getInstance().isExiting() && !QuavaLixManager.isCloneAborted()) {
            showNetDisconnectDialog("");
        }
    }

    /**
     * The resume dialog appears only when all of these hold: the last task has not expired, the
     * media file is done, the media cache is current, a last session exists, the clone version is
     * the same, the plan is unchanged, and the info has tasks for that session. In any other case
     * the app-lock check runs directly.
     */
    public final void processUncompleteTask(CloneProtDataDefine.UncompleteTaskInfo uncompleteTaskInfo) {
        Logger.infoArgs(TAG, "Process message incomplete task, ", uncompleteTaskInfo.convertToJson());
        if (!(!OldPhoneBreakTransManager.getInstance().isLastTaskOverTime() && OldPhoneBreakTransManager.getInstance()
                .isMediaFileDone() && OldPhoneBreakTransManager.getInstance().isMediaCacheCurrent()
                && OldPhoneBreakTransManager.getInstance().getLastSession() != null
                && OldPhoneBreakTransManager.getInstance().isCloneVersionSame()
                && OldPhoneBreakTransManager.getInstance().isLeaguePlanUnchanged()
                && uncompleteTaskInfo.hasUncompleteTaskInfo(OldPhoneBreakTransManager.getInstance().getLastSession()))) {
            startAppLockCheck();
        } else {
            dismissWaitDialog();
            showContinueTaskDialog(uncompleteTaskInfo);
        }
    }

    /**
     * When canRetry is false, a socket change only closes the waiting dialog. Either way canRetry
     * becomes true, so the next change takes the disconnect path.
     */
    public final void handleOldPhoneSocketChange() {
        if (canRetry) {
            handleOldPhoneSocketDisconnect();
        } else {
            dismissWaitDialog();
        }
        canRetry = true;
    }

    /**
     * The first FTP message opens the sending-progress dialog. The leading number before "%" is
     * the percent, so "45%..." gives 45. A NumberFormatException is logged, not passed on.
     */
    public final void handleFirstFtpMessage(Message message) {
        oldQuavaLixManager.dismissUpgradeTipDialog();
        oldQuavaLixManager.showServerProgressDialog(getString(R.string.clone_sending_noti));
        try {
            if (message.obj != null && message.obj instanceof String) {
                String progressText = ((String) message.obj);
                int percentNum = NumberParser.parseInt(progressText.split("%")[0]);
                oldQuavaLixManager.updateProgress(progressText, percentNum);
            }
        } catch (NumberFormatException exception) {
            Logger.error(TAG, "handleFirstMsg NumberFormatException");
        }
    }

    /**
     * Whatever the return code, the upgrade ends the clone. The abort flag is set, the device
     * logic stops and the helper's waiting dialog is shown.
     */
    public final void handleFtpFinish(Message message) {
        oldQuavaLixManager.dismissServerProgressDialog();
        oldQuavaLixManager.dismissUpgradeTipDialog();
        oldQuavaLixManager.stopFtpClient();
        int returnCode = message.arg1;
        if (returnCode == RETURN_CODE_SUCCESS) {
            Logger.infoArgs(TAG, "returnCode SUCCESS:", returnCode);
            Toast.makeText(this, getResources().getString(R.string.send_complte), Toast.LENGTH_LONG).show();
        } else if (returnCode == RETURN_CODE_FAILED) {
            Logger.infoArgs(TAG, "returnCode FAILED:", returnCode);
        } else {
            Logger.infoArgs(TAG, "processMsgOldPhoneFtpFinish code not include", returnCode);
        }
        QuavaLixManager.setCloneAborted(true);
        OldDeviceLogic.getInstance().stopOldDevice();
        oldQuavaLixManager.showWaitDialog();
    }

    /**
     * Acts on the handshake's upgrade result. "success" and unknown values let the device logic
     * run. The two "notice" values show a one-button dialog. The two "zeroupgrade" values open the
     * helper's upgrade dialogs.
     */
    public final void handleShakeSuccess(Message message) {
        CloneProtDataDefine.ShakehandInfo shakehandInfo = null;
        if (message.obj instanceof CloneProtDataDefine.ShakehandInfo) {
            shakehandInfo = (CloneProtDataDefine.ShakehandInfo) message.obj;
        }
        Logger.infoArgs(TAG, "processMsgShakeSuccess:", shakehandInfo);
        if (shakehandInfo == null) {
            Logger.info(TAG, "processMsgShakeSuccess null info");
            return;
        }
        String upgradeResult = shakehandInfo.upgradeResut;
        if ("success".equals(upgradeResult)) {
            OldDeviceLogic.getInstance().setRunning(true);
        } else if ("noticehigher".equals(upgradeResult)) {
            dismissWaitDialog();

            String confirmStr = getResources().getString(R.string.btn_ok);
            String msg = String.format(Locale.ROOT, getResources().getString(R.string.notice_send_new_device_update_new_apk));
            showReconnectDialog(null, msg, confirmStr);
        } else if ("noticelower".equals(upgradeResult)) {
            dismissWaitDialog();
            // The lower-version notice is shown only when SysVersionUtil.isHonorPhone is true.
            // Otherwise only the waiting dialog is dismissed.
            if (SysVersionUtil.isHonorPhone()) {
                String msg = String.format(Locale.ROOT, getResources().getString(R.string.oldphone_new_not_match_notice_device),
                        getResources().getString(TabletStringMapper.passThrough(R.string.phone_clone_app_name)));
                String confirmStr = getResources().getString(R.string.btn_ok);
                showReconnectDialog(null, msg, confirmStr);
            }

        } else if (upgradeResult.equals("zeroupgradehigher")) {
            dismissWaitDialog();
            oldQuavaLixManager.showUpgradeTipDialog(false);

        } else if (upgradeResult.equals("zeroupgradelower")) {
            dismissWaitDialog();
            oldQuavaLixManager.showUpdateDialog(0, R.string.clone_update_apk_oldphone_oldversion_device, false);

        } else {
            OldDeviceLogic.getInstance().setRunning(true);
        }
    }

    /**
     * Only failure code 2121 compares protocol versions. When the versions are equal it returns
     * early, leaving orientation and the waiting dialog as they are. A higher local version offers
     * an upgrade tip, and a lower one sends the user to the store dialog.
     */
    public final void handleShakeFailed(Message message) {
        Logger.info(TAG, "Process old phone shake failed.");

        if (message.arg1 == 2121) {
            CloneProtDataDefine.ShakehandInfo shakehandInfo = null;
            if (message.obj instanceof CloneProtDataDefine.ShakehandInfo) {
                shakehandInfo = (CloneProtDataDefine.ShakehandInfo) message.obj;
            }
            if (shakehandInfo == null) {
                return;
            }
            int oldPhoneVersion = shakehandInfo.selfProtVer;
            int newPhoneVersion = shakehandInfo.anotherProtVer;
            if (oldPhoneVersion == newPhoneVersion) {
                return;
            }
            if (oldPhoneVersion > newPhoneVersion) {
                oldQuavaLixManager.showUpgradeTipDialog(true);
            } else {
                oldQuavaLixManager.showGoToStoreDialog();
            }
        }
        BaseActivity.setRequestedOrientation(this);
        dismissWaitDialog();
    }

    /**
     * The three keywords end the upgrade in different ways. Any other text is a progress value, so
     * "45%" updates the bar to 45.
     */
    public final void handleFtpProgress(Message message) {
        Logger.info(TAG, "Process message of old phone ftp progress.");
        if (!(message.obj instanceof String)) {
            return;
        }
        String ftpProgress = (String) message.obj;
        switch (ftpProgress) {
            case "usercancel":
                Toast.makeText(this, getResources().getString(R.string.upgrade_user_cancel), Toast.LENGTH_LONG).show();
                oldQuavaLixManager.dismissUpgradeTipDialog();
                oldQuavaLixManager.stopFtpServer();
                oldQuavaLixManager.dismissUpdateDialog();
                oldQuavaLixManager.dismissGoToStoreDialog();
                QuavaLixManager.setCloneAborted(true);
                OldDeviceLogic.getInstance().stopOldDevice();
                oldQuavaLixManager.showWaitDialog();
                break;

            case "fail":
                Toast.makeText(this, getResources().getString(R.string.upgrade_fail), Toast.LENGTH_LONG).show();
                oldQuavaLixManager.dismissUpgradeTipDialog();
                oldQuavaLixManager.stopFtpServer();
                QuavaLixManager.setCloneAborted(true);
                OldDeviceLogic.getInstance().stopOldDevice();
                oldQuavaLixManager.showWaitDialog();
                oldQuavaLixManager.setSyncEnabled(false);
                break;

            case "success":
                oldQuavaLixManager.dismissUpgradeTipDialog();
                oldQuavaLixManager.stopFtpServer();
                oldQuavaLixManager.installNewVersion();
                QuavaLixManager.setCloneAborted(true);
                OldDeviceLogic.getInstance().stopOldDevice();
                oldQuavaLixManager.showWaitDialog();
                break;

            default:
                // progress text such as "45%"
                int percentNum = NumberParser.parseInt(ftpProgress.split("%")[0]);
                oldQuavaLixManager.updateProgress(ftpProgress, percentNum);
                break;
        }
    }

    /**
     * An empty string only closes the upgrade tip and FTP client. A non-empty value is parsed as a
     * notice id, where 2 is a user cancel and 1 a failure. Every non-empty value ends with the
     * dialogs closed and the waiting dialog shown.
     */
    public final void handleFtpServiceNotice(Message message) {
        Logger.info(TAG, "Process message of ftp service notice.");
        if ("".equals(message.obj)) {
            oldQuavaLixManager.dismissUpgradeTipDialog();
            oldQuavaLixManager.stopFtpClient();

        } else {
            int noticeId = 0;
            if (message.obj instanceof String) {
                String noticeText = (String) message.obj;
                noticeId = NumberParser.parseInt(noticeText);
            }
            if (noticeId == 2) {
                Toast.makeText(this, getResources().getString(R.string.upgrade_user_cancel), Toast.LENGTH_LONG).show();
                QuavaLixManager.setCloneAborted(true);
                OldDeviceLogic.getInstance().stopOldDevice();

            } else if (noticeId == 1) {
                Toast.makeText(this, getResources().getString(R.string.upgrade_fail), Toast.LENGTH_LONG).show();
                QuavaLixManager.setCloneAborted(true);
                OldDeviceLogic.getInstance().stopOldDevice();
                oldQuavaLixManager.setSyncEnabled(false);
            } else {
                Logger.info(TAG, "processMsgFtpServerNotice else error");
            }
            oldQuavaLixManager.dismissUpgradeTipDialog();
            oldQuavaLixManager.stopFtpClient();
            oldQuavaLixManager.dismissGoToStoreDialog();
            oldQuavaLixManager.showWaitDialog();
        }
    }

    /**
     * Reads the peer's DEV field and queries the account content provider. It stores four support
     * and login flags in DataCache and returns whether the provider reported getting a token.
     * handleDecode uses that result to choose the 2000 ms delay.
     */
    public final boolean requestHonorIdToken() {
        boolean oldDeviceIsSupportHonorIdClone = false;
        boolean oldPhoneIsLoginHonorId = false;
        boolean oldPhoneHonorIdGetToken = false;

        boolean newDeviceIsSupportHonorIdClone = false;
        boolean newDeviceIsLoginHonorId = false;
        Bundle newDeviceDataBundle = new Bundle();
        String devInfo = wifiParams.get("DEV");
        // Only a three-part value is split. For example, "true#false#info" gives support true,
        // login false and device info "info". Any other shape is passed on whole.
        if (devInfo != null) {
            String[] split = devInfo.split("#");
            if (split.length == 3) {
                newDeviceIsSupportHonorIdClone = Boolean.parseBoolean(split[0]);
                newDeviceIsLoginHonorId = Boolean.parseBoolean(split[1]);
                devInfo = split[2];
            }
        }

        newDeviceDataBundle.putString("new_phone_device_info", devInfo);
        newDeviceDataBundle.putString("new_phone_wifi_password", wifiParams.get("PWD"));
        Bundle oldDeviceDataBundle = CloneTypeUtil.callContentProvider(this,
                "content://com.hihonor.id.api.clone.provider", "before_old_device_backup", null,
                newDeviceDataBundle);
        if (oldDeviceDataBundle != null) {
            oldPhoneIsLoginHonorId = oldDeviceDataBundle.getBoolean("old_phone_is_login_honor_id", false);
            oldDeviceIsSupportHonorIdClone = oldDeviceDataBundle.getBoolean("old_phone_is_support_honor_id_clone",
                    false);
            // The token flag is read only when the local device reports support, so it stays false
            // otherwise.
            if (oldDeviceIsSupportHonorIdClone) {
                oldPhoneHonorIdGetToken = BundleUtils.getBoolean(oldDeviceDataBundle,
                        "old_phone_honor_id_get_token", false);
            }
        }
        // 老设备是否支持荣耀ID迁移token同步
        DataCache.getInstance().setLeagueMode(oldDeviceIsSupportHonorIdClone);
        // 老设备是否登录荣耀ID
        DataCache.getInstance().setCancelled(oldPhoneIsLoginHonorId);
        // 新设备是否支持荣耀ID迁移token同步
        DataCache.getInstance().setSyncMode(newDeviceIsSupportHonorIdClone);
        // 新设备是否登录荣耀ID
        DataCache.getInstance().setClonePaused(newDeviceIsLoginHonorId);
        Logger.info(TAG, "oldPhoneHonorIdGetToken " + oldPhoneHonorIdGetToken
                + " oldDeviceIsSupportHonorIdClone " + oldDeviceIsSupportHonorIdClone
                + " oldPhoneIsLoginHonorId " + oldPhoneIsLoginHonorId
                + " newDeviceIsSupportHonorIdClone " + newDeviceIsSupportHonorIdClone
                + " newDeviceIsLoginHonorId " + newDeviceIsLoginHonorId);

        return oldPhoneHonorIdGetToken;
    }

    /**
     * Resume path: launches OldPhoneExecuteActivity with the breakpoint's clone type, backup mode
     * and parameters. It sets final_status to 5 and resets the log counts. Because
     * jumpedToDataSelect is cleared, onDestroy still unbinds the service.
     */
    public final void startOldPhoneExecute() {
        Logger.info(TAG, "Start Activity:ScanQrCodeActivity->OldPhoneExecuteActivity.");
        Intent intent = new Intent(this, OldPhoneExecuteActivity.class);
        intent.putExtra("key_action", OldPhoneBreakTransManager.getInstance().getCloneType());
        intent.putExtra("key_storage", OldPhoneBreakTransManager.getInstance().getBackupMode());
        intent.putExtra("key_is_break_point", true);
        Bundle cloneParams = OldPhoneBreakTransManager.getInstance().getCloneParameters();
        CloneModuleCache.getInstance().setExeBundle(cloneParams);
        PreferenceStore preferenceStore = new PreferenceStore("deviceInfo");
        preferenceStore.putInt("final_status", 5);
        LogPackageUtils.getInstance(true).setSaveCount(0);
        LogPackageUtils.getInstance(true).setSendCount(0);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        jumpedToDataSelect = false;
        finish();
    }

    /**
     * Request 110 comes back from the app-lock screen. For that request, any result other than
     * RESULT_OK saves the locked apps. Every request code then continues to data selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.infoArgs(TAG, "requestCode:", requestCode, ";resultCode:", resultCode);
        if (requestCode == 110) {
            // Any result other than RESULT_OK stores the locked apps, joined with ";" and
            // ending with one. Example: "a;b;".
            if (resultCode != RESULT_OK && mLockedAppList != null) {
                StringBuffer stringBuffer = new StringBuffer();
                Iterator<String> iterator = mLockedAppList.iterator();
                while (iterator.hasNext()) {
                    stringBuffer.append(iterator.next());
                    stringBuffer.append(";");
                }
                new DeviceInfoStore(this, "config_info").putString("locked_apps", stringBuffer.toString());
            }
        }
        jumpToDataSelect();
    }

    /**
     * Redirects to the welcome screen with permission group 1 and closes this screen.
     */
    public final void startWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("permissionGroup", 1);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        finish();
    }

    /**
     * The reconnect button resets the camera and scan frame and decodes again with no delay. The
     * back image, the cancel button, the system icon1 view and left_icon all quit.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        //点击重新连接
        if (viewId == R.id.btn_reconnect) {
            Logger.info(TAG, "click button to reconnect");
            wifiRequested = false;
            failureLayout.setVisibility(View.GONE);
            restoreScanCodeDisplay();
            stopScan();
            resetCamera();
            updateScanFrameLayout();
            startPreview();
            restartDecode(0L);
            tipLayout.setVisibility(View.VISIBLE);
            computeScanSize();
        }
        //点击返回
        if (viewId == R.id.tv_qrcode_title || viewId == R.id.btn_conn_wait_cancel) {
            Logger.info(TAG, "click back.");
            quitScan();
        }

        int id = Resources.getSystem().getIdentifier("icon1", "id", "android");
        if (viewId == id || viewId == R.id.left_icon) {
            quitScan();
        }
    }

    /**
     * Returns the screen from the waiting or failure view to the camera view. It does nothing when
     * the preview is already visible, and opens the camera driver only while the app is in the
     * foreground.
     */
    public final void restoreScanCodeDisplay() {
        Logger.info(TAG, "restoreScanCodeDisplay");
        if (qrSurfaceView.getVisibility() == View.VISIBLE) {
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.hide();
        }
        if (mTitleBarLayout != null) {
            mTitleBarLayout.setVisibility(View.GONE);
        }

        ViewGroup contentView = ((ViewGroup) findViewById(android.R.id.content));
        if (contentView != null && contentView.getChildAt(0) != null) {
            contentView.setPadding(0, 0, 0, 0);
        }
        setSystemBarImmersive();
        qrSurfaceView.setVisibility(View.VISIBLE);
        SurfaceHolder surfaceHolder = qrSurfaceView.getHolder();
        if (surfaceHolder != null) {
            try {
                if (isAppOnForeground()) {
                    getCameraManager()
                            .openDriver(surfaceHolder, getWindowManager().getDefaultDisplay()
                                                                 .getRotation());
                } else {
                    Logger.warn(TAG, "restoreScanCodeDisplay is background!");
                }
            } catch (IOException ioe) {
                Logger.error(TAG, "Unexpected error initializing camera");
            }
        }

        // The scan-line animation is cancelled before it is restarted, so two loops never run at
        // once.
        mScanFrameLayout.setVisibility(View.VISIBLE);
        cancelAnimations();
        startLogoTranslateAnimation();
        scanLayout.setVisibility(View.GONE);

        if (mPLottieView != null && mPLottieView.getVisibility() == View.VISIBLE) {
            mPLottieView.cancelAnimation();
        }
    }

    /**
     * Setup order matters. ValueTracker is set before super.onCreate, and the receiver and back
     * callback are registered before the possible early redirect. Views, helper, device logic and
     * the activity count are set up only when the screen stays.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle save) {
        ValueTracker.getInstance().setCurrentValue(2);
        super.onCreate(save);
        // Android 13 and later need an explicit export flag when registering the receiver.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(mWifiReceiver, UiBaseUtils.createNetworkChangeFilter(),
                    RECEIVER_EXPORTED);
        } else {
            registerReceiver(mWifiReceiver, UiBaseUtils.createNetworkChangeFilter());
        }
        registerBackCallback();

        Logger.operation(TAG, "打开摄像头");

        Intent intent = getIntent();
        String type = "";
        if (intent != null) {
            try {
                type = IntentHelper.getStringExtra(intent, "DEVICE_NAME");
                int entryType = IntentHelper.getIntExtra(intent, "entry_type", 0);
                if (entryType == 4) {
                    isBreakPointEntry = true;
                }
            } catch (BadParcelableException e) {
                Logger.error(TAG, "wrong extra type.");
            }
        }
        // A non-empty DEVICE_NAME extra triggers sender set-up and the agreement check. If that
        // check fails, the method leaves for the welcome screen before any views are set up.
        if (!TextUtils.isEmpty(type)) {
            AccountManager.setSynced(getApplicationContext(), false);
            UiCacheManager.getInstance()
                             .init(getApplicationContext());
            UiCacheManager.getInstance()
                             .setCallback(new UiCacheCallback() {
                                 @Override
                                 public void onUiCacheReady() {
                                     UiCacheManager.getInstance()
                                                      .release();
                                     CloneModuleCache.getInstance()
                                                     .reset();
                                 }
                             });
            initSenderConfig();
            if (needShowAgreement()) {
                startWelcomeActivity();
                BiTranUtil.reportScanCodeFail(this, "check need show agreement.", "1");
                return;
            }
        }
        initViews();
        // 恢复显示提示对话框状态
        restoreInstanceState(save);
        setSystemBarImmersive();
        tipLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_manual_connect_tip);
        initManualConnectTip();
        initScanTips();
        oldQuavaLixManager = createConnectionHelper(this, uiHandler, true);
        OldDeviceLogic.getInstance().resetForNewClone(uiHandler, getApplicationContext());
        OldDeviceLogic.getInstance().setSuspended(false);
        DataCache.getInstance().setNewPhoneAppInfo(initPhoneCloneAppInfo());
        DataCache.getInstance().setWifi160(false);
        // The increment and the flag are set together; finish or onDestroy undoes them.
        ScanQrCodeBaseActivity.incrementActivityCount();
        isActivityCounted = true;

        initCallbacks();
        startBackgroundTasks();

        Logger.info(TAG, "ScanQrCodeActivity onCreate end");
        CloneModuleCache.getInstance().setNewPhoneOnly(true);
        // The root dialog appears only on a rooted device while isDebugRootMode is true.
        if (RootUtils.isDeviceRooted() && isDebugRootMode()) {
            showIsRootDialog();
        }

        CloneUtil.setCloneRole(3);
        TcpDumpUtils.autoControlTcpdump(this);
        // With a taskbar and no yoyo bar, the decor view gets a listener that returns insets
        // unchanged. This replaces the view's own inset handling.
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    return insets;
                }
            });
        }
    }

    /**
     * The recordable flag is set before super.onResume so the password dialog is protected on
     * return. Wi-Fi is requested again on each resume unless the resume dialog is open.
     */
    @Override
    public void onResume() {
        if (isWifiPasswordShowing) {
            UiUtil.setWindowRecordable(getWindow(), this, false);
        }
        super.onResume();
        if (!isResumedOnce) {
            isResumedOnce = true;
            updateScanFrameLayout();
            mScanFrameLayout.setVisibility(View.VISIBLE);
        }
        socketConnected = false;
        Logger.infoArgs(TAG, "life_cycle:onResume: isShowContinueTaskDialog = ", isShowContinueTaskDialog,
                " ,isShowing = ", isDialogShowing, " ,isShowDialog : ", WifiUnit.getInstance()
                        .isShowDialog(), ", isAlreadyRequestOpenWifi : ", isAlreadyRequestOpenWifi);
        if (isShowContinueTaskDialog) {
            return;
        }
        if (!isAlreadyRequestOpenWifi) {
            Logger.operation(TAG, "开启WLAN");
            viewLoadRunnable = new ViewLoadRunnable();
            mainLayout.post(viewLoadRunnable);
        }
    }

    /**
     * Window recording is allowed again and scanning stopped. The flag is cleared so the next
     * resume opens Wi-Fi again.
     */
    @Override
    public void onPause() {
        UiUtil.setWindowRecordable(getWindow(), this, true);
        super.onPause();
        OldDeviceLogic.getInstance().shutdownWifiScan();
        isAlreadyRequestOpenWifi = false;
    }

    /**
     * Rotation re-reads the orientation and display rotation, resets the camera, refits the frame
     * and offsets, and restarts decoding. A pending connection skips all of this so the waiting
     * view is kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutPadding(mConnWaitTopLayout);
        if (pendingWifiConnect) {
            return;
        }
        stopScan();
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.isLand = isLand;

        viewfinderView.setLandscape(isLand);
        displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        resetCamera();
        updateScanFrameLayout();
        startPreview();
        restartDecode(0L);
        computeScanSize();
    }

    /**
     * Locks the current orientation so it stays fixed until changed again.
     */
    @SuppressLint("InlinedApi")
    public void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Shows the access-point list backed by apListAdapter, with this activity as item listener. It
     * does nothing if the dialog is already open. The dialog can be cancelled with back but not by
     * touching outside.
     */
    public final void showManualConnectDialog() {
        if (manualConnectDialog != null && manualConnectDialog.isShowing()) {
            return;
        }
        Logger.info(TAG, "showManualConnectDialog");
        manualConnectDialog = WidgetBuilder.createDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.clone_maual_connect_select_dialog, null);
        ListView listView = (ListView) ViewFinder.findIn(layout, R.id.list_manual_connect_select);

        FontTextView titleTextView = layout.findViewById(R.id.tv_title_1);
        titleTextView.setText(R.string.clone_manual_select_dialog_title_device);

        listView.setAdapter(apListAdapter);
        listView.setOnItemClickListener(this);
        if (manualConnectDialog instanceof HwDialogCustom) {
            View contentView = ((HwDialogCustom) manualConnectDialog).getContentView();
            manualConnectDialog.setCustomContentView(layout);
            if (contentView != null) {
                contentView.setPadding(0, 0, 0, 0);
            }
        }
        if (manualConnectDialog instanceof RawAndroidDialog) {
            RawAndroidDialog.setPaddingForMagic305(-1);
            manualConnectDialog.setCustomContentView(layout);
        }
        manualConnectDialog.setCancelable(true);
        manualConnectDialog.setCanceledOnTouchOutside(false);
        showDialog(getInstanceDialog(manualConnectDialog));
    }

    /**
     * Both list dialogs are closed first. An out-of-range position then returns without opening
     * the password dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null || view == null) {
            return;
        }
        closeDialog(getInstanceDialog(noWifiDialog));
        closeDialog(getInstanceDialog(manualConnectDialog));
        if (position >= parent.getCount()) {
            return;
        }
        OldDeviceLogic.ApInfo ap = apList.get(position);
        selectedWifiAp = ap;
        if (selectedWifiAp != null) {
            Logger.infoArgs(TAG, "connect ap incompleteName = ", selectedWifiAp.apInfo);
        } else {
            Logger.info(TAG, "connect ap incompleteName = null");
        }
        showWifiPasswordDialog();
    }

    /**
     * Window recording is turned off while the password is shown, and cancelling turns it back on.
     * The flag is set even when the activity is not valid and the dialog is not shown.
     */
    public final void showWifiPasswordDialog() {
        Logger.info(TAG, "showWifiPasswordDialog");
        UiUtil.setWindowRecordable(getWindow(), this, false);
        wifiPasswordDialog = new WlanPwdInputDialog(this, selectedWifiAp.ssid,
                new WifiPasswordClickListener(this, selectedWifiAp));
        wifiPasswordDialog.getDialog()
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        UiUtil.setWindowRecordable(getWindow(), ScanQrCodeActivity.this, true);
                        isWifiPasswordShowing = false;
                    }
                });
        isWifiPasswordShowing = true;
        if (isActivityValid()) {
            wifiPasswordDialog.showDialog();
        }
    }

    /**
     * Switches from the camera view to the waiting view. It hides the scan frame and preview,
     * stops the scan-line loop, shows the waiting layout and plays the Lottie animation.
     */
    public final void connectionWaitAnim() {
        Logger.info(TAG, "connectionWaitAnim");
        mScanFrameLayout.setVisibility(View.GONE);
        cancelAnimations();
        qrSurfaceView.setVisibility(View.INVISIBLE);
        setSystemBarNormal();
        scanLayout.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        UiUtil.setThirdPartyNavPadding(this, R.id.cancel_layout);
        if (mPLottieView != null && mPLottieView.getVisibility() == View.VISIBLE) {
            mPLottieView.playAnimation();
        }
    }

    private static final int BACK_KEY_CODE = 4; // KEY_BACK消息码

    /**
     * Back quits the scan and consumes the key. A null event is also consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.infoArgs(TAG, "onKeyDown ", keyCode);
        if (keyCode == BACK_KEY_CODE) {
            quitScan();
            return true;
        }
        if (event == null) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The home button quits like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            quitScan();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes every dialog and animation and destroys the helper. It undoes the activity count
     * once, unbinds unless data selection took over, unregisters the receiver and back callback,
     * clears uiHandler's queue so no late message runs, and stops nearby advertising.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "life_cycle:onDestroy");
        dismissDialogs();
        dismissWaitDialog();
        cancelAnimations();
        closeDialog(getInstanceDialog(spaceCloneFailDialog));
        closeDialog(getInstanceDialog(noWifiDialog));
        closeDialog(getInstanceDialog(sdCardDialog));
        if (oldQuavaLixManager != null) {
            oldQuavaLixManager.destroy();
            oldQuavaLixManager = null;
        }
        if (isActivityCounted) {
            isActivityCounted = false;
            ScanQrCodeBaseActivity.decrementActivityCount();
        }
        if (mPLottieView != null) {
            mPLottieView.cancelAnimation();
            mPLottieView = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!jumpedToDataSelect) {
            unbindService();
        }
        super.onDestroy();
        try {
            // IllegalArgumentException from unregisterReceiver is caught and logged.
            unregisterReceiver(mWifiReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Receiver not registered");
        }

        CloneUtil.unregisterBackCallback(this, backInvokedCallback);
        uiHandler.removeCallbacksAndMessages(null);
        NearbyNegotiateManager.getInstance().stopAdvertising();
    }

    /**
     * True when the stored agreement flag is set (true if never stored) or any condition below
     * holds. Because && binds tighter than ||, write-settings counts only when DataCache requires
     * it, and mobile data counts only while Wi-Fi is also on.
     */
    public final boolean needShowAgreement() {
        boolean defValue = true;
        if (mConfigStore == null) {
            mConfigStore = new DeviceInfoStore(this, "config_info");
        }
        boolean isShowAgreement = mConfigStore.getBoolean("show_agreement_dialog", defValue);
        RuntimePermissionUtils.setDefaultPermissionType(1);
        boolean isPermissionMissing = !RuntimePermissionUtils.hasCoarseLocationPermission(this)
                || !RuntimePermissionUtils.WriteSettingsHelper.hasWriteSettingsPermission(this)
                        && DataCache.getInstance().isWriteSettingsRequired()
                || MobileDataUtil.isWifiRestricted()
                || MobileDataUtil.isMobileDataConnected(ScanQrCodeActivity.this) && WifiUnit.getInstance().isWifiEnabled()
                || !RuntimePermissionUtils.checkPermissions(this, 1);
        return isShowAgreement || isPermissionMissing;
    }

    /**
     * Drops a ViewLoadRunnable that has not run yet, so Wi-Fi is not opened after the screen
     * stops.
     */
    @Override
    public void onStop() {
        if (mainLayout != null && viewLoadRunnable != null) {
            Logger.info(TAG, "removeCallbacks viewLoadRunnable");
            mainLayout.removeCallbacks(viewLoadRunnable);
        }
        super.onStop();
    }

    /**
     * A storage change during an upgrade stops whichever FTP side is active, tells the peer
     * (notice 2 or "usercancel") and aborts the clone. The device logic is stopped in every case.
     */
    @Override
    public void doWithSdCardStateChange(String action) {
        Logger.info(TAG, "Do when sd card state change.");
        if (oldQuavaLixManager.isServerProgressShowing()) {
            oldQuavaLixManager.dismissServerProgressDialog();
            oldQuavaLixManager.stopFtpServer();
            CloneProtOldPhoneAgent.getInstance().getFtpServerNotice(2);
            QuavaLixManager.setCloneAborted(true);
            oldQuavaLixManager.showWaitDialog();
        } else if (oldQuavaLixManager.isUpgradeTipShowing()) {
            oldQuavaLixManager.dismissUpgradeTipDialog();
            oldQuavaLixManager.stopFtpClient();
            oldQuavaLixManager.showWaitDialog();
            CloneProtOldPhoneAgent.getInstance().getFtpClientProgress("usercancel");
            QuavaLixManager.setCloneAborted(true);
        } else {
            Logger.info(TAG, "doWithSdCardStateChange oldQuavaLixManager type error");
        }
        OldDeviceLogic.getInstance().stopOldDevice();
    }

    /**
     * Registers the message dispatcher and enables the module cache.
     */
    public final void initSenderConfig() {
        OldDeviceMsgDispatcher.getInstance().register();
        CloneModuleCache.getInstance().setEnabledFlag(true);
    }

    /**
     * On Android 13 and later, a back gesture quits the scan. onDestroy unregisters the callback.
     */
    public final void registerBackCallback() {
        if (!BuildVersionUtils.isAndroid13OrLater()) {
            return;
        }
        backInvokedCallback = new OnBackInvokedCallback() {
            @Override
            public void onBackInvoked() {
                quitScan();
            }
        };
        CloneUtil.registerBackCallback(this, backInvokedCallback);
    }

    /**
     * Finds and wires every view, sets the Lottie loop and hides the title bar. On tablets it
     * swaps in the tablet image and sizes. The DataCache page-ready flag is cleared first.
     */
    public final void initViews() {
        DataCache.getInstance().setScanPageReady(false);
        mPImage = (HwImageView) ViewFinder.find(this, R.id.image_conn_wait_phone);
        mPImgBg = (HwImageView) ViewFinder.find(this, R.id.image_conn_wait_phone_bg);
        contentFrame = (FrameLayout) ViewFinder.find(this, R.id.scanframe_layout);
        mConnWaitTopLayout = (FrameLayout) ViewFinder.find(this, R.id.conn_wait_layout_top);
        scanLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_conn_wait);
        adjustLayoutPadding(mConnWaitTopLayout);
        adjustLandscapePadding(scanLayout);
        mPLottieView = (LottieAnimationView) ViewFinder.find(this, R.id.image_conn_wait_bg);
        if (mPLottieView != null) {
            mPLottieView.setAnimation(R.raw.clone_conn_lottie);
            mPLottieView.setRepeatMode(ValueAnimator.RESTART);
        }
        mScanFrameLayout = (LinearLayout) ViewFinder.find(this, R.id.scanframe_view_layout);
        qrSurfaceView = (SurfaceView) ViewFinder.find(this, R.id.preview_view);
        mainLayout = (FrameLayout) ViewFinder.find(this, R.id.mainlayout);
        failureLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_conn_fail);
        bottomLayout = (LinearLayout) ViewFinder.find(this, R.id.ll_qrcode_title);
        qrImageView = (HwImageView) ViewFinder.find(this, R.id.tv_qrcode_title);
        qrImageView.setContentDescription(getString(R.string.clone_menu_return));
        qrImageView.setOnClickListener(this);
        mReconnectButton = (HwButton) ViewFinder.find(this, R.id.btn_reconnect);
        HwButton backButton = (HwButton) ViewFinder.find(this, R.id.btn_conn_wait_cancel);
        mManualConnectButton = (HwButton) ViewFinder.find(this, R.id.btn_manual_connect);
        backButton.setOnClickListener(this);
        mReconnectButton.setOnClickListener(this);
        mManualConnectButton.setOnClickListener(new ManualConnectClickListener());
        adjustButtonWidth(backButton, mReconnectButton);
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, R.id.toolbar_layout);
        addToolbar(mToolbar, "");
        mTitleBarLayout.setVisibility(View.GONE);
        setButtonMarginBottom();
        if (TabletStringMapper.IS_TABLET) {
            mPImage.setImageResource(R.drawable.clone_conn_img_tablet);
            ViewGroup.LayoutParams iconLayoutParams = mPImage.getLayoutParams();
            ViewGroup.LayoutParams bgLayoutParams = mPImgBg.getLayoutParams();
            iconLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_428);
            iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_302);
            mPImage.setLayoutParams(iconLayoutParams);
            bgLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_310);
            bgLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_206);
            mPImgBg.setLayoutParams(bgLayoutParams);
        }
        initScanLayoutAndAnim();
    }

    /**
     * The offsets must be computed before the animation reads them.
     */
    public final void initScanLayoutAndAnim() {
        computeScanSize();
        startLogoTranslateAnimation();
    }

    /**
     * Turns the camera's framing rect into a square, using the rect's height for both sides, its
     * top as top margin, and its left as left and right margin. For example, a rect from (100,300)
     * to (980,1180) gives an 880 px square 300 px down and 100 px in. Without a camera manager or
     * rect, nothing changes.
     */
    public final void updateScanFrameLayout() {
        if (getCameraManager() != null) {
            Rect rect = getCameraManager().getFramingRect(isLand);
            if (rect != null) {
                int offsetX = rect.top;
                int topHeight = rect.left;
                ViewGroup.MarginLayoutParams newLayoutParam = new ViewGroup.MarginLayoutParams(
                        mScanFrameLayout.getLayoutParams());
                newLayoutParam.setMargins(topHeight, offsetX, topHeight, 0);
                newLayoutParam.height = rect.height();
                newLayoutParam.width = rect.height();
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(newLayoutParam);
                mScanFrameLayout.setLayoutParams(relativeLayoutParams);
            }
        }
    }

    /**
     * Runs only when a navigation bar exists. It sets a 24 dp bottom margin, plus the navigation
     * bar height while the bar is visible, on the cancel, reconnect and manual-connect layouts.
     * Errors are caught, including a NoSuchMethodError from the SDK adapter.
     */
    public final void setButtonMarginBottom() {
        try {
            if (!(AppUtils.isNavigationBarExist(this))) {
                return;
            }
            boolean isNaviBarShowing = MagicSDKApiAdapter.isNavigationBarVisible();
            ViewGroup.LayoutParams params = ViewFinder.find(this, R.id.cancel_layout)
                                                      .getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;

                if (isNaviBarShowing) {
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                            layoutParams.rightMargin,
                                            BaseActivity.pxFromDp(ScanQrCodeActivity.this, 24)
                                                    + UiUtil.getNavigationBarHeight(ScanQrCodeActivity.this));
                } else {
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                                            layoutParams.rightMargin,
                                            BaseActivity.pxFromDp(ScanQrCodeActivity.this, 24));
                }
                ViewFinder.find(this, R.id.cancel_layout)
                          .setLayoutParams(layoutParams);
            }
            setViewMarginBottom(isNaviBarShowing, R.id.layout_reconnect);
            setViewMarginBottom(isNaviBarShowing, R.id.layout_manual_connect);
        } catch (NoSuchMethodError error) {
            Logger.error(TAG, "setButtonMarginBottom NoSuchMethodError");
        } catch (Exception error) {
            Logger.error(TAG, "setButtonMarginBottom error");
        }
    }

    /**
     * Only RelativeLayout params are changed. For example, with density 3 and a 126 px bar, the
     * margin is 72 + 126 = 198 px.
     */
    public final void setViewMarginBottom(boolean isNaviBarShowing, int id) {
        ViewGroup.LayoutParams params = ViewFinder.find(this, id)
                                                  .getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;

            if (isNaviBarShowing) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                        BaseActivity.pxFromDp(this, 24) + UiUtil.getNavigationBarHeight(this));
            } else {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                        BaseActivity.pxFromDp(this, 24));
            }
            ViewFinder.find(this, id)
                      .setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the travel distance to 200 dp in landscape or 240 dp in portrait, in pixels. For
     * example, density 3 in portrait gives 720, so the frame moves from -720 to +720.
     */
    public final void computeScanSize() {
        DisplayMetrics dm = UiUtil.getDisplayMetrics(this);
        if (isLand) {
            mTranslateOffsets = new float[]{dm.density * 200};
        } else {
            mTranslateOffsets = new float[]{dm.density * 240};
        }
    }

    /**
     * Each 2000 ms sweep fades in over the first 300 ms and fades out from 1700 to 2000 ms, so the
     * frame is fully visible mid-sweep. The offsets are read again on every cycle.
     */
    public final void startLogoTranslateAnimation() {
        objectAnimator = ObjectAnimator.ofFloat(mScanFrameLayout, "translationY", -mTranslateOffsets[0],
                mTranslateOffsets[0]);
        objectAnimator.setDuration(2000);
        objectAnimator.setInterpolator(new HwCubicBezierInterpolator(0.33F, 0.0F, 0.67F, 1.0F));
        ObjectAnimator alphaEnter = createFadeInAnimator(mScanFrameLayout);
        ObjectAnimator alphaQuit = createFadeOutAnimator(mScanFrameLayout);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(objectAnimator, alphaEnter, alphaQuit);
        mAnimatorSet.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean isCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each natural end starts a fresh cycle with new animators, so the loop runs until
                // cancelAnimations.
                if (isCanceled) {
                    return;
                }
                startLogoTranslateAnimation();
            }
        });
    }

    /**
     * Fades alpha from 1 to 0 in 300 ms, starting 1700 ms into the sweep.
     */
    public final ObjectAnimator createFadeOutAnimator(LinearLayout logoTitle) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(logoTitle, "alpha", 1F, 0F);
        alpha.setDuration(300L);
        alpha.setStartDelay(1700L);
        alpha.setInterpolator(new FadeOutInterpolator());
        return alpha;
    }

    /**
     * Fades alpha from 0 to 1 in 300 ms, starting at the beginning of the sweep.
     */
    public final ObjectAnimator createFadeInAnimator(LinearLayout logoTitle) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(logoTitle, "alpha", 0F, 1F);
        alpha.setDuration(300L);
        alpha.setStartDelay(0L);
        alpha.setInterpolator(new FadeInInterpolator());
        return alpha;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores only isDialogShowing, from the "isShowing" key with false as default.
     */
    public final void restoreInstanceState(Bundle save) {
        if (save != null) {
            Logger.info(TAG, "load form instance");
            isDialogShowing = save.getBoolean("isShowing", false);
        }
    }

    /**
     * Makes the manual-connect phrase inside the tip bold and clickable, using the same listener
     * as the button. If the phrase is not found in the formatted tip, the method returns and the
     * text is not set.
     */
    public final void initManualConnectTip() {
        manualTipTextView = (HwTextView) ViewFinder.find(this, R.id.tv_mannual_connect_tip);
        String manualConnectTip = getString(R.string.clone_manual_connect_tip_new);
        SpannableString str = new SpannableString(getString(R.string.clone_scan_qr_code_fail_tip_new, manualConnectTip));
        int start = str.toString()
                       .indexOf(manualConnectTip);
        if (start < 0) {
            return;
        }
        str.setSpan(new ClickableTextSpan(this, new ManualConnectClickListener(), true), start,
                start + manualConnectTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), start, start + manualConnectTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        manualTipTextView.setText(str);
        manualTipTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        manualTipTextView.setMovementMethod(new SpanClickMovementMethod());
    }

    /**
     * The requested resource id is not used. The theme comes from MagicSDKApiAdapter, with
     * ActionBarForThirdPhone used when the adapter returns its default marker.
     */
    @Override
    public void setTheme(int resID) {
        SysVersionUtil.initialize(getApplicationContext());
        int resId;
        resId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (resId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(resId);
        } else {
            super.setTheme(R.style.ActionBarForThirdPhone);
        }
    }

    /**
     * Uses the PasswordCheckHandler as the service message listener. Everything here is skipped
     * when no notifier exists.
     */
    @Override
    public void onPrepareBind() {
        mServiceMsgHandler = new ScanQrCodeBaseActivity.PasswordCheckHandler();
        if (serviceNotifier != null) {
            serviceNotifier.setServiceOperation(deviceInfoQuery);
            serviceNotifier.addMessageListener(mServiceMsgHandler);
            serviceNotifier.setContext(this);
        }
    }

    @Override
    public BackupServiceCallback getServiceNotifier() {
        // onPrepareBind relies on this notifier, so this has to run before it.
        serviceNotifier = new ScanQrCodeBaseActivity.ClientMessageHandler();
        return serviceNotifier;
    }

    /**
     * When the service binds, the client id and service are handed to deviceInfoQuery. On Android
     * O and later, module-info preloading starts. The listener then clears itself.
     */
    @Override
    public void setServiceBindListener() {
        bindListener = new BindCallback() {
            @Override
            public void onServiceBound() {
                if (deviceInfoQuery != null) {
                    deviceInfoQuery.setService(clientId, remoteService);
                }
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && remoteService != null) {
                    Logger.info(TAG, "startPreloadModuleInfo start");
                    try {
                        remoteService.startPreloadModuleInfo(clientId);
                    } catch (RemoteException exception) {
                        Logger.error(TAG, "startPreloadModuleInfo RemoteException!");
                    }
                }
                bindListener = null;
            }
        };
    }
}
