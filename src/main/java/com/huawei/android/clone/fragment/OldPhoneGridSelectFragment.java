/*
 * Drives the sending side's data-selection screen for a clone transfer, from module loading up to
 * the start of the transfer. Modules are pre-selected as they load, and the user toggles them
 * through onItemClick and the select-all boxes, with each change passed to worker and adapter.
 * Starting runs a chain: link check, optional chat-app tip dialogs, optional lock-screen
 * confirmation, startDataSend, the storage query in sendData, then handleStorageAvailable, the
 * storage checks and startDataTransfer. Messages from the handler registered in onResume push the
 * later steps. The flags isContinueLoading, isWaitingDataLoad, isDataSending and isHighSpeed
 * decide which layouts show and whether a finished load resumes sending.
 */
package com.huawei.android.clone.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cloneapp.base.core.clone.adapter.ModuleListAdapter;
import cloneapp.base.core.clone.center.manager.CenterManager;
import cloneapp.base.core.clone.connect.CloneManager;
import cloneapp.base.core.clone.connect.FtpConnectInfo;
import cloneapp.base.core.clone.dialog.HwAlertDialog;
import cloneapp.base.core.clone.state.CloneDataSaver;
import cloneapp.base.core.clone.state.CloneModeUtils;
import cloneapp.base.core.clone.state.CloneStateUtils;
import cloneapp.base.core.clone.stats.StatsRecorder;
import cloneapp.base.core.clone.transfer.ConfirmUtils;
import cloneapp.base.core.clone.transfer.TransferUtils;
import cloneapp.base.core.clone.wifi.WifiConfigManager;
import cloneapp.base.core.common.app.AppContextHolder;
import cloneapp.base.core.common.app.preference.PreferenceHelper;
import cloneapp.base.core.common.app.ui.ActivityHelper;
import cloneapp.base.core.common.app.ui.ViewFinder;
import cloneapp.base.core.common.data.module.ProgressModule;
import cloneapp.base.core.common.data.util.ListUtils;
import cloneapp.base.core.common.data.util.LockScreenUtils;
import cloneapp.base.core.common.data.util.PhoneUtils;
import cloneapp.base.core.common.data.util.SpaceUtils;
import app.log.Logger;
import cloneapp.base.core.common.log.trace.StatReporter;
import cloneapp.base.core.helper.ActivityNavigator;
import cloneapp.base.core.helper.ClickFilter;
import cloneapp.base.core.ui.loader.ModuleSizeManager;
import cloneapp.base.core.ui.widget.DeviceInfo;
import cloneapp.base.core.ui.widget.DialogBuilder;
import cloneapp.base.core.ui.widget.DialogUtils;
import cloneapp.base.core.ui.widget.ScreenUtils;

import com.hihonor.android.clone.R;
import com.huawei.android.clone.activity.sender.OldPhoneExecuteActivity;
import com.huawei.android.clone.activity.sender.OldPhoneGridSelectDataActivity;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.huawei.android.common.fragment.AbsGridSelectFragment;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the two retry texts and as the DialogCallback for every dialog
 * built with this, so every dialog id must map to its own case in onDialogButtonClick.
 */
public class OldPhoneGridSelectFragment extends AbsGridSelectFragment implements View.OnClickListener,
    DialogUtils.DialogCallback {
    /**
     * Durations in milliseconds for the progress chain run by startCountDown. STEP3 (60000) is
     * used for STEP_1, STEP1 (10000) for STEP_1_FINISH and STEP2 (140000) for STEP_2_UPDATE, about
     * 210 s in all before the connect-fail dialog. STEP4 is the 6 s countdown on the dialog
     * button.
     */
    private static final int COUNT_DOWN_STEP1 = 10000;

    private static final int COUNT_DOWN_STEP2 = 140000;

    private static final int COUNT_DOWN_STEP3 = 60000;

    private static final int COUNT_DOWN_STEP4 = 6000;

    /**
     * Tick interval for the 140 s step, which gives about nine progress ticks; the other steps
     * tick once a second.
     */
    private static final int COUNT_DOWN_STEP_15S = 15000;

    private static final int COUNT_DOWN_STEP_1S = 1000;

    /**
     * Minimum gap in milliseconds between storage queries sent by sendData; a second call 1000 ms
     * after the first sends no new query.
     */
    private static final long DIVIDE_SECOND = 1500L;

    /**
     * Converts restTime from milliseconds to minutes in updateEstimateText.
     */
    private static final int DIVIDE_TO_MINUTE = 60000;

    /**
     * Float divisor, so 6000 ms becomes 6 seconds for the dialog button label.
     */
    private static final float DIVIDE_UNIT = 1000.0F;

    /**
     * Largest number of app names getRemoveAppMessage can format: lists of 1, 2 and 3 names match
     * LEFT_MENU_SIZE - 2, LEFT_MENU_SIZE - 1 and LEFT_MENU_SIZE.
     */
    private static final int LEFT_MENU_SIZE = 3;

    /**
     * With more big apps than this, isOldPhoneStorageAble shows the not-enough dialog instead of
     * offering to remove them.
     */
    private static final int MAX_CHECKED_ITEM = 3;

    /**
     * Number of failed lock-screen confirmations before the lock alert appears; with 2, the second
     * failure and every later one show it.
     */
    private static final int MAX_VERIFY_FAIL_COUNT = 2;

    /**
     * startDataTransfer switches to Wi-Fi 160 only when at least 30,000,000,000 bytes are selected
     * and isWifi160Needed is true.
     */
    private static final long MIN_SIZE_BYTES_TO_OPEN_WIFI_160 = 30000000000L;

    private static final int PERCENT_100 = 100;

    private static final int PERCENT_80 = 80;

    private static final int PERCENT_90 = 90;

    /**
     * Zero minutes, used as the plural quantity when the selected size is 0.
     */
    private static final int REST_TIME = 0;

    /**
     * Estimates of 180 minutes or more are shown as this fixed number of hours.
     */
    private static final int REST_TIME_HOURS = 3;

    /**
     * Cap on progressStep2, so the 140 s step never shows more than 90 + 9 = 99 percent.
     */
    private static final int STEP2_MAX = 9;

    /**
     * Step ids passed through startCountDown; each one picks the tick formula in onCountDownTick
     * and the follow-up step in handleCountDownStep.
     */
    private static final int STEP_1 = 1;

    private static final int STEP_1_FINISH = 2;

    private static final int STEP_2_UPDATE = 3;

    private static final int STEP_3_FINISH = 4;

    /**
     * Compared with worker.getWechatTipType(): type 1 updates the selection in place, while types
     * 2 and 3 open dialogs and wait for the user.
     */
    private static final int WECHAT_TIP_DATA_RISK = 2;

    private static final int WECHAT_TIP_RECORD_HID = 1;

    /**
     * Wi-Fi 160 timer timing: the first run comes after 1000 * 15 = 15000 ms, then one every 5000
     * ms. The value 15 is also the run at which a missing link sends message 2000.
     */
    private static final int WIFI160_CONNECT_PERIOD = 5000;

    private static final int WIFI160_CONNECT_RETRY_TIMES = 15;

    private static final int WIFI160_SWITCH_PERIOD = 1000;

    /**
     * Static, so the latest newInstance call sets it for every instance; finishFragmentIfNeeded
     * reads it together with isLockScreenNeeded.
     */
    public static boolean isFragmentStartNormal = true;

    /**
     * Static and replaced only when newInstance gets a non-null callback, so otherwise the earlier
     * callback stays; onClick calls it for both retry texts.
     */
    public static RetryCallback retryCallback;

    public HwDialogInterface compatibleTipDialog;

    /**
     * Holds the timer most recently created by startCountDown; cancelTimers cancels that one.
     */
    public CountDownTimer countDownTimer;

    public TextView estimateTimeText;

    public HwDialogInterface lockScreenDialog;

    /**
     * Ensures the load-end stat in onRefreshUi is reported once per fragment.
     */
    public boolean loadEndReported = false;

    public ProgressBar loadingProgress;

    public TextView hasTimeText;

    public HwDialogInterface transferDialog;

    public Timer wifi160Timer;

    /**
     * Run count of the Wi-Fi 160 task, reset to 0 by each startWifi160Transfer.
     */
    public int wifi160Counter = 0;

    /**
     * Set when a cancel happens while recovery is pending; it makes finishFragmentIfNeeded close
     * the activity.
     */
    public boolean isLockScreenNeeded;

    /**
     * Default of 2, replaced by key_storage in prepareModules and passed on to the execute screen.
     */
    public int storageType = 2;

    /**
     * Set from worker.getTotalSize() in refreshTransferState and sent as key_total_size; it stays
     * 0 if that method never reached its non-loading branch.
     */
    public long totalSize;

    public long availableSpace;

    /**
     * Built in startDataTransfer; startCloneTask reuses it and starts nothing while it is null.
     */
    public CloneProtDataDefine.CloneDataInfo cloneDataInfo;

    /**
     * True from launching the settings confirm screen until the next onResume, which clears it.
     */
    public boolean passwordVerifying = false;

    /**
     * Time of the last storage query; dialog 40 resets it to 0 so the next sendData always
     * queries.
     */
    public long lastStorageQueryTime;

    /**
     * Tick counter for STEP_2_UPDATE, capped at STEP2_MAX; nothing in this class resets it.
     */
    public int progressStep2 = 0;

    /**
     * Milliseconds from worker.getRestTime(), taken in updateEstimateText and passed on as
     * key_rest_time.
     */
    public long restTime = 0L;

    /**
     * Counts failed confirmations that return under request 32; nothing in this class resets it.
     */
    public int verifyFailCount = 0;

    /**
     * Set once the Wi-Fi 160 path starts; after that, onRefreshUi and onItemClick return at once.
     */
    public boolean isHighSpeed;

    public boolean isCancelClone = false;

    /**
     * True when sending was asked for before all modules had loaded. The list then shows only the
     * checked modules, taps are ignored, and refreshTransferState can resume sending.
     */
    public boolean isContinueLoading;

    public boolean isDataSending = false;

    /**
     * Set when the 6 s dialog countdown ends before loading has finished, so the next
     * refreshTransferState calls sendData.
     */
    public boolean isWaitingDataLoad = false;

    /**
     * Puts action and storage into the arguments that prepareModules reads back. The callback and
     * the start flag go into static fields, so they outlive this instance and apply to later ones.
     */
    public static OldPhoneGridSelectFragment newInstance(
        int action, int storage, boolean isHwPhoneFlag, boolean isFragmentStartedNormal,
        RetryCallback callback) {
        if (callback != null) {
            retryCallback = callback;
        }
        Bundle arguments = new Bundle();
        arguments.putInt("key_action", action);
        arguments.putInt("key_storage", storage);
        OldPhoneGridSelectFragment fragment = new OldPhoneGridSelectFragment();
        fragment.setHwPhone(isHwPhoneFlag);
        isFragmentStartNormal = isFragmentStartedNormal;
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initLayouts() {
        Logger.debug("OldPhoneGridSelectFragment", "Init view of estimate space and time.");
        hasTimeText = (TextView) ViewFinder.findView(rootView, R.id.tv_has_time);
        // 加载进度条
        loadingProgress = (ProgressBar) ViewFinder.findView(rootView, R.id.pb_loading_time);
        // 预计时间
        estimateTimeText = (TextView) ViewFinder.findView(rootView, R.id.tv_times);
        TextView loaded = (TextView) ViewFinder.findView(rootView, R.id.tv_no_support_loaded);
        TextView loading = (TextView) ViewFinder.findView(rootView, R.id.tv_no_support_loading);
        // The two retry texts are shown only when isHwPhone() is false; both get this fragment as
        // click listener either way.
        if (isHwPhone()) {
                loaded.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
        } else {
                loaded.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
        }
        loaded.setOnClickListener(this);
        loading.setOnClickListener(this);
        // In this class setProgress only logs the value.
        setProgress(0);
        // With entry type 1, each module goes through the per-type defaults in handleOobeModule;
        // otherwise every module in baseModuleList starts selected and checked.
        if (ListUtils.isNotEmpty(baseModuleList)) {
                for (ProgressModule module : baseModuleList) {
                    if (CloneManager.getInstance().getEntryType() == 1) {
                        Logger.debug("OldPhoneGridSelectFragment", "new phone entry type is OOBE");
                        handleOobeModule(module);
                    } else {
                        module.setSelected(true);
                        module.setChecked(true);
                    }
                }
        }
    }

    @Override
    public void onStartClone() {
        // When the link is dead, the reconnect dialog shows and no step of the send chain runs.
        if (CloneProtOldPhoneAgent.getInstance().isDead()) {
            showReconnectDialog();
            return;
        }
        checkWechatTransferIfAny();
    }

    @Override
    public void onExecuteClone() {
        // Type -1 with false tells the listener that no item is switched, before the activity is
        // told the selection is done.
        stateListener.onItemSwitch(-1, false);
        if (getActivity() instanceof OldPhoneGridSelectDataActivity) {
            ((OldPhoneGridSelectDataActivity) getActivity()).onSelectDataDone();
        }
    }

    @Override
    public void prepareModules() {
        Bundle bundle = getArguments();
        if (bundle != null) {
                // Overwrites the default of 2 only when arguments exist; Bundle.getInt returns 0
                // for a missing key.
                storageType = bundle.getInt("key_storage");
        }
        availableSpace = PhoneUtils.getAvailableSpace(getActivity(), storageType);
        Logger.info("OldPhoneGridSelectFragment", "available space:", availableSpace); }

    @Override
    public void onCancelClone() {
        isActivityExit = true;
        // With a recovery pending, the lock screen is needed later, which makes
        // finishFragmentIfNeeded close the activity.
        if (CloneManager.getInstance().isRecoveryPending()) {
                isLockScreenNeeded = true;
                CloneManager.getInstance().setCloneActive(false);
        }
        // Timers stop first so no countdown or Wi-Fi 160 check fires during teardown; cancelTimers
        // also resets CenterManager.
        cancelTimers();
        new StatsRecorder("deviceInfo").putInt("clone_result", 1);
        TransferUtils.notifyFinished(activity);
        if (getActivity() != null) {
                ClickFilter.setSuppressed(true, getActivity().getApplicationContext());
        }
        // Lets finishFragmentIfNeeded close the activity when message 2128 arrives.
        isCancelClone = true;
        showWaitDialog(getResources().getString(R.string.restoreing_net_settings), false);
        CenterManager.getInstance().stopClone();

        // Wi-Fi config, module sizes and the app context holder are released only after stopClone
        // has been requested.
        WifiConfigManager.clearWifiConfig();
        ModuleSizeManager.getInstance().reset();
        AppContextHolder.getInstance().release();
    }

    @Override
    public void onRefreshUi() {
        Logger.info("OldPhoneGridSelectFragment", "Refresh estimate space and time info.");
        // Returns early in the Wi-Fi 160 view, while detached, or until every module reports
        // loaded. Only after that is the load-end stat sent, once, and the transfer state
        // refreshed.
        if (isHighSpeed) {
                return;
        }
        if (!isAdded()) {
                return;
        }
        if (!isAllModulesLoaded()) {
                return;
        }
        if (!loadEndReported) {
                loadEndReported = true;
                StatReporter.report("load", "End");
        }
        Logger.debug("OldPhoneGridSelectFragment", " isAllInternalLoaded.");
        refreshTransferState();
    }

    /**
     * Checks every module from worker.getModuleList(), not only the checked ones, and stops at the
     * first unloaded one; an empty list counts as loaded.
     */
    public final boolean isAllModulesLoaded() {
        for (ProgressModule module : worker.getModuleList()) {
                if (!module.isLoaded()) {
                    Logger.error("OldPhoneGridSelectFragment", "isCheckedModuleLoadFinish ", module.getName(),
                        ", is not load finish");
                    return false;
                }
        }
        Logger.debug("OldPhoneGridSelectFragment", "checked modules load finish");
        return true;
    }

    /**
     * Type 1 updates the selection and goes on to the password check. Types 2 and 3 return after
     * opening a dialog (ids 534 and 533) whose buttons continue the chain. Any other type goes
     * straight to the password check.
     */
    public final void handleWechatTransferTip() {
        int tipType = worker.getWechatTipType();
        Logger.debug("OldPhoneGridSelectFragment", "Wechat transfer tip type = ", tipType);
        switch (tipType) {
            case WECHAT_TIP_RECORD_HID:
                Logger.debug("OldPhoneGridSelectFragment", "checkWechatTransfer isAppsDataGetDone ", appDataDone);
                worker.prepareWechatCheck();
                // App data is saved here only if the app data load has already finished.
                if (appDataDone) {
                    saveAppData();
                }
                adapter.notifyChanged();
                break;
            case WECHAT_TIP_DATA_RISK:
                showWechatDataRiskTip();
                return;
            case 3:
                showWechatCoveredTip();
                return;
            default:
                break;
        }
        checkPasswordBeforeTransfer();
    }

    public void checkWechatTransferIfAny() {
        int wechatState = worker.getWechatState();
        if (wechatState == 0) {
                return;
        }
        handleWechatTransferTip();
    }

    /**
     * Either sends at once or opens the unlock flow, whose result comes back through
     * onActivityResult under request 32.
     */
    public final void checkPasswordBeforeTransfer() {
        if (!needPasswordCheck()) {
                Logger.debug("OldPhoneGridSelectFragment", "No need to check password before transferring data!");
                startDataSend();
                return;
        }
        Logger.debug("OldPhoneGridSelectFragment", "Need to check password before transferring data!");
        showScreenPasswordDialog();
    }

    /**
     * A check is needed only when isHwPhone() is true and a lock password is set.
     */
    public final boolean needPasswordCheck() {
        // 华为手机
        if (!isHwPhone()) {
                Logger.debug("OldPhoneGridSelectFragment", "This phone is not Huawei Phone, so needn't to check password!");
                return false;
        }
        return LockScreenUtils.isPasswordSet(AppContextHolder.getInstance().getApplication());
    }

    /**
     * A pattern lock first shows a notice dialog with id 42, whose positive button leads to
     * startPasswordConfirm; every other lock type goes there at once.
     */
    public final void showScreenPasswordDialog() {
        String lockPasswordType = LockScreenUtils
                .getLockType(AppContextHolder.getInstance().getApplication());
        Logger.debug("OldPhoneGridSelectFragment", "Phone lock password type = ", lockPasswordType);
        if ("unlock_set_pattern".equals(lockPasswordType)) {
                DialogUtils.createDialog(activity, null, getString(R.string.clone_screen_password),
                    getString(R.string.know_btn), null, this, 42, false, false);
        } else {
                startPasswordConfirm();
        }
    }

    public boolean isPasswordVerifying() {
        return passwordVerifying;
    }

    /**
     * When every module has loaded, the adapter is locked and sendData runs. Otherwise the screen
     * switches to a loading list of checked modules, and at the end of the slide-in the 6 s
     * auto-transfer dialog starts. The end of that countdown either calls sendData or sets
     * isWaitingDataLoad.
     */
    public final void startDataSend() {
        if (isAllModulesLoaded()) {
            Logger.info("OldPhoneGridSelectFragment", "data is ok, begin sendData");
            isContinueLoading = false;
            isDataSending = true;
            adapter.setEnabled(false);
            sendData();
        } else {
                isContinueLoading = true;
                isDataSending = false;
                adapter.setEnabled(true);
                adapter.setData(worker.getCheckedModules());
                adapter.notifyChanged();
                Animation animFromBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_view_from);
                // Layouts switch when the animation starts, so the footer slides in over the new
                // state.
                animFromBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                            dataLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);

                            loadingInfoLayout.setVisibility(View.GONE);
                            highSpeedLayout.setVisibility(View.GONE);
                            ViewFinder.findView(rootView, R.id.layout_execute).setVisibility(View.GONE);
                            ViewFinder.findView(rootView, R.id.layout_execute_cancel)
                                .setVisibility(View.VISIBLE);
                            storageTextView.setVisibility(View.GONE);
                            selectAllLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                            showAutoDeviceTransferDialog();
                    }
                });
                footerContainer.startAnimation(animFromBottom);
        }
    }

    /**
     * Picks the settings confirm screen for PIN or password, or for pattern, at the newer or older
     * class path depending on isNewSettingsUi. Any other lock type skips confirmation and sends.
     */
    public final void startPasswordConfirm() {
        boolean flag = false;
        String passwordType = LockScreenUtils.getLockType(AppContextHolder.getInstance().getApplication());
        Intent intent = null;
        if ("unlock_set_pin".equals(passwordType) || "unlock_set_password".equals(passwordType)) {
                intent = new Intent();
                if (ActivityHelper.isNewSettingsUi()) {
                    intent.setClassName("com.android.settings", "com.android.settings.password.ConfirmLockPassword");
                } else {
                    intent.setClassName("com.android.settings", "com.android.settings.ConfirmLockPassword");
                }
        } else if ("unlock_set_pattern".equals(passwordType)) {
                intent = new Intent();
                if (ActivityHelper.isNewSettingsUi()) {
                    intent.setClassName("com.android.settings", "com.android.settings.password.ConfirmLockPattern");
                } else {
                    intent.setClassName("com.android.settings", "com.android.settings.ConfirmLockPattern");
                }
        } else {
                startDataSend();
                return;
        }
        try {
                // The flag is set before launching so that it covers the confirm screen until
                // onResume clears it. If the launch fails, the flag is cleared and sending goes
                // ahead without confirmation.
                passwordVerifying = true;
                startActivityForResult(intent, 32);
        } catch (ActivityNotFoundException e) {
                passwordVerifying = false;
                flag = true;
                Logger.warn("OldPhoneGridSelectFragment", "ActivityNotFoundException: Unable to start verify password activity");
        } catch (Exception ex) {
                passwordVerifying = false;
                flag = true;
                Logger.warn("OldPhoneGridSelectFragment", "Exception: Unable to start verify password activity");
        }
        if (flag) {
                startDataSend();
        }
    }

    @Override
    public void onDialogButtonClick(int dialogId, View v, int which) {
        super.onDialogButtonClick(dialogId, v, which);
        switch (dialogId) {
            // Dialog 40 is the storage-not-enough notice; resetting the time makes the next
            // sendData query storage at once.
            case 40:
                lastStorageQueryTime = 0L;
                break;
            case 42:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startPasswordConfirm();
                }
                break;
            // Dialogs 503 and 508 confirm cancelling. Dialog 508 also stops the clone, clears the
            // worker and closes the activity.
            case 503:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onCancelClone();
                }
                break;
            case 508:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CenterManager.getInstance().stopClone();
                    worker.clearAll();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                break;
            case 533:
                // 提示会覆盖微信聊天记录
                handleWechatRecordResult(which);
                break;
            case 534:
                handleWechatRiskResult(which);
                break;
            // Dialog 536 is the auto-transfer dialog created in showAutoDeviceTransferDialog.
            case 536:
                DialogUtils.dismissDialog(getActivity());
                break;
            default:
                Logger.debug("OldPhoneGridSelectFragment", "wrong id in processDialog ", dialogId);
                break;
        }
    }

    /**
     * The positive button resets the transfer and records it as not confirmed; any other button
     * prepares the check and records it as confirmed. Either way app data is saved, and the chain
     * continues only if some item is still checked.
     */
    public final void handleWechatRecordResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
                worker.resetTransfer();
                CloneManager.getInstance().setTransferConfirmed(false);
        } else {
                worker.prepareWechatCheck();
                CloneManager.getInstance().setTransferConfirmed(true);
        }
        DialogUtils.dismissDialog(getActivity());
        saveAppData();
        adapter.notifyChanged();

        if (!hasCheckedItem()) {
            Logger.debug("OldPhoneGridSelectFragment", "getBaseModuleCheckedNum DIALOG_CLONE_WECHAT_RECORD is : 0");
        } else {
            checkPasswordBeforeTransfer();
        }
    }

    /**
     * Only the positive button continues the chain; any other button records the transfer as not
     * confirmed and sending does not start.
     */
    public final void handleWechatRiskResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DialogUtils.dismissDialog(getActivity());
            worker.prepareWechatCheck();
            saveAppData();
            CloneManager.getInstance().setTransferConfirmed(true);
            adapter.notifyChanged();
            if (!hasCheckedItem()) {
                Logger.debug("OldPhoneGridSelectFragment", "getBaseModuleCheckedNum DIALOG_CLONE_WECHAT_COMPATIBLE is : 0");
            } else {
                checkPasswordBeforeTransfer();
            }
        } else {
                CloneManager.getInstance().setTransferConfirmed(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("OldPhoneGridSelectFragment", " onActivityResult: requestCode = ", requestCode,
            "; resultCode= ", resultCode);
        // Result 30 with data carries module changes for onModuleResult, whatever the request
        // code.
        if (resultCode == 30 && data != null) {
                onModuleResult(data);
        }
        // Request 32 is the confirm screen from startPasswordConfirm. Success sets the confirm
        // flag and sends; failure clears the flag and counts toward the lock alert.
        if (requestCode == 32) {
                Application context = AppContextHolder.getInstance().getApplication();
                if (resultCode == Activity.RESULT_OK) {
                    ConfirmUtils.setConfirmFlag(context, true);
                    startDataSend();
                } else {
                    ConfirmUtils.setConfirmFlag(context, false);
                    verifyFailCount++;
                    // With MAX_VERIFY_FAIL_COUNT at 2, the first failure shows nothing and the
                    // second shows the alert. No failure starts sending.
                    if (verifyFailCount >= MAX_VERIFY_FAIL_COUNT) {
                        showLockScreenDialog();
                    }
                }
        }
    }

    public final void showLockScreenDialog() {
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        lockScreenDialog = WidgetBuilder.createDialog(getActivity());

        ActivityHelper.setupDialog(lockScreenDialog, getActivity(),
            getResources().getString(R.string.clone_lock_screen_alert));
        lockScreenDialog.setNeutralButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lockScreenDialog.dismiss();
            }
        });
        lockScreenDialog.show();
    }

    @Override
    public void onStepChanged(int step) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == null) {
                return;
        }
        if (buttonView.getId() == R.id.check_box_select) {
                selectAllModules(baseModuleList, isChecked);
        } else if (buttonView.getId() == R.id.check_box_select_sd) {
                selectAllModules(sdModuleList, isChecked);
        } else {
                Logger.info("OldPhoneGridSelectFragment", "onCheckedChanged is not find id: ", buttonView.getId());
        }
        onRefreshUi();
        adapter.notifyChanged();
    }

    @Override
    public void onClick(View view) {
        // Fast clicks are dropped before the base class sees the view; both retry texts call the
        // static retryCallback.
        if (view == null || ClickFilter.isFastClick()) {
                Logger.warn("OldPhoneGridSelectFragment", "fastClick = ", view != null);
                return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_no_support_loading:
            case R.id.tv_no_support_loaded:
                retryCallback.onRetry();
                break;
            default:
                Logger.info("OldPhoneGridSelectFragment", "onClick could not find id");
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The clone is marked inactive before the base teardown. CenterManager is then reset and
        // the timers cancelled so no callback reaches a destroyed fragment, and any dialog still
        // showing is dismissed last.
        CloneManager.getInstance().setCloneActive(false);
        super.onDestroy();
        CenterManager.getInstance().reset();
        cancelTimers();

        if (transferDialog != null && transferDialog.isShowing()) {
                transferDialog.dismiss();
        }
        if (compatibleTipDialog != null && compatibleTipDialog.isShowing()) {
                compatibleTipDialog.dismiss();
        }
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
                lockScreenDialog.dismiss();
        }
    }

    @Override
    public void onViewLoaded() {
        // Creates the compatibility tip with id 537, which onDialogButtonClick passes to its
        // default branch.
        compatibleTipDialog = DialogUtils.createDialog(activity, "", getString(R.string.clone_compatible_tip_device),
            getString(R.string.know_btn), null, this, 537, false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the clicked position. A null module, loading mode or
        // the Wi-Fi 160 view makes the tap do nothing.
        ProgressModule module = adapter.getItem(position - 1);
        if (isContinueLoading || isHighSpeed || module == null) {
                Logger.debug("OldPhoneGridSelectFragment", "module is null or isContinueLoading:", isContinueLoading,
                    "isHighSpeed:", isHighSpeed);
                return;
        }
        // The right edge of the item's image goes to the handlers, which pass it to
        // isScrollDirection; when that is false, some types open a secondary screen or switch the
        // item instead of toggling.
        float start = getImageRightEdge(view);
        int type = module.getType();
        Logger.debug("OldPhoneGridSelectFragment", "onItemClick,type is:", type);
        // Types map to the same worker calls as in refreshModuleData, but each toggles the
        // module's current state instead of setting a given value.
        switch (type) {
            case 500:
                toggleDataSelection(module);
                break;
            case 501:
            case 521:
            case 522:
                toggleModuleSelection(module);
                break;
            case 502:
                toggleModuleWithCheck(module);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                handleModuleClick(module, start, type);
                break;
            case 507:
                handleItemTouch(module, start, type);
                break;
            case 508:
                handleSwitchClick(module, start, type);
                break;
            case 523:
                toggleAppModule(module);
                break;
            case 524:
                toggleSdModule(module);
                break;
            case 525:
                toggleMediaSdModule(module);
                break;
            default:
                break;
        }
        refreshCheckBoxes();
    }

    /**
     * Returns the image's right edge in the item's coordinates, or 0 when the item has no such
     * image.
     */
    public final float getImageRightEdge(View view) {
        ImageView imagePic = (ImageView) ViewFinder.findView(view, R.id.image_data_pic);
        if (imagePic != null) {
                return imagePic.getX() + imagePic.getWidth();
        }
        return 0;
    }

    @Override
    public boolean handleBackPressed() {
        // 传输中
        if (isHighSpeed || isContinueLoading) {
                onBackClicked();
        } else if (inCloneMode) {
                exitCloneMode();
        } else {
                onBackClicked();
        }
        return true;
    }

    public void exitCloneModeIfNeeded() {
        if (inCloneMode) {
                exitCloneMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CenterManager.getInstance().registerHandler(messageHandler, activity);
        onRefreshUi();
        passwordVerifying = false;
    }

    @Override
    public void setProgress(int progress) {
        Logger.debug("OldPhoneGridSelectFragment", "setLoadProgressValue: ", progress);
    }

    @Override
    public void handleOtherMessage(Message msg) {
        super.handleOtherMessage(msg);
        switch (msg.what) {
            // Message 2053 brings the risk-app list; with a null list, app data stays marked as
            // not done.
            case 2053:
                ArrayList list = (ArrayList) msg.obj;
                if (list != null) {
                        worker.setRiskApps(list);
                        worker.setAppDataDone(true);
                        if (worker.hasRiskApps()) {
                            worker.showRiskTip();
                        }
                        Logger.debug("OldPhoneGridSelectFragment", "Get app risk info done, try to refresh UI!");
                        worker.refreshUi();
                }
                break;
            case 2054:
                handleWifi160PasswordMessage(msg);
                break;
            // Message 2113 moves on to the execute screen, 2128 may close the activity, 2146
            // carries storage figures, and 2305 runs startCloneTask.
            case 2113:
                worker.resetLoading();
                dismissWaitDialog();
                startExecuteActivity();
                break;
            case 2128:
                finishFragmentIfNeeded();
                break;
            case 2146:
                handleStorageAvailable(msg);
                break;
            case 2305:
                startCloneTask();
                break;
            default:
                break;
        }
    }

    /**
     * Only String payloads are handled; any other object is ignored.
     */
    public final void handleWifi160PasswordMessage(Message msg) {
        if (msg.obj instanceof String) {
                processWifi160Password((String)msg.obj);
        }
    }

    public final void handleStorageAvailable(Message msg) {
        if (!(msg.obj instanceof CloneProtDataDefine.StorageAvailable)) {
                return;
        }
        CloneProtDataDefine.StorageAvailable storageAvail = (CloneProtDataDefine.StorageAvailable) msg.obj;
        long inSdSize = storageAvail.inSD;
        DeviceInfo.getInstance().setInSdSize(inSdSize);
        // The selected size is read when the message arrives, so changes made after sendData are
        // included.
        long selectedSize = worker.getSelectedSize();
        // The transfer starts only when the storage check passes. inSD is recorded in DeviceInfo
        // either way.
        if (checkStorageEnough(inSdSize, selectedSize)) {
                startDataTransfer(selectedSize);
        } else {
                Logger.error("OldPhoneGridSelectFragment", "space valid fail, can not transfer data !!!");
        }
    }

    /**
     * Starts the transfer, switching to Wi-Fi 160 first when it is available and the data is large enough.
     *
     * @param selectedSize 选中数据大小
     */
    public final void startDataTransfer(long selectedSize) {
        Logger.debug("OldPhoneGridSelectFragment", "startDataTransfer");
        worker.prepareTransfer();
        cloneDataInfo = worker.buildCloneDataInfo();

        // Example: 40,000,000,000 selected bytes with isWifi160Needed true take the 160 path,
        // while 20,000,000,000 bytes start the clone at once.
        if (CloneManager.getInstance().isWifi160Needed()
                && selectedSize >= MIN_SIZE_BYTES_TO_OPEN_WIFI_160) {
                Logger.debug("OldPhoneGridSelectFragment", "ready to start wifi 160 timer totalSize:", selectedSize);
                isHighSpeed = true;
                dismissWaitDialog();
                storageTextView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                loadingInfoLayout.setVisibility(View.GONE);
                highSpeedLayout.setVisibility(View.VISIBLE);
                ViewFinder.findView(rootView, R.id.layout_next).setVisibility(View.GONE);
                ViewFinder.findView(rootView, R.id.layout_execute).setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.GONE);
                ViewFinder.findView(rootView, R.id.layout_execute_cancel).setVisibility(View.VISIBLE);
                // The list adapter is replaced by one built from the checked modules.
                ModuleListAdapter modeListAdapter = new ModuleListAdapter(getActivity(), worker.getCheckedModules());
                listView.setAdapter(modeListAdapter);
                // Starts the 210 s progress chain at STEP_1. If startCloneTask runs through
                // message 2305, it cancels the chain and shows 100 percent; otherwise the end of
                // the chain shows the connect-fail dialog.
                startCountDown(COUNT_DOWN_STEP3, COUNT_DOWN_STEP_1S, STEP_1);
                new StatsRecorder("deviceInfo").putLong("time_160", System.currentTimeMillis());
                startWifi160Transfer();
        } else {
                isHighSpeed = false;
                // Without the switch, the info is saved and the clone starts now.
                CloneDataSaver.save(cloneDataInfo);
                startCloneWithInfo(cloneDataInfo);
        }
    }

    public final void startCloneWithInfo(CloneProtDataDefine.CloneDataInfo cloneDataInfo) {
        CloneStateUtils.reset();
        CloneProtOldPhoneAgent.getInstance().startClone(cloneDataInfo);
    }

    /**
     * Stops the progress chain and the Wi-Fi 160 timer and fills the bar to 100 of 100. It then
     * saves and starts the clone with the info built in startDataTransfer.
     */
    public final void startCloneTask() {
        CloneManager.getInstance().setCloneActive(false);
        cancelTimers();
        updateProgressBar(PERCENT_100, PERCENT_100);
        if (cloneDataInfo != null) {
                CloneDataSaver.save(cloneDataInfo);
                startCloneWithInfo(cloneDataInfo);
        }
    }

    /**
     * The old phone is checked first. A failure there may open the remove-apps dialog, which
     * checks the new phone again itself before transferring.
     */
    public final boolean checkStorageEnough(long inSDSize, long selectedSize) {
        if (!isOldPhoneStorageAble(inSDSize, selectedSize)) {
                Logger.error("OldPhoneGridSelectFragment", "old phone storage not enough !!!");
                return false;
        }
        if (!isNewPhoneStorageEnough(inSDSize, selectedSize)) {
                Logger.error("OldPhoneGridSelectFragment", "new phone storage not enough !!!");
                return false;
        }
        return true;
    }

    /**
     * Checks whether the old phone has enough storage; offers to drop big apps when that would help.
     *
     * @param inSDSize  新手机可用空间
     * @param needSpace 需要的空间
     * @return 是否足够
     */
    public final boolean isOldPhoneStorageAble(long inSDSize, long needSpace) {
        long minNeedSize = worker.getMinNeedSize();
        long oldPhoneStorage = PhoneUtils.getStorageSize(AppContextHolder.getInstance().getApplication());
        Logger.debug("OldPhoneGridSelectFragment", "isOldPhoneStorageAble, minNeedSize ", Logger.formatSize(minNeedSize),
            ", storageSize ", Logger.formatSize(oldPhoneStorage));
        // Only space strictly above the minimum passes; an equal value falls through to the
        // big-app path.
        if (oldPhoneStorage > minNeedSize) {
                Logger.debug("OldPhoneGridSelectFragment", "old phone space is enough");
                return true;
        }
        Map<String, String> bigAppsMap = worker.getBigAppsMap(oldPhoneStorage);
        Logger.debug("OldPhoneGridSelectFragment", "space not enough app num ", bigAppsMap.size());
        // Example: four big apps exceed MAX_CHECKED_ITEM of 3, so removal is not offered.
        if (bigAppsMap.size() > MAX_CHECKED_ITEM) {
                showStorageNotEnoughDialog(minNeedSize, true);
                return false;
        }
        long minSizeWithoutBigApps = worker.getSizeWithoutBigApps(bigAppsMap.keySet());
        Logger.debug("OldPhoneGridSelectFragment", "isOldPhoneStorageAble, minSizeWithoutBigApps ",
            minSizeWithoutBigApps);
        if (minSizeWithoutBigApps > oldPhoneStorage) {
                // 即使删除大app，存储空间还是不足，直接弹框，告诉用户存储不足
                Logger.error("OldPhoneGridSelectFragment", "remove big apps, old phone storage still not enough !!!");
                showStorageNotEnoughDialog(minNeedSize, true);
                return false;
        }
        // Returns false here too; the transfer resumes only from the dialog's button.
        showRemoveBigAppsDialog(bigAppsMap, minNeedSize, inSDSize, needSpace);
        return false;
    }

    /**
     * When space is short, the dialog shows the amount from SpaceUtils.getNeededSpace rather than
     * needSpace itself.
     */
    public final boolean isNewPhoneStorageEnough(long inSDSize, long needSpace) {
        if (SpaceUtils.hasEnoughSpace(needSpace, inSDSize)) {
                Logger.debug("OldPhoneGridSelectFragment", "new phone space is enough");
                return true;
        }
        long numForSpaceNeed = SpaceUtils.getNeededSpace(needSpace);
        showStorageNotEnoughDialog(numForSpaceNeed, false);
        return false;
    }

    /**
     * The flag saved through ConfirmUtils records which side was short. The dialog uses id 40 and
     * cannot be cancelled or closed by touching outside, so only its button closes it.
     */
    public final void showStorageNotEnoughDialog(long neededSpace, boolean isOldPhone) {
        Logger.debug("OldPhoneGridSelectFragment", "show storage not enough dialog, isOldPhone ", isOldPhone);
        dismissWaitDialog();
        String message = "";
        Application app = AppContextHolder.getInstance().getApplication();
        if (isOldPhone) {
            ConfirmUtils.setOldPhoneFlag(app, true);
            message = getString(R.string.old_phone_noenough_device,
                    Formatter.formatFileSize(activity, neededSpace), getString(R.string.ajust_data));
        } else {
            ConfirmUtils.setOldPhoneFlag(app, false);
            message = getString(R.string.new_phone_noenough_device,
                    Formatter.formatFileSize(activity, neededSpace), getString(R.string.ajust_data));
        }

        DialogBuilder builder = new DialogBuilder(activity, 40);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setListener(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setStyle(1);
        DialogUtils.showDialog(builder);
    }

    /**
     * Timer.cancel can be called more than once; an IllegalStateException is only logged.
     */
    public final void cancelWifi160Timer() {
        if (wifi160Timer == null) {
                return;
        }
        try {
                wifi160Timer.cancel();
        } catch (IllegalStateException exception) {
                Logger.warn("OldPhoneGridSelectFragment", "cancel wifi 160 timer exception.");
        }
    }

    /**
     * Switches to Wi-Fi 160, then checks the connection every 5 s, starting after 15 s.
     */
    public final void startWifi160Transfer() {
        Logger.debug("OldPhoneGridSelectFragment", "using 5G 160: need to transfer start wifi 160");
        CloneManager.getInstance().setCloneActive(true);
        CloneManager.getInstance().setWifi160Enabled(true);
        CloneProtOldPhoneAgent.getInstance().abortReconnecting();
        CloneProtOldPhoneAgent.getInstance().startWifi160();
        messageHandler.sendEmptyMessageDelayed(2304, 1000L);

        // The previous timer is cancelled and the counter reset, so repeated calls never leave two
        // tasks counting the same field.
        cancelWifi160Timer();
        wifi160Timer = new Timer("wifi160ConnectTimer");
        wifi160Counter = 0;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // wifi160Counter is a fragment field and is reset each time this method starts.
                // This guard stops the task once the counter passes 36.
                if (wifi160Counter > 36) {
                        this.cancel();
                        cancelWifi160Timer();
                        return;
                }
                // The counter grows before the connection check, so the 15th run is the first that
                // can report a lost link.
                wifi160Counter++;
                String specifWifiSsid = CloneManager.getInstance().getWifi160Ssid();
                if (WifiConfigManager.getInstance().isConnectedTo(specifWifiSsid)) {
                        this.cancel();
                        cancelWifi160Timer();
                        return;
                }

                if (wifi160Counter >= WIFI160_CONNECT_RETRY_TIMES) {
                    // From the 15th run on, a missing link sends message 2000 and stops the timer;
                    // a present link has already stopped it above.
                    checkWifiLost(specifWifiSsid);
                }
            }

            public final void checkWifiLost(String specifWifiSsid) {
                if (!WifiConfigManager.getInstance().isConnectedTo(specifWifiSsid)) {
                        messageHandler.sendEmptyMessage(2000);
                        this.cancel();
                        cancelWifi160Timer();
                }
            }
        };
        // Starts after 15000 ms (1000 * 15) and then runs every 5000 ms. Every branch from the
        // 15th run on cancels the task, so there are at most 15 runs, the last about 15 + 14 * 5 =
        // 85 s after scheduling.
        wifi160Timer.schedule(task, WIFI160_SWITCH_PERIOD * WIFI160_CONNECT_RETRY_TIMES, WIFI160_CONNECT_PERIOD);
    }

    /**
     * Stores the received password, confirms it to the peer with the current connect info, then
     * starts the handshake with the hand key.
     */
    public final void processWifi160Password(String password) {
        Logger.debug("OldPhoneGridSelectFragment", "Process receive wifi 160 password.");

        CloneManager.getInstance().setWifiPassword(password);
        FtpConnectInfo info = CloneManager.getInstance().getConnectInfo();
        CloneProtOldPhoneAgent.getInstance().sendPasswordCheckOk(info);

        CloneProtOldPhoneAgent.getInstance().shakeHand(CloneManager.getInstance().getHandKey());
    }

    /**
     * Needs an attached activity. The size and rest time sent are the values last set by
     * refreshTransferState and updateEstimateText, or 0 if those never ran. This screen finishes
     * after the execute screen starts.
     */
    public final void startExecuteActivity() {
        Activity activity = getActivity();
        if (activity == null) {
                return;
        }

        prepareStorageRecords();
        Intent intent = new Intent(activity, OldPhoneExecuteActivity.class);
        intent.putExtra("key_action", 106);
        intent.putExtra("key_storage", storageType);
        intent.putExtra("key_total_size", totalSize);
        intent.putExtra("key_rest_time", restTime);
        PreferenceHelper preference = new StatsRecorder("deviceInfo");
        preference.putLong("trans_time", System.currentTimeMillis());
        preference.putInt("final_status", 5);
        Bundle bundle = worker.getExtras();
        DeviceInfo.getInstance().setBundle(bundle);
        Logger.debug("OldPhoneGridSelectFragment", "StartActivity:OldPhoneGridSelectDataActivity->OldPhoneExecuteActivity.");
        ActivityNavigator.start(activity, intent, "OldPhoneGridSelectFragment");
        activity.finish();
    }

    /**
     * A normal start with no lock screen pending closes only after a cancel; an abnormal start or
     * a pending lock screen always closes the activity.
     */
    public final void finishFragmentIfNeeded() {
        Logger.debug("OldPhoneGridSelectFragment", "isFragmentStartNormal = ", isFragmentStartNormal);
        if (activity == null) {
                return;
        }
        if (isFragmentStartNormal && !isLockScreenNeeded) {
                Logger.debug("OldPhoneGridSelectFragment", " isCancelClone = ", isCancelClone);
                if (isCancelClone) {
                    activity.finish();
                }
        } else {
                activity.finish();
        }
    }

    /**
     * Works with either timer still null, so it can run before either exists; it also resets
     * CenterManager, which onDestroy does again.
     */
    public final void cancelTimers() {
        if (countDownTimer != null) {
                countDownTimer.cancel();
        }
        if (wifi160Timer != null) {
                wifi160Timer.cancel();
        }
        CenterManager.getInstance().reset();
    }

    /**
     * Shows the auto device transfer dialog and starts its 6 s button countdown.
     */
    public final void showAutoDeviceTransferDialog() {
        if (!isAdded()) {
                return;
        }

        // The countdown starts before the dialog exists; updateTransferButton checks for null in
        // case a tick comes first.
        startCountDown(COUNT_DOWN_STEP4, COUNT_DOWN_STEP_1S, STEP_3_FINISH);
        // 6000 / 1000.0F gives 6, the first label; later labels come from onCountDownTick.
        int time = (int) (COUNT_DOWN_STEP4 / DIVIDE_UNIT);
        transferDialog = DialogUtils.createDialog(activity, null,
            getString(R.string.clone_old_phone_transfer_atuo_device),
            getString(R.string.clone_old_phone_transfer_ok, time),
            null, this, 536, false, false);
    }

    /**
     * CenterManager is reset first. The only button cancels the clone, and the dialog is not shown
     * if the activity is finishing.
     */
    public final void showOldPhoneConnectFailDialog() {
        Logger.debug("OldPhoneGridSelectFragment", "showOldPhoneConnectFailDialog");
        CenterManager.getInstance().reset();
        HwAlertDialog dialog = new HwAlertDialog(getActivity());
        dialog.setMessage(getString(R.string.old_phone_auth_fail_new));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.know_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelClone();
            }
        });
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Each step starts the next one from onFinish, so the chain runs one timer at a time and the
     * field holds the current one.
     */
    public final void startCountDown(final int millisInFuture, final int countDownInterval,
        final int step) {
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                    onCountDownTick(millisUntilFinished, step);
            }

            @Override
            public void onFinish() {
                    handleCountDownStep(step);
            }
        };
        countDownTimer.start();
    }

    public final void onCountDownTick(long millisUntilFinished, int step) {
        switch (step) {
            case STEP_1: {
                // Example with 30000 ms left: 80 - 30 * 80 / 60 = 40 percent, which is 32 on a bar
                // of max 80; with 1000 ms left it is 80 - 80 / 60 = 79.
                int process = PERCENT_80 - (int) (millisUntilFinished / 1000) * PERCENT_80 / 60;
                updateProgressBar(process, PERCENT_80);
            }
            break;

            case STEP_1_FINISH:
                // Ten seconds, one tick each: 9000 ms left gives 81 percent and 1000 ms gives 89.
                updateProgressBar(PERCENT_90 - (int) (millisUntilFinished / 1000), PERCENT_90);
                break;
            case STEP_2_UPDATE: {
                // Counts ticks rather than time, so the 140 s step shows 91 up to 99 percent.
                progressStep2++;
                if (progressStep2 >= STEP2_MAX) {
                    progressStep2 = STEP2_MAX;
                }
                updateProgressBar(PERCENT_90 + progressStep2, PERCENT_100);
                break;
            }
            case STEP_3_FINISH: {
                isWaitingDataLoad = false;
                // Shows the whole seconds left on the disabled button; for example 5400 ms shows
                // 5.
                updateTransferButton((int) (millisUntilFinished / 1000L));
                break;
            }
            default:
                Logger.info("OldPhoneGridSelectFragment", "getCountDownTime not find case");
                break;
        }
    }

    public final void handleCountDownStep(int step) {
        switch (step) {
            case STEP_1:
                startCountDown(COUNT_DOWN_STEP1, COUNT_DOWN_STEP_1S, STEP_1_FINISH);
                break;
            case STEP_1_FINISH:
                startCountDown(COUNT_DOWN_STEP2, COUNT_DOWN_STEP_15S, STEP_2_UPDATE);
                break;
            case STEP_2_UPDATE:
                // Reaching the end of the 140 s step means no 2305 message cancelled the chain, so
                // the connect-fail dialog follows.
                showOldPhoneConnectFailDialog();
                break;
            case STEP_3_FINISH:
                if (transferDialog != null && transferDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    transferDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    transferDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.know_btn));
                }
                // If loading has finished, the dialog closes and sendData runs; otherwise
                // isWaitingDataLoad makes refreshTransferState call sendData once the last module
                // loads.
                if (isAllModulesLoaded()) {
                    if (transferDialog != null && transferDialog.isShowing()) {
                        transferDialog.dismiss();
                    }
                    sendData();
                    isWaitingDataLoad = false;
                    break;
                }
                isWaitingDataLoad = true;
                break;
            default:
                Logger.info("OldPhoneGridSelectFragment", "getCountDownTime not find case");
                break;
        }
    }

    /**
     * progress is a percent of maxProgress: (90, 100) sets 90 of 100 and (40, 80) sets 32 of 80.
     * The text shows progress itself as a percent.
     */
    public final void updateProgressBar(int progress, int maxProgress) {
        if (loadingProgress != null) {
                loadingProgress.setMax(maxProgress);
                loadingProgress.setProgress(maxProgress * progress / PERCENT_100);
        }

        if (hasTimeText != null) {
                hasTimeText.setText(ScreenUtils.formatPercent(progress));
        }
    }

    public final void sendData() {
        Logger.debug("OldPhoneGridSelectFragment", "sendData......");
        boolean hasSelectedModules = worker != null && worker.getSelectedModules() != null
                && worker.getSelectedModules().size() > 0;
        // When all modules are loaded and nothing is selected, the screen returns to the selection
        // layout instead of sending.
        if (isAllModulesLoaded() && !hasSelectedModules) {
                Logger.debug("OldPhoneGridSelectFragment", "sendData check data is null");
                showExecutePage();
                return;
        }
        showWaitDialog(getResources().getString(R.string.is_prepare_data), true);
        long now = System.currentTimeMillis();
        // Throttled by DIVIDE_SECOND; the reply arrives as message 2146 and leads to
        // handleStorageAvailable.
        if ((now - lastStorageQueryTime) > DIVIDE_SECOND) {
                CloneProtOldPhoneAgent.getInstance().queryStorageAvailable();
                lastStorageQueryTime = now;
        }
        if (worker != null) {
                // loadModules runs on every call, even when the storage query was skipped.
                worker.loadModules();
        }
    }

    /**
     * Restores the selection layout, sets isDataSending and keeps the adapter disabled.
     */
    public final void showExecutePage() {
        DialogUtils.dismissDialog(getActivity());
        isContinueLoading = false;
        isDataSending = true;
        adapter.setEnabled(false);
        loadingLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        loadingInfoLayout.setVisibility(View.VISIBLE);
        highSpeedLayout.setVisibility(View.GONE);

        selectAllLayout.setVisibility(View.VISIBLE);

        ViewFinder.findView(rootView, R.id.layout_execute_cancel).setVisibility(View.GONE);
        // With at most one SIM slot, or a null second slot, the storage text and Next are hidden
        // and Execute shows; otherwise the reverse.
        String[] simArray = PhoneUtils.getSimSlots(getActivity());
        if (simArray.length <= 1 || simArray[1] == null) {
                storageTextView.setVisibility(View.GONE);
                ViewFinder.findView(rootView, R.id.layout_next).setVisibility(View.GONE);
                ViewFinder.findView(rootView, R.id.layout_execute).setVisibility(View.VISIBLE);
        } else {
                storageTextView.setVisibility(View.VISIBLE);
                ViewFinder.findView(rootView, R.id.layout_next).setVisibility(View.VISIBLE);
                ViewFinder.findView(rootView, R.id.layout_execute).setVisibility(View.GONE);
        }
        adapter.setData(baseModuleList);
        adapter.notifyChanged();
    }

    /**
     * The button stays disabled on every tick; 0 seconds shows the know_btn text, which
     * handleCountDownStep also sets when it enables the button.
     */
    public final void updateTransferButton(int time) {
        if (transferDialog != null && transferDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                if (time == 0) {
                    transferDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.know_btn));
                } else {
                    transferDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setText(getString(R.string.clone_old_phone_transfer_ok, time));
                }
                transferDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    public final void showWechatDataRiskTip() {
        showWechatTipDialog(2);
    }

    public final void showWechatCoveredTip(){
        showWechatTipDialog(1);
    }

    /**
     * Type 1 shows the covered-records layout under id 533, with 1 and 2 filling its two tip
     * strings; any other type shows the risk layout under id 534.
     */
    public final void showWechatTipDialog(int tipType) {
        if (tipType == 1) {
            View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.clone_show_wechat_records_covered, null);
            TextView firstTip = (TextView) view.findViewById(R.id.tv_transfer_wechat_records_covered_tip1);
            TextView secondTip = (TextView) view.findViewById(R.id.tv_transfer_wechat_records_covered_tip2);
            firstTip.setText(getString(R.string.clone_transfer_wechat_tip1_device, 1));
            secondTip.setText(getString(R.string.clone_transfer_wechat_tip2_device, 2));
            DialogUtils.showViewDialog(getActivity(), "", view, getString(R.string.clone_transfer_migrate),
                getString(R.string.clone_not_transfer_wechat), this, 533, false, false);
        } else {
            View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.clone_show_transfer_wechat_data_risk, null);
            DialogUtils.showViewDialog(getActivity(), "", view, getString(R.string.install_now),
                getString(R.string.cancel), this, 534, false, false);
        }
    }

    /**
     * In loading mode only a pending wait matters. Otherwise the info layout shows and the
     * estimate is refreshed before any pending sendData.
     */
    public final void refreshTransferState() {
        if (isContinueLoading) {
                if (isWaitingDataLoad) {
                    sendData();
                }
        } else {
                loadingLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                highSpeedLayout.setVisibility(View.GONE);
                loadingInfoLayout.setVisibility(View.VISIBLE);
                totalSize = worker.getTotalSize();
                updateEstimateText(totalSize);
                if (isWaitingDataLoad) {
                    sendData();
                }
        }
    }

    /**
     * Saves the adapter state of six module types through TransferUtils before the execute screen
     * opens.
     */
    public final void prepareStorageRecords() {
        Activity activity = getActivity();
        TransferUtils.updateModuleState(activity, 505, adapter.getStateOf(505));
        TransferUtils.updateModuleState(activity, 503, adapter.getStateOf(503));
        TransferUtils.updateModuleState(activity, 506, adapter.getStateOf(506));
        TransferUtils.updateModuleState(activity, 514, adapter.getStateOf(514));
        TransferUtils.updateModuleState(activity, 512, adapter.getStateOf(512));
        TransferUtils.updateModuleState(activity, 515, adapter.getStateOf(515));
    }

    /**
     * Used for type 500 at entry type 1; the worker gets its current mode and flag after its check
     * flag is set.
     */
    public final void selectModuleForTransfer(ProgressModule module) {
        module.setSelected(true);
        module.setChecked(true);
        this.worker.setWechatChecked(true);
        this.worker.setModuleState(module,
                this.worker.getSelectedMode(), this.worker.getSelectedFlag());
        adapter.notifyChanged();
    }

    /**
     * Defaults for entry type 1: types 500, 501/521/522, 502 and 523 start selected, while 503 to
     * 515, 507, 508, 524 and 525 start cleared. Each case makes the same worker call that
     * refreshModuleData makes for that type.
     */
    public final void handleOobeModule(ProgressModule module) {
        int type = module.getType();
        Logger.debug("OldPhoneGridSelectFragment", "oobeDataOperation, type is:", type);
        switch (type) {
            case 500:
                selectModuleForTransfer(module);
                break;
            case 501:
            case 521:
            case 522:
                module.setSelected(true);
                module.setChecked(true);
                worker.setModuleSelected(module, true);
                adapter.notifyChanged();
                break;
            case 502:
                enableModule(module);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                deselectModuleWithData(module);
                break;
            case 507:
                clearModuleSelection(module);
                break;
            case 508:
                deselectNewModule(module);
                break;
            case 523:
                selectAppModule(module);
                break;
            case 524:
                deselectModule(module);
                break;
            case 525:
                disableModule(module);
                break;
            default:
                break;
        }
    }

    /**
     * In batch mode the batch flag is set and SMS data saved instead of per-module selection.
     */
    public final void enableModule(ProgressModule module) {
        module.setSelected(true);
        module.setChecked(true);
        if (CloneModeUtils.isBatchMode()) {
            worker.setBatchChecked(true);
            saveSmsData();
        } else {
                worker.setModuleSelected(module, true);
        }
        adapter.notifyChanged();
    }

    /**
     * Clears the module and the media flag, then saves the gallery SD data.
     */
    public final void disableModule(ProgressModule module) {
        module.setSelected(false);
        module.setChecked(false);
        worker.setMediaChecked(false);
        saveGallerySdData();
        adapter.notifyChanged();
    }

    public final void deselectModuleWithData(ProgressModule module) {
        module.setSelected(false);
        module.setChecked(false);
        worker.setModuleChecked(module, false);
        adapter.notifyChanged();
    }

    /**
     * Clears the module and the category 508 flag, then saves the other data.
     */
    public final void deselectNewModule(ProgressModule module) {
        module.setSelected(false);
        module.setChecked(false);
        worker.setCategory508Checked(false);
        saveOtherData();
        adapter.notifyChanged();
    }

    public final void deselectModule(ProgressModule module) {
        module.setSelected(false);
        module.setChecked(false);
        worker.setSdChecked(false);
        saveGalleryData();
        adapter.notifyChanged();
    }

    /**
     * Clears the module and every app flag, saves app data, then lets the worker recount.
     */
    public final void clearModuleSelection(ProgressModule module) {
        module.setSelected(false);
        module.setChecked(false);
        worker.setAllChecked(false);
        saveAppData();
        worker.refreshChecked();
        adapter.notifyChanged();
    }

    public final void setModuleSelectedForData(ProgressModule module, boolean flag) {
        this.worker.setWechatChecked(flag);
        this.worker.setModuleState(module,
                this.worker.getSelectedMode(), this.worker.getSelectedFlag());
        adapter.notifyChanged();
    }

    /**
     * An empty list only logs.
     */
    public final void selectAllModules(List<ProgressModule> moduleList, boolean checked) {
        if (ListUtils.isEmpty(moduleList)) {
                Logger.debug("OldPhoneGridSelectFragment", "onSelectAll modules is null");
                return;
        }
        for (ProgressModule module : moduleList) {
                refreshModuleData(module, checked);
        }
    }

    /**
     * Disabled modules are skipped before any state changes, so select-all never touches them; the
     * switch mirrors onItemClick but with a fixed value.
     */
    public final void refreshModuleData(ProgressModule module, boolean checked) {
        Logger.debug("OldPhoneGridSelectFragment", "refreshData,type is:", module.getType());
        if (module.isDisabled()) {
                return;
        }
        module.setSelected(checked);
        module.setChecked(checked);
        int type = module.getType();
        switch (type) {
            case 500:
                setModuleSelectedForData(module, checked);
                break;
            case 501:
            case 521:
            case 522:
                worker.setModuleSelected(module, checked);
                adapter.notifyChanged();
                break;
            case 502:
                applyModuleSelection(module, checked);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                worker.setModuleChecked(module, checked);
                adapter.notifyChanged();
                break;
            case 507:
                setFlagAndRefresh(checked);
                break;
            case 508:
                worker.setCategory508Checked(checked);
                saveOtherData();
                adapter.notifyChanged();
                break;
            case 523:
                updateAppState(checked);
                break;
            case 524:
                updateModuleByFlag(checked, module);
                break;
            case 525:
                setModuleFlagAndRefresh(checked, module);
                break;
            default:
                break;
        }
    }

    /**
     * The positive button removes the listed apps, checks only the new phone's space again, then
     * starts the transfer; the old-phone check is not repeated. The wait dialog is dismissed
     * before this one shows.
     */
    public final void showRemoveBigAppsDialog(final Map<String, String> bigAppsMap,
        final long needSpace, final long inSDSize, final long selectedSize) {
        Logger.debug("OldPhoneGridSelectFragment", "show remove app dialog");
        List<String> bigAppsList = new ArrayList<String>(bigAppsMap.values());
        String message = getRemoveAppMessage(bigAppsList, needSpace);
        String positiveButton = getResources().getString(R.string.know_btn);
        HwDialogInterface removeAppsDialog = WidgetBuilder.createDialog(getActivity());
        removeAppsDialog.setMessage(message);
        removeAppsDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    if (dialog == null) {
                        return;
                    }
                    Logger.debug("OldPhoneGridSelectFragment", "confirm remove big apps");
                    dialog.dismiss();
                    worker.removeBigApps(bigAppsMap.keySet());
                    if (!isNewPhoneStorageEnough(inSDSize, selectedSize)) {
                        Logger.error("OldPhoneGridSelectFragment", "new phone storage not enough !!!");
                        return;
                    }
                    startDataTransfer(selectedSize);
            }
        });
        dismissWaitDialog();
        removeAppsDialog.show();
    }

    /**
     * Example: two names give size 2, which equals LEFT_MENU_SIZE - 1, so tip2 is used with both
     * names; a size of 0 or above 3 logs and returns an empty string.
     */
    public final String getRemoveAppMessage(List<String> appNameList, long needSpace) {
        String message = "";
        int size = appNameList.size();
        String neededSpace = Formatter.formatFileSize(getActivity(), needSpace);
        if (size == LEFT_MENU_SIZE - 2) {
                message = getResources().getString(R.string.clone_not_enough_space_tip1_device, neededSpace,
                    appNameList.get(0));
        } else if (size == LEFT_MENU_SIZE - 1) {
                message = getResources().getString(R.string.clone_not_enough_space_tip2_device, neededSpace,
                    appNameList.get(0), appNameList.get(1));
        } else if (size == LEFT_MENU_SIZE) {
                message = getResources().getString(R.string.clone_not_enough_space_tip3_device, neededSpace,
                    appNameList.get(0), appNameList.get(1), appNameList.get(2));
        } else {
                Logger.error("OldPhoneGridSelectFragment", "should not be here, size ", size);
        }
        Logger.debug("OldPhoneGridSelectFragment", "getRemoveAppDialogMessage ", message);
        return message;
    }

    public final void updateEstimateText(long totalSize) {
        restTime = worker.getRestTime();

        // Example: a restTime of 150000 ms is 2.5 minutes, rounded up to 3; 60000 gives 1.
        int time = (int) Math.ceil((double) restTime / (double) DIVIDE_TO_MINUTE);

        String sizeString = Formatter.formatShortFileSize(activity, totalSize).toUpperCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(sizeString)) {
                String estimate = "";
                // Zero bytes shows 0 minutes, a time of 1 or less shows 1, under 180 shows the
                // minutes, and 180 or more shows a fixed 3 hours.
                if (totalSize == 0) {
                    String text = getResources().getQuantityString(R.plurals.unit_minute, REST_TIME, REST_TIME);
                    estimate = getResources().getString(R.string.clone_old_phone_has_been_select, sizeString, text);
                } else if (time <= 1) {
                    String text = getResources().getQuantityString(R.plurals.unit_minute, 1, 1);
                    estimate = getResources().getString(R.string.clone_old_phone_has_been_select, sizeString, text);
                } else if (time < 180) {
                    String text = getResources().getQuantityString(R.plurals.unit_minute, time, time);
                    estimate = getResources().getString(R.string.clone_old_phone_has_been_select, sizeString, text);
                } else {
                    String text = getResources().getQuantityString(R.plurals.unit_hour, REST_TIME_HOURS,
                        REST_TIME_HOURS);
                    estimate = getResources().getString(R.string.clone_old_phone_has_been_select, sizeString, text);
                }
                if (estimateTimeText != null) {
                    String est = estimate;
                    // The text is set through post so it runs on the view's thread.
                    estimateTimeText.post(new Runnable() {
                        @Override
                        public void run() {
                            estimateTimeText.setVisibility(View.VISIBLE);
                            estimateTimeText.setText(est);
                        }
                    });
                }
        }
    }

    /**
     * Type 523 default at entry type 1: selects the module, sets the app flag and saves the
     * recorder data.
     */
    public final void selectAppModule(ProgressModule module) {
        module.setSelected(true);
        module.setChecked(true);
        worker.setAppChecked(true);
        saveRecorderData();
        adapter.notifyChanged();
    }

    public final void toggleAppModule(ProgressModule module) {
        module.setSelected(!module.isSelected());
        module.setChecked(module.isSelected());
        worker.setAppChecked(module.isSelected());
        saveRecorderData();
        adapter.notifyChanged();
    }

    public final void toggleDataSelection(ProgressModule module) {
        module.setSelected(!module.isSelected());
        module.setChecked(module.isSelected());
        this.worker.setWechatChecked(module.isSelected());
        this.worker.setModuleState(module,
                this.worker.getSelectedMode(), this.worker.getSelectedFlag());
        adapter.notifyChanged();
    }

    public final void toggleModuleSelection(ProgressModule module) {
        module.setSelected(!module.isSelected());
        module.setChecked(module.isSelected());
        worker.setModuleSelected(module, module.isSelected());
        adapter.notifyChanged();
    }

    /**
     * The worker flag and gallery data change only once the module has loaded; the module itself
     * toggles either way.
     */
    public final void toggleSdModule(ProgressModule module) {
        module.setSelected(!module.isSelected());
        module.setChecked(module.isSelected());
        if (module.isLoaded()) {
                worker.setSdChecked(module.isSelected());
                saveGalleryData();
        }
        adapter.notifyChanged();
    }

    /**
     * Same rule as toggleSdModule, but for the media flag and the gallery SD data.
     */
    public final void toggleMediaSdModule(ProgressModule module) {
        module.setSelected(!module.isSelected());
        module.setChecked(module.isSelected());
        if (module.isLoaded()) {
                worker.setMediaChecked(module.isSelected());
                saveGallerySdData();
        }
        adapter.notifyChanged();
    }

    public final void applyModuleSelection(ProgressModule module, boolean checked) {
        if (CloneModeUtils.isBatchMode()) {
                worker.setBatchChecked(checked);
                saveSmsData();
        } else {
                worker.setModuleSelected(module, checked);
        }
        adapter.notifyChanged();
    }

    public final void toggleModuleWithCheck(ProgressModule module) {
        module.setSelected(!module.isSelected());
        module.setChecked(module.isSelected());
        if (CloneModeUtils.isBatchMode()) {
                worker.setBatchChecked(module.isSelected());
                saveSmsData();
        } else {
                worker.setModuleSelected(module, module.isSelected());
        }
        adapter.notifyChanged();
    }

    /**
     * Used by select-all; the module's own state was already set in refreshModuleData, so only the
     * loaded check applies here.
     */
    public final void setModuleFlagAndRefresh(boolean checked, ProgressModule module) {
        if (module.isLoaded()) {
                worker.setMediaChecked(checked);
                saveGallerySdData();
        }
        adapter.notifyChanged();
    }

    public final void updateModuleByFlag(boolean checked, ProgressModule module) {
        if (module.isLoaded()) {
                worker.setSdChecked(checked);
                saveGalleryData();
        }
        adapter.notifyChanged();
    }

    public final void setFlagAndRefresh(boolean checked) {
        worker.setAllChecked(checked);
        saveAppData();
        worker.refreshChecked();
        adapter.notifyChanged();
    }

    public final void updateAppState(boolean checked) {
        worker.setAppChecked(checked);
        saveRecorderData();
        adapter.notifyChanged();
    }

    /**
     * When isScrollDirection(edge) is true, the module toggles; otherwise, if the adapter allows
     * it, the type opens its secondary media screen without changing the selection.
     */
    public final void handleModuleClick(ProgressModule module, float edge, int type) {
        if (isScrollDirection(edge)) {
                module.setSelected(!module.isSelected());
                module.setChecked(module.isSelected());
                worker.setModuleChecked(module, module.isSelected());
                adapter.notifyChanged();
        } else if (adapter.canSelectModule(module)) {
                jumpToMediaSecondary(type);
        }
    }

    public final void handleItemTouch(ProgressModule module, float start, int type) {
        if (isScrollDirection(start)) {
                module.setSelected(!module.isSelected());
                module.setChecked(module.isSelected());
                worker.setAllChecked(module.isSelected());
                saveAppData();
                worker.refreshChecked();
                adapter.notifyChanged();
        } else if (adapter.canSwitchItem()) {
                // The count is fetched once and cached in category507Count; success needs the
                // module to be pending with a count equal to that total.
                if (category507Count == 0) {
                    category507Count = worker.getCategory507Count();
                }
                boolean success = module.isPending() && module.getCount() == category507Count;
                stateListener.onItemSwitch(type, success);
        }
    }

    public final void handleSwitchClick(ProgressModule module, float start, int type) {
        if (isScrollDirection(start)) {
                module.setSelected(!module.isSelected());
                module.setChecked(module.isSelected());
                worker.setCategory508Checked(module.isSelected());
                saveOtherData();
                adapter.notifyChanged();
        } else if (adapter.canSwitchNewModule()) {
                // Like handleItemTouch, but the value reported to the listener is isPending alone.
                if (category508Count == 0) {
                    category508Count = worker.getCategory508Count();
                }
                stateListener.onItemSwitch(type, module.isPending());
        }
    }

    /**
     * Called from onClick when either retry text is tapped.
     */
    public interface RetryCallback {
        void onRetry();
    }
}
