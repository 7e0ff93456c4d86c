/*
 * Drives an abstract two-page module selection screen. setWorker must run before onCreate: it
 * gives the fragment its AppManager and base module list, which prepareModules and later steps
 * read at once. onCreate sizes the load progress, calls the subclass's initCloneMode and starts a
 * MediaLoadThread. Loader results come back as messages to handleOtherMessage, which marks modules
 * checked in the ModuleAdapter, advances the progress bar and refreshes the list. When a second
 * storage path exists, the Next button switches the same list to sdModuleList (inCloneMode true),
 * and back or the left icon switches it back. Subclasses supply the clone actions, progress
 * display and UI refresh.
 */
package com.huawei.android.common.fragment;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import clone.common.base.core.app.AppContextHolder;
import clone.common.base.core.app.DrawableRes;
import clone.common.base.core.app.IdRes;
import clone.common.base.core.app.LayoutRes;
import clone.common.base.core.app.StringRes;
import clone.common.base.core.app.util.ActivityHelper;
import clone.common.base.core.app.util.ViewFinder;
import clone.common.base.core.data.flow.FlowState;
import clone.common.base.core.data.module.AppModuleInfo;
import clone.common.base.core.data.module.ModuleInfo;
import clone.common.base.core.data.util.IntentUtil;
import clone.common.base.core.data.util.ListUtils;
import clone.common.base.core.data.util.StorageHelper;
import clone.common.base.core.system.settings.AppSettings;
import clone.common.base.core.system.tools.DeviceUtils;
import app.log.Logger;
import clone.common.base.core.system.tools.TimeRecorder;
import clone.common.base.helper.ActivityNavigator;
import clone.common.base.helper.ClickFilter;
import clone.common.base.helper.StorageUtils;
import clone.common.base.logic.phone.CloneManager;
import clone.common.base.logic.phone.ViewThemeHelper;
import clone.common.base.logic.report.PageUtils;
import clone.common.base.logic.report.StatsRecorder;
import clone.common.base.logic.task.manager.AppManager;
import clone.common.base.page.adapter.ModuleAdapter;
import clone.common.base.page.callback.HostCallback;
import clone.common.base.page.callback.ModuleHost;
import clone.common.base.page.callback.ModuleUiCallback;
import clone.common.base.page.callback.TitleProvider;
import clone.common.base.page.loader.MediaLoadThread;
import clone.common.base.page.loader.ModuleSelectionStore;
import clone.common.base.page.utils.DeviceInfo;
import clone.common.base.page.utils.DialogUtils;
import clone.common.base.page.utils.ScreenUtils;
import clone.common.base.widget.span.ClickableSpan;
import clone.common.base.widget.span.LinkMovementMethod2;

import com.huawei.android.backup.base.activity.TipsActivity;
import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.MediaSelectDataSecondActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each listener interface implemented here is attached in bindListeners. The two select-all
 * checkboxes share onCheckedChanged, which is why updateCheckBox detaches it while setting them
 * from code.
 */
public abstract class AbsGridSelectFragment extends AbsNetworkHandledFragment
    implements AdapterView.OnItemClickListener, View.OnClickListener, TitleProvider, View.OnTouchListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * A dialog callback that holds the fragment only weakly, so a shown dialog does not keep the
     * fragment reachable. If the fragment has been collected, the click is ignored. Otherwise
     * positive runs onCancelClone, negative dismisses the dialog, and any other button is only
     * logged.
     */
    public static class DialogClickListener implements DialogInterface.OnClickListener {
        public WeakReference<AbsGridSelectFragment> fragmentRef;

        public DialogClickListener(AbsGridSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AbsGridSelectFragment fragment = fragmentRef.get();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                fragment.onCancelClone();
            } else if (which == DialogInterface.BUTTON_NEGATIVE && dialog != null) {
                dialog.dismiss();
            } else {
                Logger.info("AbsGridSelectFragment", "no click on the dialog button");
            }
        }
    }

    /**
     * An inner class, so it can call the enclosing fragment's onViewLoaded. checkEmuiVersion posts
     * it to footerContainer, which makes onViewLoaded run on the UI thread after the view's
     * pending work.
     */
    public class ViewLoadRunnable implements Runnable {
        public ViewLoadRunnable() {
        }

        @Override
        public void run() {
            Logger.info("AbsGridSelectFragment", "ViewLoadRunnable view load finish");
            AbsGridSelectFragment.this.onViewLoaded();
        }
    }

    /**
     * The denominator of refreshLoadProgress. prepareModules overwrites it from the base module
     * count, and it must not end up zero.
     */
    public int totalProgressUnits = 12;

    /**
     * Units the app module adds to progressDone. It is 0 in the old-phone flow, where app data
     * counts as done from the start.
     */
    public int progressStep = 1;

    /**
     * Units reached so far. It only grows, by progressStep for apps and by 4 each for system and
     * media.
     */
    public int progressDone = 0;

    /**
     * Package names from worker.getCheckedPackages. filterCheckedApps narrows them to those also
     * in the app copy list.
     */
    public Set<String> checkedModuleNames;

    /**
     * Modules of the first page. setWorker fills it from the old-flow or the base list.
     */
    public List<ModuleInfo> baseModuleList;

    /**
     * Modules of the second-storage page. onNextClicked fetches it from the worker, once only.
     */
    public List<ModuleInfo> sdModuleList;

    public List<AppModuleInfo> appModuleList;

    /**
     * App modules whose size is passed to the adapter as the app count.
     */
    public List<AppModuleInfo> moduleList;

    public ModuleUiCallback pageCallback;

    public ModuleAdapter adapter;

    /**
     * Action handed to each MediaLoadThread.
     */
    public int actionCode = 113;

    public HwButton executeButton;

    public HwButton nextButton;

    public HwButton cancelButton;

    /**
     * The attached activity when it is a ModuleHost. It supplies pageCallback.
     */
    public ModuleHost stateListener;

    public CheckBox selectCheckBox;

    public CheckBox selectSdCheckBox;

    public LinearLayout loadingLayout;

    public LinearLayout loadingContainerLayout;

    public LinearLayout loadingInfoLayout;

    public LinearLayout highSpeedLayout;

    public LinearLayout selectAllLayout;

    public TextView tipsTextView;

    public TextView storageTextView;

    public DisplayMetrics displayMetrics;

    public View rootView;

    public View footerContainer;

    public View footerView;

    public View dividerLine;

    public ListView listView;

    public MediaLoadThread mediaLoadThread;

    public AppManager worker;

    /**
     * Set only when the activity implements HostCallback. It is told when the second-storage page
     * opens.
     */
    public HostCallback hostCallback;

    /**
     * X position of the last ACTION_DOWN on the list, compared in isScrollDirection.
     */
    public float touchStartX;

    /**
     * Cached by isItemReady from the worker once the adapter reports the category loaded. 0 means
     * not fetched yet.
     */
    public int category507Count = 0;

    public int category508Count = 0;

    /**
     * True while the second-storage page is shown. It decides which list and which select-all
     * checkbox are active.
     */
    public boolean inCloneMode = false;

    public boolean appDataDone = false;

    /**
     * Set through setRefreshPending. onResume consumes it with one adapter refresh.
     */
    public boolean pendingRefresh = false;

    /**
     * Guards the one-time fetch of sdModuleList, so selections survive going back and forth
     * between pages.
     */
    public boolean sdModulesLoaded = false;

    /**
     * Computed once when second-storage media has loaded. While true, refreshCheckBoxes keeps the
     * second select-all box unchecked and disabled.
     */
    public boolean allSdChecked;

    /**
     * Picks onExecuteClone or onBeginMigrate for the execute button, showTitle or showSubtitle,
     * and the execute button text.
     */
    public boolean hwPhone = true;

    /**
     * Set on message 3. Together with mediaDoneFlag it lets refreshModules run once both app and
     * media data are in, whichever arrives last.
     */
    public boolean appDoneFlag = false;

    public boolean mediaDoneFlag = false;

    /**
     * Makes message 13 take effect only once.
     */
    public boolean sdMediaLoaded;

    /**
     * Static, so it is shared by every instance. onAttach sets it only on the first attach in the
     * process.
     */
    public static boolean oldPhoneFlow;

    public static boolean attachInited;

    public static void setAttachInited(boolean flag) {
        attachInited = flag;
    }

    public static void setOldPhoneFlow(boolean oldPhone) {
        oldPhoneFlow = oldPhone;
    }

    /**
     * Undoes the page switch of onNextClicked. The adapter gets baseModuleList again, the next
     * button replaces the execute button, and the internal-storage checkbox returns. The media
     * thread is not touched.
     */
    public void exitCloneMode() {
        inCloneMode = false;
        adapter.setModules(baseModuleList, inCloneMode);
        ViewFinder.findView(rootView, IdRes.layout_execute).setVisibility(View.GONE);
        ViewFinder.findView(rootView, IdRes.layout_next).setVisibility(View.VISIBLE);
        storageTextView.setText(getResources().getString(StringRes.internal_storage));
        selectCheckBox.setVisibility(View.VISIBLE);
        selectSdCheckBox.setVisibility(View.GONE);
    }

    /**
     * Runs only when the worker is not waiting for media or media is already done. If app info
     * (message 3) arrives first while the worker waits for media, nothing happens here, and
     * onMediaDataLoaded calls this again once message 12 arrives. The app info sizes are summed
     * into the adapter: two apps of 10 and 20 give setAppInfo(2, 30).
     */
    public final void refreshModules() {
        if (!worker.isWaitMedia() || mediaDoneFlag) {
            worker.handleAppData();
            // Marks the app module checked and adds its progress before the app lists are read
            // back from the worker.
            onAppDataLoaded();
            appModuleList = worker.getAppList();
            checkedModuleNames = worker.getCheckedPackages();
            moduleList = worker.getAppModules();
            if (moduleList != null) {
                int appModuleCount = moduleList.size();
                adapter.setAppCount(appModuleCount);
            }
            worker.refreshAppInfo();
            worker.release();
            if (ListUtils.isNotEmpty(worker.getAppInfoList())) {
                List<AppModuleInfo> appModules = worker.getAppInfoList();
                int count = appModules.size();
                long appSize = 0L;
                for (AppModuleInfo module : appModules) {
                    appSize += module.getAppSize();
                }
                adapter.setAppInfo(count, appSize);
                Logger.info("AbsGridSelectFragment", "app module count:", count, "appSize:", appSize);
            }
        }
    }

    /**
     * Both buttons share one DialogClickListener, which tells them apart by the button constant.
     */
    public final void showCancelDialog() {
        Logger.info("AbsGridSelectFragment", "onClickCancel");
        HwDialogInterface cancelDialog = WidgetBuilder.createDialog(getActivity());
        ActivityHelper.setDialogMessage(cancelDialog, getActivity(),
            getResources().getString(StringRes.cancel_alart_tips));
        DialogClickListener listener = new DialogClickListener(this);
        cancelDialog.setPositiveButton(StringRes.btn_ok, listener);
        cancelDialog.setNegativeButton(StringRes.cancel, listener);
        cancelDialog.show();
    }

    public void notifyAdapterChanged() {
        adapter.refresh();
    }

    /**
     * Returns early when the fragment is not added, because the storage lookup needs its activity.
     * When a second storage path exists, query completion is reported and next is enabled only on
     * the first page. Without one, it is reported every time. In both branches execute is enabled
     * first, then disabled again when the worker has no checked items, so the count check always
     * wins.
     */
    public final void refreshButtonState() {
        Logger.debug("AbsGridSelectFragment", "Refresh button state.");
        if (!this.isAdded()) {
            return;
        }
        String[] paths = StorageHelper.getStoragePaths(getActivity());
        if (paths[1] != null) {
            executeButton.setEnabled(true);
            if (!inCloneMode) {
                Logger.info("AbsGridSelectFragment", "has sdcard isAllInternalLoaded done");
                long appSize = worker.getTotalSize();
                StatsRecorder.reportQueryDone(System.currentTimeMillis(), appSize,
                    AppContextHolder.getInstance().getContext());
                TimeRecorder.recordEndTime(System.currentTimeMillis());
                nextButton.setEnabled(true);
            }
        } else {
            long appSize = worker.getTotalSize();
            StatsRecorder.reportQueryDone(System.currentTimeMillis(), appSize,
                AppContextHolder.getInstance().getContext());
            TimeRecorder.recordEndTime(System.currentTimeMillis());
            Logger.info("AbsGridSelectFragment", "no sdcard isAllInternalLoaded done");
            executeButton.setEnabled(true);
        }

        int count = worker.getCheckedCount();
        if (count <= 0) {
            executeButton.setEnabled(false);
        }
    }

    /**
     * On the second page a disabled, unchecked box stands for a page with nothing to select.
     * Otherwise the active box mirrors whether every module of its list is checked.
     */
    public void refreshCheckBoxes() {
        if (inCloneMode) {
            if (allSdChecked) {
                selectSdCheckBox.setChecked(false);
                selectSdCheckBox.setEnabled(false);
            } else {
                selectSdCheckBox.setEnabled(true);
                updateCheckBox(sdModuleList, selectSdCheckBox);
            }
        } else {
            updateCheckBox(baseModuleList, selectCheckBox);
        }
    }

    /**
     * Buttons first, then the subclass refresh, then the select-all boxes, so the boxes see the
     * final checked state.
     */
    public final void refreshAllState() {
        refreshButtonState();
        onRefreshUi();
        refreshCheckBoxes();
    }

    /**
     * Sets appDataDone before telling the worker, then marks app checked, adds progressStep units
     * and redraws.
     */
    public final void onAppDataLoaded() {
        Logger.info("AbsGridSelectFragment", "AppDataGetDone");
        appDataDone = true;
        worker.onAppDataDone();
        setModulesChecked("appmodule");
        refreshLoadProgress("appmodule");
        notifyAdapterChanged();
        Logger.debug("AbsGridSelectFragment", "time test", "AppDataGetDone old phone query data end");
    }

    /**
     * Only modules of type 508 are updated: each gets its total from the size of the worker's
     * category 508 item list. A null list in the worker leaves them as they are.
     */
    public final void updateBaseModuleCount() {
        if (baseModuleList == null) {
            Logger.error("AbsGridSelectFragment", "setBaseModuleTotalNum baseModuleDataList is null");
            return;
        }
        int moduleLen = baseModuleList.size();
        for (int index = 0; index < moduleLen; index++) {
            int category = baseModuleList.get(index).getType();
            if (category == 508 && worker != null && worker.getCategory508Items() != null) {
                baseModuleList.get(index).setTotalNum(worker.getCategory508Items().size());
            }
        }
    }

    /**
     * initViews must have run, since every view used here must already exist.
     */
    public void bindListeners() {
        executeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        selectCheckBox.setOnCheckedChangeListener(this);
        selectSdCheckBox.setOnCheckedChangeListener(this);
        Activity activity = getActivity();
        if (activity instanceof HostCallback) {
            hostCallback = (HostCallback)activity;
        }
    }

    /**
     * Entry type 1 starts every second-storage module unselected and unchecked. Any other entry
     * type starts all of them selected and checked. An empty or null list is left alone.
     */
    public final void applyOobeState() {
        if (ListUtils.isNotEmpty(sdModuleList)) {
            for (ModuleInfo sdModule : sdModuleList) {
                if (CloneManager.getInstance().getEntryType() == 1) {
                    Logger.info("AbsGridSelectFragment", "new phone entry type is OOBE");
                    sdModule.setSelected(false);
                    sdModule.setChecked(false);
                } else {
                    sdModule.setSelected(true);
                    sdModule.setChecked(true);
                }
            }
        }
    }

    /**
     * Media progress is added only when the worker reports media ready. The trailing check covers
     * the case where app info came first and refreshModules skipped while waiting for media.
     */
    public final void onMediaDataLoaded() {
        Logger.info("AbsGridSelectFragment", "Set media data get done.");
        worker.updateMediaInfo();
        worker.onMediaDataDone();
        setModulesChecked("mediamodule");
        if (worker.isMediaReady()) {
            refreshLoadProgress("mediamodule");
        }
        notifyAdapterChanged();
        if (worker.isWaitMedia() && appDoneFlag) {
            refreshModules();
        }
    }

    /**
     * Clearing the reference makes a second call a no-op. It runs on message 12 and in onDestroy.
     */
    public final void stopMediaThread() {
        Logger.info("AbsGridSelectFragment", "Stop load media thread.");
        if (mediaLoadThread != null) {
            mediaLoadThread.stopLoad();
            mediaLoadThread = null;
        }
    }

    /**
     * Hands size and paths to the worker, then narrows the app selection to the paths to copy.
     */
    public void saveAppModuleData() {
        long appSize = worker.getAppCopySize();
        ArrayList<String> appPaths = worker.getAppCopyFiles();
        worker.updateModule("app", appSize, appPaths);
        filterCheckedApps(appPaths);
    }

    /**
     * Unlike saveAppModuleData, it writes into the worker's app ModuleInfo in place, so the
     * checked state follows the file count.
     */
    public void saveAppModuleDataWithSize() {
        long appSize = worker.getAppCopySize();
        ArrayList<String> appPaths = worker.getAppCopyFiles();
        ModuleInfo appInfo = worker.getModule("app");
        updateItemInfo(appInfo, appSize, appPaths);
        filterCheckedApps(appPaths);
    }

    public void saveContactData() {
        long contactSize = worker.getContactSize();
        int contactNum = worker.getContactCount();
        worker.updateModuleCount("contact", contactSize, contactNum);
    }

    public void saveGalleryData() {
        long gallerySize = worker.getGallerySize();
        ArrayList<String> galleryPaths = worker.getGalleryFiles();
        worker.updateModule("gallery", gallerySize, galleryPaths);
    }

    public void saveOtherData() {
        long otherSize = worker.getOtherSize();
        ArrayList<String> otherPaths = worker.getOtherFiles();
        worker.updateModule("other", otherSize, otherPaths);
    }

    /**
     * In-place variant of saveOtherData. The module ends up unchecked when the file list is empty.
     */
    public void saveOtherDataWithSize() {
        long needCopySize = worker.getOtherSize();
        ArrayList<String> needCopyFiles = worker.getOtherFiles();
        ModuleInfo module = worker.getModule("other");
        updateItemInfo(module, needCopySize, needCopyFiles);
    }

    public void saveRecorderData() {
        long needCopySize = worker.getRecorderSize();
        ArrayList<String> needCopyFiles = worker.getRecorderFiles();
        worker.updateModule("recorder", needCopySize, needCopyFiles);
        // The recorder data is also given to the adapter, which the other save methods do not do.
        adapter.setRecorderData(worker.getRecorderData());
    }

    public void saveGallerySdData() {
        long gallerySdSize = worker.getGallerySdSize();
        ArrayList<String> galleryPaths = worker.getGallerySdFiles();
        worker.updateModule("gallery_sd", gallerySdSize, galleryPaths);
    }

    public void saveSmsData() {
        long smsSize = worker.getSmsSize();
        ArrayList<String> smsPaths = worker.getSmsFiles();
        worker.updateModule("sms", smsSize, smsPaths);
    }

    public void setHwPhone(boolean hwPhone) {
        this.hwPhone = hwPhone;
    }

    /**
     * msg.obj is turned into text, so a null obj becomes "null" and is handled as an unknown kind.
     * App modules return at once because message 3 handles them. Second-storage media skips
     * setModulesChecked because message 13 marks it. Media adds progress only once the worker
     * reports it ready. Example: "systemmodule" saves other and recorder data, checks its seven
     * modules, updates the 508 count and adds 4 progress units.
     */
    public final void handleModuleDone(Message msg) {
        String module = String.valueOf(msg.obj);
        Logger.info("AbsGridSelectFragment", "Get one kind module done. kind = ", module);
        if (TextUtils.isEmpty(module) || "appmodule".equals(module)) {
            return;
        }

        if ("systemmodule".equals(module)) {
            Logger.info("AbsGridSelectFragment", "system module load done");
            saveOtherData();
            saveRecorderData();
        }
        if (!"mediasdmodule".equals(module)) {
            setModulesChecked(module);
        }
        updateBaseModuleCount();
        if ("mediamodule".equals(module)) {
            if (worker != null && worker.isMediaReady()) {
                refreshLoadProgress(module);
            }
        } else {
            refreshLoadProgress(module);
        }
        notifyAdapterChanged();
    }

    /**
     * Stage 2 is used from onCreate and stage 3 from onNextClicked. Results come back through
     * messageHandler to handleOtherMessage.
     */
    public final void startMediaThread(int afterAlbumDone) {
        mediaLoadThread = new MediaLoadThread(messageHandler);
        mediaLoadThread.setAction(actionCode);
        mediaLoadThread.setStage(afterAlbumDone);
        if (!mediaLoadThread.isAlive()) {
            mediaLoadThread.start();
        }
    }

    /**
     * Opens the media detail screen for one module type. Second-storage media types get storage 3
     * and the rest storage 2. The result arrives with request code 22. Failures to start are only
     * logged.
     */
    public void jumpToMediaSecondary(int moduleType) {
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
        } catch (ActivityNotFoundException exception) {
            Logger.error("AbsGridSelectFragment", "ActivityNotFoundException: ", "AbsGridSelectFragment");
        } catch (SecurityException exception) {
            Logger.error("AbsGridSelectFragment", "SecurityException: ", "AbsGridSelectFragment");
        }
    }

    /**
     * Any wait dialog is dismissed first. If the activity is missing or finishing, nothing more is
     * shown. Both dialog styles use identifier 503 and pass this fragment as the callback.
     */
    public void onBackClicked() {
        Logger.info("AbsGridSelectFragment", "backOnClick");
        dismissWaitDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (ActivityHelper.isMagicStyle()) {
            DialogUtils.showDialog(activity, "", activity.getResources().getString(StringRes.cancel_alart_tips),
                getString(StringRes.btn_ok), getString(StringRes.cancel), this, 503, false, false);
        } else {
            View hwMagicView = ActivityHelper.createMessageView(activity,
                activity.getResources().getString(StringRes.cancel_alart_tips));
            DialogUtils.showViewDialog(activity, "", hwMagicView, getString(StringRes.btn_ok),
                getString(StringRes.cancel), this, 503, false,
                false);
        }
    }

    /**
     * The execute action when the phone is not a hwPhone. It prepares through PageUtils, then
     * hands over to the subclass's onStartClone.
     */
    public void onBeginMigrate() {
        PageUtils.prepareMigrate(getActivity());
        onStartClone();
    }

    public abstract void onStartClone();

    public abstract void onExecuteClone();

    /**
     * Default positive action of the cancel dialog. It only logs, so subclasses override it for
     * real work.
     */
    public void onCancelClone() {
        Logger.info("AbsGridSelectFragment", "doCancelClone");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The static flow flag is decided once per process from DeviceUtils. The WeakReference is read
     * back at once, so stateListener holds a strong reference. An activity that is not a
     * ModuleHost leaves pageCallback null.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.info("AbsGridSelectFragment", "life_cycle:onAttach");
        super.onAttach(activity);
        if (!attachInited) {
            setOldPhoneFlow(DeviceUtils.isFlowSupported(AppContextHolder.getInstance().getContext()));
            setAttachInited(true);
        }

        if (activity instanceof ModuleHost) {
            stateListener = new WeakReference<>((ModuleHost)activity).get();
            if (stateListener != null) {
                setPageCallback(stateListener.getModuleUiCallback());
            }
        } else {
            Logger.error("AbsGridSelectFragment", "onAttach error!");
        }
    }

    /**
     * Fast repeat clicks are dropped before dispatch. The platform's "icon1" id and left_icon both
     * act as back: on the second page they return to the first page, and only on the first page do
     * they ask to cancel.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        if (ClickFilter.isFastClick()) {
            Logger.error("AbsGridSelectFragment", "fast click return");
            return;
        }

        int id = view.getId();
        if (id == IdRes.btn_execute) {
            if (hwPhone) {
                onExecuteClone();
            } else {
                onBeginMigrate();
            }
        } else if (id == IdRes.btn_execute_cancel) {
            showCancelDialog();
        } else if (id == IdRes.btn_next) {
            onNextClicked();
        } else if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || id == IdRes.left_icon) {
            if (inCloneMode) {
                exitCloneMode();
            } else {
                onBackClicked();
            }
        } else {
            Logger.info("AbsGridSelectFragment", "onClick id is not found");
        }
    }

    /**
     * Applies the same layout pass as onCreateView for the new orientation, which also rebuilds
     * the privacy tip text.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        updateLayoutInfo(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, activity);
    }

    /**
     * Runs prepareModules, initCloneMode and the media thread before super.onCreate, so the worker
     * must already be set. getDefaultTitle returns an empty string here unless a subclass
     * overrides it, and that string becomes the window's content description.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("AbsGridSelectFragment", "life_cycle: onCreate");
        prepareModules();
        initCloneMode();
        startMediaThread(2);
        FlowState.setSdStage(false);
        super.onCreate(savedInstanceState);
        getActivity().getWindow()
            .getDecorView()
            .setContentDescription(getDefaultTitle());
    }

    /**
     * When the fragment's view is recreated, the existing rootView is reused and first removed
     * from its old parent, because an Android view can have only one parent. A fresh build starts
     * on the next button when a second storage path exists. Otherwise it starts on execute and
     * hides the storage label.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("AbsGridSelectFragment", "life_cycle:onCreateView.");
        Bundle bundle = savedInstanceState;
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } else {
            initViews(inflater, bundle);
            if (StorageHelper.getStoragePaths(getActivity())[1] != null) {
                ViewFinder.findView(rootView, IdRes.layout_execute).setVisibility(View.GONE);
                ViewFinder.findView(rootView, IdRes.layout_next).setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
            } else {
                ViewFinder.findView(rootView, IdRes.layout_execute).setVisibility(View.VISIBLE);
                ViewFinder.findView(rootView, IdRes.layout_next).setVisibility(View.GONE);
                storageTextView.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }

            initListeners();
            bindListeners();
            footerContainer = ViewFinder.findView(rootView, IdRes.old_phone_select_fragment);
            ViewThemeHelper.applyTheme(getActivity(), footerContainer);
            checkEmuiVersion();
        }

        boolean orientation =
            getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity activity = getActivity();
        displayMetrics = ActivityHelper.getDisplayMetrics(activity);
        updateLayoutInfo(orientation, activity);
        return rootView;
    }

    /**
     * The adapter and worker are released after super.onDestroy, so they stay usable during the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        Logger.info("AbsGridSelectFragment", "life_cycle:onDestroy");
        stopMediaThread();
        dismissWaitDialog();
        super.onDestroy();
        adapter.destroy();
        worker.release();
    }

    /**
     * A refresh requested while the fragment was not resumed is applied here, once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info("AbsGridSelectFragment", "life_cycle:onResume");
        if (pendingRefresh) {
            notifyAdapterChanged();
            pendingRefresh = false;
        }
    }

    /**
     * Returns false so the ListView still handles the touch. Only the down position is kept.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
        }
        return false;
    }

    /**
     * Does nothing for non-hwPhone devices. onViewLoaded is posted only when both version codes
     * are nonzero and the StorageUtils value is the larger one: 27 against 25 posts it, while 0 on
     * either side posts nothing. footerContainer must already be set, which onCreateView does just
     * before calling this.
     */
    public final void checkEmuiVersion() {
        if (!hwPhone) {
            Logger.info("AbsGridSelectFragment", "oldphone is not HwPhone");
            return;
        }
        Logger.error("AbsGridSelectFragment", "EmuiVersionCode: ", StorageUtils.getEmuiVersionCode(),
            "---", CloneManager.getInstance().getEmuiVersionCode());
        // the old phone runs a newer EMUI than this phone
        if (StorageUtils.getEmuiVersionCode() != 0 && CloneManager.getInstance().getEmuiVersionCode() != 0
            && StorageUtils.getEmuiVersionCode() > CloneManager.getInstance().getEmuiVersionCode()) {
            ViewLoadRunnable runnable = new ViewLoadRunnable();
            footerContainer.post(runnable);
        }
    }

    /**
     * initCloneMode and a new stage-3 media thread run on every press. The module list is fetched
     * only the first time, after the worker is switched to storage type 2, and starts from the
     * entry-type defaults of applyOobeState.
     */
    public final void onNextClicked() {
        Logger.info("AbsGridSelectFragment", "Do when next button clicked.");
        initCloneMode();
        startMediaThread(3);
        FlowState.setSdStage(true);
        inCloneMode = true;
        if (!sdModulesLoaded) {
            sdModulesLoaded = true;
            worker.setStorageType(2);
            sdModuleList = worker.getSdModuleList();
            applyOobeState();
        }
        adapter.setModules(sdModuleList, inCloneMode);
        ViewFinder.findView(rootView, IdRes.layout_execute).setVisibility(View.VISIBLE);
        ViewFinder.findView(rootView, IdRes.layout_next).setVisibility(View.GONE);
        storageTextView.setText(getResources().getString(StringRes.clone_sd_card_alias));
        selectCheckBox.setVisibility(View.GONE);
        selectSdCheckBox.setVisibility(View.VISIBLE);
        if (hostCallback != null) {
            hostCallback.onEnterSdPage(this);
        }
    }

    public abstract void initCloneMode();

    /**
     * Sets the default-checked flag on the base modules named by ModuleSelectionStore and never
     * clears it. It returns a new list holding the same ModuleInfo objects in the same order.
     */
    public final List<ModuleInfo> buildCheckedModuleList() {
        List<ModuleInfo> moduleList = new ArrayList<>();
        ArrayList<String> checkedModules = ModuleSelectionStore.getDefaultCheckedModules();
        for (ModuleInfo moduleInfo : baseModuleList) {
            String type = moduleInfo.getName();
            if (checkedModules.contains(type)) {
                moduleInfo.setDefaultChecked(true);
            }
            moduleList.add(moduleInfo);
        }
        return moduleList;
    }

    public abstract void initListeners();

    /**
     * Example with 12 base modules outside the old-phone flow: 11 units, step 1. App, system and
     * media then give 9 units, and 9 * 100 / 11 = 81 percent in integer division. In the old-phone
     * flow the step is 0 and apps are already done, so system and media give 8 * 100 / 12 = 66.
     */
    public final void prepareModules() {
        if (isOldPhoneFlow()) {
            totalProgressUnits = baseModuleList.size();
            progressStep = 0;
            appDataDone = true;
        } else {
            totalProgressUnits = baseModuleList.size() - 1;
            progressStep = 1;
            appDataDone = false;
        }

    }

    /**
     * True when any base module is checked, or when a second storage path exists and any
     * second-storage module is checked. It is false for empty or null lists.
     */
    public boolean hasCheckedItem() {
        boolean hasChecked = false;
        if (ListUtils.isNotEmpty(baseModuleList)) {
            for (ModuleInfo baseModule : baseModuleList) {
                if (baseModule.isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
        }
        final String[] devicePath = StorageHelper.getStoragePaths(getActivity());
        if (devicePath.length > 1 && devicePath[1] != null && ListUtils.isNotEmpty(sdModuleList)) {
            for (ModuleInfo sdModule : sdModuleList) {
                if (sdModule.isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
        }
        return hasChecked;
    }

    public boolean isHwPhone() {
        return hwPhone;
    }

    public boolean isOldPhoneFlow() {
        return oldPhoneFlow;
    }

    /**
     * The condition reduces to "has sub items and total is zero". The result is true when every
     * second-storage module meets it, meaning nothing is there to select, and false as soon as one
     * does not. Outside the second page it is always true.
     */
    public final boolean isAllSdItemsChecked() {
        if (inCloneMode) {
            for (ModuleInfo module : sdModuleList) {
                if (!(module.hasSubItems() && (!module.hasSubItems() || module.getTotalNum() == 0))) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setPageCallback(ModuleUiCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    /**
     * Uses the title views, callback and activity from the superclass. With a hint view, the magic
     * style sets the action bar title, isEmui50 only turns on the home-as-up arrow, and otherwise
     * the hint is centred and a back icon is set through the callback. Without a hint view, the
     * text goes to callback.setTitle.
     */
    public final void showTitle(String title) {
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            hintView.setText(title);

            ActionBar actionBar = activity.getActionBar();
            if (ActivityHelper.isMagicStyle() && actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            } else if (WidgetBuilder.isEmui50() && actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                ViewGroup.LayoutParams lp = hintView.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lp;
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    hintView.setLayoutParams(params);
                }
                Drawable icon = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
                callback.setStartIcon(true, icon, this);
            }
        } else if (callback != null) {
            callback.setTitle(title);
        }
    }

    /**
     * The non-hwPhone title path. titleView shows the text. isEmui50 removes the start icon in
     * favour of the action bar arrow, and otherwise the back icon is set.
     */
    public final void showSubtitle(String title) {
        if (titleView != null) {
            hintView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            if (WidgetBuilder.isEmui50()) {
                callback.setStartIcon(false, null, this);
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP);
                }
            } else {
                Drawable icon = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
                callback.setStartIcon(true, icon, this);
            }
        } else if (callback != null) {
            callback.setTitle(title);
        }
    }

    public abstract void onViewLoaded();

    @Override
    public void handleOtherMessage(Message msg) {
        // Message 7 only asks the worker to select everything, and any other code is ignored.
        switch (msg.what) {
            case 3:
                // app info loaded
                Logger.info("AbsGridSelectFragment", "handle msg app:MSG_INFO_DONE!");
                appDoneFlag = true;
                refreshModules();
                DeviceInfo.getInstance().setAppInfoDone(true);
                // pageCallback is set only when the activity is a ModuleHost.
                pageCallback.onAppInfoDone();
                StatsRecorder.reportEvent(AppContextHolder.getInstance().getContext(),
                    1000);
                break;
            case 12:
                // internal media loaded
                mediaDoneFlag = true;
                onMediaDataLoaded();
                // Internal media is done, so the loader thread is stopped and dropped.
                stopMediaThread();
                break;
            case 13:
                // sd card media loaded
                if (!sdMediaLoaded) {
                    Logger.info("AbsGridSelectFragment", "ui sd media loaded.");
                    worker.updateSdMediaInfo();
                    worker.setSdMediaLoaded(true);
                    worker.onSdMediaDataDone();
                    setModulesChecked("mediasdmodule");
                    // Must follow setModulesChecked, so the page state reflects the newly loaded
                    // second-storage media.
                    allSdChecked = isAllSdItemsChecked();
                    notifyAdapterChanged();
                    sdMediaLoaded = true;
                }
                break;
            case 8:
                // one kind of module loaded
                handleModuleDone(msg);
                break;
            case 7:
                this.worker.onAllSelected();
                break;
            default:
                break;
        }
    }

    /**
     * The worker is told the kind is loaded before the names are checked. Apps are checked only
     * when AppSettings enables them. When a second storage path exists, every kind is also marked
     * as loaded for that storage, and only "mediasdmodule" adds the five second-storage names. An
     * empty list skips the adapter.
     */
    public final void setModulesChecked(String flag) {
        Logger.info("AbsGridSelectFragment", "Set modules checked.");
        ArrayList<String> checkList = new ArrayList<String>(16);
        worker.markKindLoaded(flag);
        if ("appmodule".equals(flag)) {
            boolean isAppEnable = AppSettings.getInstance().isAppEnabled();
            Logger.info("AbsGridSelectFragment", "setModulesChecked isAppEnable = ", isAppEnable);
            if (isAppEnable) {
                checkList.add("app");
            }
        } else if ("systemmodule".equals(flag)) {
            checkList.add("contact");
            checkList.add("sms");
            checkList.add("calllog");
            checkList.add("calendar");
            checkList.add("Memo");
            checkList.add("recorder");
            checkList.add("other");
        } else if ("mediamodule".equals(flag)) {
            checkList.add("photo");
            checkList.add("video");
            checkList.add("audio");
            checkList.add("doc");
        } else {
            Logger.info("AbsGridSelectFragment", "Set modules checked is null");
        }

        final String[] storagePath = StorageHelper.getStoragePaths(getActivity());
        if (storagePath.length > 1 && storagePath[1] != null) {
            worker.markSdKindLoaded(flag);
            if ("mediasdmodule".equals(flag)) {
                checkList.add("photo_sd");
                checkList.add("video_sd");
                checkList.add("audio_sd");
                checkList.add("doc_sd");
                checkList.add("gallery_sd");
            } else {
                Logger.info("AbsGridSelectFragment", "Set sdModules checked is null");
            }
        }

        if (!checkList.isEmpty()) {
            adapter.checkModules(checkList, true);
        }
    }

    public void setRefreshPending(boolean refresh) {
        pendingRefresh = refresh;
    }

    public abstract void setProgress(int progress);

    /**
     * The percent uses integer division, and progressDone keeps growing even when the fragment is
     * not added and the bar is not updated. Example: 5 of 11 units gives 45.
     */
    public final void refreshLoadProgress(String module) {
        if ("appmodule".equals(module)) {
            progressDone += progressStep;
        } else if ("systemmodule".equals(module)) {
            progressDone += 4;
        } else if ("mediamodule".equals(module)) {
            progressDone += 4;
        } else {
            Logger.info("AbsGridSelectFragment", "refreshLoadProgress kind is not found");
        }
        int progress = progressDone * 100 / totalProgressUnits;
        if (this.isAdded()) {
            setProgress(progress);
        }
    }

    /**
     * A null worker is ignored and any earlier worker stays. The handler is attached here, so
     * worker callbacks reach handleOtherMessage. The old-flow list is chosen when either the
     * static flag or DeviceUtils.isFlowForced is true.
     */
    public final void setWorker(AppManager operation) {
        if (operation == null) {
            Logger.error("AbsGridSelectFragment", "setWorker error! operation is null");
            return;
        }
        worker = operation;
        worker.setHandler(messageHandler);
        if (oldPhoneFlow || DeviceUtils.isFlowForced()) {
            baseModuleList = operation.getOldFlowModuleList();
        } else {
            baseModuleList = operation.getBaseModuleList();
        }
    }

    /**
     * The count is only logged. Any selection change redraws buttons, the subclass UI and both
     * select-all boxes.
     */
    @Override
    public void onItemSelectedChange(int count) {
        Logger.debug("AbsGridSelectFragment", "onItemSelectedChange count= ", count);
        refreshAllState();
    }

    /**
     * The title path depends on hwPhone, which must already hold its final value.
     */
    @Override
    public void setTitle(String title) {
        Logger.info("AbsGridSelectFragment", "Set actionbar title.");
        if (hwPhone) {
            showTitle(title);
        } else {
            showSubtitle(title);
        }
    }

    /**
     * Creates every view field and the adapter. hwPhone must be set before this runs, because it
     * picks the execute button text. A zero-height header view is added with selectable false, so
     * adapter items start at list position 1. The adapter starts from the list with
     * default-checked flags set, and this fragment serves as both of its callbacks.
     */
    public final void initViews(LayoutInflater inflater, Bundle savedInstanceState) {
        footerView = inflater.inflate(LayoutRes.clone_frag_grid_all_select_footer, null);
        rootView = inflater.inflate(LayoutRes.clone_frag_grid_all_select, null);
        listView = (ListView)ViewFinder.findView(rootView, IdRes.lv_select);
        storageTextView = (TextView)ViewFinder.findView(rootView, IdRes.tv_storage);
        selectCheckBox = (CheckBox)ViewFinder.findView(rootView, IdRes.check_box_select);
        selectSdCheckBox = (CheckBox)ViewFinder.findView(rootView, IdRes.check_box_select_sd);
        ActivityHelper.applyCheckBoxStyle(selectCheckBox, getActivity());
        ActivityHelper.applyCheckBoxStyle(selectSdCheckBox, getActivity());
        if (!WidgetBuilder.isEmui50()) {
            selectCheckBox.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            selectCheckBox
                .setBackground(getResources().getDrawable(DrawableRes.clone_btn_check_blue));
            selectSdCheckBox.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            selectSdCheckBox
                .setBackground(getResources().getDrawable(DrawableRes.clone_btn_check_blue));
        }
        selectAllLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.ll_select_all_data);
        tipsTextView = (TextView)ViewFinder.findView(footerView, IdRes.tv_info_tips);
        dividerLine = ViewFinder.findView(rootView, IdRes.line);
        adapter = new ModuleAdapter(savedInstanceState, activity);
        adapter.setOldPhoneFlow(isOldPhoneFlow());
        List<ModuleInfo> buildCheckedList = buildCheckedModuleList();
        adapter.setData(buildCheckedList);
        adapter.setCallbacks(this, this);
        View header = new View(getActivity());
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);
        loadingLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.ll_tv_loading);
        loadingContainerLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.ll_tv_loading_con);
        loadingInfoLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.ll_tv_info);
        highSpeedLayout = (LinearLayout)ViewFinder.findView(rootView, IdRes.ll_high_speed);
        cancelButton = (HwButton)ViewFinder.findView(rootView, IdRes.btn_execute_cancel);
        executeButton = (HwButton)ViewFinder.findView(rootView, IdRes.btn_execute);
        if (!hwPhone) {
            executeButton.setText(getString(StringRes.begin_migrate));
        }
        nextButton = (HwButton)ViewFinder.findView(rootView, IdRes.btn_next);
    }

    /**
     * Does nothing unless the activity is a BaseActivity. It uses displayMetrics, so onCreateView
     * reads those first. The learn-more text is appended to the tip, so indexOf always finds it,
     * and the span covers exactly that text. The transparent highlight hides the tap highlight on
     * the span.
     */
    public final void updateLayoutInfo(boolean isLandscape, Activity activity) {
        Logger.info("AbsGridSelectFragment", "Set layout info.");
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity)activity;
        baseActivity.setLayoutType(3);
        baseActivity.adjustLayout(isLandscape,listView, displayMetrics);
        baseActivity.adjustLayout(isLandscape,loadingLayout, displayMetrics);
        baseActivity.adjustLayout(isLandscape,loadingContainerLayout, displayMetrics);
        baseActivity.adjustLayout(isLandscape,loadingInfoLayout, displayMetrics);
        baseActivity.adjustLayoutWithMargin(isLandscape,dividerLine,
            displayMetrics,
            16);
        baseActivity.adjustLayout(isLandscape,storageTextView, displayMetrics);
        baseActivity.adjustLayout(isLandscape,selectAllLayout, displayMetrics);
        baseActivity.adjustLayout(isLandscape,executeButton, displayMetrics);
        baseActivity.adjustLayout(isLandscape,nextButton, displayMetrics);
        baseActivity.adjustLayout(isLandscape,cancelButton, displayMetrics);

        String tipText = new StringBuilder(getString(StringRes.clone_tips_data_privacy_security))
                .append(" ").append(getString(StringRes.clone_learn_more_new)).toString();
        SpannableString privacyText = new SpannableString(tipText);
        String clickText = getString(StringRes.clone_learn_more_new);
        int clickPosition = privacyText.toString().indexOf(clickText);
        ClickableSpan span = new ClickableSpan(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("AbsGridSelectFragment", "behavior:Click learn more text.");
                // The span can be tapped after the fragment is detached, so a missing activity
                // ends the click.
                Activity mawSdkActivity = getActivity();
                if (mawSdkActivity == null) {
                    return;
                }

                Intent intent = new Intent(mawSdkActivity, TipsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_expand_support_group", true);
                intent.putExtras(bundle);
                Logger.info("AbsGridSelectFragment",
                    "StartActivity:OldPhoneGridSelectDataActivity->TipsActivity.");
                ActivityNavigator.startActivity(mawSdkActivity, intent, "AbsGridSelectFragment");
            }
        });
        privacyText.setSpan(span, clickPosition, clickPosition + clickText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsTextView.setText(privacyText);
        tipsTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tipsTextView.setMovementMethod(new LinkMovementMethod2());
    }

    /**
     * Keeps in appModuleList only the checked apps. checkedModuleNames becomes the checked
     * packages that also appear in the copy list: checked {a, b, c} with files [b, d] gives {b}.
     * If the worker has no checked set, the result is empty. A null file list changes nothing.
     */
    public void filterCheckedApps(ArrayList<String> needCopyFiles) {
        if (needCopyFiles == null) {
            Logger.info("AbsGridSelectFragment", "removeIsNotCheckApp Files is null");
            return;
        }
        List<AppModuleInfo> checkedList = new ArrayList<AppModuleInfo>();
        Set<String> filteredPkgs = new HashSet<String>();
        this.appModuleList = this.worker.getAppList();
        this.checkedModuleNames = this.worker.getCheckedPackages();
        if (this.appModuleList != null) {
            for (AppModuleInfo module : this.appModuleList) {
                if (module != null && module.isChecked()) {
                    checkedList.add(module);
                }
            }
        }
        if (this.checkedModuleNames != null) {
            int size = needCopyFiles.size();
            for (int i = 0; i < size; i++) {
                if (this.checkedModuleNames.contains(needCopyFiles.get(i))) {
                    filteredPkgs.add(needCopyFiles.get(i));
                }
            }
        }
        this.appModuleList = checkedList;
        this.checkedModuleNames = filteredPkgs;
        if (ListUtils.isNotEmpty(this.moduleList)) {
            this.adapter.setAppCount(this.moduleList.size());
        }
    }

    /**
     * The result follows layout direction: in left-to-right, start 100 and end 150 gives true,
     * while in right-to-left the end must be the smaller value. Equal positions give false.
     */
    public boolean isScrollDirection(float touchEndX) {
        if (ScreenUtils.isRtl()) {
            if (touchEndX < touchStartX) {
                return true;
            } else {
                return false;
            }
        } else {
            if (touchEndX > touchStartX) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the module detail result. A missing type falls back to 503 and missing numbers to 0. A
     * checked count of 0 unchecks the module, and any other count checks it. The list is refreshed
     * even when the worker has no matching module.
     */
    public void onModuleResult(Intent data) {
        if (data == null) {
            return;
        }
        int moduleType = IntentUtil.getIntExtra(data, "key_module_type", 503);
        ModuleInfo info = worker.findModule(moduleType);
        if (info != null) {
            long estimateSize = IntentUtil.getLongExtra(data, "key_module_estimate_size", 0L);
            long realSize = IntentUtil.getLongExtra(data, "key_module_real_size", 0L);
            int totalNum = IntentUtil.getIntExtra(data, "key_module_total_num", 0);
            int checkedNum = IntentUtil.getIntExtra(data, "key_module_checked_num", 0);
            info.setCheckedNum(checkedNum);
            if (checkedNum == 0) {
                info.setSelected(false);
                info.setChecked(false);
            } else {
                info.setSelected(true);
                info.setChecked(true);
            }
            worker.updateModuleResult(info, totalNum, realSize, estimateSize);
        }
        adapter.refresh();
    }

    /**
     * The listener is removed while the box is set from code, so the change does not reach this
     * fragment's onCheckedChanged and start a select-all or deselect-all. It is then put back.
     */
    public final void updateCheckBox(List<ModuleInfo> moduleList, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(null);
        if (isAllChecked(moduleList)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Empty or null lists count as not all checked, and type 517 is skipped. A module without sub
     * items must be checked. A module with sub items is examined only while isItemReady is false:
     * for example, an unchecked 507 module fails when category507Count is above 0. A checked 507
     * module fails below that count, and a checked 508 module fails unless the two counts are
     * equal.
     */
    public final boolean isAllChecked(List<ModuleInfo> moduleDataList) {
        if (ListUtils.isEmpty(moduleDataList)) {
            return false;
        }
        for (ModuleInfo item : moduleDataList) {
            if (item.getType() == 517) {
                continue;
            }
            if (!item.hasSubItems() && !item.isChecked()) {
                return false;
            }
            if (item.hasSubItems() && !isItemReady(item)) {
                if (!item.isChecked() && item.getTotalNum() > 0 && item.getType() != 507 && item.getType() != 508) {
                    return false;
                } else if (!item.isChecked() && item.getType() == 507 && category507Count > 0) {
                    return false;
                } else if (!item.isChecked() && item.getType() == 508 && category508Count > 0) {
                    return false;
                } else if (item.isChecked() && isSdModuleType(item.getType())) {
                    if (item.getTotalNum() != item.getCheckedNum()) {
                        return false;
                    }
                } else if (item.isChecked() && item.getType() == 507 && item.getCheckedNum() < category507Count) {
                    return false;
                } else if (item.isChecked() && item.getType() == 508 && item.getCheckedNum() != category508Count) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Has a side effect: the category counts are fetched from the worker once the adapter reports
     * them loaded, and are fetched again each call while they stay 0. The result is false only for
     * a delay-load module that is still loading.
     */
    public final boolean isItemReady(ModuleInfo info) {
        if (category508Count == 0 && adapter.isCategory508Loaded()) {
            category508Count = worker.getCategory508Count();
        }
        if (category507Count == 0 && adapter.isCategory507Loaded()) {
            category507Count = worker.getCategory507Count();
        }

        if (info.isDelayLoad() && info.isLoading()) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the module or the path list is null. A non-empty path list checks and
     * selects the module, and an empty one clears both. An existing list in the path map is
     * cleared and refilled in place, so any holder of that list sees the new paths.
     */
    public final void updateItemInfo(ModuleInfo info, long totalSize, ArrayList<String> filePathList) {
        Logger.info("AbsGridSelectFragment", "updateItemInfo in base modules");
        if (info == null || filePathList == null) {
            return;
        }
        info.setSize(totalSize);
        int fileCount = filePathList.size();
        info.setCheckedNum(fileCount);
        if (fileCount > 0) {
            info.setSelected(true);
            info.setChecked(true);
        } else {
            info.setSelected(false);
            info.setChecked(false);
        }
        Map<String, List<String>> modulePathList = info.getPathMap();
        if (modulePathList == null) {
            modulePathList = new HashMap<String, List<String>>();
        }
        if (!modulePathList.containsKey(info.getName())) {
            modulePathList.put(info.getName(), filePathList);
        } else {
            List<String> filePathSet = modulePathList.get(info.getName());
            filePathSet.clear();
            filePathSet.addAll(filePathList);
        }
    }

    public abstract void onRefreshUi();

    @Override
    public String getDefaultTitle() {
        return "";
    }

    // module types whose checked count must match their total count
    public final boolean isSdModuleType(int moduleType) {
        // Every type not listed returns false, including 507, 508 and 517, which isAllChecked
        // handles on their own.
        switch (moduleType) {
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
                return true;
            default:
        }
        return false;
    }

}
