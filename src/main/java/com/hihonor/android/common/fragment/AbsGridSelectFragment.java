/*
 * Shows, on the sending phone, the list of data modules to pick before a clone transfer, and
 * tracks how far loading of each module kind has got. onAttach takes the OldPhoneGridOperation
 * worker from the host activity and points it at this fragment's handler. onCreate sizes the
 * progress bar and starts a media load thread, and onCreateView builds the list and buttons. After
 * that, handler messages (app done, one kind done, SD media done, media done) drive
 * setModulesChecked, updateProgress and refreshModuleUi. The Next button switches the list to a
 * snapshot of the checked modules (selection mode); back or cancel returns to the full list.
 * Subclasses supply loading, execution, progress-bar and selection-refresh behaviour through the
 * abstract methods.
 */
package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import account.AccountManager;

import app.migration.adapter.GridModuleAdapter;

import host.FragmentCallback;
import host.FragmentHost;
import listener.NextListener;
import callback.SelectionCallback;

import app.capacity.DataCache;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.backup.base.activity.TipsActivity;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.MediaSelectDataSecondActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.ui.CloneModuleCache;
import app.ui.DialogUtil;

import app.backup.module2.AppLeafModule;
import app.backup.module2.BaseModule;

import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;
import app.util6.StoragePaths;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import listener.ItemClickListener;

import app.backup.module.AppShowUtils;
import app.backup.module.MediaFilesLoadTask;

import app.log.CloneTypeUtil;
import app.log.Logger;
import app.log.RestoreTimeRecorder;

import app.mediascan.CloneStatus;

import app.breakpoint.OldPhoneGridOperation;

import app.util4.SysVersionUtil;

import app.clone.report.BiTranUtil;
import app.clone.report.BiUtil;
import app.clone.report.PerformanceAnalyzer;

import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util5.AppUtils;
import app.util5.OsVersionUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;

public abstract class AbsGridSelectFragment extends AbsNetworkHandledFragment
    implements AdapterView.OnItemClickListener, View.OnClickListener, SelectionCallback,
        CompoundButton.OnCheckedChangeListener, ItemClickListener {
    /**
     * Static, so every instance shares it. It is computed once per process on the first onAttach
     * and decides the progress denominator and whether the adapter shows all modules.
     */
    public static boolean isSpecialPhone = false;

    /**
     * Static guard that stops onAttach from recomputing isSpecialPhone after the first attach.
     */
    public static boolean configInitialized = false;

    public View fragmentView;

    public ListView moduleListView;

    public FragmentCallback listenerCallback;

    public FragmentHost activityCallback;

    /**
     * Recomputed by updateCheckedState from isSelectionValid, and read back through isNextEnabled.
     */
    public boolean nextEnabled = true;

    /**
     * True after Next is pressed. While set, the adapter shows selectedModuleList instead of
     * baseModuleList, and the back icon leaves selection mode instead of asking to cancel.
     */
    public boolean inSelectionMode = false;

    /**
     * Set up front in special-phone mode by computeProgressTotal; otherwise set only when
     * onAppDataDone runs.
     */
    public boolean appDataLoaded = false;

    public LottieAnimationView animationView;

    public HwTextView tipsTextView;

    /**
     * System apps from the worker. removeUncheckedApps narrows this to the expanded entries.
     */
    public List<AppLeafModule> appModules;

    public View moduleSelectView;

    public View highSpeedView;

    public ListView highSpeedListView;

    /**
     * Skipped app names from the worker. removeUncheckedApps narrows this to names that are also
     * in the checked list.
     */
    public Set<String> appNames;

    /**
     * Risk apps from the worker; only their count is used, as the adapter's sort order.
     */
    public List<AppLeafModule> appInfoList;

    public NextListener nextListener;

    public HwButton executeButton;

    public HwButton nextHonorButton;

    public HwButton cancelButton;

    public HwButton nextButton;

    /**
     * Lazily filled by isModuleSelectable. Zero means "not fetched yet", so it is queried again
     * while it stays zero. isSelectionValid compares it with type 508 modules.
     */
    public int recordCount = 0;

    /**
     * Lazily filled by isModuleSelectable in the same way. isSelectionValid compares it with type
     * 507 modules.
     */
    public int secondaryCount = 0;

    /**
     * Set from outside through setNeedRefresh and consumed once in onResume.
     */
    public boolean pendingRefresh = false;

    public LinearLayout selectLayout;

    /**
     * Makes only the first Next press take the checked-module snapshot and set the worker stage;
     * later presses reuse that snapshot.
     */
    public boolean nextPressed = false;

    /**
     * Denominator for the progress percentage. computeProgressTotal overwrites it with a count
     * based on the module list.
     */
    public int totalProgressSteps = 12;

    /**
     * Amount the app kind adds to progress: 1 normally, 0 in special-phone mode.
     */
    public int stepWeight = 1;

    /**
     * Running total that updateProgress adds to for each finished kind.
     */
    public int progress = 0;

    /**
     * Passed to every MediaFilesLoadTask as its operation.
     */
    public int actionCode = 113;

    public View footerView2;

    /**
     * Makes the SD media message be processed only once.
     */
    public boolean sdMediaLoaded = false;

    /**
     * Result of allSdModulesLoaded after SD media loads. While true in selection mode,
     * refreshModuleList skips recomputing nextEnabled.
     */
    public boolean sdModuleChecked = false;

    /**
     * appDone and mediaDone let handleAppDataDone wait for both app and media loading when the
     * worker contains WeChat.
     */
    public boolean appDone = false;

    public boolean mediaDone = false;

    public DisplayMetrics displayMetrics;

    public GridModuleAdapter moduleAdapter;

    public OldPhoneGridOperation worker;

    /**
     * Full module list from the worker. The adapter shows it outside selection mode.
     */
    public List<BaseModule> baseModuleList;

    /**
     * Snapshot of the worker's checked modules, taken on the first Next press.
     */
    public List<BaseModule> selectedModuleList;

    public MenuItem menuItem;

    /**
     * The most recently started media load task. It is replaced on each startLoadThread and
     * cleared by stopMediaLoadThread.
     */
    public MediaFilesLoadTask loadThread;

    public View oldPhoneFragmentView;

    /**
     * Aborts and clears the task, so a second call is a no-op. It is called when the media-done
     * message arrives and in onDestroy.
     */
    private void stopMediaLoadThread() {
        Logger.info("AbsGridSelectFragment", "Stop load media thread.");
        if (loadThread != null) {
            loadThread.abort();
            loadThread = null;
        }
    }

    /**
     * Confirms cancelling. The positive button calls doCancelClone and the negative one only
     * dismisses, both through DialogClickHandler.
     */
    private void showCancelDialog() {
        Logger.info("AbsGridSelectFragment", "onClickCancel");
        HwDialogInterface dialog = WidgetBuilder.createDialog(getActivity());
        UiUtil.setDialogMessage(dialog, getActivity(),
                getResources().getString(StringIds.cancel_alart_tips));
        DialogClickHandler listener = new DialogClickHandler(this);
        dialog.setPositiveButton(StringIds.btn_ok, listener);
        dialog.setNegativeButton(StringIds.cancel, listener);
        dialog.show();
    }

    /**
     * actionView, subtitleView, footerView and activity are inherited fields. If actionView is
     * absent, the title goes to footerView instead.
     */
    private void setToolbarTitle(String title) {
        if (actionView != null) {
            actionView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.GONE);
            actionView.setText(title);
            ActionBar actionBar = activity.getActionBar();
            // On Android 9 and later with an action bar, the title and the up arrow come from the
            // system action bar. Otherwise the text view is centred and a back icon is put on
            // footerView, with this fragment as its click listener.
            if (BuildVersionUtils.isAndroid9OrLater() && actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                ViewGroup.LayoutParams params = actionView.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) params;
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    actionView.setLayoutParams(param);
                }
                Drawable drawable = getResources()
                        .getDrawable(DrawableRes.ic_svg_public_toolbar_previous);
                footerView.setNavigationIcon(true, drawable, this);
            }
        } else if (footerView != null) {
            footerView.setTitle(title);
        }
    }

    /**
     * Fallback used by setTitle on devices that are not Honor phones; it does nothing if
     * countTextView is absent.
     */
    private void setTextTitle(String title) {
        if (this.countTextView != null) {
            this.countTextView.setVisibility(View.VISIBLE);
            this.countTextView.setText(title);
        }
    }

    /**
     * setConfigInitialized
     *
     * @param init boolean
     */
    public static void setConfigInitialized(boolean init) {
        // Once true, onAttach no longer recomputes isSpecialPhone for any instance.
        AbsGridSelectFragment.configInitialized = init;
    }

    /**
     * setSpecialPhone
     *
     * @param isSpecial boolean
     */
    public static void setSpecialPhone(boolean isSpecial) {
        AbsGridSelectFragment.isSpecialPhone = isSpecial;
    }

    /**
     * Only acts when the host is a BaseActivity. It applies orientation-specific margins and
     * button widths, then builds the privacy tip with a clickable "learn more" part.
     */
    private void updateLayoutInfo(boolean isLand, Activity activity) {
        Logger.info("AbsGridSelectFragment", "Set layout info.");
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setEntryType(3);
            baseActivity.setMarginsLeftAndRight(isLand, moduleListView, displayMetrics);
            baseActivity.setButtonWidth(isLand, executeButton, displayMetrics);
            baseActivity.setButtonWidth(isLand, nextHonorButton, displayMetrics);
            baseActivity.setButtonWidth(isLand, nextButton, displayMetrics);
            baseActivity.setButtonWidth(isLand, cancelButton, displayMetrics);
            String baseString = getString(StringIds.clone_tips_data_privacy_security);
            String learnMoreString = getString(StringIds.clone_learn_more_new);
            SpannableString string = new SpannableString(baseString + " " + learnMoreString);
            String clickData = getString(StringIds.clone_learn_more_new);
            // The span covers the first occurrence of the learn-more text. For example, a base of
            // "Tips" and a link of "More" give "Tips More", so the span covers indices 5 to 9.
            int clickStartIndex = string.toString().indexOf(clickData);
            int clickEndIndex = clickStartIndex + clickData.length();
            string.setSpan(
                    new ClickableTextSpan(
                            getActivity(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Logger.info(
                                            "AbsGridSelectFragment",
                                            "behavior:Click learn more text.");
                                    // The click can come after the fragment is detached, so a null
                                    // activity is skipped.
                                    Activity currentActivity = getActivity();
                                    if (currentActivity != null) {
                                        Intent intent = new Intent(currentActivity, TipsActivity.class);
                                        Bundle bundle = new Bundle();
                                        // Extra read by TipsActivity when it opens.
                                        bundle.putBoolean("is_expand_support_group", true);
                                        intent.putExtras(bundle);
                                        Logger.info(
                                                "AbsGridSelectFragment",
                                                "StartActivity:OldPhoneGridSelectDataActivity->TipsActivity.");
                                        SafeActivityUtils.startActivitySafely(
                                                currentActivity, intent, "AbsGridSelectFragment");
                                    }
                                }
                            }),
                    clickStartIndex,
                    clickEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsTextView.setText(string);
            // The transparent highlight keeps a tap from tinting the text. The movement method is
            // what delivers touches to the clickable span.
            tipsTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            tipsTextView.setMovementMethod(new SpanClickMovementMethod());
        }
    }

    /**
     * setNextEnabled. *
     *
     * @param isNextEnabled boolean *
     */
    public void setNextEnabled(boolean isNextEnabled) {
        this.nextEnabled = isNextEnabled;
    }

    /**
     * setWorker
     *
     * @param worker OldPhoneGridOperation
     */
    public final void setWorker(OldPhoneGridOperation worker) {
        // A null worker is rejected and the previous worker is kept. Otherwise the worker reports
        // to this fragment's handler, and those messages arrive in handleOtherMessage.
        if (worker == null) {
            Logger.error("AbsGridSelectFragment", "setWorker error! operation is null");
            return;
        }
        this.worker = worker;
        worker.setUiHandler(handler);
        // Whichever branch runs, baseModuleList becomes the worker's grid modules. That is the
        // list later shown outside selection mode and used for the progress count.
        if (isSpecialPhone
                || CloneTypeUtil.isMirrorClone()
                || CloneTypeUtil.isHonorClone()) {
            baseModuleList = worker.getGridModules();
        } else {
            baseModuleList = worker.getGridModules();
        }
    }

    /** backOnClick */
    public void onBackClick() {
        // Drops any wait dialog first and does nothing while the activity is missing or finishing.
        // The confirmation is shown with id 503 and this fragment as the listener: a message
        // dialog on Android 9 or Magic, otherwise a view dialog with centred text.
        Logger.info("AbsGridSelectFragment", "backOnClick");
        dismissWaitDialog();
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (UiUtil.isAndroid9OrMagic()) {
            DialogUtil.showMessageDialog(
                    activity,
                    "",
                    activity.getResources().getString(StringIds.cancel_alart_tips),
                    getString(StringIds.btn_ok),
                    getString(StringIds.cancel),
                    this,
                    503,
                    false,
                    false);
        } else {
            View view =
                    UiUtil.createCenterTextView(
                            activity, activity.getResources().getString(StringIds.cancel_alart_tips));
            DialogUtil.showViewDialogWithButtons(
                    activity,
                    "",
                    view,
                    getString(StringIds.btn_ok),
                    getString(StringIds.cancel),
                    this,
                    503,
                    false,
                    false);
        }
    }

    /** onExecuteClick */
    public void onExecuteClick() {
        // Reports the start before handing the actual start of cloning to the subclass.
        BiTranUtil.reportStartTransfer(getActivity());
        onExecuteClone();
    }

    /** onNextHonorClick */
    public abstract void onNextHonorClick();

    /**
     * Only on Honor phones that are not Hw phones. When both version codes are non-zero and the
     * old phone's code is higher (for example 40 against 33), onViewReady is posted onto
     * oldPhoneFragmentView. If either code is 0, nothing is posted. oldPhoneFragmentView must
     * already be found, which onCreateView does just before calling this.
     */
    public final void checkMagicVersion() {
        if (SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            Logger.errorValues(
                    "AbsGridSelectFragment",
                    "MagicVersionCode: ",
                    OsVersionUtils.getMagicVersionCode(),
                    "---",
                    DataCache.getInstance().getNewPhoneMagicCode());
            if (OsVersionUtils.getMagicVersionCode() != 0
                    && DataCache.getInstance().getNewPhoneMagicCode() != 0
                    && OsVersionUtils.getMagicVersionCode()
                    > DataCache.getInstance().getNewPhoneMagicCode()) {
                ViewLoadRunnable viewLoadRunnable = new ViewLoadRunnable();
                oldPhoneFragmentView.post(viewLoadRunnable);
            }
        } else {
            Logger.info("AbsGridSelectFragment", "oldphone is not HwPhone");
        }
    }

    /**
     * Base implementation only logs. It is what the cancel dialog's positive button calls.
     */
    public void doCancelClone() {
        Logger.info("AbsGridSelectFragment", "doCancelClone");
    }

    /**
     * Starts a new load thread with subtype 3 and marks cloning as running on every press. Only
     * the first press moves the worker to stage 2, snapshots its checked modules and applies the
     * default check state to them. The adapter then shows the snapshot and the Next layout gives
     * way to the execute/honor layout.
     */
    public final void onNextClick() {
        Logger.info("AbsGridSelectFragment", "Do when next button clicked.");
        refreshAppList();
        startLoadThread(3);
        CloneStatus.setCloneRunning(true);
        inSelectionMode = true;
        if (!nextPressed) {
            nextPressed = true;
            worker.setStage(2);
            selectedModuleList = worker.getCheckedBaseModules();
            applyModuleState();
        }
        moduleAdapter.setItems(selectedModuleList, inSelectionMode);
        setNextHonorVisibility(View.VISIBLE);
        ViewFinder.findView(fragmentView, ResourceIds.layout_next).setVisibility(View.GONE);
        if (nextListener != null) {
            nextListener.setCurrentFragment(this);
        }
    }

    /**
     * getBaseModuleList
     *
     * @return baseModuleList
     */
    public List<BaseModule> getBaseModuleList() {
        return baseModuleList;
    }

    /** loadAppData */
    public void loadAppData() {
        // Pushes the total app size and checked app names into the worker's "app" module, then
        // narrows the cached app lists to those names.
        long pendingSize = worker.getAppTotalSize();
        ArrayList<String> checkedNames = worker.getCheckedAppNames();
        worker.setModuleSizeAndNames("app", pendingSize, checkedNames);
        removeUncheckedApps(checkedNames);
    }

    /**
     * Returns a new list holding the same module objects. Modules whose logic name is among the
     * locked apps are marked verified in place, so the flag stays on the shared modules. An empty
     * module list gives an empty result.
     */
    public final List<BaseModule> getModuleListWithChecked() {
        List<BaseModule> datas = new ArrayList<>();
        ArrayList<String> lock = AppShowUtils.getLockedApps();
        for (BaseModule baseModule : baseModuleList) {
            if (lock.contains(baseModule.getLogicName())) {
                baseModule.setVerified(true);
            }
            datas.add(baseModule);
        }
        return datas;
    }

    /** loadAppDataWithPreset */
    public void loadAppDataWithPreset() {
        // Same data as loadAppData, but written straight onto the module through updateItemInfo
        // instead of through the worker.
        long size = worker.getAppTotalSize();
        ArrayList<String> checkedAppNames = worker.getCheckedAppNames();
        updateItemInfo(worker.getBaseModule("app"), size, checkedAppNames);
        removeUncheckedApps(checkedAppNames);
    }

    /** loadCalendarData */
    public void loadCalendarData() {
        // Each load*Data method below copies one module's checked size and names from the worker
        // back into that module's entry, keyed by the logic name given.
        long size = worker.getCheckedCalendarSize();
        ArrayList<String> names = worker.getCheckedCalendarNames();
        worker.setModuleSizeAndNames("calendar", size, names);
    }

    /**
     * Before answering, caches recordCount and secondaryCount when they are still zero and the
     * adapter has the matching data. The result is true unless the module is both visible and
     * deletable; a visible, deletable module gives false.
     */
    public final boolean isModuleSelectable(BaseModule module) {
        if (recordCount == 0 && moduleAdapter.hasContactsData()) {
            recordCount = worker.getMoreCheckedCount();
        }
        if (secondaryCount == 0 && moduleAdapter.isFooterEnabled()) {
            secondaryCount = worker.getUncheckedAppCount();
        }
        return !module.isVisible() || !module.isDeletable();
    }

    /**
     * Module types whose selected count has to match the total count.
     *
     * @param type module type
     * @return boolean
     */
    public final boolean isSpecialModuleType(int type) {
        // Codes whose checked state needs every item selected. isSelectionValid rejects a checked
        // module of one of these types when its selected count differs from its total.
        boolean isSpecial;
        switch (type) {
            case 503:
            case 504:
            case 505:
            case 506:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
            case 516:
                isSpecial = true;
                break;
            default:
                isSpecial = false;
                break;
        }
        return isSpecial;
    }

    /** loadCallLogData */
    public void loadCallLogData() {
        long size = worker.getCheckedCallLogSize();
        ArrayList<String> names = worker.getCheckedCallLogNames();
        worker.setModuleSizeAndNames("calllog", size, names);
    }

    /** loadContactData */
    public void loadContactData() {
        // Contacts report a count instead of a name list.
        long size = worker.getCheckedContactSize();
        int count = worker.getCheckedContactCount();
        worker.setModuleSize("contact", size, count);
    }

    /**
     * Each call creates a fresh task bound to the handler, with actionCode as its operation and
     * the argument as its subtype (2 from onCreate, 3 from onNextClick).
     */
    public final void startLoadThread(int operation) {
        loadThread = new MediaFilesLoadTask(handler);
        loadThread.setOperation(actionCode);
        loadThread.setSubType(operation);
        if (!loadThread.isAlive()) {
            loadThread.start();
        }
    }

    /** loadGalleryData */
    public void loadGalleryData() {
        long size = worker.getCheckedGallerySize();
        ArrayList<String> names = worker.getCheckedGalleryNames();
        worker.setModuleSizeAndNames("gallery", size, names);
    }

    @Override
    public void onItemSelectedChange(int count) {
        // Any selection change in the adapter re-runs all three refresh steps.
        Logger.debug("AbsGridSelectFragment", "onItemSelectedChange count= ", count);
        refreshAll();
    }

    /**
     * set data
     *
     * @param intent Intent
     */
    public void onModuleResult(Intent intent) {
        // Applies the result of a secondary selection screen. The module type defaults to 503 when
        // the extra is missing, and an unknown type leaves every module unchanged.
        if (intent == null) {
            return;
        }
        int type = IntentHelper.getIntExtra(intent,
                "key_module_type", 503);
        BaseModule module = worker.getBaseModuleByType(type);
        if (module != null) {
            long estimateSize = IntentHelper.getLongExtra(intent,
                    "key_module_estimate_size", 0L);
            long realSize = IntentHelper.getLongExtra(intent,
                    "key_module_real_size", 0L);
            int totalNum = IntentHelper.getIntExtra(intent,
                    "key_module_total_num", 0);
            int checkNum = IntentHelper.getIntExtra(intent,
                    "key_module_checked_num", 0);
            module.setSelectedCount(checkNum);
            // The checked count alone decides the module state. For example, 0 checked items
            // clears restorable and expanded, and 5 checked items sets both.
            if (checkNum == 0) {
                module.setRestorable(false);
                module.setExpanded(false);
            } else {
                module.setRestorable(true);
                module.setExpanded(true);
            }
            worker.setModuleStats(module, totalNum, realSize, estimateSize);
        }
        // The list is refreshed even when no module matched the type.
        moduleAdapter.refreshView();
    }

    /**
     * Must run after the worker has supplied baseModuleList and before any updateProgress call.
     * With 12 modules, special mode gives 12 steps and stepWeight 0, while normal mode gives 11
     * steps and stepWeight 1.
     */
    public final void computeProgressTotal() {
        if (isSpecialPhoneMode()) {
            totalProgressSteps = baseModuleList.size();
            stepWeight = 0;
            appDataLoaded = true;
        } else {
            totalProgressSteps = baseModuleList.size() - 1;
            stepWeight = 1;
            appDataLoaded = false;
        }
    }

    /**
     * A null module or null name list leaves the module untouched. Otherwise the pending size,
     * selected count and check state follow the names. For example, 3 names set count 3 and
     * expanded; an empty list sets count 0 and collapsed.
     */
    public final void updateItemInfo(BaseModule module, long pendingSize, ArrayList<String> checkedName) {
        Logger.info("AbsGridSelectFragment", "updateItemInfo in base modules");
        if (module == null) {
            return;
        }
        if (checkedName == null) {
            return;
        }
        module.setPendingSize(pendingSize);
        final int count = checkedName.size();
        module.setSelectedCount(count);
        if (count > 0) {
            module.setRestorable(true);
            module.setExpanded(true);
        } else {
            module.setRestorable(false);
            module.setExpanded(false);
        }
        Map<String, List<String>> fileMap = module.getFileMap();
        // The file map is created on demand so that later lookups always find a map.
        if (fileMap == null) {
            fileMap = new HashMap<>();
            module.fileMap = fileMap;
        }
        // An existing entry is emptied and refilled in place. A new entry stores the caller's list
        // object itself, so later changes to that list show through.
        if (fileMap.containsKey(module.getLogicName())) {
            List<String> list = fileMap.get(module.getLogicName());
            list.clear();
            list.addAll(checkedName);
        } else {
            fileMap.put(module.getLogicName(), checkedName);
        }
    }

    /** loadOtherData */
    public void loadOtherData() {
        long size = worker.getCheckedMoreSize();
        ArrayList<String> names = worker.getCheckedMoreNames();
        worker.setModuleSizeAndNames("other", size, names);
    }

    /**
     * Must run before initListeners and setupViews, which use the buttons and list found here.
     * Both layouts are inflated without a parent, and the tip text view comes from the footer
     * layout.
     */
    public final void initViews(LayoutInflater inflater, Bundle bundle) {
        footerView2 = inflater.inflate(LayoutRes.clone_frag_grid_all_select_footer, null);
        fragmentView = inflater.inflate(LayoutRes.clone_frag_grid_all_select, null);
        moduleSelectView = ViewFinder.findView(fragmentView, ResourceIds.ll_select_data);
        highSpeedView = ViewFinder.findView(fragmentView, ResourceIds.ll_high_speed);
        moduleListView = (ListView) ViewFinder.findView(fragmentView, ResourceIds.lv_select);
        selectLayout = (LinearLayout) ViewFinder.findView(fragmentView, ResourceIds.list_select_layout);
        highSpeedListView = (ListView) ViewFinder.findView(fragmentView, ResourceIds.listview_high_speed);
        tipsTextView = (HwTextView) ViewFinder.findView(footerView2, ResourceIds.tv_info_tips);
        moduleAdapter = new GridModuleAdapter(bundle, activity);
        moduleAdapter.setShowAll(isSpecialPhoneMode());
        moduleAdapter.setItemList(getModuleListWithChecked());
        moduleAdapter.setListeners(this, this);
        View phonetFooterView = new View(getActivity());
        // The empty, non-selectable header is added before setAdapter, as older ListView versions
        // require. It shifts adapter positions by one in item-click callbacks.
        moduleListView.addHeaderView(phonetFooterView, null, false);
        moduleListView.setAdapter(moduleAdapter);
        moduleAdapter.setClickListener(this);
        cancelButton = (HwButton) ViewFinder.findView(fragmentView, ResourceIds.btn_execute_cancel);
        executeButton = (HwButton) ViewFinder.findView(fragmentView, ResourceIds.btn_execute);
        nextHonorButton = (HwButton) ViewFinder.findView(fragmentView, ResourceIds.btn_next_honor);
        nextButton = (HwButton) ViewFinder.findView(fragmentView, ResourceIds.btn_next);
    }

    /** loadOtherDataWithPreset */
    public void loadOtherDataWithPreset() {
        long otherTotalSize = worker.getCheckedMoreSize();
        ArrayList<String> otherNames = worker.getCheckedMoreNames();
        BaseModule baseModule = worker.getBaseModule("other");
        updateItemInfo(baseModule, otherTotalSize, otherNames);
    }

    /**
     * hasCheckedModules. *
     *
     * @return boolean hasChecked
     */
    public boolean hasCheckedModules() {
        // True if any module in the full list is expanded. When a second storage path exists, an
        // expanded module in the selection snapshot also counts. An empty or null full list skips
        // the first check.
        boolean hasChecked = false;
        if (EmptyCheckUtils.isCollectionNotEmpty(baseModuleList)) {
            for (BaseModule module : baseModuleList) {
                if (module.isExpanded()) {
                    hasChecked = true;
                    break;
                }
            }
        }
        String[] paths = StoragePaths.getStoragePaths(getActivity());
        if (paths.length > 1 && paths[1] != null
                && EmptyCheckUtils.isCollectionNotEmpty(selectedModuleList)) {
            for (BaseModule module : selectedModuleList) {
                if (module.isExpanded()) {
                    return true;
                }
            }
        }
        return hasChecked;
    }

    /** loadRecorderData */
    public void loadRecorderData() {
        long size = worker.getCheckedRecorderSize();
        ArrayList<String> names = worker.getCheckedRecorderNames();
        worker.setModuleSizeAndNames("recorder", size, names);
        // Also hands the worker's recorder checked count to the adapter as its scene id.
        moduleAdapter.setSceneId(worker.getRecorderCheckedCount());
    }

    /**
     * An empty or null list is never valid, and type 517 modules are ignored. Any module that is
     * not hidden must be expanded.
     */
    public final boolean isSelectionValid(List<BaseModule> modules) {
        if (EmptyCheckUtils.isCollectionEmpty(modules)) {
            return false;
        }
        for (BaseModule module : modules) {
            if (module.getType() == 517) {
                continue;
            }
            if (!module.isHidden() && !module.isExpanded()) {
                return false;
            }
            // The rules below apply only to hidden modules that are visible and deletable; calling
            // isModuleSelectable here also fills the cached counts they compare with. For example,
            // a checked type 508 module with recordCount 3 and 2 selected fails the exact-match
            // rule. A checked type 507 module passes once it has at least secondaryCount selected.
            if (module.isHidden() && !isModuleSelectable(module)) {
                if (!module.isExpanded()
                        && module.getTotalCount() > 0
                        && module.getType() != 507
                        && module.getType() != 508) {
                    return false;
                }
                if (!module.isExpanded()
                        && module.getType() == 507
                        && secondaryCount > 0) {
                    return false;
                }
                if (!module.isExpanded()
                        && module.getType() == 508
                        && recordCount > 0) {
                    return false;
                }
                if (module.isExpanded()
                        && isSpecialModuleType(module.getType())
                        && module.getTotalCount() != module.getSelectedCount()) {
                    return false;
                }
                if (module.isExpanded()
                        && module.getType() == 507
                        && module.getSelectedCount() < secondaryCount) {
                    return false;
                }
                if (module.isExpanded()
                        && module.getType() == 508
                        && module.getSelectedCount() != recordCount) {
                    return false;
                }
            }
        }
        return true;
    }

    /** loadGallerySdData */
    public void loadGallerySdData() {
        long size = worker.getCheckedGallerySdSize();
        ArrayList<String> names = worker.getCheckedGallerySdNames();
        worker.setModuleSizeAndNames("gallery_sd", size, names);
    }

    /**
     * isCheckedModuleLoadFinish
     *
     * @return boolean isDataPrepared
     */
    public boolean isCheckedModulesLoaded() {
        // Uses isHidden() as each checked grid module's "finished loading" flag. One module
        // without it makes the result false, and an empty checked list gives true.
        List<BaseModule> modules = worker.getCheckedGridModules();
        for (BaseModule baseModule : modules) {
            if (!baseModule.isHidden()) {
                Logger.warnValues(
                        "AbsGridSelectFragment",
                        "isCheckedModuleLoadFinish ",
                        baseModule.getLogicName(),
                        ", is not load finish");
                return false;
            }
        }
        Logger.info("AbsGridSelectFragment", "checked modules load finish");
        return true;
    }

    /** loadSmsData */
    public void loadSmsData() {
        long size = worker.getCheckedSmsSize();
        ArrayList<String> names = worker.getCheckedSmsNames();
        worker.setModuleSizeAndNames("sms", size, names);
    }

    /**
     * isSpecialPhoneMode
     *
     * @return boolean
     */
    public boolean isSpecialPhoneMode() {
        return isSpecialPhone;
    }

    /**
     * Always true outside selection mode. In selection mode every snapshot module must be hidden
     * and have a total count of 0; for example, one hidden module with 4 items makes it false.
     */
    public final boolean allSdModulesLoaded() {
        if (inSelectionMode) {
            for (BaseModule module : selectedModuleList) {
                if (!module.isHidden() || (module.isHidden() && module.getTotalCount() != 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * isNextEnabled
     *
     * @return boolean
     */
    public boolean isNextEnabled() {
        return nextEnabled;
    }

    /**
     * startMediaActivity
     *
     * @param moduleType Int
     */
    public void startMediaActivity(int moduleType) {
        // Storage 3 is sent for SD card media types and 2 for the rest. The request code is 22. A
        // launch that fails because the activity is missing or not permitted is only logged.
        Logger.info("AbsGridSelectFragment", "Jump to media secondary activity.");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MediaSelectDataSecondActivity.class);
        intent.putExtra("key_module_type", moduleType);
        intent.putExtra("key_action", 113);
        if (BackupObject.isSdCardMediaModule(moduleType)) {
            intent.putExtra("key_storage", 3);
        } else {
            intent.putExtra("key_storage", 2);
        }
        try {
            startActivityForResult(intent, 22);
        } catch (ActivityNotFoundException e) {
            Logger.errorValues(
                    "AbsGridSelectFragment", "ActivityNotFoundException: ", "AbsGridSelectFragment");
        } catch (SecurityException e) {
            Logger.errorValues("AbsGridSelectFragment", "SecurityException: ", "AbsGridSelectFragment");
        }
    }

    /** onViewLoaded */
    public final void onViewLoaded() {
        // Posted from onCreateView for league data backups that have no new restore support; it
        // hands off to the subclass loader.
        startLoadData();
    }

    /** startLoadData */
    public abstract void startLoadData();

    /** onViewReady */
    public abstract void onViewReady();

    /** onNextCancelClick */
    public void onNextCancelClick() {
        // Leaves selection mode without clearing nextPressed, so the next Next press shows the
        // same snapshot again.
        inSelectionMode = false;
        moduleAdapter.setItems(baseModuleList, false);
        setNextHonorVisibility(View.GONE);
        ViewFinder.findView(fragmentView, ResourceIds.layout_next).setVisibility(View.VISIBLE);
    }

    /** onExecuteClone */
    public abstract void onExecuteClone();

    /**
     * When the worker contains WeChat, this waits for mediaDone. If apps finish first, the
     * media-done path calls back here once appDone is set. If media finishes first, the later app
     * message finds mediaDone already true. Without WeChat it runs on every app-done message.
     */
    public final void handleAppDataDone() {
        if (!worker.containsWeChat() || mediaDone) {
            worker.addWeChatRecordToApp();
            worker.loadAppDrawables();
            onAppDataDone();
            appModules = worker.getSystemAppList();
            appNames = worker.getSkippedApps();
            appInfoList = worker.getRiskApps();
            if (appInfoList != null) {
                moduleAdapter.setSortOrder(appInfoList.size());
            }
            worker.cancelAppInfoThread();
            worker.stopThreadPool();
            // For example, three apps with real sizes 10, 20 and 30 give totals of 3 apps and 60.
            if (EmptyCheckUtils.isCollectionNotEmpty(worker.getAppList())) {
                int totalAppCount = worker.getAppList().size();
                long appSize = 0;
                for (AppLeafModule module : worker.getAppList()) {
                    appSize += module.getRealSize();
                }
                moduleAdapter.setTotals(totalAppCount, appSize);
                Logger.debugValues(
                        "AbsGridSelectFragment", "app module count:", totalAppCount, "appSize:", appSize);
            }
        }
    }

    /**
     * msg.obj names the kind that finished. An empty name is ignored, and so is "appmodule", which
     * completes through onAppDataDone instead.
     */
    public final void handleKindDone(Message msg) {
        String kind = String.valueOf(msg.obj);
        Logger.debugValues("AbsGridSelectFragment", "Get one kind module done. kind = ", kind);
        if (TextUtils.isEmpty(kind) || "appmodule".equals(kind)) {
            return;
        }
        if ("systemmodule".equals(kind)) {
            Logger.info("AbsGridSelectFragment", "system module load done");
            loadOtherData();
            loadRecorderData();
        }
        // SD media modules are checked by the SD media message instead.
        if (!"mediasdmodule".equals(kind)) {
            setModulesChecked(kind);
        }
        updateBaseModuleCount();
        // The media kind only adds progress once the worker reports that all media modules are
        // loaded.
        if ("mediamodule".equals(kind)) {
            if (worker != null && worker.isMediaModulesLoaded()) {
                updateProgress(kind);
            }
        } else {
            updateProgress(kind);
        }
        refreshModuleUi();
    }

    /**
     * getTitleText
     *
     * @return String
     */
    @Override
    public String getTitleText() {
        // Also used in onCreate as the window's content description.
        return getString(StringIds.clone_calc_data_size_new);
    }

    public void refreshModuleUi() {
        moduleAdapter.refreshView();
    }

    /**
     * Does nothing while the fragment is not added. With a second storage path, execute and honor
     * follow the load state, and outside selection mode the load time is reported and Next follows
     * it too. Without one, the load time is reported on each call before the buttons are set.
     */
    public final void refreshButtonState() {
        Logger.verbose("AbsGridSelectFragment", "Refresh button state.");
        if (!isAdded()) {
            return;
        }
        boolean isLoadFinish = isCheckedModulesLoaded();
        String[] paths = StoragePaths.getStoragePaths(getActivity());
        if (paths[1] != null) {
            if (isLoadFinish) {
                executeButton.setEnabled(true);
                nextHonorButton.setEnabled(true);
            } else {
                executeButton.setEnabled(false);
                nextHonorButton.setEnabled(false);
            }
            if (!inSelectionMode) {
                Logger.info("AbsGridSelectFragment", "has sdcard isAllInternalLoaded done");
                long allSize = worker.getTotalEstimateSize();
                PerformanceAnalyzer.reportAllModulesLoadTime(
                        System.currentTimeMillis(),
                        allSize,
                        AppActivityManager.getInstance().getApplication());
                RestoreTimeRecorder.markEnd(System.currentTimeMillis());
                nextButton.setEnabled(isLoadFinish);
            }
        } else {
            long allSize = worker.getTotalEstimateSize();
            PerformanceAnalyzer.reportAllModulesLoadTime(
                    System.currentTimeMillis(),
                    allSize,
                    AppActivityManager.getInstance().getApplication());
            RestoreTimeRecorder.markEnd(System.currentTimeMillis());
            Logger.info("AbsGridSelectFragment", "no sdcard isAllInternalLoaded done");
            if (isLoadFinish) {
                executeButton.setEnabled(true);
                nextHonorButton.setEnabled(true);
            } else {
                executeButton.setEnabled(false);
                nextHonorButton.setEnabled(false);
            }
        }
        // Having no checked modules overrides everything above and disables both start buttons.
        if (worker.countCheckedModules() <= 0) {
            executeButton.setEnabled(false);
            nextHonorButton.setEnabled(false);
        }
    }

    /**
     * When the cached new-phone ability version equals 1, every snapshot module starts unchecked;
     * otherwise every one starts checked.
     */
    public final void applyModuleState() {
        if (EmptyCheckUtils.isCollectionNotEmpty(selectedModuleList)) {
            for (BaseModule module : selectedModuleList) {
                if (DataCache.getInstance().getNewPhoneAbilityVersion() == 1) {
                    Logger.info("AbsGridSelectFragment", "new phone entry type is OOBE");
                    module.setRestorable(false);
                    module.setExpanded(false);
                } else {
                    module.setRestorable(true);
                    module.setExpanded(true);
                }
            }
        }
    }

    /**
     * Runs the app kind through the same steps as the other kinds, after letting the worker mark
     * its large module as checked.
     */
    public final void onAppDataDone() {
        Logger.info("AbsGridSelectFragment", "AppDataGetDone");
        appDataLoaded = true;
        worker.markLargeModuleChecked();
        setModulesChecked("appmodule");
        updateProgress("appmodule");
        refreshModuleUi();
        Logger.debug("AbsGridSelectFragment", "time test", "AppDataGetDone old phone query data end");
    }

    /**
     * Fills media counts and sizes before checking the media modules.
     */
    public final void onMediaDataDone() {
        Logger.info("AbsGridSelectFragment", "Set media data get done.");
        worker.fillMediaModuleNumAndSize();
        worker.fillGalleryMediaModules();
        setModulesChecked("mediamodule");
        if (worker.isMediaModulesLoaded()) {
            updateProgress("mediamodule");
        }
        refreshModuleUi();

        // Finishes app data here when the app message arrived first but had to wait for media
        // because of WeChat.
        if (worker.containsWeChat() && appDone) {
            handleAppDataDone();
        }
    }

    /**
     * activityCallback must already be set, which only happens when the host implements
     * FragmentHost.
     */
    public final void updateCheckedState(List<BaseModule> modules) {
        nextEnabled = isSelectionValid(modules);
        activityCallback.onFragmentVisibilityChanged();
    }

    /**
     * The worker is updated for every kind. The adapter is only told about the logic names listed
     * for the kinds below; for example, "systemmodule" selects seven names. The app name is added
     * only when the account manager allows apps.
     */
    public final void setModulesChecked(String type) {
        Logger.info("AbsGridSelectFragment", "Set modules checked.");
        ArrayList<String> checkedNames = new ArrayList<>(16);
        worker.setModulesChecked(type);
        if ("appmodule".equals(type)) {
            boolean isEnable = AccountManager.getInstance().isAppEnabled();
            Logger.debugValues(
                    "AbsGridSelectFragment", "setModulesChecked isAppEnable = ", isEnable);
            if (isEnable) {
                checkedNames.add("app");
            }
        } else if ("systemmodule".equals(type)) {
            checkedNames.add("contact");
            checkedNames.add("sms");
            checkedNames.add("calllog");
            checkedNames.add("calendar");
            checkedNames.add("Memo");
            checkedNames.add("recorder");
            checkedNames.add("other");
        } else if ("mediamodule".equals(type)) {
            checkedNames.add("photo");
            checkedNames.add("video");
            checkedNames.add("audio");
            checkedNames.add("doc");
        } else {
            Logger.info("AbsGridSelectFragment", "Set modules checked is null");
        }
        String[] paths = StoragePaths.getStoragePaths(getActivity());
        // With a second storage path, SD modules are checked in the worker for every kind, but SD
        // names reach the adapter only for "mediasdmodule".
        if (paths.length > 1 && paths[1] != null) {
            worker.setSdModulesChecked(type);
            if ("mediasdmodule".equals(type)) {
                checkedNames.add("photo_sd");
                checkedNames.add("video_sd");
                checkedNames.add("audio_sd");
                checkedNames.add("doc_sd");
                checkedNames.add("gallery_sd");
            } else {
                Logger.info("AbsGridSelectFragment", "Set sdModules checked is null");
            }
        }
        if (!checkedNames.isEmpty()) {
            moduleAdapter.selectByNames(checkedNames, true);
        }
    }

    /**
     * setNeedRefresh
     *
     * @param needRefresh boolean
     */
    public void setNeedRefresh(boolean needRefresh) {
        pendingRefresh = needRefresh;
    }

    /**
     * Adds stepWeight for apps and 4 each for system and media, then takes an integer percentage.
     * For example, in normal mode with 11 steps, 1+4+4 gives 900/11 = 81. The bar is only updated
     * while the fragment is added.
     */
    public final void updateProgress(String kind) {
        if ("appmodule".equals(kind)) {
            progress += stepWeight;
        } else if ("systemmodule".equals(kind)) {
            progress += 4;
        } else if ("mediamodule".equals(kind)) {
            progress += 4;
        } else {
            Logger.info("AbsGridSelectFragment", "refreshLoadProgress kind is not found");
        }
        int percent = progress * 100 / totalProgressSteps;
        if (isAdded()) {
            updateProgressBar(percent);
        }
    }

    /** updateBaseModuleCount */
    public final void updateBaseModuleCount() {
        // Only type 508 modules have their total set, from the size of the worker's more-module
        // list; when the worker or that list is absent they keep their old total.
        if (baseModuleList == null) {
            Logger.error("AbsGridSelectFragment", "setBaseModuleTotalNum baseModuleDataList is null");
            return;
        }
        int size = baseModuleList.size();
        for (int i = 0; i < size; i++) {
            if (baseModuleList.get(i).getType() == 508) {
                if (worker != null && worker.getMoreModules() != null) {
                    baseModuleList.get(i).setTotalCount(worker.getMoreModules().size());
                }
            }
        }
    }

    public abstract void updateProgressBar(int progress);

    public abstract void setupViews();

    /** refreshSelection */
    public abstract void refreshSelection();

    /** refreshModuleList */
    public void refreshModuleList() {
        // In selection mode the snapshot is validated, but not after SD media loaded with
        // allSdModulesLoaded true; otherwise the full list is validated.
        if (inSelectionMode) {
            if (!sdModuleChecked) {
                updateCheckedState(selectedModuleList);
            }
        } else {
            updateCheckedState(baseModuleList);
        }
    }

    /**
     * setTitle
     *
     * @param title String
     */
    @Override
    public void setTitle(String title) {
        // Honor phones get the toolbar title; the rest get the count text view.
        Logger.info("AbsGridSelectFragment", "Set actionbar title.");
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHonorPhone()) {
            setToolbarTitle(title);
        } else {
            setTextTitle(title);
        }
    }

    /**
     * The button state is refreshed first, then the subclass selection view, then nextEnabled.
     */
    public final void refreshAll() {
        refreshButtonState();
        refreshSelection();
        refreshModuleList();
    }

    /**
     * removeIsNotCheckApp
     *
     * @param checkApps ArrayList
     */
    public void removeUncheckedApps(ArrayList<String> checkApps) {
        // A null list leaves everything as it was. Otherwise both cached lists are fetched again
        // and filtered. For example, skipped {A, B} with checked [B, C] leaves {B}. A null list
        // from the worker becomes an empty collection.
        if (checkApps == null) {
            Logger.info("AbsGridSelectFragment", "removeIsNotCheckApp Files is null");
            return;
        }
        List<AppLeafModule> appList = new ArrayList<>();
        Set<String> nameList = new HashSet<>();
        appModules = worker.getSystemAppList();
        appNames = worker.getSkippedApps();
        if (appModules != null) {
            for (AppLeafModule module : appModules) {
                if (module != null && module.isExpanded()) {
                    appList.add(module);
                }
            }
        }
        if (appNames != null) {
            int nameSize = checkApps.size();
            for (int i = 0; i < nameSize; i++) {
                if (appNames.contains(checkApps.get(i))) {
                    nameList.add(checkApps.get(i));
                }
            }
        }
        appModules = appList;
        appNames = nameList;
        if (EmptyCheckUtils.isCollectionNotEmpty(appInfoList)) {
            moduleAdapter.setSortOrder(appInfoList.size());
        }
    }

    /**
     * setCallback
     *
     * @param callback FragmentCallback
     */
    public void setCallback(FragmentCallback callback) {
        listenerCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info("AbsGridSelectFragment", "life_cycle:onAttach");
        super.onAttach(activity);
        // Only the first attach in the process decides isSpecialPhone.
        if (!configInitialized) {
            setSpecialPhone(CloneTypeUtil.isCloneAllowed(AppActivityManager.getInstance().getApplication()));
            setConfigInitialized(true);
        }
        if (activity instanceof FragmentHost) {
            // The weak reference is read back at once, so activityCallback holds an ordinary
            // strong reference to the host. If the host is not a FragmentHost, no worker is set
            // and later calls that use it cannot work.
            WeakReference<FragmentHost> weakReference = new WeakReference<>((FragmentHost) activity);
            activityCallback = weakReference.get();
            if (activityCallback != null) {
                setWorker(activityCallback.getDataModel());
                menuItem = activityCallback.getSelectAllMenuItem();
            }
        } else {
            Logger.error("AbsGridSelectFragment", "onAttach error!");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Rapid repeated taps are dropped.
        if (AppUtils.isDoubleClick()) {
            Logger.error("AbsGridSelectFragment", "fast click return");
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.btn_execute) {
            onExecuteClick();
        } else if (id == ResourceIds.btn_next_honor) {
            onNextHonorClick();
        } else if (id == ResourceIds.btn_execute_cancel) {
            showCancelDialog();
        } else if (id == ResourceIds.btn_next) {
            onNextClick();
        } else if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || id == ResourceIds.left_icon) {
            if (inSelectionMode) {
                onNextCancelClick();
            } else {
                onBackClick();
            }
        } else {
            Logger.info("AbsGridSelectFragment", "onClick id is not found");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        // Reapplies orientation-specific margins and widths, reusing the displayMetrics captured
        // in onCreateView.
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutInfo(isLand, activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logger.info("AbsGridSelectFragment", "life_cycle: onCreate");
        // The progress total must be known before loading starts, and it depends on the module
        // list that onAttach obtained from the worker. The load thread starts before
        // super.onCreate, with cloning marked as not running.
        computeProgressTotal();
        refreshAppList();
        startLoadThread(2);
        CloneStatus.setCloneRunning(false);
        super.onCreate(bundle);
        getActivity().getWindow().getDecorView().setContentDescription(getTitleText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Logger.info("AbsGridSelectFragment", "life_cycle:onCreateView.");
        // A retained view can only have one parent, so it is detached from the old one before
        // being returned again.
        if (fragmentView != null) {
            if (fragmentView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) fragmentView.getParent();
                if (parent != null) {
                    parent.removeView(fragmentView);
                }
            }
        } else {
            initViews(inflater, bundle);
            String[] paths = StoragePaths.getStoragePaths(getActivity());
            // With a second storage path, only the Next layout shows at first; otherwise the
            // execute/honor layout shows and Next is hidden.
            if (paths[1] != null) {
                ViewFinder.findView(fragmentView, ResourceIds.layout_execute).setVisibility(View.GONE);
                ViewFinder.findView(fragmentView, ResourceIds.layout_next_honor).setVisibility(View.GONE);
                ViewFinder.findView(fragmentView, ResourceIds.layout_next).setVisibility(View.VISIBLE);
            } else {
                setNextHonorVisibility(View.VISIBLE);
                ViewFinder.findView(fragmentView, ResourceIds.layout_next).setVisibility(View.GONE);
            }
            setupViews();
            initListeners();
            oldPhoneFragmentView = ViewFinder.findView(fragmentView, ResourceIds.old_phone_select_fragment);
            checkMagicVersion();

            if (DataCache.getInstance().isLeagueDataBackup()
                    && !DataCache.getInstance().isNewLeagueRestoreSupported()) {
                // Posting delays the load until the view has been queued for layout.
                oldPhoneFragmentView.post(this::onViewLoaded);
            }
        }
        boolean isLand = (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
        Activity activity = getActivity();
        displayMetrics = UiUtil.getDisplayMetrics(activity);
        updateLayoutInfo(isLand, activity);
        LinearLayout imageLayout = (LinearLayout) ViewFinder.findView(fragmentView, ResourceIds.ll_high_speed_content);
        ViewGroup.MarginLayoutParams alphaLayout = (ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams();
        // The margin is given in dp and converted to pixels; at density 3, 56 becomes 168 pixels.
        // In tablet portrait on Honor phones it becomes 307 dp, or 921 pixels at density 3.
        alphaLayout.topMargin = (int) (56 * getResources().getDisplayMetrics().density);
        if (SysVersionUtil.isHonorPhone()) {
            if (AppUtils.isFoldedState()) {
                imageLayout.setBackgroundResource(DrawableRes.clone_exe_trans_old_phone_fold);
            } else {
                if (TabletStringMapper.IS_TABLET && isLand) {
                    imageLayout.setBackgroundResource(DrawableRes.clone_exe_trans_old_phone_tablet);
                } else if (TabletStringMapper.IS_TABLET && !isLand) {
                    alphaLayout.topMargin = (int) (307 * getResources().getDisplayMetrics().density);
                    imageLayout.setBackgroundResource(DrawableRes.clone_exe_trans_old_phone_tablet_vertical);
                }
            }
        }
        imageLayout.setLayoutParams(alphaLayout);
        if (!SysVersionUtil.isHonorPhone()) {
            Logger.info("AbsGridSelectFragment", "third phone app group clicked: false");
            BiUtil.reportClickEvent(getActivity(), false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        Logger.info("AbsGridSelectFragment", "life_cycle:onDestroy");
        dismissWaitDialog();
        stopMediaLoadThread();
        super.onDestroy();
        // Stops the adapter animation and the worker's thread pool after the load task is aborted.
        moduleAdapter.stopScanAnimation();
        worker.stopThreadPool();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("AbsGridSelectFragment", "life_cycle:onResume");
        // Applies a refresh requested while the fragment was not in front, then clears the
        // request.
        if (pendingRefresh) {
            refreshModuleUi();
            pendingRefresh = false;
        }
        if (menuItem != null) {
            menuItem.setVisible(true);
        }

        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /** setNextHonorVisibility */
    public void setNextHonorVisibility(int visibility) {
        ViewFinder.findView(fragmentView, ResourceIds.layout_next_honor).setVisibility(visibility);
    }

    public abstract void refreshAppList();

    /** initListeners */
    public void initListeners() {
        // Needs the buttons and list from initViews. The Next listener is only set when the host
        // activity implements NextListener.
        executeButton.setOnClickListener(this);
        nextHonorButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        moduleListView.setOnItemClickListener(this);
        Activity activity = getActivity();
        if (activity instanceof NextListener) {
            nextListener = (NextListener) activity;
        }
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // Message codes posted to the shared handler by the worker and the load task.
        switch (msg.what) {
            case 7:
                worker.loadAllAppsInfo();
                break;
            // All app information is loaded. Besides finishing the app data, this marks the
            // transfer as running and notifies listenerCallback, which must have been set through
            // setCallback.
            case 3:
                Logger.info("AbsGridSelectFragment", "handle msg app:MSG_INFO_DONE!");
                appDone = true;
                handleAppDataDone();

                CloneModuleCache.getInstance().setTransferRunning(true);
                listenerCallback.onLoadFinished();
                PerformanceAnalyzer.reportModuleLoadTime(
                        AppActivityManager.getInstance().getApplication(),
                        1000);
                break;
            case 8:
                handleKindDone(msg);
                break;
            // SD media counts are filled and checked once, then sdModuleChecked records whether
            // the snapshot still blocks validation.
            case 13:
                if (!sdMediaLoaded) {
                    Logger.info("AbsGridSelectFragment", "ui sd media loaded.");
                    worker.fillSdMediaModuleNumAndSize();
                    worker.setPendingRefresh(true);
                    worker.loadSdGalleryModules();
                    setModulesChecked("mediasdmodule");
                    sdModuleChecked = allSdModulesLoaded();
                    refreshModuleUi();
                    sdMediaLoaded = true;
                }
                break;
            // Media loading is complete, so the load task is no longer needed and is stopped after
            // the media modules are filled.
            case 12:
                mediaDone = true;
                onMediaDataDone();
                stopMediaLoadThread();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly, so a dialog that is still open does not keep it reachable.
     */
    public static class DialogClickHandler implements DialogInterface.OnClickListener {
        public WeakReference<AbsGridSelectFragment> fragmentRef;

        public DialogClickHandler(AbsGridSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // If the fragment has already been collected, clicks are ignored.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AbsGridSelectFragment fragment = fragmentRef.get();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                fragment.doCancelClone();
            } else if (which == DialogInterface.BUTTON_NEGATIVE && dialog != null) {
                dialog.dismiss();
            } else {
                Logger.info("AbsGridSelectFragment", "no click on the dialog button");
            }
        }
    }

    /**
     * Posted onto the old-phone view by checkMagicVersion, so onViewReady runs on the UI thread
     * after the current view work.
     */
    public class ViewLoadRunnable implements Runnable {
        public ViewLoadRunnable() {
        }

        @Override
        public void run() {
            Logger.info("AbsGridSelectFragment", "ViewLoadRunnable view load finish");
            onViewReady();
        }
    }
}
