/*
 * Shows the cloud account's data modules as a checklist and starts the download-and-restore screen
 * with the ticked ones. onCreate registers resultHandler with the shared ICloudHttpManager and
 * asks it to load the modules whose isSelected flag is set. Each reply arrives as a Message whose
 * what code onResponseResult maps to a module name, and onModuleResult marks that module loaded,
 * checked and counted. The modules list built in initView is shared by the item-click, select-all,
 * sub-screen result and title methods, which read and change it and then call adapter.refresh to
 * redraw it. onCreate depends on modules already existing when getEnabledModules runs. Until every
 * counted module is loaded, a self-rescheduling task animates dots in the title, and the
 * select-all and transfer actions return early.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import com.hihonor.android.clone.cloneprotocol.protocol.StringUtil;
import com.hihonor.android.clone.icloudclone.utils.NetworkChangeReceiver;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.util5.SafeActivityUtils;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.clone.CloneUtil;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;
import app.icloud.AccountSession;
import app.icloud.ICloudCloneUtils;
import listener.ItemClickListener;
import app.log.Logger;
import clone.module.CloneListAdapter;
import clone.module.CloneModuleCatalog;
import app.clone.report.BiTranUtil;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.restore.RestoreModuleInfo;
import app.clone.sync.ICloudHttpManager;
import app.ui.FormatUtil;
import app.uiutil.ViewFinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the list's click target, the adapter's item listener and the network listener. Module
 * state lives in RestoreModuleInfo objects: isSelected marks a module as part of this run,
 * isChecked is the user's tick, and isDataLoaded is set when its reply arrives.
 */
public class ICloudCloneSelectDataActivity extends ICloudCloneBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickListener,
        NetworkChangeReceiver.NetworkListener {
    private static final String TAG = "ICloudCloneSelectDataActivity";
    /**
     * Delay in milliseconds between loading-title ticks, and before the first tick.
     */
    private static final int REFRESH_TIMEOUT = 500;
    /**
     * Id given to the select-all menu item and matched in onOptionsItemSelected.
     */
    private static final int MENU_SELECT_ALL_ID = 1001;
    /**
     * Static, so it is shared by every instance: each instance raises it in onCreate and lowers it
     * once, through finish or onDestroy.
     */
    public static int instanceCount = 0;
    /**
     * The full module list, including the calendarGroup parent row and its calendar and reminders
     * children; the adapter shows the filterByOrder view of it.
     */
    public List<RestoreModuleInfo> modules;
    public CloneModuleCatalog moduleCatalog;
    public CloneListAdapter adapter;
    public ListView listView;
    public NetworkChangeReceiver networkReceiver;
    public HwButton transferButton;
    /**
     * Recomputed by refreshTitleAndButton each time the title is refreshed.
     */
    public int selectedCount = 0;
    public MenuItem selectAllItem;
    public ActionBarHelper actionBarHelper;
    /**
     * Mirrors the select-all icon: true draws the filled icon. It starts true and is set true
     * again when the last module loads.
     */
    public boolean allSelected = true;
    public Toolbar toolbar;
    public ICloudHttpManager cloudManager;
    /**
     * Carries only the loading-animation ticks, so stopLoadingAnimation can clear every callback
     * on it without touching other work.
     */
    public Handler uiHandler;

    /**
     * Number of dots shown on the next tick; it cycles 0, 1, 2, 3, 0.
     */
    public int loadingDots;
    public String loadingText;
    public OnBackInvokedCallback backInvokeCallback;
    /**
     * Receives module-load replies from cloudManager; it is built at field initialisation, so it
     * uses the looper of the thread that constructs the activity.
     */
    public Handler resultHandler = new ResultHandler();
    public HwDialogInterface disconnectDialog;
    public HwDialogInterface cancelDialog;
    public HwDialogInterface lowSpaceDialog;
    /**
     * Set by releaseInstanceCount so that finish followed by onDestroy lowers instanceCount only
     * once.
     */
    private boolean countReleased;

    public ICloudCloneSelectDataActivity() {
        this.uiHandler = new Handler();
    }

    private static void decrementInstanceCount() {
        // The count never goes below zero.
        instanceCount = (instanceCount > 0) ? (instanceCount - 1) : instanceCount;
    }

    /**
     * Both finish and onDestroy call this; the flag turns the second call into a no-op.
     */
    private void releaseInstanceCount() {
        if (!this.countReleased) {
            this.countReleased = true;
            decrementInstanceCount();
        }
    }

    private static void incrementInstanceCount() {
        instanceCount++;
    }

    public static int getInstanceCount() {
        return instanceCount;
    }

    /**
     * Registered on Android 13 and later in initView, so a back gesture asks for confirmation
     * instead of leaving at once.
     */
    private void onBackGesture() {
        showCancelDialog();
    }

    /**
     * An empty or null list counts as not loaded, which keeps the transfer, select-all and title
     * updates blocked. Example: notes unselected and still unloaded, with every other module
     * loaded, gives true.
     */
    public final boolean isAllModuleLoaded() {
        // 所有模块都已加载完毕时返回true；未选择的备忘录和提醒事项不参与判断
        if (this.modules == null || this.modules.isEmpty()) {
            Logger.info(TAG, "mAllModules is null");
            return false;
        }
        for (RestoreModuleInfo itemInfo : this.modules) {
            if (itemInfo.getModuleName().equals("notes") ||
                    itemInfo.getModuleName().equals("reminders")) {
                if (!itemInfo.isSelected()) {
                    // 如果未选择备忘录，无需判断备忘录是否已加载完毕
                    continue;
                }
            }
            if (!itemInfo.isDataLoaded()) {
                Logger.info(TAG, itemInfo.getModuleName() + " is loading");
                return false;
            }
        }
        return true;
    }

    /**
     * Only modules with isSelected set are compared; an unselected module never makes the answer
     * false. An empty or null list gives false.
     */
    public final boolean checkAllModulesSelected() {
        if (EmptyCheckUtils.isCollectionEmpty(modules)) {
            return false;
        }
        for (RestoreModuleInfo each : modules) {
            if (each.isSelected() && !each.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Syncs the icon and allSelected with the real ticks after a single change. It does nothing
     * before the menu exists or while any counted module is still loading.
     */
    private void updateSelectAllState() {
        if (this.selectAllItem != null && isAllModuleLoaded()) {// 所有模块加载完毕
            if (checkAllModulesSelected()) {
                this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
                this.allSelected = true;
                this.adapter.refresh();
            } else {
                this.allSelected = false;
                this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
            }
            refreshTitleAndButton();
        }
    }

    private void refreshTitleAndButton() {
        // The title is left alone while a transfer is running. The transfer button is enabled only
        // with at least one counted item. On a phone of another maker (no initTitleView) the bar is the window's.
        if (this.actionBar == null) {
            this.actionBar = getActionBar();
        }
        // The method returns early while a transfer is running, so the count and the button also
        // stay unchanged then.
        if (this.actionBar == null || DataCache.getInstance().isTransferring()) {
            return;
        }
        this.selectedCount = countSelectedModules();
        if (this.selectedCount == 0) {
            this.actionBar.setTitle(getResources().getString(StringIds.clone_not_selected));
        } else {
            // The quantity string picks its plural form from the raw count and inserts the
            // formatted text. For example, 3 ticked items choose the plural form and show "3".
            String formattedCount = FormatUtil.formatNumber(this.selectedCount);
            String title = getResources()
                    .getQuantityString(StringResourceIds.clone_selected_items, this.selectedCount,
                            formattedCount);
            this.actionBar.setTitle(title);
        }
        this.transferButton.setEnabled(this.selectedCount > 0);
    }

    public final void onCancelDismissed(DialogInterface dialog, int which) {
        this.cancelDialog.dismiss();
    }

    /**
     * Dismisses first, then hands over to onBackPressed to leave the screen.
     */
    public final void onCancelConfirmed(DialogInterface dialog, int which) {
        this.cancelDialog.dismiss();
        onBackPressed();
    }

    /**
     * Builds a new dialog on every call and replaces the reference. The dialog cannot be cancelled
     * by back or by an outside tap, so one of the two buttons must be used.
     */
    public final void showCancelDialog() {
        this.cancelDialog = WidgetBuilder.createDialog(this);
        this.cancelDialog.setTitle("");
        this.cancelDialog.setMessage(getString(StringIds.cancel_alart_tips));
        this.cancelDialog.setCancelable(false);
        this.cancelDialog.setCanceledOnTouchOutside(false);
        this.cancelDialog.setNegativeButton(
                StringIds.cancel, (dialog, which) -> {
                    onCancelDismissed(dialog, which);
                });
        this.cancelDialog.setPositiveButton(
                getString(StringIds.btn_ok), (dialog, which) -> {
                    onCancelConfirmed(dialog, which);
                });
        this.cancelDialog.show();
    }

    /**
     * Derives the calendarGroup row from its calendar and reminders children after one of them
     * reports. All three rows must exist; otherwise nothing changes. Example: with reminders
     * selected, calendar loaded and ticked, and reminders not yet loaded, the group becomes not
     * loaded, ticked, with a skipped count of 1.
     */
    public final void updateCalendarGroup(String updateModule, String updateDisplayName) {
        if (this.modules == null || this.modules.isEmpty() || TextUtils.isEmpty(updateModule)) {
            Logger.info(TAG, "mAllModules or moduleName is null");
            return;
        }
        // 找到日历和备忘的两个子选项
        HashMap<String, RestoreModuleInfo> map = new HashMap<>();
        for (RestoreModuleInfo item : this.modules) {
            map.put(item.getModuleName(), item);
        }
        RestoreModuleInfo calendarGroup = map.get("calendarGroup");
        RestoreModuleInfo calendar = map.get("calendar");
        RestoreModuleInfo reminders = map.get("reminders");
        if (calendarGroup == null ||
                calendar == null ||
                reminders == null) {
            Logger.info(TAG, "calendarGroup or calendar or reminders is null");
            return;
        }
        // 更新子选项的信息
        if ("calendar".equals(updateModule)) {
            calendar.setDataLoaded(true);
            calendar.setChecked(true);
            calendar.setDisplayName(updateDisplayName);
        }
        if ("reminders".equals(updateModule)) {
            reminders.setDataLoaded(true);
            reminders.setChecked(true);
            reminders.setDisplayName(updateDisplayName);
        }

        // Clearing the reminders flag in AccountSession here also makes toggleCalendarGroup toggle
        // in place instead of opening the sub-screen, and makes onSelectAll use a count of 1.
        if (!reminders.isSelected()) {
            // 用户未选择备忘时，日历模块的状态与calendarGroup一致
            AccountSession.getInstance().setRemindersEnabled(false);
            calendarGroup.setDataLoaded(calendar.isDataLoaded());
            calendarGroup.setChecked(calendar.isChecked());
            calendarGroup.setSkippedCount(1);
        } else {
            // 用户选择了备忘时，calendarGroup的状态由日历和备忘共同决定
            calendarGroup.setDataLoaded(calendar.isDataLoaded() && reminders.isDataLoaded());
            calendarGroup.setChecked(calendar.isChecked() || reminders.isChecked());
            if (calendar.isChecked() && reminders.isChecked()) {
                calendarGroup.setSkippedCount(2);
            } else {
                calendarGroup.setSkippedCount(1);
            }
        }
        calendarGroup.setDisplayName(null);
        for (RestoreModuleInfo itemInfo : this.modules) {
            "calendar".equals(updateModule);
            "reminders".equals(updateModule);
            "calendarGroup".equals(updateModule);
        }
    }

    /**
     * checked is the row's state before the click, so the first row with that name is set to its
     * opposite. The adapter is refreshed even when no row matches.
     */
    public final void toggleModuleChecked(String moduleName, boolean checked) {
        if (this.modules == null || this.modules.isEmpty() || TextUtils.isEmpty(moduleName)) {
            Logger.info(TAG, "mAllModules or moduleName is null");
            return;
        }
        for (RestoreModuleInfo itemInfo : this.modules) {
            if (moduleName.equals(itemInfo.getModuleName())) {
                itemInfo.setChecked(!checked);
                break;
            }
        }
        this.adapter.refresh();
    }

    /**
     * count must be null or a decimal integer string; null becomes 0. The module is ticked when it
     * loads, and calendar or reminders replies also rebuild the group row.
     */
    public final void onModuleResult(String moduleName, String count) {
        if (this.modules == null || this.modules.isEmpty() || TextUtils.isEmpty(moduleName)) {
            Logger.info(TAG, "mAllModules or moduleName is null");
            return;
        }
        String displayName = null;
        for (RestoreModuleInfo item : this.modules) {
            if (moduleName.equals(item.getModuleName())) {
                item.setDataLoaded(true);
                item.setChecked(true);
                // The account's number of the module's records; the module is named by its string.
                item.setParseTotalNumber(count == null ? 0 : Integer.parseInt(count));
                // The resolved name is also passed to updateCalendarGroup below.
                displayName = getString(item.getModuleId());
                item.setDisplayName(displayName);
                break;
            }
        }
        if ("calendar".equals(moduleName) || "reminders".equals(moduleName)) { // 处理日历模块，数据完全加载完毕，才会更新状态
            updateCalendarGroup(moduleName, displayName);
        }
        // Before the menu exists, the module is still marked, and the loading ticks stop on their
        // own once everything is loaded. onCreateOptionsMenu refreshes the title later.
        if (this.selectAllItem == null) {
            return;
        }
        // Runs when the last counted module arrives. It ends the animation, switches to the filled
        // select-all state and shows the real title and button state.
        if (isAllModuleLoaded()) {// 所有模块加载完毕
            stopLoadingAnimation();
            this.allSelected = true;
            this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
            this.adapter.refresh();
            refreshTitleAndButton();
        }
    }

    /**
     * The message embeds a byte size formatted by Formatter.formatShortFileSize and upper-cased
     * for the default locale. Acknowledging the dialog leaves the screen through onBackPressed.
     */
    private void showLowSpaceDialog() {
        this.lowSpaceDialog = WidgetBuilder.createDialog(this);
        this.lowSpaceDialog.setTitle("");
        this.lowSpaceDialog.setMessage(getString(StringIds.has_less_space_tip_device,
                Formatter.formatShortFileSize(this, 410000000L).toUpperCase(Locale.getDefault())));
        this.lowSpaceDialog.setCancelable(false);
        this.lowSpaceDialog.setCanceledOnTouchOutside(false);
        this.lowSpaceDialog.setNegativeButton(
                StringIds.know_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.info(TAG, "closeApDialog onClick known");
                        lowSpaceDialog.dismiss();
                        onBackPressed();
                    }
                });
        this.lowSpaceDialog.show();
    }

    /**
     * Returns the modules with isSelected set, whether ticked or not; onCreate sends this list to
     * loadModules. modules must already be built.
     */
    public final List<RestoreModuleInfo> getEnabledModules() {
        List<RestoreModuleInfo> list = new ArrayList<RestoreModuleInfo>();
        for (RestoreModuleInfo item : modules) {
            if (item.isSelected()) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void showDisconnectDialog() {
        this.disconnectDialog = WidgetBuilder.createDialog(this);
        this.disconnectDialog.setTitle(getString(StringIds.clone_ios_icloud_disconnect_title));
        this.disconnectDialog.setMessage(getString(StringIds.clone_ios_icloud_disconnect_content));
        this.disconnectDialog.setCancelable(false);
        this.disconnectDialog.setCanceledOnTouchOutside(false);
        this.disconnectDialog.setNegativeButton(
                StringIds.know_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.info(TAG, "closeApDialog onClick known");
                        disconnectDialog.dismiss();
                        onBackPressed();
                    }
                });
        this.disconnectDialog.show();
    }


    /**
     * Two codes lead to each module, and both take the same path. For example, 2005 and 3007 both
     * reach onModuleResult("calendar", …), which also updates the group row. Unknown codes are
     * only logged.
     */
    public void onResponseResult(int resultCode, String data) {
        Logger.info(TAG, "responseResult resultCode " + resultCode);
        switch (resultCode) {
            case 2003:
                onModuleResult("contact", data);
                break;
            case 2004:
                onModuleResult("notes", data);
                break;
            case 2005:
                onModuleResult("calendar", data);
                break;
            case 2006:
                onModuleResult("reminders", data);
                break;
            case 2007:
                onModuleResult("gallery", data);
                break;
            case 2008:
                onModuleResult("document", data);
                break;
            case 3005:
                onModuleResult("contact", data);
                break;
            case 3006:
                onModuleResult("notes", data);
                break;
            case 3007:
                onModuleResult("calendar", data);
                break;
            case 3008:
                onModuleResult("reminders", data);
                break;
            case 3009:
                onModuleResult("gallery", data);
                break;
            case 3010:
                onModuleResult("document", data);
                break;
            default:
                Logger.info(TAG, "Unknown resultCode: " + resultCode);
                break;
        }
    }

    /**
     * Stops any earlier tick chain first, so two chains never advance the dots together.
     */
    public final void startLoadingAnimation() {
        stopLoadingAnimation();
        this.loadingText = getString(StringIds.clone_ios_icloud_loading);
        uiHandler.postDelayed(new LoadingTickRunnable(), REFRESH_TIMEOUT);
    }

    public void stopLoadingAnimation() {
        Logger.info(TAG, "stop icloud refresh loading string");
        // The null token removes every pending runnable and message on uiHandler, which ends the
        // tick chain.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each tick posts a fresh instance of itself. The chain ends when there is no action bar, a
     * transfer is running or every counted module is loaded; on that last tick the text is built
     * but not shown.
     */
    public class LoadingTickRunnable implements Runnable {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder(getString(StringIds.clone_ios_icloud_loading));
            // Appends the current number of dots, then advances the count. For example, with
            // loadingDots at 2 the title ends in two dots and the next tick shows three.
            for (int i = loadingDots; i > 0; i--) {
                sb.append(".");
            }
            loadingText = sb.toString();
            loadingDots++;
            if (loadingDots > 3) {
                loadingDots = 0;
            }
            if (actionBar == null || DataCache.getInstance().isTransferring() || isAllModuleLoaded()) {
                return;
            }
            actionBar.setTitle(loadingText);
            uiHandler.postDelayed(new LoadingTickRunnable(), REFRESH_TIMEOUT);
        }
    }

    /**
     * Releases the count as soon as the screen starts finishing; the later call in onDestroy is
     * then a no-op.
     */
    @Override
    public void finish() {
        releaseInstanceCount();
        super.finish();
    }

    /**
     * Returns an empty title while a transfer is running.
     */
    @Override
    public String getTitleStr() {
        String mTitle = "";
        if (!DataCache.getInstance().isTransferring()) {
            mTitle = getResources().getString(StringIds.clone_calc_data_size_new);
        }
        return mTitle;
    }

    @Override
    public void initTitleView() {
        this.toolbar = initToolBar();
        this.actionBar = getActionBar();
        if (this.actionBar == null) {
            return;
        }
        this.actionBarHelper = new ActionBarHelper(this.actionBar, this);
        String title = getTitleStr();
        this.actionBar.show();
        boolean include = WidgetBuilder.isNewMagicVersion();
        if (include) {
            // The mask 4 is ActionBar.DISPLAY_HOME_AS_UP, which shows the platform up arrow. Its
            // android.R.id.home click opens the cancel dialog in onOptionsItemSelected.
            this.actionBar.setDisplayOptions(4, 4);
        } else {
            // 设置返回按钮图标
            Drawable backBtn = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            this.actionBarHelper.setStartIcon(true, backBtn, this);
        }
        this.actionBarHelper.setTitle(title);
    }

    /**
     * Builds modules and the adapter, wires the click listeners and disables transfer until
     * refreshTitleAndButton counts at least one tick.
     */
    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_select_data);
        this.mTitleBarLayout = (RelativeLayout) ViewFinder
                .findView(this, ResourceIds.toolbar_layout);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.icloud_clone_select_data_layout);
        addToolbar(toolbar, getTitleStr());
        moduleCatalog = new CloneModuleCatalog();
        this.modules = moduleCatalog.buildModules();
        // Adapter positions index the filtered list, not modules, which is why the click handlers
        // resolve rows through adapter.getItem.
        this.adapter = new CloneListAdapter(this, moduleCatalog.filterByOrder(this.modules));
        this.listView = (ListView) ViewFinder.findView(this, ResourceIds.lv_select);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.adapter.setListener(this);
        this.transferButton = (HwButton) ViewFinder.findView(this, ResourceIds.ios_icloud_transfer_button);
        this.transferButton.setOnClickListener(this);
        this.transferButton.setEnabled(false);
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backInvokeCallback = () -> {onBackGesture();};
            CloneUtil.registerBackCallback(this, backInvokeCallback);
        }
    }

    /**
     * Returns rows that are both ticked and part of the run, including calendarGroup and its
     * children. The transfer button reaches this only after isAllModuleLoaded, which is false for
     * an empty list, so the null return is not hit on that path.
     */
    public final ArrayList<RestoreModuleInfo> getSelectedModules() {
        if (this.modules == null || this.modules.isEmpty()) {
            Logger.info(TAG, "mAllModules is null");
            return null;
        }
        ArrayList<RestoreModuleInfo> selectedList = new ArrayList<RestoreModuleInfo>();
        for (RestoreModuleInfo mModuleInfo : this.modules) {
            if (mModuleInfo.isChecked() && mModuleInfo.isSelected()) {
                selectedList.add(mModuleInfo);
            }
        }
        return selectedList;
    }

    /**
     * calendarGroup is skipped so that its children count one by one, and unselected notes or
     * reminders are ignored. Example: contact, calendar and reminders ticked, with reminders part
     * of the run, gives 3.
     */
    public final int countSelectedModules() {
        int count = 0;
        if (this.modules == null || this.modules.isEmpty()) {
            return count;
        }
        for (RestoreModuleInfo mModuleInfo : this.modules) {
            if (mModuleInfo.getModuleName().equals("calendarGroup")) {
                continue;
            }
            // 未选择的备忘录和提醒事项不计入
            if (mModuleInfo.getModuleName().equals("notes")
                    || mModuleInfo.getModuleName().equals("reminders")) {
                if (!mModuleInfo.isSelected()) {
                    continue;
                }
            }
            if (mModuleInfo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002 && data != null) {
            List<RestoreModuleInfo> superMoudleItems = (List<RestoreModuleInfo>)
                    IntentHelper.getSerializableExtra(data, "calendar_modules_info");
            // 刷新二级选项后的状态
            if (EmptyCheckUtils.isCollectionEmpty(modules) ||
                    EmptyCheckUtils.isCollectionEmpty(superMoudleItems)) {
                return;
            }
            int checkedCount = 0;
            for (RestoreModuleInfo itemInfo : superMoudleItems) {
                for (RestoreModuleInfo itemInfo2 : modules) {
                    if (itemInfo.getModuleName().equals(itemInfo2.getModuleName())) {
                        itemInfo2.setChecked(itemInfo.isChecked());
                        if (itemInfo.isChecked()) {
                            checkedCount++;
                        }
                        break;
                    }
                }
            }
            for (RestoreModuleInfo itemInfo : modules) {
                if (itemInfo.getModuleName().equals("calendarGroup")) {
                    itemInfo.setSkippedCount(checkedCount);
                    itemInfo.setChecked(checkedCount != 0);
                    break;
                }
            }
            adapter.refresh();
            updateSelectAllState();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until every counted module is loaded.
        if (view == null || !isAllModuleLoaded()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.ios_icloud_transfer_button) {
            Logger.info(TAG, "onClick ios_icloud_transfer_button");
            long totalSelectSize = 0L;
            // A failed space check shows the low-space dialog instead of starting the restore.
            boolean spaceOk = ICloudCloneUtils.isSpaceSufficient(totalSelectSize);
            if (!spaceOk) {
                showLowSpaceDialog();
                return;
            }
            startRestoreActivity();
        }
    }

    /**
     * Raises the instance count before anything else. The UI handler is registered before
     * loadModules, so the manager has a target for its replies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        incrementInstanceCount();
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        cloudManager = ICloudHttpManager.getInstance();
        cloudManager.registerUIHandler(this.resultHandler);
        cloudManager.loadModules(getEnabledModules());

        this.networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkReceiver, filter);
        this.networkReceiver.setNetworkListener(this);
        startLoadingAnimation();
    }

    /**
     * selectAllItem stays null until this runs, and several methods check for that. The filled
     * icon matches the initial allSelected of true. Show-as-action value 2 is
     * MenuItem.SHOW_AS_ACTION_ALWAYS.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem selectAll = menu.add(0, MENU_SELECT_ALL_ID, 0, getString(StringIds.select_all));
        selectAll.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        selectAll.setShowAsAction(2);
        this.selectAllItem = selectAll;
        refreshTitleAndButton();
        this.adapter.refresh();
        return true;
    }

    /**
     * Pending replies are removed before the handler is unregistered, so no queued result reaches
     * a destroyed screen. The dialogs, receiver, back callback and loading ticks are released, and
     * the instance count is lowered if finish did not already do so.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cloudManager != null) {
            resultHandler.removeCallbacksAndMessages(null);
            cloudManager.unregisterUIHandler(this.resultHandler);
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        if (this.networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
        }
        CloneUtil.unregisterBackCallback(this, backInvokeCallback);
        stopLoadingAnimation();
        releaseInstanceCount();
    }

    /**
     * Row taps from the ListView. Unloaded rows are ignored, and calendar and reminders rows fall
     * to the default branch, so only the group and the four plain modules react.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RestoreModuleInfo module = adapter.getItem(position);
        if (module == null || !module.isDataLoaded()) {
            Logger.info(TAG, "module is null or not loaded");
            return;
        }
        String moduleName = module.getModuleName();
        boolean isChecked = module.isChecked();
        switch (moduleName) {
            case "calendarGroup":
                // Passes true only when the tapped view is the check box, which toggles the group
                // in place instead of opening the sub-screen.
                toggleCalendarGroup(isCheckBoxChecked(view), isChecked);
                break;
            case "gallery":
            case "document":
            case "contact":
            case "notes":
                toggleModuleChecked(moduleName, isChecked);
                break;
            default:
                break;
        }
        updateSelectAllState();
    }

    /**
     * Taps reported by the adapter's listener, handled exactly like the ListView overload; here
     * view may be the row's check box.
     */
    @Override
    public void onItemClick(int position, View view) {
        RestoreModuleInfo module = adapter.getItem(position);
        if (module == null || !module.isDataLoaded()) {
            Logger.info(TAG, "module is null or not loaded");
            return;
        }
        String moduleName = module.getModuleName();
        boolean isChecked = module.isChecked();
        switch (moduleName) {
            case "calendarGroup":
                toggleCalendarGroup(isCheckBoxChecked(view), isChecked);
                break;
            case "gallery":
            case "document":
            case "contact":
            case "notes":
                toggleModuleChecked(moduleName, isChecked);
                break;
            default:
                break;
        }

        updateSelectAllState();
    }

    /**
     * Consumes the back key, so leaving always goes through the cancel dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Up opens the cancel dialog. Select-all is ignored while loading; otherwise it flips
     * allSelected, applies it to every module and redraws. After select-all the call still falls
     * through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            showCancelDialog();
            return true;
        }
        if (item.getItemId() == MENU_SELECT_ALL_ID) {
            Logger.info(TAG, "onClick iv_select_all");
            boolean isAllModuleLoaded = isAllModuleLoaded();
            if (!isAllModuleLoaded) {
                Logger.info(TAG, "onClick iv_select_all:isAllModuleLoaded is false");
                return true;
            }
            this.allSelected = !this.allSelected;
            if (allSelected) {
                this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
            } else {
                this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
            }
            onSelectAll(this.allSelected);
            refreshTitleAndButton();
            this.adapter.refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts from the category map and marks "1" for each reported category. Only the
     * calendarGroup row maps to CALENDAR; its children add nothing. Example: contact and gallery
     * selected set CONTACT, PHOTO and VIDEO.
     */
    public final Map<String, String> buildSelectedTypeMap(ArrayList<RestoreModuleInfo> selectedModules) {
        // 已选模块对应的上报数据类型
        Map<String, String> moduleTypeMap = CloneUtil.createCategoryMap();
        for (RestoreModuleInfo module : selectedModules) {
            switch (module.getModuleName()) {
                case "contact":
                    moduleTypeMap.put("CONTACT", String.valueOf(1));
                    break;
                case "document":
                    moduleTypeMap.put("DOC", String.valueOf(1));
                    break;
                case "notes":
                    moduleTypeMap.put("MEMO", String.valueOf(1));
                    break;
                case "gallery":
                    moduleTypeMap.put("PHOTO", String.valueOf(1));
                    moduleTypeMap.put("VIDEO", String.valueOf(1));
                    break;
                case "calendarGroup":
                    moduleTypeMap.put("CALENDAR", String.valueOf(1));
                    break;
                default:
                    break;
            }
        }
        return moduleTypeMap;
    }

    /**
     * Reports the chosen categories, starts the next screen with the ticked list as a Serializable
     * extra, stores a new random transfer id and then finishes this screen, which also lowers the
     * instance count.
     */
    public final void startRestoreActivity() {
        Logger.info(TAG,
                "Start Activity:ICloudCloneSelectDataActivity->ICloudCloneDownloadAndRestoreActivity");
        ArrayList<RestoreModuleInfo> selectedModules = getSelectedModules();
        Map<String, String> selectedTypeMap = buildSelectedTypeMap(selectedModules);
        BiTranUtil.reportStartTrans(this, selectedTypeMap);
        Intent intent = new Intent();
        intent.setClass(this, ICloudCloneDownloadAndRestoreActivity.class);
        intent.putExtra("selected_module_list", selectedModules);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        AccountSession.getInstance().setTransferId(StringUtil.randomString());
        finish();
    }

    /**
     * 判断当前Item是否为被点击的选框,  是返回true，否返回false
     */
    public final boolean isCheckBoxChecked(View itemView) {
        return itemView.getId() == ResourceIds.check_box;
    }

    /**
     * Ticks or unticks every row, including unselected notes and reminders; countSelectedModules
     * ignores those rows.
     */
    public final void onSelectAll(boolean isCheckedAll) {
        if (EmptyCheckUtils.isCollectionEmpty(modules)) {
            Logger.info(TAG, "onSelectAll modules is null");
            return;
        }
        for (RestoreModuleInfo itemInfo : modules) {
            itemInfo.setChecked(isCheckedAll);
            if (itemInfo.getModuleName().equals("calendarGroup")) {
                // 提醒事项可用时计数为2，否则为1；未勾选时为0
                int count = 1 * (AccountSession.getInstance().isRemindersEnabled() ? (2) : (1));
                itemInfo.setSkippedCount(itemInfo.isChecked() ? count : 0);
            }
        }
    }

    /**
     * A row tap with reminders enabled opens the sub-screen with the calendar rows under request
     * 1001, and onActivityResult reads its 1002 reply. Otherwise calendar, reminders and the group
     * all take the opposite of the group's previous tick. Example: group ticked, check box tapped,
     * so all three are unticked and the skipped count is 0.
     */
    public final void toggleCalendarGroup(boolean openSubOptions, boolean isChecked) {
        if (!openSubOptions && (AccountSession.getInstance().isRemindersEnabled())) {
            Intent intent = new Intent();
            intent.setClass(this, ICloudCloneSelectSecondActivity.class);
            List<RestoreModuleInfo> calendarKeys = moduleCatalog.filterCalendarKeys(modules);
            intent.putExtra("calendar_modules_info", (Serializable) calendarKeys);
            startActivityForResult(intent, 1001);
        } else {
            for (RestoreModuleInfo itemInfo : modules) {
                if ("calendar".equals(itemInfo.getModuleName())
                        || "reminders".equals(itemInfo.getModuleName())
                        || "calendarGroup".equals(itemInfo.getModuleName())) {
                    itemInfo.setChecked(!isChecked);
                }
                // The row's tick has already been flipped, so the count reflects its new state.
                if ("calendarGroup".equals(itemInfo.getModuleName())) {
                    // 提醒事项可用时计数为2，否则为1；未勾选时为0
                    int count = 1 * (AccountSession.getInstance().isRemindersEnabled() ? (2) : (1));
                    itemInfo.setSkippedCount(itemInfo.isChecked() ? count : 0);
                }
            }
            this.adapter.refresh();
        }
    }

    /**
     * resid is ignored; the no-action-bar theme from the adapter is applied only when it differs
     * from the default, and otherwise no theme is set here.
     */
    @Override
    public void setTheme(int resid) {
        int mThemeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (mThemeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(mThemeMagicNoActionBar);
        }
    }

    /**
     * Bridges manager replies to the activity: what carries the result code and obj carries the
     * count string.
     */
    public class ResultHandler extends Handler {
        ResultHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // A non-String obj becomes a null count (0). The module is still marked loaded.
            Object result = msg.obj;
            String count = null;
            if (result instanceof String) {
                count = (String) result;
            }
            onResponseResult(msg.what, count);
        }
    }
}
