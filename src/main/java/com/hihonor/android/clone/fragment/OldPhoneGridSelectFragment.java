/*
 * Runs the old phone's data-selection screen for a clone: it keeps each module's check state,
 * shows the estimated size and time, and drives the send path once the user confirms. Taps,
 * select-all and first-time defaults route by module type to small helpers that set the module's
 * selected and expanded flags, tell the worker which leaves are checked, reload that module's data
 * and refresh the adapter. The send path runs from startTransferCheck through the WeChat tip, an
 * optional lock-screen credential check, checkDataAndSend and sendData, which asks the peer for
 * its free space. The reply reaches handleStorageAvailable, whose space checks lead to
 * startDataTransfer; that either starts the clone at once or first raises the wifi160 link with
 * chained countdowns and finishes in finishSendTransfer. Handler messages from the protocol side
 * move these asynchronous steps on, and the flags isContinueLoading, needsSpaceCheck,
 * needsSendData and isHighSpeed carry state between them.
 */
package com.hihonor.android.clone.fragment;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.capacity.CapacityInfo;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.log.CloneTypeUtil;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.log.PerformanceLog;
import clone.dialog.LeagueUnsupportTipDialog;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.breakpoint.OldDeviceLogic;
import app.resources.AppActivityManager;
import app.backup.module2.AppLeafModule;
import app.backup.module2.BaseModule;
import app.backup.module2.SortableAppModule;
import app.storage.PreferenceStore;
import app.clone.report.BiTraceReporter;
import app.clone.report.BiTranUtil;
import app.clone.report.BiUtil;
import app.ui.CloneModuleCache;
import app.clone.AppFillingPreventionUtil;
import com.hihonor.android.common.activity.BaseActivity;
import app.clone.CloneUtil;
import app.util4.BundleUtils;
import app.ui.DialogParams;
import app.ui.DialogUtil;
import app.breakpoint.OldPhoneGridOperation;
import app.util6.ContactSupport;
import app.util6.EmptyCheckUtils;
import app.util6.StoragePaths;
import app.util6.StoragePolicy;
import app.util4.SysVersionUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import dialog.HideNavAlertDialog;
import app.nearby.WifiUnit;
import app.nearby.WifiUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.sender.OldPhoneExecuteActivity;
import com.hihonor.android.clone.activity.sender.OldPhoneGridSelectDataActivity;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.common.fragment.AbsGridSelectFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OldPhoneGridSelectFragment extends AbsGridSelectFragment {
    private static final String TAG = "OldPhoneGridSelectFragment";

    /**
     * Static, so it is shared by every instance: newInstance overwrites it, and handleFragmentExit
     * reads it to decide whether leaving must finish the activity.
     */
    public static boolean isFragmentStartNormal = true;

    /**
     * Static and overwritten only by a non-null callback in newInstance, so a later call with null
     * keeps the earlier callback.
     */
    public static FragmentCallback fragmentCallback;

    public HwTextView hasTimeTextView;

    public HwDialogInterface autoDeviceDialog;

    /**
     * Default used only when the fragment has no arguments; onPrepare replaces it with
     * "key_storage", and startExecuteActivity forwards it to the execute screen.
     */
    public int storageType = 2;

    /**
     * Updated by refreshEstimateInfo only outside loading mode, and sent as "key_total_size" to
     * the execute screen, so it holds the size of the last estimate shown.
     */
    public long totalSize;

    /**
     * True while checkDataAndSend waits for module data; item clicks are ignored and back cancels
     * the whole clone until prepareSendData or the loaded branch clears it.
     */
    public boolean isContinueLoading;

    /**
     * Time of the last storage query in ms; sendData skips a new query within 1500 ms of it, and
     * dialog 40 resets it to 0 so the next send queries at once.
     */
    public long lastStorageQueryTime;

    public HwProgressBar loadingProgressBar;

    public HwTextView timesTextView;

    public HwDialogInterface highSpeedWaitDialog;

    /**
     * Set by startDataTransfer when the wifi160 path is chosen; afterwards clicks and selection
     * refreshes are ignored and back cancels the clone.
     */
    public boolean isHighSpeed;

    /**
     * True only between launching a credential screen with request 32 and the next onResume.
     */
    public boolean awaitingPasswordResult = false;

    public HwTextView highSpeedPercentView;

    /**
     * Step-3 tick counter, capped at 9 so that stage shows at most 99 percent.
     */
    public int countdownStepCount = 0;

    /**
     * Timer thread polling the wifi160 link; startWifi160Transmission cancels any earlier one
     * before creating a new one.
     */
    public Timer wifi160Timer;

    /**
     * Countdown most recently started; each startCountDown replaces the reference, and
     * cancelTimers cancels the one it holds.
     */
    public CountDownTimer countDownTimer;

    /**
     * Poll attempts of the current wifi160 timer, reset to 0 each time startWifi160Transmission
     * runs.
     */
    public int wifi160AttemptCount = 0;

    /**
     * Clone request built in startDataTransfer and kept so finishSendTransfer can start the clone
     * once the wifi160 step ends.
     */
    public CloneProtDataDefine.CloneDataInfo pendingCloneInfo;

    public HwDialogInterface compatibleTipDialog;

    public LeagueUnsupportTipDialog loadingDialog;

    public HwDialogInterface lockScreenDialog;

    /**
     * Free space for storageType, read once in onPrepare.
     */
    public long availableSpace;

    /**
     * Set by doCancelClone when a wifi160 transfer was running, which makes handleFragmentExit
     * finish the activity even after a normal start.
     */
    public boolean wasWifi160Transferring;

    /**
     * Set only by doCancelClone; after a normal start it is what lets handleFragmentExit finish
     * the activity.
     */
    public boolean isCancelClone = false;

    /**
     * Tells handleStorageAvailable to run both phones' space checks before transferring; loading
     * mode clears it and every send path after loading sets it again.
     */
    public boolean needsSpaceCheck = false;

    /**
     * Set when the auto-device countdown ends before module data has loaded, so
     * refreshEstimateInfo sends as soon as loading completes; every step-4 tick clears it.
     */
    public boolean needsSendData = false;

    /**
     * Makes the phone-manager prompt appear at most once for the fragment's lifetime.
     */
    public boolean phoneManagerPromptShown = false;

    /**
     * Guards the load timing mark so "End" is written only on the first refresh after loading.
     */
    public boolean isAllInternalLoaded = false;

    /**
     * Worker's remaining-time estimate in ms, stored by updateEstimateText and forwarded as
     * "key_rest_time".
     */
    public long remainingTime = 0L;

    /**
     * Failed credential results for request 32; from the second one on, each failure shows the
     * lock-screen dialog.
     */
    public int passwordVerifyFailCount = 0;

    /**
     * Title divider, header views and bottom line hidden when the screen switches to the
     * high-speed layout.
     */
    public View titleDivider;

    public View executeButtonLayout;

    public View bottomDivider;

    /**
     * Back is always consumed (returns true); loading and high-speed modes cancel the clone,
     * selection mode only leaves selection, and the plain screen cancels the clone.
     */
    @Override
    public boolean isBackEnabled() {
        if (isHighSpeed || isContinueLoading) {
            doCancelClone();
        } else if (inSelectionMode) {
            onBackClick();
        } else {
            doCancelClone();
        }
        return true;
    }

    @Override
    public void refreshSelection() {
        Logger.debug(TAG, "Refresh estimate space and time info.");
        // The high-speed screen no longer shows the estimate, so refreshing would only overwrite
        // its header.
        if (isHighSpeed) {
            // 160高速发送中，不刷新。
            return;
        }

        if (!isAdded()) {
            return;
        }

        // Nothing is estimated until isCheckedModulesLoaded holds; each later call redoes the
        // estimate.
        if (isCheckedModulesLoaded()) {
            if (!isAllInternalLoaded) {
                isAllInternalLoaded = true;
                PerformanceLog.markTiming("load", "End");
            }
            Logger.info(TAG, " isAllInternalLoaded.");
            refreshEstimateInfo();
        }
    }

    /**
     * While loading, the size text is left as it is; in both branches a send that waited for
     * loading (needsSendData) now runs with the space check turned on.
     */
    public final void refreshEstimateInfo() {
        if (isContinueLoading) {
            if (needsSendData) {
                needsSpaceCheck = true;
                sendData();
            }
        } else {
            // Recomputes the total from the worker's current checks, so the text follows every
            // selection change.
            totalSize = worker.getTotalTransferSize();
            updateEstimateText(totalSize);
            if (needsSendData) {
                needsSpaceCheck = true;
                sendData();
            }
        }
    }

    /**
     * The compatibility tip opens as soon as the view is ready; it is kept in a field so onDestroy
     * can dismiss it.
     */
    @Override
    public void onViewReady() {
        compatibleTipDialog = DialogUtil.showMessageDialog(activity, "",
                getString(R.string.clone_compatible_tip_device),
                getString(R.string.know_btn), null, this, 537, false, false);
    }

    /**
     * After recreation, selection mode is left the same way the back key leaves it.
     */
    public void refreshOnRecreate() {
        if (inSelectionMode) {
            onBackClick();
        }
    }

    /**
     * The static fields are shared, so the last newInstance call decides isFragmentStartNormal and
     * the callback for every instance, including ones built earlier.
     */
    public static OldPhoneGridSelectFragment newInstance(int actionType, int storageType, boolean isStartNormal,
                                                         FragmentCallback callback) {
        if (callback != null) {
            fragmentCallback = callback;
        }
        Bundle type = new Bundle();
        type.putInt("key_action", actionType);
        type.putInt("key_storage", storageType);
        OldPhoneGridSelectFragment fragment = new OldPhoneGridSelectFragment();
        // Written before the fragment is returned, so it is in place when handleFragmentExit later
        // reads it.
        isFragmentStartNormal = isStartNormal;
        fragment.setArguments(type);
        return fragment;
    }

    @Override
    public void onPrepare() {
        Bundle bundle = getArguments();
        // Bundle.getInt gives 0 for a missing key, so a bundle without "key_storage" yields 0
        // rather than the default 2; newInstance always sets the key.
        if (bundle != null) {
            storageType = bundle.getInt("key_storage");
        }
        // Free space is read once for the chosen storage type and only logged here.
        availableSpace = StoragePaths.getAvailableSpace(getActivity(), storageType);
        Logger.debugFormat(TAG, "available space:", availableSpace);
    }

    /**
     * 加载UI界面
     */
    @Override
    public void setupViews() {
        Logger.info(TAG, "Init view of estimate space and time.");
        hasTimeTextView = (HwTextView) ViewFinder.findView(fragmentView, R.id.tv_has_time);
        loadingProgressBar = (HwProgressBar) ViewFinder.findView(fragmentView, R.id.pb_loading_time);
        highSpeedPercentView = (HwTextView) ViewFinder.findView(fragmentView, R.id.high_speed_percent);
        timesTextView = (HwTextView) ViewFinder.findView(fragmentView, R.id.tv_times);
        titleDivider = ViewFinder.findView(rootView, R.id.divider);
        executeButtonLayout = ViewFinder.findView(fragmentView, R.id.layout_execute_cancel);
        bottomDivider = ViewFinder.findView(fragmentView, R.id.line);
        // The progress value is only logged; the bar itself is not changed by this call.
        updateProgressBar(0);

        // Defaults are applied to every top-level module: entry type 1 gets per-type defaults, any
        // other entry type selects and expands all of them.
        if (EmptyCheckUtils.isCollectionNotEmpty(baseModuleList)) {
            // 外层模块设置默认值
            for (BaseModule basemodule : baseModuleList) {
                // The entry type is read again for each module, so all modules follow the same
                // branch unless the cache changes mid-loop.
                if (DataCache.getInstance().getEntryType() == 1) {
                    Logger.info(TAG, "new phone entry type is OOBE");
                    handleOobeDataOperation(basemodule);
                } else {
                    basemodule.setSelected(true);
                    basemodule.setExpanded(true);
                }
            }
        }
    }

    /**
     * Default selection for entry type 1, chosen by module type: some types are checked through
     * their helpers, some unchecked, and unknown types keep their current flags.
     */
    public final void handleOobeDataOperation(BaseModule basemodule) {
        int type = basemodule.getType();
        Logger.infoFormat(TAG, "oobeDataOperation, type is:", type);
        switch (type) {
            case 500:
                selectMessageItem(basemodule);
                break;
            // These three types are checked directly on the worker and the adapter is refreshed
            // for each of them.
            case 501:
            case 521:
            case 522:
                basemodule.setSelected(true);
                basemodule.setExpanded(true);
                worker.setModuleChecked(basemodule, true);
                moduleAdapter.refresh();
                break;
            case 502:
                selectItem(basemodule);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                deselectItem(basemodule);
                break;
            case 507:
                deselectAppGroup(basemodule);
                break;
            case 508:
                unselectCheckItem(basemodule);
                break;
            case 523:
                selectAppItem(basemodule);
                break;
            case 524:
                unselectItemAndRefresh(basemodule);
                break;
            case 525:
                unselectItem(basemodule);
                break;
            default:
                break;
        }
    }

    /**
     * 点击item
     *
     * @param parent       父布局
     * @param view         视图
     * @param inntPosition position
     * @param intLong      id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int inntPosition, long intLong) {
        // List positions are one ahead of adapter indices here, unlike in onItemClick(int, View). A null
        // item, loading mode or the high-speed screen make the click a no-op.
        BaseModule onItemClickTag = moduleAdapter.getItem(inntPosition - 1);
        if (isContinueLoading || isHighSpeed || onItemClickTag == null) {
            Logger.infoFormat(TAG, "module is null or isContinueLoading:", isContinueLoading,
                    "isHighSpeed:", isHighSpeed);
            return;
        }
        // A tap on the checkbox itself toggles selection in the type handlers, while a tap
        // elsewhere on the row may open that module's detail screen instead.
        boolean isSelect = isCheckBoxView(view);
        int onItemClickType = onItemClickTag.getType();
        Logger.infoFormat(TAG, "onItemClick,type is:", onItemClickType);
        // Each handler flips the module's flags and tells the worker which leaves are checked;
        // types without a case change nothing but still reach refreshAll.
        switch (onItemClickType) {
            case 500:
                toggleMessageItem(onItemClickTag);
                break;
            case 501:
                toggleContactItem(onItemClickTag);
                break;
            case 502:
                toggleItemSelection(onItemClickTag);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                handleItemClick(onItemClickTag, isSelect, onItemClickType);
                break;
            case 507:
                handleAppGroupClick(onItemClickTag, isSelect, onItemClickType);
                break;
            case 508:
                handleWechatItemClick(onItemClickTag, isSelect, onItemClickType);
                break;
            case 521:
                toggleAppDataItem(onItemClickTag);
                break;
            case 522:
                toggleItemAndRefreshStorage(onItemClickTag);
                break;
            case 523:
                toggleCheckedItem(onItemClickTag);
                break;
            case 524:
                toggleGroupItem(onItemClickTag);
                break;
            case 525:
                unselectItemAndRefreshMain(onItemClickTag);
                break;
            default:
                break;
        }
        // Runs after every accepted click, including unknown types, so counts and buttons follow
        // the new checks.
        refreshAll();
    }

    /**
     * Same routing as the AdapterView variant, but the position is used directly as the adapter
     * index.
     */
    @Override
    public void onItemClick(int position, View view) {
        BaseModule onItemClickTag = moduleAdapter.getItem(position);
        if (isContinueLoading || isHighSpeed || onItemClickTag == null) {
            Logger.infoFormat(TAG, "module is null or isContinueLoading:", isContinueLoading,
                    "isHighSpeed:", isHighSpeed);
            return;
        }
        boolean isSelect = isCheckBoxView(view);
        int onItemClickType = onItemClickTag.getType();
        Logger.infoFormat(TAG, "onItemClick,type is:", onItemClickType + " position:" + position);
        switch (onItemClickType) {
            case 500:
                toggleMessageItem(onItemClickTag);
                break;
            case 501:
                toggleContactItem(onItemClickTag);
                break;
            case 502:
                toggleItemSelection(onItemClickTag);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                handleItemClick(onItemClickTag, isSelect, onItemClickType);
                break;
            case 507:
                handleAppGroupClick(onItemClickTag, isSelect, onItemClickType);
                break;
            case 508:
                handleWechatItemClick(onItemClickTag, isSelect, onItemClickType);
                break;
            case 521:
                toggleAppDataItem(onItemClickTag);
                break;
            case 522:
                toggleItemAndRefreshStorage(onItemClickTag);
                break;
            case 523:
                toggleCheckedItem(onItemClickTag);
                break;
            case 524:
                toggleGroupItem(onItemClickTag);
                break;
            case 525:
                unselectItemAndRefreshMain(onItemClickTag);
                break;
            default:
                break;
        }
        refreshAll();
    }

    /**
     * A checkbox tap on module type 508 goes through here; unless the prompt applies, the tap
     * simply toggles the module.
     */
    public final void showPhoneManagerDialog(final BaseModule basemodule) {
        if (!needsPhoneManagerPrompt(basemodule)) {
            // 用户已经操作过或者是勾选操作，不能弹框
            toggleModuleItem(basemodule);
            return;
        }
        // 用户弹过框，置认为已经操作过弹框。
        phoneManagerPromptShown = true;

        // Positive passes the inverse of the module's selection to setFileTypeKept and leaves the
        // module's own flags as they were; negative toggles the module as a plain tap would.
        DialogUtil.showMessageDialog(getActivity(),
                getString(R.string.clone_tips),
                getString(R.string.keep_phone_manager_dialog),
                getString(R.string.yes),
                getString(R.string.no), new DialogUtil.DialogCallback() {
                    @Override
                    public void processDialog(int checkedId, View view, int intWhich) {
                        if (intWhich == DialogInterface.BUTTON_POSITIVE) {// 保留此类文件
                            worker.setFileTypeKept(!basemodule.isSelected(), "phoneManager");
                            loadOtherData();
                            moduleAdapter.refresh();
                        } else if (intWhich == DialogInterface.BUTTON_NEGATIVE) {// 处理勾选相关逻辑
                            toggleModuleItem(basemodule);
                        }
                    }

                    @Override
                    public void onDismiss(int checkedId) {
                    }
                },
                540, true, false);
    }

    /**
     * The prompt applies only on the first attempt to uncheck a selected module while the "app"
     * module is selected and the kept file types include "phoneManager".
     */
    public final boolean needsPhoneManagerPrompt(BaseModule basemodule) {
        if (phoneManagerPromptShown) {
            return false;
        }
        if (!basemodule.isSelected()) {
            return false;
        }
        // The "app" module is looked up through the adapter, so its selection is read as currently
        // listed.
        int appPosition = moduleAdapter.indexOfName("app");
        BaseModule appModule = moduleAdapter.getItem(appPosition);
        // A null kept-types list counts as empty, so the prompt is not shown in that case.
        if (appModule != null && appModule.isSelected()) {
            ArrayList<String> keptFileTypes = worker.getKeptFileTypes();
            // 应用已勾选且保留了手机管家数据时才需要提示
            return (keptFileTypes == null ? new ArrayList<>() : keptFileTypes).contains("phoneManager");
        }
        return false;
    }

    public final boolean isCheckBoxView(View view) {
        return view.getId() == R.id.check_box;
    }

    /**
     * The names "other", "app" and "wechat_record" are left out of the unselected-module report;
     * every other name counts.
     */
    public final boolean isTransferableModule(BaseModule moduleItem) {
        if (moduleItem.getLogicName().equals("other")) {
            // 其他不需要统计
            return false;
        }
        if (moduleItem.getLogicName().equals("app")) {
            // app不需要统计
            return false;
        }
        if (moduleItem.getLogicName().equals("wechat_record")) {
            // 微信聊天记录不需要统计
            return false;
        }
        return true;
    }

    /**
     * Base modules need support, a count above 0 and a name not excluded above. Sortable and app
     * modules only need isVisible, and app modules are listed by package name.
     */
    public final ArrayList<String> collectAllModules() {
        ArrayList<String> allModules = new ArrayList<>();
        List<BaseModule> baseModules = baseModuleList;
        List<SortableAppModule> sortableModules = worker.getMoreModules();
        List<AppLeafModule> appModules = worker.getAppList();
        if (baseModules != null && !baseModules.isEmpty()) {
            for (BaseModule basemodule : baseModules) {
                if (basemodule.isVisible() && basemodule.getTotalCount() > 0 && isTransferableModule(basemodule)) {
                    allModules.add(basemodule.getLogicName());
                }
            }
        }
        if (sortableModules != null && !sortableModules.isEmpty()) {
            for (SortableAppModule sortableModule : sortableModules) {
                if (sortableModule.isVisible()) {
                    allModules.add(sortableModule.getLogicName());
                }
            }
        }
        if (appModules != null && !appModules.isEmpty()) {
            for (AppLeafModule appModule : appModules) {
                if (appModule.isVisible()) {
                    allModules.add(appModule.getPackageName());
                }
            }
        }
        return allModules;
    }

    /**
     * Reports the visible modules the user left unchecked; checked names come from three sources:
     * the checked base modules minus the excluded names, the checked app names and the kept file
     * types.
     */
    public final void checkUnselectedModules() {
        ArrayList<String> notSelectModules = new ArrayList<>();
        ArrayList<String> checkedModules = new ArrayList<>();
        ArrayList<String> allModules = collectAllModules();
        List<BaseModule> checkedBaseModules = worker.getCheckedBaseModules();
        ArrayList<String> keptFileTypes = worker.getKeptFileTypes();
        ArrayList<String> checkedAppNames = worker.getCheckedAppNames();
        // Only names that also pass isTransferableModule are counted, matching how
        // collectAllModules builds the full list.
        for (BaseModule basemodule : checkedBaseModules) {
            if (isTransferableModule(basemodule)) {
                checkedModules.add(basemodule.getLogicName());
            }
        }
        if (checkedAppNames != null && !checkedAppNames.isEmpty()) {
            for (String name : checkedAppNames) {
                checkedModules.add(name);
            }
        }
        if (keptFileTypes != null && !keptFileTypes.isEmpty()) {
            for (String name : keptFileTypes) {
                checkedModules.add(name);
            }
        }
        // A name is unselected when it is in the full list but in none of the checked sources; for
        // example all = [a, b, c] and checked = [a] reports [b, c].
        for (String name : allModules) {
            if (!checkedModules.contains(name)) {
                notSelectModules.add(name);
            }
        }
        Logger.infoFormat(TAG, "allModules.size() = ", allModules.size(), "checkedModules.size() = ",
                checkedModules.size(), "notSelectModules.size() = ", notSelectModules.size());
        // The flag tells the report whether everything was selected: true only for an empty list.
        if (notSelectModules.size() > 0) {
            BiTranUtil.reportUnselectedModules(getActivity(), notSelectModules, false);
        } else {
            BiTranUtil.reportUnselectedModules(getActivity(), notSelectModules, true);
        }
    }

    /**
     * Select-all or clear-all over the given modules; an empty or null list does nothing, and the
     * adapter is refreshed once at the end rather than per module.
     */
    public void selectAllModules(List<BaseModule> baseModules, boolean isAllChecked) {
        Logger.info(TAG, "onSelectAll");
        if (EmptyCheckUtils.isCollectionEmpty(baseModules)) {
            Logger.info(TAG, "onSelectAll modules is null");
            return;
        }
        // 全选
        if (isAllChecked) {
            // Checking everything cancels the smart-scene choice; clearing all leaves that flag
            // untouched.
            if (DataCache.getInstance().isSmartSceneSelected()) {
                DataCache.getInstance().setSmartSceneSelected(false);
            }
        }
        for (BaseModule basemodule : baseModules) {
            refreshItemData(basemodule, isAllChecked);
        }
        moduleAdapter.refresh();
    }

    /**
     * Applies one select-all decision to a module, using the non-refreshing "apply" helpers so the
     * caller can refresh once.
     */
    public final void refreshItemData(BaseModule basemodule, boolean isChecked) {
        Logger.infoFormat(TAG, "refreshData,type is:", basemodule.getType());
        // A module not found in the adapter gives -1, which skips the enabled test below.
        int position = moduleAdapter.items.indexOf(basemodule);
        // Because && binds tighter, this skips verified modules and listed-but-disabled rows; a
        // module missing from the adapter still changes unless verified.
        if (basemodule.isVerified() || position >= 0 && !moduleAdapter.isEnabled(position)) {
            return;
        }
        // Expanded always follows selected for select-all, matching what the tap handlers do.
        basemodule.setSelected(isChecked);
        basemodule.setExpanded(isChecked);
        int type = basemodule.getType();
        switch (type) {
            case 500:
                applyMessageItemState(basemodule, isChecked);
                break;
            case 501:
                applyContactItemState(isChecked, basemodule);
                break;
            case 502:
                applyFileItemState(basemodule, isChecked);
                break;
            case 507:
                setAppsSelectedState(isChecked);
                break;
            case 508:
                worker.setPhoneManagerSelected(isChecked);
                loadOtherData();
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                worker.setModuleChecked(basemodule, isChecked);
                break;
            case 521:
                applyDataItemState(isChecked, basemodule);
                break;
            case 522:
                worker.setModuleChecked(basemodule, isChecked);
                break;
            case 523:
                applyAppsSelection(isChecked);
                break;
            case 524:
                applyAppsOption(isChecked, basemodule);
                break;
            case 525:
                applyItemStateSelect(isChecked, basemodule);
                break;
            default:
                break;
        }
    }

    /**
     * Only the select-all checkbox changes checks; any button still triggers a refresh of the
     * estimate and list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.info(TAG, "onCheckedChanged");
        if (buttonView == null) {
            return;
        }
        // The box's new state is applied to every top-level module through selectAllModules.
        if (buttonView.getId() == R.id.check_box_select) {
            selectAllModules(baseModuleList, isChecked);
        } else {
            Logger.debugFormat(TAG, "onCheckedChanged is not find id: ", buttonView.getId());
        }

        refreshSelection();
        moduleAdapter.refresh();
    }

    /**
     * Taps that come too fast after the last one are dropped before super.onClick sees them.
     */
    @Override
    public void onClick(View view) {
        if (view == null || AppUtils.isDoubleClick()) {
            Logger.verboseFormat(TAG, "fastClick = ", view != null);
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            default:
                Logger.debug(TAG, "onClick could not find id");
        }
    }

    /**
     * Each resume rebinds OldDeviceLogic to this fragment's handler and activity, so its messages
     * reach handleOtherMessage.
     */
    @Override
    public void onResume() {
        super.onResume();
        OldDeviceLogic.getInstance().bindHandlerAndContext(handler, activity);

        refreshSelection();
        // Android delivers onActivityResult before onResume, so the credential result has already
        // been handled when this clears the flag.
        awaitingPasswordResult = false;
    }

    /**
     * Clears the transferring flag before anything else, then stops all timers and dismisses every
     * dialog this fragment may still have open.
     */
    @Override
    public void onDestroy() {
        DataCache.getInstance().setWifi160Transferring(false);
        super.onDestroy();
        OldDeviceLogic.getInstance().cancelTimers();
        cancelTimers();
        if (autoDeviceDialog != null && autoDeviceDialog.isShowing()) {
            autoDeviceDialog.dismiss();
        }
        if (compatibleTipDialog != null && compatibleTipDialog.isShowing()) {
            compatibleTipDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
        }
        // The Lottie view is stopped and dropped so no animation keeps running after the fragment
        // is gone.
        if (this.animationView != null) {
            this.animationView.cancelAnimation();
            this.animationView = null;
        }
        dismissHighSpeedWaitDialog();
    }

    /**
     * The base class handles the message first; only the codes listed below get extra handling
     * here.
     */
    @Override
    public void handleOtherMessage(Message message) {
        super.handleOtherMessage(message);
        switch (message.what) {
            case 2053:
                handleAppRiskInfo(message);
                break;
            case 2054:
                handleStringMessage(message);
                break;
            case 2057:
                handleAppSignInfo(message);
                break;
            // Start signal for the execute screen: the checked items are cached and both wait
            // dialogs closed before the activity switch.
            case 2113:
                worker.cacheCheckedItems();
                dismissWaitDialog();
                dismissHighSpeedWaitDialog();
                startExecuteActivity();
                break;
            case 2128:
                handleFragmentExit();
                break;
            case 2146:
                handleStorageAvailable(message);
                break;
            case 2305:
                finishSendTransfer();
                break;
            default:
                break;
        }
    }

    /**
     * After a normal start with no 160 transfer interrupted, the activity finishes only if the
     * user cancelled. After an abnormal start, or when doCancelClone stopped a 160 transfer, it
     * always finishes.
     */
    public final void handleFragmentExit() {
        // Finishing depends on how the fragment was started, whether the user cancelled and
        // whether a wifi160 transfer was interrupted.
        Logger.infoFormat(TAG, "isFragmentStartNormal = ", isFragmentStartNormal);
        if (this.activity == null) {
            return;
        }
        // Example: a normal start with no interrupted transfer and isCancelClone false keeps the
        // activity open.
        if (isFragmentStartNormal && !wasWifi160Transferring) {
            Logger.infoFormat(TAG, " isCancelClone = ", isCancelClone);
            if (isCancelClone) {
                this.activity.finish();
            }
        } else {
            this.activity.finish();
        }
    }

    /**
     * Reply to the queryStorageAvailable call in sendData. The space check runs only while
     * needsSpaceCheck is set, which prepareSendData, the loaded branch of checkDataAndSend and the
     * sends that waited for loading do.
     * Otherwise the transfer starts with the selected size as it is.
     */
    public final void handleStorageAvailable(Message message) {
        if (!(message.obj instanceof CloneProtDataDefine.StorageAvailable)) {
            return;
        }

        // 以字节为单位,新机剩余空间
        long newPhoneAvailableSpace = ((CloneProtDataDefine.StorageAvailable) message.obj).inSD;

        // The peer's free space is cached before the checks, so it is kept even when a check stops
        // the transfer.
        CloneModuleCache.getInstance().setNewPhoneBeginSize(newPhoneAvailableSpace);

        // 老机选择传输总大小
        long oldPhoneTransSpace = worker.getTotalTransferSize();

        // When needsSpaceCheck is false the checks are skipped and the transfer starts with the
        // selected size.
        if (needsSpaceCheck && !checkStorageSpace(newPhoneAvailableSpace, oldPhoneTransSpace)) {
            Logger.warn(TAG, "space valid fail, can not transfer data !!!");
            return;
        }
        // The size passed here decides in startDataTransfer whether the wifi160 path is used.
        startDataTransfer(oldPhoneTransSpace);
    }

    /**
     * The old-phone check runs first, so the peer's space is tested only once the old phone can
     * hold its largest module.
     */
    public final boolean checkStorageSpace(long newPhoneAvailableSpace, long oldPhoneTransSpace) {
        if (!checkOldPhoneStorage(newPhoneAvailableSpace, oldPhoneTransSpace)) {
            Logger.warn(TAG, "old phone storage not enough !!!");
            return false;
        }
        if (!checkNewPhoneSpace(newPhoneAvailableSpace, oldPhoneTransSpace)) {
            Logger.warn(TAG, "new phone storage not enough !!!");
            return false;
        }
        return true;
    }

    /**
     * Checks whether this phone's free space exceeds the worker's largest module size; otherwise
     * it tries to drop the apps that do not fit.
     */
    public final boolean checkOldPhoneStorage(long newPhoneAvailableSpace, long oldPhoneTransSpace) {
        long freeSize = StoragePaths.getFreeSpace(AppActivityManager.getInstance().getApplication());
        // The largest module size is the minimum this phone needs; equal free space does not pass
        // the test below.
        long minNeedSize = worker.getMaxModuleSize();
        Logger.infoFormat(TAG, "isOldPhoneStorageAble, minNeedSize ", Logger.formatSize(minNeedSize),
                ", storageSize ", Logger.formatSize(freeSize));
        // 老机空间足够
        if (freeSize > minNeedSize) {
            Logger.info(TAG, "old phone space is enough");
            return true;
        }
        Map<String, String> bigDataApps = worker.getSpaceNotEnoughApps(freeSize);
        Logger.infoFormat(TAG, "space not enough app num ", bigDataApps.size());
        // More than three apps that do not fit go straight to the not-enough-space dialog, since
        // the remove-app message has forms for at most three labels.
        if (bigDataApps.size() > 3) {
            // 超过3个大应用，不提示弹框，提示空间不足即可
            showStorageNotEnoughDialog(minNeedSize, true);
            return false;
        }
        // Largest module size with those apps left out; for example free 2 GB, largest 5 GB, one
        // app reported and 1 GB without it leads to the remove-app dialog.
        long removeMinNeedSize = worker.getMaxSizeExcluding(bigDataApps.keySet());
        Logger.infoFormat(TAG, "isOldPhoneStorageAble, minSizeWithoutBigApps ", removeMinNeedSize);

        // 移除大应用后仍然空间不足
        if (removeMinNeedSize > freeSize) {
            Logger.warn(TAG, "remove big apps, old phone storage still not enough !!!");
            showStorageNotEnoughDialog(minNeedSize, true);
            return false;
        }
        // 显示不传输应用提示
        showRemoveAppDialog(bigDataApps, minNeedSize, newPhoneAvailableSpace, oldPhoneTransSpace);

        // Also false after showing the remove-app dialog; the transfer then continues only from
        // that dialog's button.
        return false;
    }

    /**
     * Passes when StoragePolicy finds the peer's space enough for the transfer size; otherwise the
     * dialog shows the size with the system reserve added.
     */
    public final boolean checkNewPhoneSpace(long newPhoneAvailableSpace, long oldPhoneTransSpace) {
        if (StoragePolicy.isNewPhoneStorageEnough(oldPhoneTransSpace, newPhoneAvailableSpace)) {
            Logger.info(TAG, "new phone space is enough");
            return true;
        }
        showStorageNotEnoughDialog(StoragePolicy.addSystemReserve(oldPhoneTransSpace), false);
        return false;
    }

    /**
     * Lists the apps that do not fit; confirming unchecks them and carries on with the peer space
     * check and the transfer.
     */
    public final void showRemoveAppDialog(Map<String, String> appMap, long storageSize, long newPhoneAvailableSpace,
                                          long oldPhoneTransSpace) {
        Logger.info(TAG, "show remove app dialog");
        // Map values are used as the labels shown and keys are used to uncheck the apps, so both
        // must describe the same apps.
        String beforeTransSize = getRemoveAppDialogMessage(new ArrayList<>(appMap.values()), storageSize);
        String positiveText = getResources().getString(R.string.know_btn);
        HwDialogInterface builder = WidgetBuilder.createDialog(getActivity());
        builder.setMessage(beforeTransSize);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() { // 弹框确认删除
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog == null) {
                    return;
                }
                Logger.info(TAG, "confirm remove big apps");
                dialog.dismiss();
                // Only the listed apps are unchecked; the peer check and the transfer then use the
                // sizes captured before they were unchecked.
                worker.uncheckSpaceNotEnoughApps(appMap.keySet());
                if (!checkNewPhoneSpace(newPhoneAvailableSpace, oldPhoneTransSpace)) {
                    Logger.warn(TAG, "new phone storage not enough !!!");
                    return;
                }
                startDataTransfer(oldPhoneTransSpace);
            }
        });

        // The preparing-data wait dialog is closed so this dialog is not hidden behind it.
        dismissWaitDialog();

        builder.show();
    }

    /**
     * The flag picks the old-phone or new-phone text and report; either dialog can only be closed
     * through its button.
     */
    public final void showStorageNotEnoughDialog(long needSize, boolean needShowDialog) {
        Logger.infoFormat(TAG, "show storage not enough dialog, isOldPhone ", needShowDialog);
        dismissWaitDialog();
        Application context = AppActivityManager.getInstance().getApplication();
        String spaceTipText;
        if (needShowDialog) {
            BiUtil.reportStorageNotEnough(context, true);
            spaceTipText = getString(R.string.old_phone_noenough_device,
                    Formatter.formatFileSize(activity, needSize),
                    getString(R.string.ajust_data));
        } else {
            BiUtil.reportStorageNotEnough(context, false);
            spaceTipText = getString(R.string.new_phone_noenough_device,
                    Formatter.formatFileSize(activity, needSize),
                    getString(R.string.ajust_data));
        }
        // Dialog id 40 sends the answer to processDialog, which resets the storage query throttle
        // so the next send queries again.
        DialogUtil.showDialog(new DialogParams(activity, 40)
                .setTitle("").setMessage(spaceTipText).setCallback(this)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setButtonCount(1));
    }

    /**
     * Builds the message for one to three app labels; any other count logs a warning and returns
     * an empty string.
     */
    public final String getRemoveAppDialogMessage(List<String> appLabels, long appSize) {
        String appSizeString;
        String ret;
        int size = appLabels.size();
        appSizeString = Formatter.formatFileSize(getActivity(), appSize);
        // The caller only passes maps that passed the more-than-three test, so an empty map is the
        // case that reaches the else branch.
        if (size == 1) {
            ret = getResources().getString(R.string.clone_not_enough_space_tip1_device,
                    appSizeString, appLabels.get(0));
        } else if (size == 2) {
            ret = getResources().getString(R.string.clone_not_enough_space_tip2_device,
                    appSizeString, appLabels.get(0), appLabels.get(1));
        } else if (size == 3) {
            ret = getResources().getString(R.string.clone_not_enough_space_tip3_device,
                    appSizeString, appLabels.get(0), appLabels.get(1), appLabels.get(2));
        } else {
            Logger.warnFormat(TAG, "should not be here, size ", size);
            ret = "";
        }
        Logger.infoFormat(TAG, "getRemoveAppDialogMessage ", ret);
        return ret;
    }

    /**
     * Writes the selected size and estimated time into the times line and into the action bar or
     * the custom header.
     */
    public final void updateEstimateText(long selectedDataSize) {
        remainingTime = worker.getRemainTime();
        // Milliseconds to minutes, rounded up below: 90000 ms gives 1.5 and then 2 minutes.
        double exeTime = (double) remainingTime / 1000 / 60;
        int exeTimes = (int) (Math.ceil(exeTime));

        Context context = activity;
        String selectDataSize = Formatter.formatShortFileSize(context, selectedDataSize).toUpperCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(selectDataSize)) {
            return;
        }

        String selectText;
        String selectTitle;
        String selectSub;

        // Nothing selected shows 0 minutes and the plain "select data" title, whatever time the
        // worker returns.
        if (selectedDataSize == 0) {
            String minTip = getResources().getQuantityString(R.plurals.unit_minute, 0, 0);
            selectText = getResources().getString(R.string.clone_old_phone_has_been_select_new,
                    selectDataSize, minTip);
            selectTitle = getString(R.string.select_data);
            selectSub = getString(R.string.clone_calc_time_selected);
        } else if (exeTimes <= 1) {
            String timeText = getResources().getQuantityString(R.plurals.unit_minute, 1, 1);

            selectText = getResources().getString(R.string.clone_old_phone_has_been_select_new,
                    selectDataSize, timeText);

            selectTitle = getString(R.string.clone_calc_selected_data_size, selectDataSize);
            selectSub = getString(R.string.clone_calc_pridict_time, timeText);
        } else if (exeTimes < 180) {
            String timeText = getResources().getQuantityString(R.plurals.unit_minute, exeTimes, exeTimes);

            selectText = getResources().getString(R.string.clone_old_phone_has_been_select_new,
                    selectDataSize, timeText);

            selectTitle = getString(R.string.clone_calc_selected_data_size, selectDataSize);
            selectSub = getString(R.string.clone_calc_pridict_time, timeText);
        } else {
            // From 180 minutes up the text is fixed at 3 hours.
            int time = 3;
            // 按3个小时计算
            String timeText = getResources().getQuantityString(R.plurals.unit_hour, time, time);

            selectText = getResources().getString(R.string.clone_old_phone_has_been_select_new,
                    selectDataSize, timeText);

            selectTitle = getString(R.string.clone_calc_selected_data_size, selectDataSize);
            selectSub = getString(R.string.clone_calc_pridict_time, timeText);
        }

        // The text is set through post, so it runs on the view's thread after this method returns.
        if (timesTextView != null) {
            final String finalSelectText = selectText;
            timesTextView.post(new Runnable() {
                public void run() {
                    timesTextView.setVisibility(View.VISIBLE);
                    timesTextView.setText(finalSelectText);
                }
            });
        }

        // Without an action bar the custom header views are used, and only when rootView exists.
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(selectTitle);
            actionBar.setSubtitle(selectSub);
        } else if (rootView != null) {
            secondaryCountView.setVisibility(View.VISIBLE);
            countTextView.setText(selectTitle);
            secondaryCountView.setText(selectSub);
        }
    }

    /**
     * Starts a send: with modules loaded but none checked it only restores the selection layout;
     * otherwise it waits, asks for the peer's storage and prepares the data.
     */
    public final void sendData() {
        Logger.info(TAG, "sendData......");
        // False when the worker is missing or has no checked base module.
        boolean isListFull = worker != null && worker.getCheckedBaseModules() != null
                && worker.getCheckedBaseModules().size() > 0;
        // Data loaded with nothing checked: no query is sent, so handleStorageAvailable is not
        // reached.
        if (isCheckedModulesLoaded() && !isListFull) {
            Logger.info(TAG, "sendData check data is null");
            prepareSendData();
        } else {
            showWaitDialog(getResources().getString(R.string.is_prepare_data), true);
            long nowTime = System.currentTimeMillis();
            // Within 1500 ms of the last query no new query is sent, and the reply to the earlier
            // one (message 2146) is relied on.
            if (nowTime - lastStorageQueryTime > 1500L) {
                // 避免短时间内重复查询新机存储空间
                CloneProtOldPhoneAgent.getInstance().queryStorageAvailable();
                lastStorageQueryTime = nowTime;
            }
            // Data preparation starts whether or not a query was sent this time.
            if (worker != null) {
                worker.startPrepareData();
            }
        }
    }

    /**
     * Leaves loading mode and restores the bottom buttons and list, so the user can pick data
     * again.
     */
    public final void prepareSendData() {
        DialogUtil.dismissDialog(getActivity());
        // Clears loading mode and turns the space check back on for the next send.
        isContinueLoading = false;
        needsSpaceCheck = true;
        moduleAdapter.setLoading(false);
        ViewFinder.findView(fragmentView, R.id.layout_execute_cancel).setVisibility(View.GONE);
        String[] storagePaths = StoragePaths.getStoragePaths(getActivity());
        // A second storage path shows layout_next; otherwise the button row set by
        // setNextHonorVisibility(0) is used.
        if (storagePaths.length > 1 && storagePaths[1] != null) {
            ViewFinder.findView(fragmentView, R.id.layout_next).setVisibility(View.VISIBLE);
            ViewFinder.findView(fragmentView, R.id.layout_next_honor).setVisibility(View.GONE);
            ViewFinder.findView(fragmentView, R.id.layout_execute).setVisibility(View.GONE);
        } else {
            ViewFinder.findView(fragmentView, R.id.layout_next).setVisibility(View.GONE);
            setNextHonorVisibility(0);
        }
        moduleAdapter.setItemList(baseModuleList);
        moduleAdapter.refresh();
    }

    /**
     * Chooses between a direct clone start and the wifi160 path; the parameter shadows the
     * totalSize field.
     */
    public final void startDataTransfer(long totalSize) {
        Logger.info(TAG, "startDataTransfer");
        // prepareTask runs before getCloneDataInfo, and the info is kept so the delayed start can
        // use it.
        worker.prepareTask();
        pendingCloneInfo = worker.getCloneDataInfo();
        // Three conditions pick the wifi160 path: support reported in the cache, at least
        // 30000000000 bytes, and no HapOs peer lacking SSID update support.
        boolean canOpenWifi160 = true;
        if (SysVersionUtil.isHapOs() && !DataCache.getInstance().getNewPhoneCapacity().isSupportWifi160SsidUpdate()) {
            Logger.info(TAG, "cannot open wifi160 on hapos in old version apk");
            canOpenWifi160 = false;
        }
        // 满足传输的总大小要判断
        if (DataCache.getInstance().isSupportWifi160() && totalSize >= 30000000000L && canOpenWifi160) {
            Logger.infoFormat(TAG, "ready to start wifi 160 timer totalSize:", totalSize);
            // From here clicks, back and selection refreshes follow the high-speed rules.
            isHighSpeed = true;
            dismissWaitDialog();
            // The normal header is emptied and hidden in whichever form it exists.
            final ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
                actionBar.setSubtitle("");
                actionBar.hide();
            } else if (rootView != null) {
                titleView.setText("");
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
            }

            // The selection list is swapped for the high-speed view, and only the cancel layout
            // stays at the bottom.
            selectLayout.setVisibility(View.GONE);
            highSpeedView.setVisibility(View.VISIBLE);

            animationView = (LottieAnimationView) ViewFinder.findView(fragmentView, R.id.high_speed_lottie);
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation(R.raw.clone_exe_loading);
            animationView.setRepeatMode(ValueAnimator.RESTART);

            ViewFinder.findView(fragmentView, R.id.layout_next).setVisibility(View.GONE);
            ViewFinder.findView(fragmentView, R.id.layout_next_honor).setVisibility(View.GONE);
            ViewFinder.findView(fragmentView, R.id.layout_execute).setVisibility(View.GONE);
            executeButtonLayout.setBackground(null);
            bottomDivider.setVisibility(View.GONE);

            ViewFinder.findView(fragmentView, R.id.layout_execute_cancel).setVisibility(View.VISIBLE);
            animationView.playAnimation();

            // Stage 1 of the progress chain: 60 s with 1 s ticks, then stages 2 and 3 follow
            // through onCountDownStep.
            startCountDown(60000, 1000, 1);

            // The wifi160 start time is stored under "time_160" in the "deviceInfo" store.
            PreferenceStore transferPreference = new PreferenceStore("deviceInfo");
            transferPreference.putLong("time_160", System.currentTimeMillis());
            // The SSID may change before the link is started, so the start uses the new one.
            maybeUpdateWifi160Ssid();
            startWifi160Transmission();
            // 当前为荣耀手机不需要提示
            if (!SysVersionUtil.isHonorPhone()) {
                showHighSpeedWaitDialog();
            }
        } else {
            // Below the threshold, or without support, the clone starts at once with the prepared
            // info.
            isHighSpeed = false;
            AppFillingPreventionUtil.reportCloneData(pendingCloneInfo);
            startCloneTransfer(pendingCloneInfo);
        }
    }

    /**
     * Only a HapOs device whose peer supports SSID updates derives a new SSID; otherwise the
     * cached one stays.
     */
    public final void maybeUpdateWifi160Ssid() {
        if (!SysVersionUtil.isHapOs()) {
            return;
        }
        if (!DataCache.getInstance().getNewPhoneCapacity().isSupportWifi160SsidUpdate()) {
            return;
        }

        // The new SSID is derived from the cached device address, and an empty result keeps the
        // old SSID.
        String newSsid = WifiUtils.incrementSsidIndex(DataCache.getInstance().getDeviceAddress());

        if (!TextUtils.isEmpty(newSsid)) {
            Logger.info(TAG, "maybeUpdateWifi160Ssid newSsid is " + newSsid);
            DataCache.getInstance().setWifi160Ssid(newSsid);
        }
    }

    /**
     * Starts the wifi160 link and polls until it connects or times out; the clone itself begins
     * later in finishSendTransfer.
     */
    public final void startWifi160Transmission() {
        Logger.info(TAG, "using 5G 160: need to transfer start wifi 160");
        // The 160 flags are set before the start request, so onDestroy and doCancelClone treat
        // the transfer as running.
        DataCache.getInstance().setWifi160Transferring(true);
        DataCache.getInstance().setWifi160Started(true);
        // Reconnect attempts are stopped before the link is started.
        CloneProtOldPhoneAgent.getInstance().abortReconnecting();

        CloneProtOldPhoneAgent.getInstance().startWifi160();
        handler.sendEmptyMessageDelayed(2304, 1000L);
        WifiManager wifiManager =
                (WifiManager) AppActivityManager.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
        // Either phone on 5G enables the one-time scan below.
        boolean reduceWaitOn5g = DataCache.getInstance().isNewPhoneOn5g() || DataCache.getInstance().isOldPhoneOn5g();
        if (wifi160Timer != null) {
            wifi160Timer.cancel();
        }
        // A fresh timer each call, so the attempt count and the poll always start from zero.
        wifi160Timer = new Timer("wifi160ConnectTimer");
        wifi160AttemptCount = 0;

        final boolean reduceOn5gCache = reduceWaitOn5g;
        // 15秒后开始，每5秒检查一次160连接状态
        TimerTask wifiTask = new TimerTask() {
            @Override
            public void run() {
                // The count goes up before it is used, so the first run sees 1. The field is reset
                // each time this method starts.
                if (wifi160AttemptCount <= 36) {
                    wifi160AttemptCount++;
                    String ssid = DataCache.getInstance().getDeviceAddress();
                    // As soon as the link to the cached address is up, polling stops and the wait
                    // dialog is closed.
                    if (WifiUnit.getInstance().isConnected(ssid)) {
                        cancel();
                        cancelWifi160Timer();
                        return;
                    }
                    // Attempt 13 runs 75 s after start (15 s delay plus 12 periods of 5 s).
                    if (wifi160AttemptCount == 13
                            && reduceOn5gCache
                            && wifiManager != null) {
                        Logger.info(TAG, "startWifi160Transmission startScan");
                        wifiManager.startScan();
                    }
                    // From attempt 15, 85 s after start, a link still down sends message 2000 and
                    // stops the poll.
                    if (wifi160AttemptCount >= 15) {
                        checkConnectTimeout(ssid);
                    }
                } else {
                    cancel();
                    cancelWifi160Timer();
                }
            }

            // Rechecks the link, so one that came up since the first check keeps the poll running.
            private void checkConnectTimeout(String ssid) {
                if (!WifiUnit.getInstance().isConnected(ssid)) {
                    handler.sendEmptyMessage(2000);
                    cancel();
                    cancelWifi160Timer();
                }
            }
        };
        // First run after 15 s, then every 5 s, on the timer's own thread.
        wifi160Timer.schedule(wifiTask, 15000L, 5000L);
    }

    /**
     * Reports the clone start and hands the prepared info to the protocol agent.
     */
    public final void startCloneTransfer(CloneProtDataDefine.CloneDataInfo pendingCloneInfo) {
        BiTranUtil.reportCloneStart();
        CloneProtOldPhoneAgent.getInstance().startClone(pendingCloneInfo);
    }

    /**
     * Message 2054 carries the wifi160 password as a String; any other object is ignored.
     */
    public final void handleStringMessage(Message message) {
        if (message.obj instanceof String) {
            onWifi160PasswordReceived((String) message.obj);
        }
    }

    /**
     * Stores the password, acknowledges it with the old phone's capacity, then starts the
     * handshake, in that order.
     */
    private void onWifi160PasswordReceived(String pws) {
        Logger.info(TAG, "Process receive wifi 160 password.");
        DataCache.getInstance().setWifi160Password(pws);
        // 接收到密码，发送密钥校验ok
        CapacityInfo oldPhoneCapacity = DataCache.getInstance().getOldPhoneCapacity();
        CloneProtOldPhoneAgent.getInstance().sendPasswordCheckOk(oldPhoneCapacity);
        CloneProtOldPhoneAgent.getInstance().shakeHand(DataCache.getInstance().getProductName());
    }

    /**
     * Ends the wifi160 step: the flag and timers are cleared, the progress jumps to 100, then the
     * clone starts.
     */
    public final void finishSendTransfer() {
        // 状态结束
        DataCache.getInstance().setWifi160Transferring(false);
        cancelTimers();
        // 触发动画进度条满格
        setCountdownPercent(100);
        // Without info from startDataTransfer no clone is started.
        if (pendingCloneInfo != null) {
            AppFillingPreventionUtil.reportCloneData(pendingCloneInfo);
            startCloneTransfer(pendingCloneInfo);
        }
    }

    /**
     * The dialog cannot be cancelled or closed by touching outside; only its button or
     * dismissHighSpeedWaitDialog close it.
     */
    public final void showHighSpeedWaitDialog() {
        highSpeedWaitDialog = WidgetBuilder.createDialog(getActivity());
        UiUtil.setDialogMessage(highSpeedWaitDialog, getActivity(),
                getString(R.string.clone_high_speed_wait_dialog));
        highSpeedWaitDialog.setCancelable(false);
        highSpeedWaitDialog.setCanceledOnTouchOutside(false);
        highSpeedWaitDialog.setPositiveButton(getString(R.string.know_btn), (dialog, which) -> {
            highSpeedWaitDialog.dismiss();
        });
        highSpeedWaitDialog.show();
    }

    /**
     * Safe to call when the dialog was never built or is already closed.
     */
    public final void dismissHighSpeedWaitDialog() {
        if (highSpeedWaitDialog != null && highSpeedWaitDialog.isShowing()) {
            highSpeedWaitDialog.dismiss();
        }
    }

    /**
     * Sends at once when module data has loaded; otherwise switches to loading mode and shows the
     * auto-device dialog.
     */
    public final void checkDataAndSend() {
        // 判断是否完成过数据加载
        if (isCheckedModulesLoaded()) {
            Logger.debug(TAG, "data is ok, begin sendData");
            isContinueLoading = false;
            needsSpaceCheck = true;
            moduleAdapter.setLoading(false);
            // The unselected-module report is skipped for enterprise, Honor-to-Honor and factory
            // clones.
            if (!CloneTypeUtil.isEnterpriseType()
                    && !CloneTypeUtil.isHonorToHonor()
                    && !CloneTypeUtil.isFactoryType()) {
                checkUnselectedModules();
            }

            // Continues into the space query; the reply arrives as message 2146.
            sendData();
        } else {
            isContinueLoading = true;
            // The space check stays off while loading; the send after loading turns it back on.
            needsSpaceCheck = false;
            // The list is shown in loading mode with the base module list while data is still
            // being read.
            moduleAdapter.setLoading(true);
            moduleAdapter.setItemList(getBaseModuleList());
            moduleAdapter.refresh();
            // When the animation starts the cancel layout replaces the action buttons; when it
            // ends the auto-device dialog opens.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_view_from);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ViewFinder.findView(fragmentView, R.id.layout_execute).setVisibility(View.GONE);
                    ViewFinder.findView(fragmentView, R.id.layout_next_honor).setVisibility(View.GONE);
                    ViewFinder.findView(fragmentView, R.id.layout_execute_cancel).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showAutoDeviceDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            oldPhoneFragmentView.startAnimation(animation);
        }
    }

    /**
     * Opens the auto-device dialog with a 6 s step-4 countdown; nothing happens if the fragment is
     * not attached.
     */
    public final void showAutoDeviceDialog() {
        if (isAdded()) {
            // The countdown starts before the dialog, so its first tick may run while
            // autoDeviceDialog is still null and is then skipped.
            startCountDown(6000, 1000, 4);
            autoDeviceDialog = DialogUtil.showMessageDialog(activity, null,
                    getString(R.string.clone_old_phone_transfer_atuo_device),
                    getString(R.string.clone_old_phone_transfer_ok, 6), null, this, 536, false, false);
        }
    }

    /**
     * Shown from the second failed credential attempt; its only button just closes it.
     */
    public final void showLockScreenDialog() {
        // 显示密码错误dialog
        lockScreenDialog = WidgetBuilder.createDialog(getActivity());
        UiUtil.setDialogMessage(lockScreenDialog, getActivity(),
                getResources().getString(R.string.clone_lock_screen_alert));
        lockScreenDialog.setNeutralButton(R.string.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消，取消掉
                lockScreenDialog.dismiss();
            }
        });
        lockScreenDialog.show();
    }

    /**
     * End of the stage-3 countdown: the link was not reported ready, so the user can only cancel
     * the clone.
     */
    public final void showOldPhoneConnectFailDialog() {
        Logger.info(TAG, "showOldPhoneConnectFailDialog");
        // OldDeviceLogic timers are stopped first so nothing else fires while the dialog is open.
        OldDeviceLogic.getInstance().cancelTimers();
        HideNavAlertDialog dialog = new HideNavAlertDialog(getActivity());
        dialog.setMessage(getString(R.string.old_phone_auth_fail_new));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.know_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OldPhoneGridSelectFragment.this.doCancelClone();
                    }
                });
        // The dialog is not shown while the activity is finishing.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Formats the percent and enlarges all characters but the last; nothing is shown before
     * setupViews finds the view.
     */
    public final void setCountdownPercent(int countdownPercent) {
        if (highSpeedPercentView != null) {
            SpannableString countdownSpanString = new SpannableString(BundleUtils.formatPercent(countdownPercent));
            int dimension = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_64);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dimension, false);
            // For a text of length 3 the span covers characters 0 and 1.
            countdownSpanString.setSpan(sizeSpan, 0, countdownSpanString.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            highSpeedPercentView.setText(countdownSpanString);
        }
    }

    /**
     * The step number selects both the tick handling and the next stage; stages chain through
     * onCountDownStep.
     */
    public final void startCountDown(final int millisInFuture, int countDownInterval, final int step) {
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millis) {
                updateCountDownProgress(millis, step);
            }

            @Override
            public void onFinish() {
                onCountDownStep(step);
            }
        };
        countDownTimer.start();
    }

    public final void updateCountDownProgress(long millis, int step) {
        switch (step) {
            // Stage 1 rises from 0 to 80 over 60 s: 45500 ms left gives 45 s, 45 * 80 / 60 = 60,
            // so 20 percent.
            case 1:
                // 60秒内进度推进到80
                setCountdownPercent(80 - (int) (millis / 1000) * 80 / 60);
                break;
            // Stage 2 covers 80 to 90 over 10 s: 10000 ms left shows 80 and 1000 ms shows 89.
            case 2:
                setCountdownPercent(90 - (int) (millis / 1000));
                break;
            // Stage 3 adds one point per 15 s tick, 91 up to 99.
            case 3:
                countdownStepCount++;
                if (countdownStepCount >= 9) {
                    countdownStepCount = 9;
                }
                setCountdownPercent(countdownStepCount + 90);
                break;
            // Each tick clears needsSendData, and the button shows the seconds left.
            case 4:
                needsSendData = false;
                updateAutoDeviceButton((int) (millis / 1000));
                break;
            default:
                Logger.debug(TAG, "getCountDownTime not find case");
                break;
        }
    }

    /**
     * Relabels the positive button during the countdown and keeps it disabled; 0 seconds shows the
     * plain label.
     */
    public final void updateAutoDeviceButton(int time) {
        if (autoDeviceDialog != null && autoDeviceDialog.getButton(
                DialogInterface.BUTTON_POSITIVE) != null) {
            if (time == 0) {
                autoDeviceDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setText(getString(R.string.know_btn));
            } else {
                autoDeviceDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setText(getString(R.string.clone_old_phone_transfer_ok, time));
            }
            autoDeviceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    /**
     * Runs when a countdown ends: stage 1 leads to 2, 2 to 3, 3 to the connect-fail dialog, and 4
     * ends the auto-device wait.
     */
    public final void onCountDownStep(int step) {
        switch (step) {
            // Together the stages run 60 s, 10 s and 140 s, about 210 s, before the fail dialog
            // unless finishSendTransfer cancels the chain.
            case 1:
                startCountDown(10000, 1000, 2);
                break;
            case 2:
                startCountDown(140000, 15000, 3);
                break;
            case 3:
                showOldPhoneConnectFailDialog();
                break;
            // The button is enabled again with its plain label.
            case 4:
                if (autoDeviceDialog != null && autoDeviceDialog.getButton(
                        DialogInterface.BUTTON_POSITIVE) != null) {
                    autoDeviceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    autoDeviceDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setText(getString(R.string.know_btn));
                }
                // With data loaded the dialog closes and the send starts; otherwise needsSendData
                // makes refreshEstimateInfo send after loading.
                if (isCheckedModulesLoaded()) {
                    if (autoDeviceDialog != null && autoDeviceDialog.isShowing()) {
                        autoDeviceDialog.dismiss();
                    }
                    needsSpaceCheck = true;
                    sendData();
                    needsSendData = false;
                } else {
                    // 数据尚未加载完成，加载完成后直接发送数据。
                    needsSendData = true;
                }
                break;
            default:
                Logger.debug(TAG, "getCountDownTime not find case");
                break;
        }
    }

    /**
     * Either starts credential verification or goes straight to checkDataAndSend.
     */
    public final void checkPasswordBeforeTransfer() {
        if (needPasswordCheck()) {
            Logger.info(TAG, "Need to check password before transferring data!");
            verifyPasswordBeforeTransfer();
        } else {
            Logger.info(TAG, "No need to check password before transferring data!");
            checkDataAndSend();
        }
    }

    /**
     * Non-Honor phones verify when a third-party lock is set; Honor-to-Honor never verifies; other
     * Honor phones verify when a lock password is set.
     */
    public final boolean needPasswordCheck() {
        if (!SysVersionUtil.isHonorPhone()) {
            Logger.info(TAG, "This phone is not honor Phone, also need to check password!");
            return ContactSupport.isThirdLockPasswordSet(AppActivityManager.getInstance().getApplication());
        }

        // 荣耀到荣耀，不需要验证
        if (CloneTypeUtil.isHonorToHonor()) {
            return false;
        }

        return ContactSupport.isLockPasswordSet(AppActivityManager.getInstance().getApplication());
    }

    /**
     * Non-Honor phones use the system credential screen; Honor phones with a pattern first see
     * dialog 42, whose positive button starts verification.
     */
    public final void verifyPasswordBeforeTransfer() {
        if (!SysVersionUtil.isHonorPhone()) {
            startThirdPhoneCredentialVerification();
        } else {
            String lockPwdType = ContactSupport.getLockPasswordType(AppActivityManager.getInstance().getApplication());
            Logger.infoFormat(TAG, "Phone lock password type = ", lockPwdType);
            if ("unlock_set_pattern".equals(lockPwdType)) {
                DialogUtil.showMessageDialog(activity, null,
                        getString(R.string.clone_screen_password),
                        getString(R.string.know_btn), null, this, 42, false, false);
            } else {
                startLockPasswordVerification();
            }
        }
    }

    /**
     * Launches the settings confirm screen matching the lock type, expecting request 32; the class
     * path depends on the API level.
     */
    public final void startLockPasswordVerification() {
        Intent intent;
        String lockPwdType = ContactSupport.getLockPasswordType(AppActivityManager.getInstance().getApplication());
        // PIN and password share the same confirm screen.
        if ("unlock_set_pin".equals(lockPwdType)
                || "unlock_set_password".equals(lockPwdType)) {
            intent = new Intent();
            // From API 26 (O) the confirm screens are in the settings "password" package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setClassName("com.android.settings", "com.android.settings.password.ConfirmLockPassword");
            } else {
                intent.setClassName("com.android.settings", "com.android.settings.ConfirmLockPassword");
            }
        } else if ("unlock_set_pattern".equals(lockPwdType)) {
            intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setClassName("com.android.settings", "com.android.settings.password.ConfirmLockPattern");
            } else {
                intent.setClassName("com.android.settings", "com.android.settings.ConfirmLockPattern");
            }
        } else {
            // Any other lock type skips verification and sends.
            checkDataAndSend();
            return;
        }

        // When the screen cannot be launched, the flag is cleared and the send goes ahead without
        // verification.
        try {
            awaitingPasswordResult = true;
            startActivityForResult(intent, 32);
            return;
        } catch (ActivityNotFoundException e) {
            awaitingPasswordResult = false;
            Logger.error(TAG, "ActivityNotFoundException: Unable"
                    + " to start verify password activity");
        } catch (Exception e) {
            awaitingPasswordResult = false;
            Logger.error(TAG, "Exception: Unable to start verify password activity");
        }
        checkDataAndSend();
    }

    /**
     * Uses KeyguardManager's confirm-credential screen on non-Honor phones, expecting request 32.
     */
    public final void startThirdPhoneCredentialVerification() {
        Object keyguardService = getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        if (!(keyguardService instanceof KeyguardManager)) {
            Logger.info(TAG, "third phone KeyguardManager is null");
            checkDataAndSend();
            return;
        }
        Intent intent = ((KeyguardManager) keyguardService)
                .createConfirmDeviceCredentialIntent(getString(R.string.verify_third_lock_pwd), "");
        // The platform returns null when no secure lock is set, so the send goes ahead without
        // verification.
        if (intent == null) {
            Logger.info(TAG, "third phone start verify password intent is null");
            checkDataAndSend();
            return;
        }
        try {
            awaitingPasswordResult = true;
            startActivityForResult(intent, 32);
            return;
        } catch (ActivityNotFoundException e) {
            awaitingPasswordResult = false;
            Logger.error(TAG, "ActivityNotFoundException: third phone unable to" + " start verify password activity");
        } catch (Exception e) {
            awaitingPasswordResult = false;
            Logger.error(TAG, "Exception: third phone unable to start verify password activity");
        }
        checkDataAndSend();
    }

    /**
     * Picks the WeChat tip from the worker: type 1 transfers WeChat and continues, 2 and 3 show a
     * dialog and wait, and other types continue.
     */
    public final void showWechatTransferTip() {
        int type = worker.getWeChatTipType();
        Logger.infoFormat(TAG, "Wechat transfer tip type = ", type);

        switch (type) {
            case 1:
                Logger.infoFormat(TAG, "checkWechatTransfer isAppsDataGetDone ", appDataLoaded);
                worker.transferWeChat();

                // App data is reloaded only if it had already loaded, so the list reflects the
                // WeChat change.
                if (appDataLoaded) {
                    loadAppData();
                }
                moduleAdapter.refresh();
                break;
            // The dialogs continue the send from processDialog through cases 533 and 534.
            case 2:
                showWechatRiskDialog();
                return;
            case 3:
                showWechatRecordsCoveredDialog();
                return;
            default:
                break;
        }
        checkPasswordBeforeTransfer();
    }

    public final void showWechatRiskDialog() {
        showWechatRecordsDialog(2);
    }

    public final void showWechatRecordsCoveredDialog() {
        showWechatRecordsDialog(1);
    }

    /**
     * Type 1 shows the records-covered dialog (id 533) with two numbered tip lines; any other type
     * shows the risk dialog (id 534).
     */
    public final void showWechatRecordsDialog(int type) {
        if (type == 1) {
            View wechatRecordsCovered = LayoutInflater.from(getActivity())
                    .inflate(R.layout.clone_show_wechat_records_covered, null);

            HwTextView tipOne = wechatRecordsCovered.findViewById(R.id.tv_transfer_wechat_records_covered_tip1);
            tipOne.setText(getString(R.string.clone_transfer_wechat_tip1_device, 1));

            HwTextView tipTwo = wechatRecordsCovered.findViewById(R.id.tv_transfer_wechat_records_covered_tip2);
            tipTwo.setText(getString(R.string.clone_transfer_wechat_tip2_device, 2));
            DialogUtil.showViewDialogWithButtons(getActivity(), "", wechatRecordsCovered,
                    getString(R.string.clone_transfer_migrate), getString(
                            R.string.clone_not_transfer_wechat), this,
                    533, false, false);
        } else {
            View wechatRiskNotice = LayoutInflater.from(getActivity()).inflate(
                    R.layout.clone_show_transfer_wechat_data_risk, null);
            DialogUtil.showViewDialogWithButtons(getActivity(), "",
                    wechatRiskNotice, getString(
                            R.string.install_now), getString(
                            R.string.cancel), this, 534, false, false);
        }
    }

    /**
     * Lets the host check whether a credential screen launched from here has not yet returned.
     */
    public boolean isAwaitingPasswordResult() {
        return awaitingPasswordResult;
    }

    /**
     * Hands over to the execute screen and finishes this activity; nothing happens once the
     * fragment is detached.
     */
    private void startExecuteActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        requestTransferPermissions();

        // Action 106 and the stored storage type, total size and remaining time are passed to the
        // execute screen.
        Intent intent = new Intent(activity, OldPhoneExecuteActivity.class);
        intent.putExtra("key_action", 106);
        intent.putExtra("key_storage", storageType);
        intent.putExtra("key_total_size", totalSize);
        intent.putExtra("key_rest_time", remainingTime);

        // The "deviceInfo" store records the transfer start time and final status 5.
        PreferenceStore deviceInfoStore = new PreferenceStore("deviceInfo");
        deviceInfoStore.putLong("trans_time", System.currentTimeMillis());
        deviceInfoStore.putInt("final_status", 5);
        Bundle appQueryRiskBundle = worker.getAppBundle();

        // The worker's app risk bundle is passed on through the OldPhoneGridOperation singleton.
        OldPhoneGridOperation.getInstance().setAppRiskBundle(appQueryRiskBundle);
        Logger.info(TAG, "StartActivity:OldPhoneGridSelectDataActivity->OldPhoneExecuteActivity.");
        // Log save and send counters restart at 0 for the new transfer.
        LogPackageUtils.getInstance(true).setSaveCount(0);
        LogPackageUtils.getInstance(true).setSendCount(0);
        SafeActivityUtils.startActivitySafely(activity, intent, TAG);
        activity.finish();
    }

    /**
     * Sends the adapter's module info for six module types to the BiTranUtil report.
     */
    public final void requestTransferPermissions() {
        BiTranUtil.reportModuleInfo(getActivity(), 505, moduleAdapter.getModuleInfo(505));
        BiTranUtil.reportModuleInfo(getActivity(), 503, moduleAdapter.getModuleInfo(503));
        BiTranUtil.reportModuleInfo(getActivity(), 506, moduleAdapter.getModuleInfo(506));
        BiTranUtil.reportModuleInfo(getActivity(), 514, moduleAdapter.getModuleInfo(514));
        BiTranUtil.reportModuleInfo(getActivity(), 512, moduleAdapter.getModuleInfo(512));
        BiTranUtil.reportModuleInfo(getActivity(), 515, moduleAdapter.getModuleInfo(515));
    }

    /**
     * The base asks for this before each load; the old phone's app list comes with the module data.
     */
    @Override
    public void refreshAppList() {
    }

    /**
     * Next: the migration intro, whose start button sends the selection.
     */
    @Override
    public void onNextHonorClick() {
        // -1 is passed instead of a module type.
        activityCallback.onModuleSelected(-1, false);

        // Preloading stops only when the host is OldPhoneGridSelectDataActivity.
        if (getActivity() instanceof OldPhoneGridSelectDataActivity) {
            ((OldPhoneGridSelectDataActivity) getActivity()).stopPreload();
        }
    }

    /**
     * 退出
     */
    @Override
    public void doCancelClone() {
        // Cancels the whole clone: flags the exit, stops timers and the old device, restores
        // Wi-Fi, clears the module cache and finishes all activities.
        isActivityExit = true;
        // The running state is saved before it is cleared, so handleFragmentExit still sees that a
        // wifi160 transfer was interrupted.
        if (DataCache.getInstance().isWifi160Transferring()) {
            wasWifi160Transferring = true;
            DataCache.getInstance().setWifi160Transferring(false);
        }
        cancelTimers();
        PreferenceStore deviceInfoPreference = new PreferenceStore("deviceInfo");
        // "clone_result" 1 is stored in the "deviceInfo" store.
        deviceInfoPreference.putInt("clone_result", 1);
        BiTranUtil.reportCancel(activity);
        if (getActivity() != null) {
            BaseActivity.setExit(true);
        }
        isCancelClone = true;
        // The wait dialog stays up while network settings are restored.
        showWaitDialog(getResources().getString(R.string.restoreing_net_settings), false);
        OldDeviceLogic.getInstance().stopOldDevice();
        WifiUnit.getInstance().restoreWifiState();
        CloneModuleCache.getInstance().reset();
        // Every activity is finished through AppActivityManager, not only this fragment's host.
        AppActivityManager.getInstance().finishAll();
    }

    /**
     * A loading dialog still showing is closed first, so only one is kept in the field.
     */
    @Override
    public void startLoadData() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LeagueUnsupportTipDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void updateProgressBar(int loadProgressValue) {
        Logger.infoFormat(TAG, "setLoadProgressValue: ", loadProgressValue);
    }

    /**
     * The base class sees the answer first; the listed ids get extra handling here.
     */
    @Override
    public void processDialog(int intType, View view, int intWhich) {
        super.processDialog(intType, view, intWhich);
        switch (intType) {
            // Dialog 40 is the not-enough-space dialog; the reset lets the next send query at
            // once.
            case 40:
                lastStorageQueryTime = 0L;
                break;
            // Dialog 42 is the pattern notice; positive starts the verification.
            case 42:
                if (intWhich == DialogInterface.BUTTON_POSITIVE) {
                    startLockPasswordVerification();
                }
                break;
            // Positive on 503 cancels the clone and reports a transfer failure because the user
            // exited.
            case 503:
                if (intWhich == DialogInterface.BUTTON_POSITIVE) {
                    doCancelClone();
                    BiTraceReporter.reportTransferFail(AppActivityManager.getInstance().getApplication(),
                            "user exits before transfer.", "1");
                }
                break;
            // Positive on 508 stops the old device, releases the worker and finishes the host
            // activity without the full cancel path.
            case 508:
                if (intWhich == DialogInterface.BUTTON_POSITIVE) {
                    OldDeviceLogic.getInstance().stopOldDevice();
                    worker.release();
                    if (this.activity != null) {
                        this.activity.finish();
                    }
                }
                break;
            case 536:
                DialogUtil.dismissDialog(getActivity());
                break;
            // Both WeChat dialogs decide whether WeChat is transferred and may continue the send.
            case 533:
                onWechatRecordDialogResult(intWhich);
                break;
            case 534:
                onWechatCompatibleDialogResult(intWhich);
                break;
            default:
                Logger.infoFormat(TAG, "wrong id in processDialog ", intType);
                break;
        }
    }

    /**
     * Called from inside the timer task on the timer thread; the dialog is closed through
     * runOnUiThread.
     */
    public final void cancelWifi160Timer() {
        if (wifi160Timer == null) {
            return;
        }
        // Cancelling an already cancelled timer is harmless; IllegalStateException is only logged.
        try {
            wifi160Timer.cancel();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "cancel wifi 160 timer exception.");
        }
        Logger.info(TAG, "start wifi 160 end, need dismiss dialog");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissHighSpeedWaitDialog();
            }
        });
    }

    /**
     * Stops the current countdown, the wifi160 poll and OldDeviceLogic timers; the references stay
     * set.
     */
    public final void cancelTimers() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (wifi160Timer != null) {
            wifi160Timer.cancel();
        }

        OldDeviceLogic.getInstance().cancelTimers();
    }

    /**
     * Module results (result code 30 with data) are handled for any request code; request 32 is
     * the credential check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.infoFormat(TAG, " onActivityResult: requestCode = ", requestCode, "; resultCode= ", resultCode);
        if (resultCode == 30 && data != null) {
            onModuleResult(data);
        }
        if (requestCode == 32) {
            Application context = AppActivityManager.getInstance().getApplication();
            getActivity();
            // A confirmed credential sends; any other result counts a failure, with no automatic
            // retry.
            if (resultCode == Activity.RESULT_OK) {
                BiUtil.reportPasswordVerify(context, true);
                checkDataAndSend();
            } else {
                BiUtil.reportPasswordVerify(context, false);
                // From the second failure on, each failure shows the lock-screen dialog.
                passwordVerifyFailCount++;
                if (passwordVerifyFailCount >= 2) {
                    showLockScreenDialog();
                }
            }
        }
    }

    /**
     * Either answer changes the WeChat transfer and smart-scene flags, reloads app data and
     * continues only if something is still checked.
     */
    public final void onWechatRecordDialogResult(int intWhich) {
        // 点击迁移
        if (intWhich == DialogInterface.BUTTON_POSITIVE) {
            worker.cancelTransferWeChat();
            DataCache.getInstance().setSmartSceneSelected(false);
        } else {
            // 点击不迁移
            worker.transferWeChat();
            DataCache.getInstance().setSmartSceneSelected(true);
        }

        DialogUtil.dismissDialog(getActivity());
        loadAppData();
        moduleAdapter.refresh();
        // With nothing checked the send stops here.
        if (!hasCheckedModules()) {
            Logger.info(TAG, "getBaseModuleCheckedNum DIALOG_CLONE_WECHAT_RECORD is : 0");
            return;
        }

        checkPasswordBeforeTransfer();
    }

    /**
     * Install transfers WeChat and continues if something is checked; cancel only clears smart
     * scene and the send stops.
     */
    public final void onWechatCompatibleDialogResult(int intWhich) {
        // 兼容性提示点击安装
        if (intWhich == DialogInterface.BUTTON_POSITIVE) {
            DialogUtil.dismissDialog(getActivity());
            worker.transferWeChat();
            loadAppData();
            DataCache.getInstance().setSmartSceneSelected(true);
            moduleAdapter.refresh();
            if (!hasCheckedModules()) {
                Logger.info(TAG, "getBaseModuleCheckedNum DIALOG_CLONE_WECHAT_COMPATIBLE is : 0");
                return;
            }
            checkPasswordBeforeTransfer();
        } else {
            // 点击取消
            DataCache.getInstance().setSmartSceneSelected(false);
        }
    }

    @Override
    public void onDismiss(int checkedId) {
    }

    /**
     * With risk queries enabled, the app list refreshes only once getAppRiskLoaded() is true; otherwise
     * every reply refreshes it. A null list is ignored.
     */
    public final void handleAppRiskInfo(Message message) {
        // message.obj must be an ArrayList or null; any other type throws ClassCastException here.
        ArrayList runningRiskApp = (ArrayList) message.obj;
        if (runningRiskApp == null) {
            return;
        }

        // Running risk apps are excluded, and the loaded flag is set before the check below.
        worker.setAppExcludedNames(runningRiskApp);
        worker.setAppRiskLoaded(true);
        Logger.info(TAG, "Get app risk info done, try to refresh UI!");
        if (DataCache.getInstance().isQueryRiskEnabled()) {
            if (worker.getAppRiskLoaded()) {
                if (worker.getAppListLoaded()) {
                    worker.refreshAppData();
                    worker.refreshAppList();
                }
                worker.refreshSmartTip();
            }
        } else {
            if (worker.getAppListLoaded()) {
                worker.refreshAppData();
                worker.refreshAppList();
            }
            worker.refreshSmartTip();
        }
    }

    /**
     * With sign queries enabled, the app list refreshes only once getAppRiskChecked() is true; otherwise
     * every reply refreshes it. A null list is ignored.
     */
    public final void handleAppSignInfo(Message message) {
        // Same flow as the risk reply, but the apps are added as included names and the checked
        // flag is set.
        ArrayList riskSignApp = (ArrayList) message.obj;
        if (riskSignApp == null) {
            return;
        }
        worker.setAppIncludedNames(riskSignApp);
        worker.setAppRiskChecked(true);
        Logger.info(TAG, "Get app sign info done, try to refresh UI!");
        if (DataCache.getInstance().isAppSignQuerySupported()) {
            if (worker.getAppRiskChecked()) {
                if (worker.getAppListLoaded()) {
                    worker.refreshAppData();
                    worker.refreshAppList();
                }
                worker.refreshSmartTip();
            }
        } else {
            if (worker.getAppListLoaded()) {
                worker.refreshAppData();
                worker.refreshAppList();
            }
            worker.refreshSmartTip();
        }
    }

    /**
     * Toggles the module; the worker and gallery SD data change only when the module has items.
     */
    public final void unselectItemAndRefreshMain(BaseModule basemodule) {
        basemodule.setSelected(!basemodule.isSelected());
        basemodule.setExpanded(basemodule.isSelected());
        if (basemodule.getTotalCount() > 0) {
            worker.onModuleCheckChanged(basemodule.isSelected());
            loadGallerySdData();
        }
        moduleAdapter.refresh();
    }

    /**
     * Always unchecks, even when the module has no items, and reloads the gallery SD data.
     */
    public final void unselectItem(BaseModule basemodule) {
        basemodule.setSelected(false);
        basemodule.setExpanded(false);
        worker.onModuleCheckChanged(false);
        loadGallerySdData();
        moduleAdapter.refresh();
    }

    /**
     * Unchecks the module and every gallery leaf, then reloads gallery data.
     */
    public final void unselectItemAndRefresh(BaseModule basemodule) {
        basemodule.setSelected(false);
        basemodule.setExpanded(false);
        worker.setGalleryLeafModulesChecked(false);
        loadGalleryData();
        moduleAdapter.refresh();
    }

    /**
     * With the recorder feature the SMS leaves are checked and reloaded; otherwise the module is
     * checked on the worker.
     */
    public final void selectItem(BaseModule basemodule) {
        basemodule.setSelected(true);
        basemodule.setExpanded(true);
        if (CloneUtil.isRecorderFeatureSupported()) {
            worker.setSmsLeafModulesChecked(true);
            loadSmsData();
        } else {
            worker.setModuleChecked(basemodule, true);
        }
        moduleAdapter.refresh();
    }

    /**
     * Select-all form of selectItem: same branch, without changing flags or refreshing.
     */
    public final void applyFileItemState(BaseModule basemodule, boolean isModuleSelect) {
        if (CloneUtil.isRecorderFeatureSupported()) {
            worker.setSmsLeafModulesChecked(isModuleSelect);
            loadSmsData();
        } else {
            worker.setModuleChecked(basemodule, isModuleSelect);
        }
    }

    /**
     * Select-all form for type 525; modules without items are left alone.
     */
    public final void applyItemStateSelect(boolean isModuleSelect, BaseModule basemodule) {
        if (basemodule.getTotalCount() > 0) {
            worker.onModuleCheckChanged(isModuleSelect);
            loadGallerySdData();
        }
    }

    /**
     * Unchecks the module and the phone-manager selection, then reloads other data.
     */
    public final void unselectCheckItem(BaseModule basemodule) {
        basemodule.setSelected(false);
        basemodule.setExpanded(false);
        worker.setPhoneManagerSelected(false);
        loadOtherData();
        moduleAdapter.refresh();
    }

    /**
     * Checks the module and all recorder leaves, then reloads recorder data.
     */
    public final void selectAppItem(BaseModule baseModule) {
        baseModule.setSelected(true);
        baseModule.setExpanded(true);
        worker.setRecorderLeafModulesChecked(true);
        loadRecorderData();
        moduleAdapter.refresh();
    }

    /**
     * Toggle form of selectItem; the new selection is read back after the flip.
     */
    public final void toggleItemSelection(BaseModule baseModule) {
        baseModule.setSelected(!baseModule.isSelected());
        baseModule.setExpanded(baseModule.isSelected());
        if (CloneUtil.isRecorderFeatureSupported()) {
            worker.setSmsLeafModulesChecked(baseModule.isSelected());
            loadSmsData();
        } else {
            worker.setModuleChecked(baseModule, baseModule.isSelected());
        }
        moduleAdapter.refresh();
    }

    /**
     * Toggles the module and sets every recorder leaf to match.
     */
    public final void toggleCheckedItem(BaseModule baseModule) {
        baseModule.setSelected(!baseModule.isSelected());
        baseModule.setExpanded(baseModule.isSelected());
        worker.setRecorderLeafModulesChecked(baseModule.isSelected());
        loadRecorderData();
        moduleAdapter.refresh();
    }

    /**
     * Select-all form for type 523, without flags or refresh.
     */
    public final void applyAppsSelection(boolean settingSelected) {
        worker.setRecorderLeafModulesChecked(settingSelected);
        loadRecorderData();
    }

    /**
     * Clears every app leaf, reloads apps, then lets the worker update the WeChat record check
     * from the new app state.
     */
    public final void deselectAppGroup(BaseModule basemodule) {
        basemodule.setSelected(false);
        basemodule.setExpanded(false);
        worker.setAllAppLeafChecked(false);
        loadAppData();
        worker.updateWeChatRecordCheck();
        moduleAdapter.refresh();
    }

    /**
     * Select-all form for type 507; the WeChat record check is updated after the app reload.
     */
    public final void setAppsSelectedState(boolean choose) {
        worker.setAllAppLeafChecked(choose);
        loadAppData();
        worker.updateWeChatRecordCheck();
    }

    /**
     * Toggles the module; gallery leaves follow only when it has items.
     */
    public final void toggleGroupItem(BaseModule basemodule) {
        basemodule.setSelected(!basemodule.isSelected());
        basemodule.setExpanded(basemodule.isSelected());
        if (basemodule.getTotalCount() > 0) {
            worker.setGalleryLeafModulesChecked(basemodule.isSelected());
            loadGalleryData();
        }
        moduleAdapter.refresh();
    }

    /**
     * Select-all form for type 524; modules without items are left alone.
     */
    public final void applyAppsOption(boolean optionFlag, BaseModule moduleItem) {
        if (moduleItem.getTotalCount() > 0) {
            worker.setGalleryLeafModulesChecked(optionFlag);
            loadGalleryData();
        }
    }

    /**
     * Toggles the module and sets it on the worker directly, with no data reload.
     */
    public final void toggleItemAndRefreshStorage(BaseModule basemodule) {
        basemodule.setSelected(!basemodule.isSelected());
        basemodule.setExpanded(basemodule.isSelected());
        worker.setModuleChecked(basemodule, basemodule.isSelected());
        moduleAdapter.refresh();
    }

    /**
     * Toggles the module; call-log leaves follow and reload only when it has items.
     */
    public final void toggleContactItem(BaseModule basemodule) {
        basemodule.setSelected(!basemodule.isSelected());
        basemodule.setExpanded(basemodule.isSelected());
        if (basemodule.getTotalCount() > 0) {
            worker.setCallLogLeafModulesChecked(basemodule.isSelected());
            loadCallLogData();
        }
        moduleAdapter.refresh();
    }

    /**
     * Select-all form for type 521; calendar leaves change only when the module has items.
     */
    public final void applyDataItemState(boolean dataEntryEnabled, BaseModule basemodule) {
        if (basemodule.getTotalCount() > 0) {
            worker.setCalendarLeafModulesChecked(dataEntryEnabled);
            loadCalendarData();
        }
    }

    /**
     * Select-all form for type 501; call-log leaves change only when the module has items.
     */
    public final void applyContactItemState(boolean settingSelected, BaseModule baseModule) {
        if (baseModule.getTotalCount() > 0) {
            worker.setCallLogLeafModulesChecked(settingSelected);
            loadCallLogData();
        }
    }

    /**
     * Checks all contact leaves, then writes their checked size and count back into the module.
     */
    public final void selectMessageItem(BaseModule baseModule) {
        baseModule.setSelected(true);
        baseModule.setExpanded(true);
        worker.setContactLeafModulesChecked(true);
        // The size is recomputed after the leaves change, so the module shows the new totals.
        worker.applyModuleSize(baseModule, worker.getCheckedContactSize(), worker.getCheckedContactCount());
        moduleAdapter.refresh();
    }

    /**
     * Toggle form of selectMessageItem.
     */
    public final void toggleMessageItem(BaseModule baseModule) {
        baseModule.setSelected(!baseModule.isSelected());
        baseModule.setExpanded(baseModule.isSelected());
        worker.setContactLeafModulesChecked(baseModule.isSelected());
        worker.applyModuleSize(baseModule, worker.getCheckedContactSize(), worker.getCheckedContactCount());
        moduleAdapter.refresh();
    }

    /**
     * Select-all form of selectMessageItem, without flags or refresh.
     */
    public final void applyMessageItemState(BaseModule baseModule, boolean choose) {
        worker.setContactLeafModulesChecked(choose);
        worker.applyModuleSize(baseModule, worker.getCheckedContactSize(), worker.getCheckedContactCount());
    }

    /**
     * Toggles the module; calendar leaves follow only when it has items.
     */
    public final void toggleAppDataItem(BaseModule baseModule) {
        baseModule.setSelected(!baseModule.isSelected());
        baseModule.setExpanded(baseModule.isSelected());
        if (baseModule.getTotalCount() > 0) {
            worker.setCalendarLeafModulesChecked(baseModule.isSelected());
            loadCalendarData();
        }
        moduleAdapter.refresh();
    }

    @Override
    public void onExecuteClone() {
        // With the protocol agent dead the clone is cancelled instead of started.
        if (CloneProtOldPhoneAgent.getInstance().isDead()) {
            doCancelClone();
        } else {
            // 只有网络正常的时候，才能跳转
            startTransferCheck();
        }
    }

    /**
     * 是否开始传输
     */
    public void startTransferCheck() {
        // Nothing checked means nothing happens.
        if (worker.countCheckedModules() == 0) {
            return;
        }
        // The send path starts with the WeChat tip.
        showWechatTransferTip();
    }

    /**
     * Checkbox taps toggle the module; other taps open the media screen when the adapter allows a
     * transfer.
     */
    public final void handleItemClick(BaseModule onItemClickTag, boolean isSelect, int onItemClickType) {
        if (isSelect) {
            // The new selection is the inverse of expanded, which toggles it because expanded
            // mirrors selected.
            onItemClickTag.setSelected(!onItemClickTag.isExpanded());
            onItemClickTag.setExpanded(onItemClickTag.isSelected());
            worker.setModuleChecked(onItemClickTag, onItemClickTag.isSelected());
            moduleAdapter.refresh();
        } else if (moduleAdapter.isTransferable(onItemClickTag)) {
            // The module type picks the media screen.
            startMediaActivity(onItemClickType);
        }
    }

    /**
     * Toggles the module and sets the phone-manager selection to match, then reloads other data.
     */
    public final void toggleModuleItem(BaseModule baseModule) {
        baseModule.setSelected(!baseModule.isSelected());
        baseModule.setExpanded(baseModule.isSelected());
        worker.setPhoneManagerSelected(baseModule.isSelected());
        loadOtherData();
        moduleAdapter.refresh();
    }

    /**
     * Unchecks the module and clears it on the worker.
     */
    public final void deselectItem(BaseModule basemodule) {
        basemodule.setSelected(false);
        basemodule.setExpanded(false);
        worker.setModuleChecked(basemodule, false);
        moduleAdapter.refresh();
    }

    /**
     * A checkbox tap goes through the phone manager prompt. recordCount is fetched only while
     * it is still 0.
     */
    public final void handleWechatItemClick(BaseModule onItemClickTag, boolean isSelect, int onItemClickType) {
        if (isSelect) {
            showPhoneManagerDialog(onItemClickTag);
        } else {
            if (moduleAdapter.hasContactsData()) {
                // Once set, the count is not fetched again, so later changes do not update it.
                if (recordCount == 0) {
                    recordCount = worker.getMoreCheckedCount();
                }
                // The module's expanded state is passed with its type.
                activityCallback.onModuleSelected(onItemClickType, onItemClickTag.isExpanded());
            }
        }
    }

    /**
     * Checkbox taps toggle every app leaf; other taps open the app list when the adapter footer is
     * enabled.
     */
    public final void handleAppGroupClick(BaseModule onItemClickTag, boolean isSelect, int onItemClickType) {
        boolean isSelectOrApk = false;
        if (isSelect) {
            onItemClickTag.setSelected(!onItemClickTag.isSelected());
            onItemClickTag.setExpanded(onItemClickTag.isSelected());
            worker.setAllAppLeafChecked(onItemClickTag.isSelected());
            // Unchecking the group cancels the smart-scene choice.
            if (!onItemClickTag.isSelected() && DataCache.getInstance().isSmartSceneSelected()) {
                DataCache.getInstance().setSmartSceneSelected(false);
            }
            loadAppData();
            worker.updateWeChatRecordCheck();
            moduleAdapter.refresh();
        } else if (moduleAdapter.isFooterEnabled()) {
            // secondaryCount is fetched once while it is 0.
            if (secondaryCount == 0) {
                secondaryCount = worker.getUncheckedAppCount();
            }
            // True when the module is expanded and its selected count equals that stored count.
            if (onItemClickTag.isExpanded() && onItemClickTag.getSelectedCount() == secondaryCount) {
                isSelectOrApk = true;
            }
            activityCallback.onModuleSelected(onItemClickType, isSelectOrApk);
        }

        // On non-Honor phones every app-group tap is reported, whichever branch ran.
        if (!SysVersionUtil.isHonorPhone()) {
            Logger.info(TAG, "third phone app group clicked: true");
            BiUtil.reportThirdPhoneAppGroupClick(getActivity(), true);
        }
    }

    /**
     * 回调接口
     */
    public interface FragmentCallback {
    }
}
