package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import com.hihonor.android.backup.base.activity.TipsActivity;
import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.common.activity.BindUsbmuxdBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.backup.module.OtgRespondService;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.clone.AppDataListUtils;
import app.clone.CloneUtil;
import app.clone.report.BiTranUtil;
import app.clone.report.BiUtil;
import download.HnStoreApi;
import app.info.OtgInfo;
import app.log.Logger;
import app.model.AppInfoList;
import app.module.OtgAppModule;
import app.nearby.MobileDataUtil;
import app.otg.adapter.MigrationIntroAdapter;
import app.otg.adapter.OtgModuleAdapter;
import app.otg.adapter.OtgModuleListBuilder;
import app.veldetro.NetworkChecker;
import app.veldetro.VeldeTroState;
import app.veldetro.OtgConstantUtils;
import app.veldetro.OtgUtils;
import listener.ItemClickListener;
import bind.RespondService;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.ui.CloneModuleCache;
import app.ui.FormatUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util6.BuildVersionUtils;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Select page of the ios offline transfer feature
 */
public class VeldeTroSelectDataActivity extends BindUsbmuxdBaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickListener {
    private static final String TAG = "VeldeTroSelectDataActivity";

    /**
     * Passed to OtgUtils.limitChargeForTypec when onCreate's setPortRoles call returns 1 or when
     * parsePortStatus sees the matching power role; a value of 0 is passed instead to lift the
     * limit.
     */
    private static final int CHARGE_LIMIT = 1000;

    /**
     * Compared, ignoring case, with the currentPowerRole value in parsePortStatus; a match turns
     * the charge limit on if it is not already on.
     */
    private static final String CMD_POWER_ROLE_SINK = "source";

    /**
     * A currentPowerRole equal to this, ignoring case, makes parsePortStatus lift the charge limit
     * if it is on.
     */
    private static final String CMD_NO_PORTS = "no-power";

    /**
     * showNetworkDialog argument for the dialog with Wi-Fi, skip-apps and mobile-data buttons;
     * onClick passes it when neither Wi-Fi nor cellular is connected.
     */
    private static final int NETWORK_DIALOG_FIRST = 0;

    /**
     * networkState value that onClick sets when only cellular is connected; it equals
     * NETWORK_DIALOG_SECOND, so resultHandlerFun can pass networkState straight to
     * showNetworkDialog to get the data-usage dialog.
     */
    private static final int APP_MARKET_USED = 2;

    private static final int NETWORK_DIALOG_SECOND = 2;

    /**
     * Sent to BiUtil.reportOtgHandsResult in onCreate.
     */
    private static final int FIRST_SHOWING_CAL_OF_BI = 0;

    /**
     * Caller tag given to every SafeActivityUtils launch and used in the start-activity log lines.
     */
    private static final String TAB_CROWN = "VeldeTroSelectDataActivity";

    /**
     * Milliseconds that queryAppMarket keeps retrying the store query after its first attempt,
     * which is 170 seconds.
     */
    private static final int APP_MARKET_QUERY_TIMEOUT = 170000;

    /**
     * Message code posted by queryAppMarket; resultHandlerFun acts on no other code.
     */
    private static final int MSG_GO_TO_INTRO = 1;

    /**
     * Settings panel action opened by both Wi-Fi buttons of the network dialog, in a new task.
     */
    private static final String WIFI_ACTION = "android.settings.panel.action.WIFI";

    /**
     * Base factor of the time estimate in updateTipsText when non-app modules are checked;
     * RATE_TIME is added once for each such module before the sum is multiplied by the scaled used
     * space.
     */
    public static final Double DEFAULT_APP_TIME = 0.786;

    public static final Double RATE_TIME = 0.0143;

    /**
     * Counts live instances: it goes up at the start of onCreate and down at most once per
     * instance through releaseInstanceCount, and getInstanceCount exposes it to other code.
     */
    public static int instanceCount = 0;

    /**
     * Set once by the first of finish or onDestroy, so that a page which is finished and then
     * destroyed decrements the count only once.
     */
    private final AtomicBoolean instanceReleased = new AtomicBoolean(false);

    /**
     * compareAndSet turns the flag from false to true only on the first call; any later call finds
     * it true and skips the decrement.
     */
    private void releaseInstanceCount() {
        if (instanceReleased.compareAndSet(false, true)) {
            decrmentInstanceNum();
        }
    }

    /**
     * Runs once per instance, through releaseInstanceCount from finish or onDestroy, whichever
     * comes first. The guard keeps instanceCount from going below zero.
     */
    private static void decrmentInstanceNum() {
        if (instanceCount > 0) {
            instanceCount--;
        }
    }

    /**
     * Called as the first statement of onCreate, before super.onCreate.
     */
    private static void INCREMENT() {
        instanceCount++;
    }

    public static int getInstanceCount() {
        return instanceCount;
    }

    /**
     * check if all the modules had been selected when start the page
     */
    public boolean allSelected = true;

    /**
     * Total from buildSelectCounts, with each checked app counted on its own;
     * refreshSelectionState uses it to enable the transfer button.
     */
    public int mSelectNum = 0;

    /**
     * module manager
     */
    public OtgModuleListBuilder moduleManager;

    /**
     * The full list, including group entries (calendarGroup, settingGroup, appGroup) and their
     * members; the adapter shows only filterMainModules of it, and the sub-pages get filtered
     * copies whose results are copied back by name.
     */
    public List<OtgModuleInfo> allModules;

    public ListView moduleListView;

    /**
     * Built over the main modules and appInfoList; refresh is called after each change to the
     * checked flags so the rows and their counts are drawn again.
     */
    public OtgModuleAdapter moduleAdapter;

    /**
     * Created in onCreateOptionsMenu; refreshSelectAllIcon sets its icon, so that path relies on
     * the menu having been created.
     */
    public MenuItem selectAllItem;

    /**
     * Rebuilt on each detach by showUsbDisconnectDialog, after any showing copy is dismissed.
     */
    public HwDialogInterface usbDisconnectDialogs;

    /**
     * Rebuilt each time showExitDialog gets past the intro check; dismissed by its buttons or in
     * onDestroy.
     */
    public HwDialogInterface cancelDialog;

    /**
     * Rebuilt by each showNetworkDialog call; each button handler dismisses it first.
     */
    public HwDialogInterface networkDialog;

    public Toolbar toolbar;

    /**
     * Shown together with transferButtonLayout, while introLayout and nextLayout are hidden;
     * showIntroLayout and returnToSelectPage swap the two pairs.
     */
    public LinearLayout selectLayout;

    public LinearLayout introLayout;

    public LinearLayout introContentLayout;

    public ListView introListView;

    public LinearLayout nextLayout;

    /**
     * Its checked state is the only thing that enables nextButton, through onAgreementChanged;
     * initView leaves it unchecked.
     */
    public HwCheckBox agreementCheckBox;

    public HwButton nextButton;

    /**
     * Registered in initView only on Android 13 or later and handed to
     * CloneUtil.unregisterBackCallback in onDestroy.
     */
    public OnBackInvokedCallback backCallback;

    public LinearLayout transferButtonLayout;

    public HwButton transferButton;

    /**
     * Apps matched on the connected device; prepareAppData adds to it on the main thread, a result
     * from the app select page replaces it, and each element's checked flag counts towards the
     * totals and the transfer lists.
     */
    public List<OtgAppModule> appInfoList = new ArrayList<>();

    public final Object lock = new Object();

    /**
     * Filled by AppDataListUtils.getAppDataList with apps that have no match; it is stored in
     * VeldeTroState, reported, and passed to the restore page.
     */
    public List<OtgAppModule> notContainedAppList = new ArrayList<>();

    public String appInfoPath = "/storage/emulated/0/cloneBackupCache/AppInfo.plist";

    /**
     * False while prepareAppData is loading apps; during that time updateTipsText shows the
     * generic title and time texts instead of counts.
     */
    public AtomicBoolean dataReady = new AtomicBoolean(true);

    public UsbStateReceiver4 usbReceiver;

    /**
     * Written by checkAppMarketAgreement and queryAppMarket on worker threads; queryAppMarket
     * posts this object as the message payload, and resultHandlerFun reads it on the main thread.
     */
    public AtomicBoolean appMarketAgreed = new AtomicBoolean(false);

    /**
     * -1 until the transfer button is tapped; onClick then sets 1 for Wi-Fi, APP_MARKET_USED for
     * cellular or 0 for no network, and only the cellular value makes the store sizes get summed
     * and the data-usage dialog appear.
     */
    public int networkState = -1;

    public ActionBarHelper mActionbarHelper;

    /**
     * Volatile because the main thread (startAppMarketCheck and onDestroy) writes it while the
     * worker's retry loop reads it; clearing it ends the loop, and the query then returns without
     * posting a result.
     */
    public volatile boolean checkingAppMarket = false;

    public final int appMarketTimeoutMs = 170000;

    /**
     * True once limitChargeForTypec has applied CHARGE_LIMIT; onCreate and parsePortStatus read
     * and write it under synchronized(this), so the limit is set only while off and lifted only
     * while on.
     */
    public volatile boolean chargeLimitEnabled = false;

    /**
     * Sum of the store-reported sizes of the selected apps, gathered only on cellular; the
     * data-usage dialog shows it through Formatter.
     */
    public long wasteDataSize = 0;

    /**
     * Latest title and subtitle computed by updateTipsText, kept so that
     * setTitleBarRestored(false) can put them back after the intro page.
     */
    public String titleText;

    public String subtitleText;

    /**
     * Bound to the main looper so that the store query result, produced on a worker thread, is
     * handled where the views can be touched.
     */
    public final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            resultHandlerFun(msg);
        }
    };

    /**
     * Returns false for an empty or null list. The calendar and reminders entries, notes that are
     * not supported and appGroup with no apps do not block the result, so a list where only
     * unsupported notes is unchecked still counts as all selected.
     */
    private boolean isAllSelected() {
        if (EmptyCheckUtils.isCollectionEmpty(allModules)) {
            return false;
        }
        for (OtgModuleInfo module : allModules) {
            if (module.getModuleName().equals("calendar")
                || module.getModuleName().equals("reminders")
                || (module.getModuleName().equals("notes")
                && !module.isSupportVeldeTro())
                || (module.getModuleName().equals("appGroup")
                && appInfoList.size() == 0)) {
                continue;
            }
            if (!module.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells a tap on a row's checkbox, which toggles the group in place, from a tap on the row
     * body, which opens the group's sub-page.
     */
    private boolean isCheckBoxView(View view) {
        return view.getId() == ResourceIds.check_box;
    }

    /**
     * Top padding for the status bar is needed on tablets, when folded in landscape, or when the
     * adapter reports that the new API is not in use.
     */
    private boolean needsTitleBarPadding() {
        return TabletStringMapper.IS_TABLET || (AppUtils.isFoldedState() && isLand)
            || !MagicSDKApiAdapter.isUseNewApi();
    }

    private void onBackInvoked() {
        showExitDialog();
    }

    /**
     * Target of the clickable span in the agreement text; it opens the tips page.
     */
    private void openTipsPage(View widget) {
        Intent intent = new Intent(VeldeTroSelectDataActivity.this, TipsActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent,
            TAB_CROWN);
    }

    /**
     * Sets each module to check only where it supports the transfer, so unsupported modules stay
     * unchecked even after select all; group counts are then worked out again, and the title,
     * count and button are refreshed.
     */
    private void selectAllModules(boolean check) {
        if (EmptyCheckUtils.isCollectionEmpty(allModules)) {
            Logger.info(TAG, "onSelectAll modules is null");
            return;
        }
        for (OtgModuleInfo module : allModules) {
            module.setChecked(check && module.isSupportVeldeTro());

            // A group's sub-module count depends on its new checked flag, so it has to be
            // recomputed after setChecked; for appGroup this also sets every app to check, or
            // unchecks the group when there are no apps.
            updateModuleNumbers(module, check);
        }
        // update the check state of all
        refreshSelectionState();
    }

    /**
     * handle the calendar group click.
     *
     * @param checkBoxChecked whether the check box of the item was clicked
     * @param checked         if the item is checked
     */
    private void handleCalendarGroupClick(boolean checkBoxChecked, boolean checked) {
        // Tapping the checkbox sets the calendar, reminders and calendarGroup entries to the
        // opposite of the group's current flag. The group's count becomes 2 if it is checked and
        // supported, 1 if checked but not supported, and 0 if unchecked.
        if (checkBoxChecked) {
            for (OtgModuleInfo module : allModules) {
                if ("calendar".equals(module.getModuleName()) || "reminders".equals(
                    module.getModuleName()) || "calendarGroup".equals(
                    module.getModuleName())) {
                    module.setChecked(!checked);
                }
                if ("calendarGroup".equals(module.getModuleName())) {
                    module.setSubModuleNumber(module.isChecked() ? (module.isSupportVeldeTro() ? 2 : 1) : 0);
                }
            }
            moduleAdapter.refresh();
        } else {
            // go to the sub-module calendar module selection page
            Intent intent = new Intent();
            intent.setClass(VeldeTroSelectDataActivity.this, VeldeTroSelectSecondActivity.class);
            // The sub-page gets only the calendar members, and onActivityResult copies its answer
            // back when the result code is 1002.
            intent.putExtra("calendar_modules_info", (Serializable) moduleManager.filterCalendarModules(allModules));
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * toggle the module.
     *
     * @param moduleName moduleName
     * @param checked    if the item is checked
     */
    private void toggleModule(String moduleName, boolean checked) {
        // Returns without change for an empty list or a blank name; otherwise it flips the first
        // module with that name to the opposite of checked and redraws the list.
        if (allModules == null || allModules.isEmpty() || TextUtils.isEmpty(moduleName)) {
            Logger.info(TAG, "mAllModules or moduleName is null");
            return;
        }
        for (OtgModuleInfo module : allModules) {
            if (moduleName.equals(module.getModuleName())) {
                module.setChecked(!checked);
                break;
            }
        }
        moduleAdapter.refresh();
    }

    /**
     * refresh the SelectAll icon.
     */
    private void refreshSelectAllIcon() {
        // Keeps allSelected in step with the modules, so the next tap on the menu item toggles
        // from the state the user actually sees.
        if (isAllSelected()) {
            allSelected = true;
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            allSelected = false;
            selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        // update the checked modules' number.
        moduleAdapter.refresh();
        // update the state of text
        refreshSelectionState();
    }

    /**
     * Both counts come from separate buildSelectCounts calls over the same lists, so they match.
     */
    private void refreshSelectionState() {
        mSelectNum = buildSelectCounts().get("select_total_num");
        int notIncludeApp = buildSelectCounts().get("select_num_not_include_app");
        updateTipsText(mSelectNum, notIncludeApp);
        Logger.e(TAG, "refreshTipsText mSelectNum = " + mSelectNum);
        // The button is enabled when anything at all is selected, including a single app.
        transferButton.setEnabled(mSelectNum > 0);
    }

    /**
     * Returns null, not an empty list, when allModules is empty, and callers test for that. Each
     * checked module also gets its type set by assignModuleType, so calling this has side effects
     * on the modules.
     */
    private ArrayList<OtgModuleInfo> collectCheckedModules() {
        if (allModules == null || allModules.isEmpty()) {
            Logger.info(TAG, "mAllModules is null");
            return null;
        }
        ArrayList<OtgModuleInfo> selectedList = new ArrayList<>();
        for (OtgModuleInfo module : allModules) {
            if (module.isChecked()) {
                assignModuleType(module);
                selectedList.add(module);
            }
        }
        return selectedList;
    }

    /**
     * Starts from the category map of CloneUtil and fills in only the categories whose modules are
     * checked: the app and settings entries get their sub-module counts, the others get 1. A flag
     * is also added when a certain package name appears in appInfoList, whether that app is
     * checked or not.
     */
    private Map<String, String> buildStatisticsMap(ArrayList<OtgModuleInfo> list) {
        Map<String, String> statisticMap = CloneUtil.createCategoryMap();
        for (OtgModuleInfo entry : list) { // 遍历勾选数据
            String modName = entry.getModuleName();
            switch (modName) {
                case "appGroup":
                    statisticMap.put("APP",
                        String.valueOf(entry.getSubModuleNumber())); // 应用
                    if (appInfoList != null) {
                        for (OtgAppModule appModule : appInfoList) {
                            if ("com.tencent.mm".equals(appModule.getPackageName())) {
                                statisticMap.put("WECHAT_APK", String.valueOf(1));
                                break;
                            }
                        }
                    }
                    break;
                case "gallery":
                    statisticMap.put("PHOTO", String.valueOf(1)); // 图片
                    statisticMap.put("VIDEO", String.valueOf(1)); // 视频
                    break;
                case "audio":
                    statisticMap.put("MUS", String.valueOf(1)); // 音乐
                    break;
                case "document":
                    statisticMap.put("DOC", String.valueOf(1)); // 文档
                    break;
                case "contact":
                    statisticMap.put("CONTACT", String.valueOf(1)); // 联系人
                    break;
                case "calllog":
                    statisticMap.put("CALLLOG", String.valueOf(1)); // 通话记录
                    break;
                case "sms":
                    statisticMap.put("SMS", String.valueOf(1)); // 短信
                    break;
                case "calendarGroup":
                    statisticMap.put("CALENDAR", String.valueOf(1)); // 日历
                    break;
                case "notes":
                    statisticMap.put("MEMO", String.valueOf(1)); // 备忘录
                    break;
                case "recorder":
                    statisticMap.put("RECORDER", String.valueOf(1)); // 录音机
                    break;
                case "settingGroup":
                    statisticMap.put("SETTINGS",
                        String.valueOf(entry.getSubModuleNumber())); // 设置数量
                    break;
                default:
                    break;
            }
        }
        return statisticMap;
    }

    /**
     * Adds status bar height above the title bar when needed, and navigation bar height below both
     * bottom bars; nextLayout must already be found, which initView does before calling this.
     */
    private void applyPadding() {
        if (mTitleBarLayout != null && needsTitleBarPadding()) {
            mTitleBarLayout.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
        }
        if (transferButtonLayout != null && AppUtils.isNavigationBarExist(this)) {
            transferButtonLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
            nextLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
        }
    }

    /**
     * True switches the bar to the intro title and hides select-all and the subtitle; false puts
     * back the cached titleText and subtitleText. Either the system action bar or the page's own
     * bar (mTitleForOther) is updated, never both.
     */
    public final void setTitleBarRestored(boolean isShowingIntro) {
        if (isShowingIntro) {
            if (selectAllItem != null) {
                selectAllItem.setVisible(false);
            }
            if (actionBar != null) {
                actionBar.setTitle(StringIds.clone_data_migration_intro);
                actionBar.setSubtitle(null);
            } else if (mTitleForOther != null) {
                mTitleForOther.setText(StringIds.clone_data_migration_intro);
                mSubtitleForOther.setVisibility(View.GONE);
                mSelectAllOther.setVisibility(View.GONE);
            }
        } else {
            if (selectAllItem != null) {
                selectAllItem.setVisible(true);
            }
            if (actionBar != null) {
                actionBar.setTitle(titleText);
                actionBar.setSubtitle(subtitleText);
            } else if (mTitleForOther != null) {
                mTitleForOther.setText(titleText);
                mSubtitleForOther.setVisibility(View.VISIBLE);
                mSubtitleForOther.setText(subtitleText);
                mSelectAllOther.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each cached item array holds resource ids. When it has more than three entries and item[3]
     * is above zero, the text for item[3] is formatted into the item[2] text and item[4] is passed
     * as well, so such items must have at least five entries.
     */
    public final void populateIntroList() {
        List<OtgInfo> infoList = new ArrayList<>();
        for (Integer[] item : CloneModuleCache.getInstance().getPhoneHeadItems()) {
            OtgInfo info;
            if (item.length > 3 && item[3] > 0) {
                info = new OtgInfo(item[0], getString(item[1]), getString(item[2], getString(item[3])),
                    getString(item[3]), item[4]);
            } else {
                info = new OtgInfo(item[0], getString(item[1]), getString(item[2]));
            }
            infoList.add(info);
        }
        MigrationIntroAdapter introAdapter = new MigrationIntroAdapter(this, infoList);
        introListView.setAdapter(introAdapter);
    }

    /**
     * Returns true and shows the select page only if the intro is currently showing; back handling
     * uses the result to leave the intro page before offering to exit.
     */
    public final boolean returnToSelectPage() {
        boolean isIntroVisible = selectLayout.getVisibility() != View.VISIBLE && introLayout.getVisibility() == View.VISIBLE;
        if (!isIntroVisible) {
            return false;
        }
        selectLayout.setVisibility(View.VISIBLE);
        introLayout.setVisibility(View.GONE);
        transferButtonLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.GONE);
        setTitleBarRestored(false);
        return true;
    }

    /**
     * Builds the title from the selected count and the subtitle from a time estimate, and caches
     * both so that the intro page can restore them.
     */
    public final void updateTipsText(int totalSelected, int notIncludeApp) {
        Logger.info(TAG, "selectedTotalCount: " + totalSelected + ", selectedCountNotIncludeApp: "
            + notIncludeApp + ", app list count: " + appInfoList.size());

        String totalCount = FormatUtil.formatNumber(totalSelected);
        String tipsText;
        String timeText;

        if (totalSelected == 0) {
            tipsText = this.getString(StringIds.select_data);
            timeText = this.getString(StringIds.clone_calc_time_selected);
        } else {
            tipsText = getResources().getQuantityString(StringResourceIds.clone_selected_items, totalSelected, totalCount);
            // The connected device's used space divided by a fixed divisor; only the branch below
            // that counts non-app modules uses it.
            double dataSizeMb = OtgUtils.getIphoneUsedSpace() / 1.9685266773333333E07;
            // Seconds
            double predictTime = (notIncludeApp > 0)
                ? (DEFAULT_APP_TIME + RATE_TIME * notIncludeApp) * dataSizeMb
                : totalSelected / 100.0 * 60.0;
            // With no non-app module checked, 150 selected apps give 150 / 100 × 60 = 90 seconds,
            // which rounds up to 2 minutes. With 10 non-app modules the factor is 0.786 + 0.143 =
            // 0.929 per unit of scaled used space.
            int predictTimeMinute = (int) Math.ceil(predictTime / 60.0);

            // One minute or less shows 1 minute, 2 to 179 minutes are shown as they are, and 180
            // or more is capped at 3 hours.
            if (predictTimeMinute <= 1) {
                String timeUnit = getResources().getQuantityString(StringResourceIds.unit_minute, 1, 1);
                timeText = this.getString(StringIds.clone_calc_pridict_time, timeUnit);
            } else if (predictTimeMinute < 60 * 3) {
                String timeUnit =
                    getResources().getQuantityString(StringResourceIds.unit_minute, predictTimeMinute, predictTimeMinute);
                timeText = this.getString(StringIds.clone_calc_pridict_time, timeUnit);
            } else {
                String timeUnit = getResources().getQuantityString(StringResourceIds.unit_hour, 3, 3);
                timeText = this.getString(StringIds.clone_calc_pridict_time, timeUnit);
            }
        }

        // While the app list is still loading, the generic texts replace both what is shown and
        // the cache, so the intro page cannot restore counts that are not ready.
        if (dataReady.get()) {
            titleText = tipsText;
            subtitleText = timeText;
        } else {
            tipsText = this.getString(StringIds.select_data);
            timeText = this.getString(StringIds.clone_calc_time);
            titleText = tipsText;
            subtitleText = timeText;
        }

        // The bar is written only while the select page is in front; on the intro page the new
        // texts sit in the cache until setTitleBarRestored(false).
        if (selectLayout.getVisibility() == View.VISIBLE && introLayout.getVisibility() != View.VISIBLE) {
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.setTitle(tipsText);
                bar.setSubtitle(timeText);
            } else if (mTitleForOther != null) {
                // A phone of another maker shows the page's own bar only.
                mTitleForOther.setText(tipsText);
                mSubtitleForOther.setVisibility(View.VISIBLE);
                mSubtitleForOther.setText(timeText);
            }
        }
    }

    /**
     * The calendar count is 2 or 1 by support, and the settings count is the number of supported
     * tool modules. For apps, every app is set to check when any exist, otherwise the group is
     * forced unchecked, and the count is then the full list size while the group is checked.
     */
    private void updateModuleNumbers(OtgModuleInfo module, boolean check) {
        if (module.getModuleName().equals("calendarGroup")) {
            int count = module.isSupportVeldeTro() ? 2 : 1;
            module.setSubModuleNumber(module.isChecked() ? count : 0);
        } else if (module.getModuleName().equals("settingGroup")) {
            int count = module.isChecked() ? countSupportedSubModules() : 0;
            module.setSubModuleNumber(count);
        } else if (module.getModuleName().equals("appGroup")) {
            if (appInfoList != null && !appInfoList.isEmpty()) {
                setAllAppsChecked(check);
            } else {
                module.setChecked(false);
            }
            int count = module.isChecked() ? appInfoList.size() : 0;
            module.setSubModuleNumber(count);
        }
    }

    /**
     * The agreement query and the app list loading that follows it run on a new thread because
     * both block.
     */
    public final void startAgreementCheck() {
        new Thread(this::checkAppMarketAgreement).start();
    }

    /**
     * checkingAppMarket is set on the caller's thread before the worker starts, so onDestroy can
     * stop the query at any point. With an empty list it only logs, and no result is posted, so no
     * dialog or intro page follows.
     */
    public final void startAppMarketCheck(List<OtgAppModule> list) {
        if (list != null && !list.isEmpty()) {
            wasteDataSize = 0;
            checkingAppMarket = true;
            new Thread(() -> queryAppMarket(list)).start();
        } else {
            Logger.e(TAG, "checkIfAgreeAppMarket, appModuleList empty.");
        }
    }

    /**
     * Gathers the checked apps. When the store agreement is already accepted and the network is
     * not cellular, the intro page opens at once; otherwise the store is queried, either to
     * confirm the agreement or to add up app sizes for the data-usage dialog.
     */
    public final void proceedWithTransfer() {
        List<OtgAppModule> selectedApps = new ArrayList<>();
        for (OtgAppModule appModule : appInfoList) {
            if (appModule.isChecked()) {
                selectedApps.add(appModule);
            }
        }
        if (appMarketAgreed.get()) {
            if (networkState == APP_MARKET_USED) {
                startAppMarketCheck(selectedApps);
            } else {
                showIntroPage();
            }
        } else {
            startAppMarketCheck(selectedApps);
        }
    }

    /**
     * Runs on the worker thread started by startAgreementCheck. dataReady is false only while
     * getAppDataList fills the matched and unmatched lists, and the matched apps reach appInfoList
     * and the adapter only through the main thread.
     */
    public final void prepareAppData() {
        dataReady.set(false);
        List<OtgAppModule> loadedApps = new ArrayList<>();
        AppDataListUtils.getAppDataList(this, allSelected, loadedApps, notContainedAppList);
        Logger.info(TAG, " mContainedAppDataList size:" + loadedApps.size());
        VeldeTroState.getInstance().setReportItems(notContainedAppList);
        dataReady.set(true);
        if (!EmptyCheckUtils.isCollectionEmpty(loadedApps)) {
            // The UI update runs only when at least one app matched, and it is posted to the main
            // thread, where the apps are added to appInfoList.
            runOnUiThread(() -> {
                appInfoList.addAll(loadedApps);
                onAppListLoaded();
            });
        }
        if (notContainedAppList != null && !notContainedAppList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (OtgAppModule app : notContainedAppList) {
                builder.append("{").append(app.getIosPackageName()).append(",")
                    .append(app.getAppName()).append("};");
            }
            // For two unmatched apps the report string is {id1,name1};{id2,name2}, with the last
            // semicolon removed by deleteCharAt.
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.deleteCharAt(builder.length() - 1);
                BiUtil.reportNoMatchApp(this, builder.toString());
            }
        }
    }

    /**
     * Counts checked entries in appInfoList; setAppGroupSelected uses it as the app group's
     * sub-module count.
     */
    public final int countCheckedApps() {
        int count = 0;
        for (OtgAppModule app : appInfoList) {
            if (app.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Group entries are skipped because their members are counted themselves: calendar and tool
     * modules from allModules, apps from appInfoList. For example, contact, sms and gallery
     * checked plus 5 of 8 apps gives a total of 8, of which 3 are not apps. Notes and reminders
     * are skipped when not supported.
     */
    public final Map<String, Integer> buildSelectCounts() {
        Map<String, Integer> map = new HashMap<>();
        map.put("select_total_num", 0);
        map.put("select_num_not_include_app", 0);

        if (allModules == null || allModules.isEmpty()) {
            return map;
        }

        int totalCount = 0;
        int countWithoutApp = 0;

        for (OtgModuleInfo module : allModules) {
            boolean shouldSkip = module.getModuleName().equals("calendarGroup")
                || ((module.getModuleName().equals("notes") || module.getModuleName().equals("reminders"))
                && !module.isSupportVeldeTro())
                || module.getModuleName().equals("settingGroup")
                || module.getModuleName().equals("appGroup");

            if (!shouldSkip && module.isChecked()) {
                totalCount++;
                countWithoutApp++;
            }
        }

        for (OtgAppModule app : appInfoList) {
            if (app.isChecked()) {
                totalCount++;
            }
        }

        map.put("select_total_num", totalCount);
        map.put("select_num_not_include_app", countWithoutApp);

        return map;
    }

    /**
     * Counts checked modules whose names are in the tool module name list, which is the settings
     * group's count after a checkbox toggle.
     */
    public final int countCheckedSettings() {
        List<String> settingNames = Arrays.asList(OtgModuleListBuilder.toolModuleNames);
        int count = 0;

        for (OtgModuleInfo module : allModules) {
            if (settingNames.contains(module.getModuleName()) && module.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts tool modules that support the transfer, checked or not, and is used as the settings
     * group count when select all checks the group.
     */
    public final int countSupportedSubModules() {
        int count = 0;
        List<OtgModuleInfo> subModules = moduleManager.filterToolModules(allModules);
        for (OtgModuleInfo module : subModules) {
            if (module.isSupportVeldeTro()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends the whole app list; request code 1004, and a result code of 1004 in onActivityResult
     * replaces appInfoList with the returned list.
     */
    public final void openAppSelectPage() {
        Logger.info(TAG, "Start Activity:" + TAB_CROWN + "->VeldeTroAppSelectActivity");
        Intent appSelectIntent = new Intent(this, VeldeTroAppSelectActivity.class);
        appSelectIntent.putExtra("app_group_info", (Serializable) appInfoList);
        SafeActivityUtils.startActivityForResultSafely(this, appSelectIntent, 1004, TAB_CROWN);
    }

    /**
     * Swaps the visible layouts, switches the title bar to intro mode, and rebuilds the intro list
     * each time.
     */
    public final void showIntroLayout() {
        selectLayout.setVisibility(View.GONE);
        introLayout.setVisibility(View.VISIBLE);
        transferButtonLayout.setVisibility(View.GONE);
        nextLayout.setVisibility(View.VISIBLE);
        setTitleBarRestored(true);
        populateIntroList();
    }

    /**
     * Does nothing when no module is checked. Otherwise it reports the statistics, passes the
     * checked modules with both app lists, and finishes this page, which also releases the
     * instance count.
     */
    public final void startDownloadAndRestore() {
        Logger.info(TAG, "Start Activity:" + TAB_CROWN + "->VeldeTroDownloadAndRestoreActivity");
        ArrayList<OtgModuleInfo> selectedModules = collectCheckedModules();
        if (selectedModules == null || selectedModules.isEmpty()) {
            return;
        }
        BiTranUtil.reportStartTrans(this, buildStatisticsMap(selectedModules));
        Intent progressIntent = new Intent(this, VeldeTroDownloadAndRestoreActivity.class);
        progressIntent.putExtra("selected_module_list", selectedModules);
        progressIntent.putExtra("selected_module_app_list", (Serializable) appInfoList);
        progressIntent.putExtra("not_contained_app_list", (Serializable) notContainedAppList);
        SafeActivityUtils.startActivitySafely(this, progressIntent, TAB_CROWN);
        finish();
    }

    public final void showIntroPage() {
        showIntroLayout();
    }

    /**
     * Request code 1003; onActivityResult merges the answer when the result code is 1003.
     */
    public final void openSettingSelectPage() {
        Logger.info(TAG, "Start Activity:" + TAB_CROWN + "->VeldeTroSettingSelectActivity");
        Intent settingIntent = new Intent(this, VeldeTroSettingSelectActivity.class);
        settingIntent.putExtra("setting_group_info", (Serializable) moduleManager.filterToolModules(allModules));
        SafeActivityUtils.startActivityForResultSafely(this, settingIntent, 1003, TAB_CROWN);
    }

    /**
     * A new OtgRespondService is created and stored in dispatcher on every call.
     */
    @Override
    public RespondService getDispatcher() {
        dispatcher = new OtgRespondService();
        return dispatcher;
    }

    /**
     * When the intro page is showing, back only returns to the select page; otherwise a
     * non-cancelable confirm dialog appears, and its OK button leads to onBackPressed.
     */
    private void showExitDialog() {
        if (returnToSelectPage()) {
            return;
        }
        cancelDialog = WidgetBuilder.createDialog(this);
        cancelDialog.setTitle("");
        cancelDialog.setMessage(getString(StringIds.cancel_alart_tips));
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.setNegativeButton(StringIds.cancel,
            (dialog, which) -> onExitCancelled(dialog, which));
        cancelDialog.setPositiveButton(getString(StringIds.btn_ok),
            (dialog, which) -> onExitConfirmed(dialog, which));
        cancelDialog.show();
    }

    /**
     * Runs on the worker thread: it reads the agreement state, publishes it to VeldeTroState, then
     * loads the app data on the same thread.
     */
    public final void checkAppMarketAgreement() {
        boolean isAgree = HnStoreApi.isAgreementAccepted(this);
        Logger.info(TAG, "checkAppMarketAgreement isAgree: " + isAgree);
        appMarketAgreed.set(isAgree);
        VeldeTroState.getInstance().setCompleted(appMarketAgreed.get());
        prepareAppData();
    }

    /**
     * Retries the store query with no pause until an answer arrives, checkingAppMarket is cleared,
     * or APP_MARKET_QUERY_TIMEOUT passes; a timeout also clears the flag, so it ends the method
     * the same way as an interruption.
     */
    public final void queryAppMarket(List<OtgAppModule> appModules) {
        List<String> packageInfoList = appModules.stream().map(OtgAppModule::getPackageName).collect(
            Collectors.toList());
        AppInfoList appInfo = HnStoreApi.getAppInfo(this, packageInfoList);
        long startTime = System.currentTimeMillis();
        // retry until the store answers, the query is interrupted or the timeout is reached
        while (checkingAppMarket && appInfo == null) {
            appInfo = HnStoreApi.getAppInfo(this, packageInfoList);
            long endTime = System.currentTimeMillis();
            if (endTime > startTime + APP_MARKET_QUERY_TIMEOUT) {
                checkingAppMarket = false;
                break;
            }
        }
        if (!checkingAppMarket) {
            Logger.info(TAG, "checkIfAgreeAppMarket, interrupted");
            return;
        }
        // Only on cellular are the returned app sizes, given as strings, parsed and added to
        // wasteDataSize for the data-usage dialog.
        if (this.networkState == APP_MARKET_USED) {
            for (int j = 0; j < appInfo.appList.size(); j++) {
                wasteDataSize = wasteDataSize + Long.parseLong(appInfo.appList.get(j).getAppSize());
            }
        }
        // Counts as agreed only when a response exists and its errorCode is 0.
        boolean isAgree = appInfo != null && appInfo.errorCode == 0;
        Logger.info(TAG, "checkIfAgreeAppMarket, getAppInfo isAgree: " + isAgree);
        appMarketAgreed.set(isAgree);
        VeldeTroState.getInstance().setCompleted(appMarketAgreed.get());
        // The AtomicBoolean itself is the payload; resultHandlerFun reads its value on the main
        // thread.
        Message message = resultHandler.obtainMessage();
        message.what = MSG_GO_TO_INTRO;
        message.obj = appMarketAgreed;
        resultHandler.sendMessage(message);
    }

    /**
     * Calls setAppGroupSelected(true, !allSelected), which sets the group and every app to
     * allSelected, so with select all on and 12 apps the group becomes checked with a count of 12.
     */
    public final void onAppListLoaded() {
        moduleAdapter.setAppList(appInfoList);
        setAppGroupSelected(true, !allSelected);
        refreshSelectionState();
    }

    @Override
    public void finish() {
        // Released before super.finish so the count drops even if onDestroy comes much later.
        releaseInstanceCount();
        super.finish();
    }

    @Override
    public String getTitleStr() {
        // Returns an empty title while DataCache reports a transfer in progress.
        return DataCache.getInstance().isTransferring() ? "" : getResources().getString(StringIds.select_data);
    }

    /**
     * Next is enabled exactly while the agreement box is ticked.
     */
    public final void onAgreementChanged(CompoundButton buttonView, boolean isChecked) {
        nextButton.setEnabled(isChecked);
    }

    /**
     * After the detach notice, onBackPressed returns to the method selection page and finishes
     * this one.
     */
    public final void onUsbDetachedConfirmed(DialogInterface dialog, int which) {
        Logger.info(TAG, "onUsbDetached close dialog onClick known");
        usbDisconnectDialogs.dismiss();
        onBackPressed();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 设置显示的title内容
     */
    @Override
    public void initTitleView() {
        // Sets up the system action bar when there is one: newer widget versions use the
        // home-as-up option, older ones get an explicit back icon through ActionBarHelper.
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            mActionbarHelper = new ActionBarHelper(actionBar, this);
            String title = getTitleStr();
            actionBar.show();
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable navigationIcon = this.getResources().getDrawable(DrawableRes.ic_svg_public_back);
                mActionbarHelper.setNavigationIcon(true, navigationIcon, this);
            }
            mActionbarHelper.setTitle(title);
        }
    }

    /**
     * initail the location of controls in the page and set the listener
     */
    @Override
    public void initView() {
        // Order matters here: the module list and adapter are built before any view reads them,
        // nextLayout is found before applyPadding uses it, and the initial select-all runs before
        // the worker thread starts loading apps.
        setContentView(LayoutRes.activity_otg_clone_select_data);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.otg_clone_select_data_layout);
        addToolbar(toolbar, getTitleStr());
        if (mSelectAllOther != null) {
            // Passes a supplier, so selectAllItem is read when the bar asks for it rather than
            // now.
            offerSelectAllOnOwnBar(() -> selectAllItem);
        }
        moduleManager = new OtgModuleListBuilder();
        // The SMS module is offered only when the device has the telephony feature.
        moduleManager.setSmsEnabled(OtgUtils.hasTelephonyFeature(getApplicationContext()));
        // initialize module list
        allModules = moduleManager.buildModuleList();

        // initialize the listview
        moduleAdapter = new OtgModuleAdapter(this, moduleManager.filterMainModules(allModules), appInfoList);
        moduleListView = (ListView) ViewFinder.findView(this, ResourceIds.lv_select);
        moduleListView.setAdapter(moduleAdapter);
        moduleListView.setOnItemClickListener(this);
        // set the listener for the check box item
        moduleAdapter.setListener(this);
        selectLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_select_layout);
        introLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_intro_layout);
        introContentLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_intro_content);
        introListView = (ListView) ViewFinder.findView(this, ResourceIds.lv_intro);
        nextLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.next_layout);
        agreementCheckBox = (HwCheckBox) ViewFinder.findView(this, ResourceIds.agreement_cb);
        nextButton = (HwButton) ViewFinder.findView(this, ResourceIds.button_next);
        nextButton.setOnClickListener(this);
        transferButtonLayout = (LinearLayout) ViewFinder.findView(this,
            ResourceIds.transfer_button_layout);
        applyPadding();
        transferButton = (HwButton) ViewFinder.findView(this, ResourceIds.ios_otg_transfer_button);
        transferButton.setOnClickListener(this);
        // disable the transfer button when there are no modules selected.
        transferButton.setEnabled(false);
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backCallback = this::onBackInvoked;
            CloneUtil.registerBackCallback(this, backCallback);
        }
        String consultationText = getString(StringIds.clone_tips_questions_answers);
        String introText = getString(StringIds.clone_know_trans_instructions, consultationText);
        SpannableString spannable = new SpannableString(introText);
        // The clickable span covers just the consultation text inside the formatted agreement
        // text, located by indexOf.
        int consultationIndex = spannable.toString().indexOf(consultationText);
        spannable.setSpan(
            new ClickableTextSpan(this, this::openTipsPage),
                consultationIndex, consultationIndex + consultationText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setText(spannable);
        agreementCheckBox.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementCheckBox.setMovementMethod(new SpanClickMovementMethod());
        // The agreement starts unticked and next disabled, so the user has to tick it on each
        // visit to the intro page.
        agreementCheckBox.setChecked(false);
        nextButton.setEnabled(false);
        agreementCheckBox.setOnCheckedChangeListener(this::onAgreementChanged);
        // appInfoList is still empty at this point, so the select-all pass unchecks appGroup;
        // onAppListLoaded checks it again once apps arrive.
        selectAllModules(allSelected);
        // Reset before the worker starts, which sets it back to false while it loads.
        dataReady.set(true);
        startAgreementCheck();
        // The insets listener is added only when the taskbar is enabled and the yoyo bar is not
        // open.
        if (!UiUtil.isTaskbarEnabled(this) || UiUtil.isYoyoBarOpen(this)) {
            return;
        }
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Pads the decor view by the system window insets on all four sides so the content
                // stays clear of the taskbar.
                Insets screenInsets = insets.getSystemWindowInsets();
                v.setPadding(screenInsets.left, screenInsets.top, screenInsets.right, screenInsets.bottom);
                return insets;
            }
        });
    }

    /**
     * Dismissing is the only effect; the user stays on the page.
     */
    public final void onExitCancelled(DialogInterface dialog, int which) {
        cancelDialog.dismiss();
    }

    /**
     * Confirms exit through the same path as the back action: return to the method selection page
     * and finish.
     */
    public final void onExitConfirmed(DialogInterface dialog, int which) {
        cancelDialog.dismiss();
        onBackPressed();
    }

    /**
     * Accepts the mobile data cost of installing apps and opens the intro page.
     */
    public final void onInstallNowClicked(DialogInterface dialog, int which) {
        networkDialog.dismiss();
        showIntroPage();
    }

    /**
     * Opens the Wi-Fi panel; the user then has to tap transfer again so the network is checked
     * once more.
     */
    public final void onUseWifiClicked(DialogInterface dialog, int which) {
        networkDialog.dismiss();
        Intent intent = new Intent(WIFI_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(this, intent, TAB_CROWN);
    }

    /**
     * Drops apps from the transfer: the SDK-ready flag is cleared, the group and every app are
     * unchecked, and the icon and totals are refreshed before the intro page opens.
     */
    public final void onNotCloneAppClicked(DialogInterface dialog, int which) {
        networkDialog.dismiss();
        OtgUtils.setSdkReady(false);
        setAppGroupSelected(true, true);
        refreshSelectAllIcon();
        showIntroPage();
    }

    /**
     * Calls MobileDataUtil.restoreMobileData and stays on the select page; the transfer has to be
     * started again.
     */
    public final void onUseMobileClicked(DialogInterface dialog, int which) {
        networkDialog.dismiss();
        MobileDataUtil.restoreMobileData(this);
    }

    /**
     * Registered in onCreate for attach, detach and port-change actions, and unregistered in
     * onDestroy.
     */
    public class UsbStateReceiver4 extends BroadcastReceiver {
        public UsbStateReceiver4() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.e(TAG, "UsbStateReceiver context or intent is null.");
                return;
            }
            if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(intent.getAction())) {
                onUsbAttached();
            } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                // On detach the charge limit is lifted with 0, the disconnect dialog is shown, and
                // the end of the transfer is reported.
                OtgUtils.limitChargeForTypec(context, 0);
                showUsbDisconnectDialog();
                BiUtil.reportTransferFinish(context);
            } else if ("android.hardware.usb.action.USB_PORT_CHANGED".equals(intent.getAction())) {
                Logger.info(TAG, "UsbStateReceiver action:ACTION_USB_PORT_CHANGED");
                // The port status object is parsed through its string form in parsePortStatus.
                Parcelable portStatusObj = intent.getParcelableExtra("portStatus");
                if (portStatusObj != null) {
                    parsePortStatus(portStatusObj.toString());
                }
            } else {
                Logger.infoWithValue(TAG, "UsbStateReceiver action:", intent.getAction());
            }
        }
    }

    /**
     * The sub-pages are told apart by result code (1002 calendar, 1003 settings, 1004 apps), and
     * any result without data is ignored. For example, a calendar result with calendar checked and
     * reminders unchecked gives calendarGroup a count of 1 and leaves it checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // 从日历子模块界面返回结果
        List<OtgModuleInfo> mCalendarSubModuleList;
        int count;
        // Entries are matched to allModules by name; names that are not found are skipped and not
        // counted.
        if (resultCode == 1002) {
            mCalendarSubModuleList =
                (List<OtgModuleInfo>) IntentHelper.getSerializableExtra(data, "calendar_modules_info");
            if (EmptyCheckUtils.isCollectionEmpty(allModules) || EmptyCheckUtils.isCollectionEmpty(mCalendarSubModuleList)) {
                return;
            }
            count = 0;
            for (OtgModuleInfo selectedModuleInfo : mCalendarSubModuleList) {
                for (OtgModuleInfo allModuleInfo : allModules) {
                    if (selectedModuleInfo.getModuleName().equals(allModuleInfo.getModuleName())) {
                        allModuleInfo.setChecked(selectedModuleInfo.isChecked());
                        if (selectedModuleInfo.isChecked()) {
                            count++;
                        }
                        break;
                    }
                }
            }
            for (OtgModuleInfo info : allModules) {
                if (info.getModuleName().equals("calendarGroup")) {
                    info.setSubModuleNumber(count);
                    info.setChecked(count != 0);
                    break;
                }
            }
            moduleAdapter.refresh();
            refreshSelectAllIcon();
        } else if (resultCode == 1003) {
            List<OtgModuleInfo> settingModuleList =
                (List<OtgModuleInfo>) IntentHelper.getSerializableExtra(data, "setting_group_info");
            if (EmptyCheckUtils.isCollectionEmpty(allModules) || EmptyCheckUtils.isCollectionEmpty(settingModuleList)) {
                return;
            }
            count = 0;
            for (OtgModuleInfo selectedModuleInfo : settingModuleList) {
                for (OtgModuleInfo allModuleInfo : allModules) {
                    if (selectedModuleInfo.getModuleName().equals(allModuleInfo.getModuleName())) {
                        allModuleInfo.setChecked(selectedModuleInfo.isChecked());
                        if (selectedModuleInfo.isChecked()) {
                            count++;
                        }
                        break;
                    }
                }
            }
            for (OtgModuleInfo info : allModules) {
                if (info.getModuleName().equals("settingGroup")) {
                    info.setSubModuleNumber(count);
                    info.setChecked(count > 0);
                    break;
                }
            }
            moduleAdapter.refresh();
            refreshSelectAllIcon();
        } else if (resultCode == 1004) {
            List<OtgAppModule> appModuleList =
                (List<OtgAppModule>) IntentHelper.getSerializableExtra(data, "app_group_info");
            if (EmptyCheckUtils.isCollectionEmpty(allModules) || EmptyCheckUtils.isCollectionEmpty(appModuleList)) {
                return;
            }
            // The returned list replaces the current one entirely, so its checked flags become the
            // selection.
            appInfoList.clear();
            appInfoList.addAll(appModuleList);
            count = 0;
            for (OtgAppModule module : appInfoList) {
                if (module.isChecked()) {
                    count++;
                }
            }
            for (OtgModuleInfo info : allModules) {
                if (info.getModuleName().equals("appGroup")) {
                    info.setSubModuleNumber(count);
                    info.setChecked(count > 0);
                    break;
                }
            }
            moduleAdapter.refresh();
            refreshSelectAllIcon();
        }
    }

    /**
     * Goes to the method selection page, stops the client connection, and finishes, which releases
     * the instance count.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(VeldeTroSelectDataActivity.this, SelectIOSCloneMethodActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAB_CROWN);
        forceStopClientConnection();
        finish();
    }

    /**
     * For the transfer button, the OtgUtils flags are reset and a fresh module list is set first.
     * SDK ready is then set only if appGroup is checked, and only then does the network state
     * decide between the store check and the no-network dialog; without apps the intro page opens
     * directly.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.ios_otg_transfer_button) {
            Logger.info(TAG, "onClick ios_otg_transfer_button");
            boolean hasAppGroup = false;
            OtgUtils.setSdkReady(false);
            OtgUtils.setScanFinished(false);
            OtgUtils.setTransferring(false);
            // 对otgModules对象进行初始化
            List<OtgModuleInfo> otgModules = new ArrayList<OtgModuleInfo>();
            OtgUtils.setOtgModules(otgModules);
            ArrayList<OtgModuleInfo> selectedModules = collectCheckedModules();
            if (selectedModules != null) {
                for (OtgModuleInfo item : selectedModules) {
                    if ("appGroup".equals(item.getModuleName())) {
                        hasAppGroup = true;
                        OtgUtils.setSdkReady(true);
                        break;
                    }
                }
            }
            if (hasAppGroup) {
                if (NetworkChecker.isWifiConnected(this)) {
                    // 1 marks Wi-Fi; only the cellular value leads to app sizes being summed.
                    networkState = 1;
                    proceedWithTransfer();
                } else if (NetworkChecker.isCellularConnected(this)) {
                    networkState = APP_MARKET_USED;
                    proceedWithTransfer();
                } else {
                    networkState = 0;
                    showNetworkDialog(0);
                }
            } else {
                showIntroPage();
            }
        } else if (id == ResourceIds.button_next) {
            startDownloadAndRestore();
        }
    }

    /**
     * The USB receiver is registered as exported on Android 13 or later. Except for two listed
     * product types, the port roles are set, and a return value of 1 applies the charge limit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        INCREMENT();
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        BiUtil.reportOtgHandsResult(FIRST_SHOWING_CAL_OF_BI);
        BiUtil.reportConnectTime(this, System.currentTimeMillis() - VeldeTroState.getInstance().getTotalSize());
        // add usb listener.
        usbReceiver = new UsbStateReceiver4();
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        usbFilter.addAction("android.hardware.usb.action.USB_PORT_CHANGED");
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(usbReceiver, usbFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(usbReceiver, usbFilter);
        }
        synchronized (this) {
            chargeLimitEnabled = false;
        }
        if (!("iPhone15,4".equals(OtgConstantUtils.getProductType())
            || "iPhone17,3".equals(OtgConstantUtils.getProductType()))) {
            Logger.info(TAG, "start swap power role unclude iphone 15");
            if (OtgUtils.setPortRoles(this, 1, 1, false) == 1) {
                // set the charge limit.
                if (!chargeLimitEnabled) {
                    synchronized (this) {
                        Logger.info(TAG, "PORT_ROLE_MODE_MATCH limitChargeForSink 1w");
                        chargeLimitEnabled = OtgUtils.limitChargeForTypec(this, CHARGE_LIMIT);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1001 is what onOptionsItemSelected checks; the filled icon matches allSelected
        // starting as true.
        MenuItem item = menu.add(0, 1001, 0, getString(StringIds.select_all));
        item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        selectAllItem = item;
        return true;
    }

    /**
     * Clearing checkingAppMarket ends any running store retry loop; then the receiver and back
     * callback are removed and the instance count is released if finish has not already done it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usbDisconnectDialogs != null && usbDisconnectDialogs.isShowing()) {
            usbDisconnectDialogs.dismiss();
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
        checkingAppMarket = false;
        wasteDataSize = 0;
        CloneUtil.unregisterBackCallback(this, backCallback);
        releaseInstanceCount();
    }

    /**
     * Same dispatch as the adapter callback below: a tap on the checkbox toggles the group, a tap
     * on the row body opens its sub-page, and plain modules flip; the icon and totals are
     * refreshed afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OtgModuleInfo module = moduleAdapter.getItem(position);
        if (module == null) {
            Logger.info(TAG, "module is null or not loaded");
            return;
        }
        String moduleName = module.getModuleName();
        boolean checked = module.isChecked();
        switch (moduleName) {
            case "calendarGroup":
                handleCalendarGroupClick(isCheckBoxView(view), checked);
                break;
            case "appGroup":
                setAppGroupSelected(isCheckBoxView(view), checked);
                break;
            case "settingGroup":
                setSettingGroupSelected(isCheckBoxView(view), checked);
                break;
            case "sms":
            case "contact":
            case "document":
            case "notes":
            case "calllog":
            case "audio":
            case "gallery":
            case "recorder":
            case "sounds":
                toggleModule(moduleName, checked);
                break;
            default:
                break;
        }
        refreshSelectAllIcon();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled like the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Home shows the exit dialog. Item 1001 flips allSelected and its icon, then selects or clears
     * every supported module. The call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        } else if (item.getItemId() == 1001) {
            if (allSelected) {
                allSelected = false;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
            } else {
                allSelected = true;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
            }
            selectAllModules(allSelected);
            refreshSelectionState();
            moduleAdapter.refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onUsbAttached() {
    }

    /**
     * A dialog that is already showing is dismissed first, so repeated detach events leave only
     * one dialog on screen.
     */
    public void showUsbDisconnectDialog() {
        if (usbDisconnectDialogs != null && usbDisconnectDialogs.isShowing()) {
            usbDisconnectDialogs.dismiss();
        }
        usbDisconnectDialogs = WidgetBuilder.createDialog(this);
        usbDisconnectDialogs.setTitle(getString(StringIds.clone_otg_usb_disconnect_title));
        usbDisconnectDialogs.setMessage(getString(StringIds.clone_otg_usb_disconnect_desc));
        usbDisconnectDialogs.setCancelable(false);
        usbDisconnectDialogs.setCanceledOnTouchOutside(false);
        usbDisconnectDialogs.setNegativeButton(StringIds.know_btn,
            (dialog, which) -> onUsbDetachedConfirmed(dialog, which));
        usbDisconnectDialogs.show();
    }

    /**
     * With NETWORK_DIALOG_FIRST the no-network dialog offers Wi-Fi, skip apps or mobile data. With
     * NETWORK_DIALOG_SECOND it has no title and offers Wi-Fi or install now, with wasteDataSize
     * formatted in upper case in the message.
     */
    private void showNetworkDialog(int networkState) {
        networkDialog = WidgetBuilder.createDialog(this);
        networkDialog.setCancelable(true);
        networkDialog.setCanceledOnTouchOutside(false);
        if (networkState == NETWORK_DIALOG_FIRST) {
            networkDialog.setTitle(getString(StringIds.clone_network_dialog_title));
            networkDialog.setMessage(getString(StringIds.clone_network_dialog_tips1));
            networkDialog.setPositiveButton(getString(StringIds.clone_network_dialog_use_wifi),
                (dialog, which) -> onUseWifiClicked(dialog, which));
            networkDialog.setNeutralButton(getString(StringIds.clone_ios_otg_not_clone_app),
                (dialog, which) -> onNotCloneAppClicked(dialog, which));
            networkDialog.setNegativeButton(getString(StringIds.clone_network_dialog_use_mobile),
                (dialog, which) -> onUseMobileClicked(dialog, which));
        }
        if (networkState == NETWORK_DIALOG_SECOND) {
            networkDialog.setNegativeButton(getString(StringIds.clone_network_dialog_use_wifi),
                (dialog, which) -> onWifiSettingsClicked(dialog, which));
            String wasteDataSizeStr = Formatter.formatShortFileSize(this, wasteDataSize).toUpperCase(Locale.ENGLISH);
            networkDialog.setMessage(getString(StringIds.clone_waste_date_tip_content, wasteDataSizeStr));
            networkDialog.setPositiveButton(getString(StringIds.install_now),
                (dialog, which) -> onInstallNowClicked(dialog, which));
        }
        networkDialog.show();
    }

    public final void onWifiSettingsClicked(DialogInterface dialog, int which) {
        networkDialog.dismiss();
        Intent intent = new Intent(WIFI_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(this, intent, TAB_CROWN);
    }

    /**
     * Splits the status text after its first brace at commas and takes the part after '=' in each
     * piece, so currentPowerRole=source yields source. Only the power role changes the charge
     * limit; the other fields are logged, and any parsing exception is caught and logged.
     */
    public final void parsePortStatus(String status) {
        try {
            status = status.substring(status.indexOf("{"));
            String[] statusArray = status.split(",");
            boolean isCurrentAsSink = false;
            boolean noPort = false;
            String statusLog = "";
            for (String str : statusArray) {
                String value = str.substring(str.indexOf("=") + 1).trim();
                if (str.contains("connected")) {
                    statusLog += (" connected: " + value);
                } else if (str.contains("currentPowerRole")) {
                    statusLog += (" powerRole: " + value);
                    isCurrentAsSink = CMD_POWER_ROLE_SINK.equalsIgnoreCase(value);
                    noPort = CMD_NO_PORTS.equalsIgnoreCase(value);
                } else if (str.contains("currentDataRole")) {
                    statusLog += (" dataRole: " + value);
                } else if (str.contains("currentMode")) {
                    statusLog += (" mode: " + value);
                }
            }
            synchronized (this) {
                if (isCurrentAsSink && !chargeLimitEnabled) {
                    Logger.info(TAG, "isSource limitChargeForSink 1w");
                    chargeLimitEnabled = OtgUtils.limitChargeForTypec(this, CHARGE_LIMIT);
                }
                if (noPort && chargeLimitEnabled) {
                    // The flag is cleared only when lifting the limit reports success.
                    chargeLimitEnabled = !OtgUtils.limitChargeForTypec(this, 0);
                }
            }
            Logger.infoWithValue(TAG, "parserPortStatus current status", statusLog);
        } catch (Exception e) {
            Logger.e(TAG, "parserPortStatus, exception " + e.getMessage());
        }
    }

    /**
     * A checkbox tap sets the group and all apps to the opposite of checked, with the group count
     * equal to the checked apps; a tap on the row body opens the app select page instead.
     */
    public final void setAppGroupSelected(boolean checkBoxChecked, boolean checked) {
        if (checkBoxChecked) {
            for (OtgModuleInfo module : allModules) {
                if ("appGroup".equals(module.getModuleName())) {
                    module.setChecked(!checked);
                    setAllAppsChecked(!checked);
                    int count = countCheckedApps();
                    module.setSubModuleNumber(module.isChecked() ? count : 0);
                }
            }
            moduleAdapter.refresh();
        } else {
            openAppSelectPage();
        }
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int magicNoActionBarId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (magicNoActionBarId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(magicNoActionBarId);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * A checkbox tap sets the group entry and every tool module to the opposite of checked, but
     * only where supported; the group count is then the number of checked tool modules.
     */
    public final void setSettingGroupSelected(boolean checkBoxChecked, boolean checked) {
        if (checkBoxChecked) {
            for (OtgModuleInfo module : allModules) {
                if ("settingGroup".equals(
                    module.getModuleName()) || Arrays.asList(OtgModuleListBuilder.toolModuleNames).contains(
                    module.getModuleName())) {
                    boolean isChecked = !checked && module.isSupportVeldeTro();
                    module.setChecked(isChecked);
                }
            }
            for (OtgModuleInfo module : allModules) {
                if ("settingGroup".equals(module.getModuleName())) {
                    int count = countCheckedSettings();
                    module.setSubModuleNumber(module.isChecked() ? count : 0);
                }
            }
            moduleAdapter.refresh();
        } else {
            openSettingSelectPage();
        }
    }

    /**
     * Callback from the adapter's listener; it dispatches exactly like the list item click.
     */
    @Override
    public void onItemClick(int position, View view) {
        OtgModuleInfo module = moduleAdapter.getItem(position);
        if (module == null) {
            Logger.info(TAG, "module is null or not loaded");
            return;
        }
        String moduleName = module.getModuleName();
        boolean checked = module.isChecked();
        switch (moduleName) {
            case "calendarGroup":
                handleCalendarGroupClick(isCheckBoxView(view), checked);
                break;
            case "appGroup":
                setAppGroupSelected(isCheckBoxView(view), checked);
                break;
            case "settingGroup":
                setSettingGroupSelected(isCheckBoxView(view), checked);
                break;
            case "sms":
            case "contact":
            case "document":
            case "notes":
            case "calllog":
            case "audio":
            case "gallery":
            case "recorder":
            case "sounds":
                toggleModule(moduleName, checked);
                break;
            default:
                break;
        }
        refreshSelectAllIcon();
    }

    /**
     * If the store was not agreed and appGroup is the only checked module, the group and all its
     * apps are unchecked; if other modules are checked too, only the group flag is cleared.
     * Cellular then shows the data-usage dialog, and other networks open the intro page.
     */
    private void resultHandlerFun(Message msg) {
        if (msg.what == MSG_GO_TO_INTRO) {
            AtomicBoolean isCompleted = (AtomicBoolean) msg.obj;
            if (!isCompleted.get()) {
                if (collectCheckedModules() != null && collectCheckedModules().size() == 1) {
                    if ("appGroup".equals(collectCheckedModules().get(0).getModuleName())) {
                        setAppGroupSelected(true, true);
                        refreshSelectAllIcon();
                    }
                } else {
                    for (OtgModuleInfo module : allModules) {
                        if ("appGroup".equals(module.getModuleName())) {
                            module.setChecked(false);
                            break;
                        }
                    }
                }
            }
            if (networkState == APP_MARKET_USED) {
                showNetworkDialog(networkState);
            } else {
                showIntroPage();
            }
        }
    }

    /**
     * Gives group entries and the tool modules a type code before the lists are handed on; any
     * other module name is logged and keeps its type.
     */
    public final void assignModuleType(OtgModuleInfo module) {
        String moduleName = module.getModuleName();
        switch (moduleName) {
            case "appGroup":
                module.setType(507);
                break;
            case "settingGroup":
            case "wallPaper":
            case "settings":
            case "lanucher":
            case "harassment":
            case "clock":
            case "rings":
            case "blueTooth":
                module.setType(508);
                break;
            case "calendarGroup":
                module.setType(521);
                break;
            default:
                Logger.infoWithValue(TAG, "setModuleType is error: ", module.getModuleName());
                break;
        }
    }

    /**
     * Sets the flag on every app in appInfoList; callers recompute the group count afterwards.
     */
    public final void setAllAppsChecked(boolean checked) {
        for (OtgAppModule item : appInfoList) {
            item.setChecked(checked);
        }
    }
}
