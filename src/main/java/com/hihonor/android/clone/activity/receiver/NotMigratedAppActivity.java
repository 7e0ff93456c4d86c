/*
 * Lists the apps a migration did not bring over, as selectable groups in an expandable list, and
 * hands the chosen ones to an app-market task that downloads and installs them. initData picks the
 * module source from intent flags and buildAppGroups turns each module into one group. A first
 * install press runs an AppSearcher whose handler callbacks bind market details onto those groups,
 * disable installed or unlisted ones and may append a parent group of further apps; a later press
 * collects the selection and starts the download. Every selection change goes through
 * updateCheckState, which posts totals to uiHandler so the toolbar icon, install button and size
 * are refreshed on its looper. Download results flag cached modules as started, and onDestroy
 * saves that cache back.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.AppMarketTaskManager;
import com.dorbebex.flavor.AppSearcher;
import com.dorbebex.flavor.BindAppProcessorServiceActivity;
import com.dorbebex.flavor.CloneSupportApi;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.clone.JudgeAppInstallUtil;
import app.clone.MigrationReportUtils;
import app.clone.SerializedMaps;
import app.clone.select.NotMigratedAppAdapter;
import app.clone.select.NotMigratedAppAdapter.AppGroup;
import app.download.AppDetails;
import app.icon.AppIconLoader;
import app.log.Logger;
import app.nearby.MobileDataUtil;
import app.veldetro.NetworkChecker;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.AppConstants;
import app.capacity.DataCache;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.BundleUtils;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NotMigratedAppActivity extends BindAppProcessorServiceActivity implements View.OnClickListener {
    private static final String TAG = "NotMigratedAppActivity";

    private static final int MESSAGE_SAVE = 1;

    private static final int TOAST_NETWORK_REQUEST_CODE = 100;

    private static final int ALL_SELECT_MENU_ITEM_ID = 1000;

    /**
     * Filled by startAppDownload and reused by onActivityResult when the privacy agreement is
     * accepted, so it holds whatever the last startAppDownload call collected.
     */
    public List<AppDetails> appsToInstall = new ArrayList<>();

    /**
     * Top-level list rows shared with the adapter; the click listeners index into it by group
     * position, so it must stay in the same order the adapter shows.
     */
    public List<AppGroup> appGroups = new ArrayList<>();

    public HwButton installButton;

    public HwTextView tipText;

    public AppSearcher appSearcher;

    /**
     * Read from the intent, then refreshed from the live connection state on each install press
     * and on return from the network screen.
     */
    public boolean networked;

    /**
     * Captures hasObtainedAppInfo at the moment the install button is pressed; onActivityResult
     * uses it to tell a download request apart from a first-time search.
     */
    public boolean downloadAfterLoad;

    public MenuItem selectAllItem;

    public LinearLayout waitingLayout;

    public boolean notMigratedApps;

    public boolean failedApps;

    public RelativeLayout contentLayout;

    public RelativeLayout contentListLayout;

    public ExpandableListView listView;

    public Toolbar toolbar;

    /**
     * Original toolbar backgrounds, kept so the blur callback can restore them after making the
     * bar transparent.
     */
    public Drawable toolbarDrawable;

    public Drawable toolbarParentDrawable;

    public NotMigratedAppAdapter adapter;

    /**
     * Mirrors the select-all icon state; setSelectAllIcon writes it even before the menu item
     * exists, so AllCheckRunnable always reads the latest toggle.
     */
    public boolean isAllSelected = false;

    /**
     * Total APK size of the checked rows, updated only after market info is loaded and at least
     * one row is checked; shown in the mobile-data dialog.
     */
    public long appAllSize = 0L;

    public LinearLayout bottomLayout;

    /**
     * Created in a field initializer with no looper argument, so it is bound to the looper of the
     * thread that constructs the activity.
     */
    public UiHandler uiHandler = new UiHandler();

    public List<ProgressModule> appModules;

    public HnBlurBasePattern blurBasePattern;

    public DownloadHandler downloadHandler;

    public AppMarketTaskManager appMarketTaskManager;

    public HwTextView waitingTip;

    public String moduleName = null;

    /**
     * Set once the market search has answered or found nothing to query; from then on install
     * presses download instead of searching again.
     */
    public boolean hasObtainedAppInfo;

    /**
     * Set when the mobile-data tip dialog is shown and cleared when that dialog's negative button
     * is used, so cancelling lets it appear again on the next press.
     */
    public boolean hasShownDialog;

    public SerializedMaps appDetailsMaps = new SerializedMaps();

    @Override
    public void setTheme(int resId) {
        // super.setTheme is called only with the theme returned by the adapter, and only when that
        // value differs from the default marker.
        int magic = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (magic != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(magic);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window feature and content view are set before super.onCreate, since the title feature
        // must be requested before content is added and SafeAreaUtil needs the inflated view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.unmigrated_app);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.info(TAG, "bap onCreateOptionsMenu");
        // The item gets a fixed id so onOptionsItemSelected can recognise it; its icon is then
        // synced to the filled state through setSelectAllIcon.
        selectAllItem = menu.add(0, ALL_SELECT_MENU_ITEM_ID, 0, getString(StringIds.select_all));
        selectAllItem
            .setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        selectAllItem.setVisible(true);
        setSelectAllIcon(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == ALL_SELECT_MENU_ITEM_ID) {
            // The flag is flipped before the runnable runs, so AllCheckRunnable reads the new
            // value from isAllSelected. The list update is posted to the UI thread through
            // uiHandler, and its result comes back through uiHandler.
            setSelectAllIcon(!isAllSelected);
            uiHandler.post(new AllCheckRunnable());
        }
        // Both branches fall through to the superclass except the home case, which finishes and
        // reports the event as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initView() {
        mTitleBarLayout = ViewFinder.findView(this, ResourceIds.toolbar_layout);
        mBlurBottomView = ViewFinder.findView(this, ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getTitleStr());

        contentLayout = ViewFinder.findView(this, ResourceIds.unmigrated_app_content);
        contentListLayout = ViewFinder.findView(this, ResourceIds.unmigrated_app_content_list);

        waitingLayout = ViewFinder.findView(this, ResourceIds.ll_waiting);
        // Setting a click listener, even a null one, makes the overlay clickable, so touches on it
        // are consumed instead of reaching the list underneath.
        waitingLayout.setOnClickListener(null);
        waitingTip = ViewFinder.findView(this, ResourceIds.tv_waiting_tip);
        tipText = ViewFinder.findView(this, ResourceIds.tv_not_migrated_app_tips);

        setupListView();
        installButton = ViewFinder.findView(this, ResourceIds.download_install_botton);
        bottomLayout = ViewFinder.findView(this, ResourceIds.unmigrated_app_bottom_layout);
        installButton.setOnClickListener(this);

        contentLayout.setVisibility(View.VISIBLE);
        contentListLayout.setVisibility(View.VISIBLE);
        installButton.setText(getString(StringIds.download_install));
        tipText.setVisibility(View.VISIBLE);
        // Only the failed-apps flag switches to the failure tip; the incompatible case and the
        // case with neither flag both show the compatibility tip.
        if (notMigratedApps) {
            tipText.setText(StringIds.clone_not_compatible_app_tips);
        } else if (failedApps) {
            tipText.setText(StringIds.clone_migration_failed_app_tips);
        } else {
            tipText.setText(StringIds.clone_not_compatible_app_tips);
        }
        // Runs before any market data arrives, so the posted state enables the install button as
        // soon as any group is enabled, even if none is checked.
        updateCheckState();
        setBlurViewFlags();
        setupBlurPattern();
    }

    @Override
    public void initData() {
        downloadHandler = new DownloadHandler(getMainLooper());
        // The task manager exists only when one of the two store-support flags is set; later
        // branches call it under the same flag test.
        if (mStoreSupportWish || mMarketSupportWish) {
            appMarketTaskManager = new AppMarketTaskManager(downloadHandler, this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            networked = IntentHelper.getBooleanExtra(intent, "is_networked", false);
            notMigratedApps = IntentHelper.getBooleanExtra(intent, "is_not_migrated_apps", false);
            failedApps = IntentHelper.getBooleanExtra(intent, "is_failed_apps", false);
        }
        // Incompatible and failed lists come from the saved migration report, anything else from
        // the in-memory cache under the shared not_migrated_app_modules key.
        if (notMigratedApps) {
            appModules = MigrationReportUtils.getProgressModuleList(this, "incompatibleApps");
        } else if (failedApps) {
            appModules = MigrationReportUtils.getProgressModuleList(this, "failedApps");
        } else {
            appModules = DataCache.getInstance().getProgressModules("not_migrated_app_modules");
        }
        Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar,this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setNavigationIcon(true, drawable, this);
            }
            // The install-type check wins over the intent flags; otherwise any screen that is not
            // the incompatible one, including one with neither flag, gets the failed-app title.
            if (app.capacity.DataCache.getInstance().isInstallTypeTwo()) {
                actionBarHelper.setTitle(getResources().getString(StringIds.clone_migration_no_support));
            } else {
                if (notMigratedApps) {
                    actionBarHelper.setTitle(getResources().getString(StringIds.clone_not_compatible_app));
                } else {
                    actionBarHelper.setTitle(getResources().getString(StringIds.clone_migration_failed_app));
                }
            }
        }
        // With no modules the adapter is still created over the empty list so the view has
        // something to bind, and the space and twin options keep their defaults.
        if (EmptyCheckUtils.isCollectionEmpty(appModules)) {
            adapter = new NotMigratedAppAdapter(this, appGroups);
            return;
        }
        buildAppGroups();
        adapter = new NotMigratedAppAdapter(this, appGroups);
        // Space checking is enabled only for failed apps, which are the only groups that got size
        // data in buildAppGroups.
        if (failedApps) {
            adapter.setSpaceCheckEnabled(true);
        } else {
            adapter.setSpaceCheckEnabled(false);
        }
        if (notMigratedApps) {
            adapter.setTwinEnabled(true);
        } else { // 失败应用 或者其它原因展示应用
            adapter.setTwinEnabled(false);
        }
    }

    public final void setupListView() {
        listView = ViewFinder.findView(this, ResourceIds.expandable_app_list_view);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
    }

    private void showDownloadTipDialog() {
        // Flag 538 is passed as the dialog id and comes back to processDialog, which routes the
        // button press by that same value.
        DialogUtil.showViewDialogWithButtons(this, "", LayoutInflater.from(this).inflate(LayoutRes.clone_show_download_app_tip, null), getString(StringIds.install_now), getString(StringIds.cancel), this, 538, false, false);
        hasShownDialog = true;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == ResourceIds.download_install_botton) {
            onDownloadButtonClick();
        } else if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.info(TAG, "unknown view id.");
        }
    }

    public final void onDownloadButtonClick() {
        // Repeated taps within the double-click window are dropped so one press cannot start two
        // searches or downloads.
        if (AppUtils.isDoubleClick()) {
            Logger.info(TAG, "download app fast click");
            return;
        }
        // Recorded before any dialog so the later result paths know whether this press was meant
        // to download or to load info first.
        downloadAfterLoad = hasObtainedAppInfo;
        networked = UiUtil.isNetworkConnected(this);
        boolean isMobileNetWorking = MobileDataUtil.isMobileNetworkActive(this);
        Logger.debug(TAG, "app download use mobile data: ", isMobileNetWorking);
        // 非第一次弹窗，暂不提示非wifi环境
        if (isMobileNetWorking && !hasShownDialog) {
            showDownloadTipDialog();
        } else {
            checkAndDownload();
        }
    }

    @Override
    public void processDialog(int flag, View view, int which) {
        switch (flag) {
            case 538:
                // -1 is the positive-button value of the platform DialogInterface; any other
                // button counts as cancel and re-arms the dialog.
                if (which == -1) {
                    // Because && binds tighter than ||, this holds when the store flag is set, or
                    // when the market flag is set and the agreement check passes.
                    if (mStoreSupportWish || mMarketSupportWish && appMarketTaskManager.checkingAgreement()) {
                        checkAndDownload();
                    }
                } else {
                    hasShownDialog = false;
                }
                break;
            default:
                Logger.debug(TAG, "wrong id in processDialog ", flag);
                break;
        }
    }

    public final void checkAndDownload() {
        // Same precedence as elsewhere: store support alone is enough, while market support also
        // needs checkingAgreement to pass.
        if (mStoreSupportWish || mMarketSupportWish && appMarketTaskManager.checkingAgreement()) {
            // Before info is loaded the press only shows the waiting overlay and starts the
            // search; the user must press again to download.
            if (hasObtainedAppInfo) {
                startDownloadWithNetworkCheck();
            } else {
                // 未加载完成
                waitingTip.setText(getString(StringIds.clone_app_fail_check));
                waitingLayout.setVisibility(View.VISIBLE);
                searchMarketApps();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult:" + requestCode + "-" + resultCode);
        // On return from the network screen the connection is re-read; a download-intended press
        // or a still-offline device just restores the list view.
        if (requestCode == TOAST_NETWORK_REQUEST_CODE) {
            networked = UiUtil.isNetworkConnected(this);
            if (downloadAfterLoad || !networked) {
                downloadAfterLoad = false;
                contentLayout.setVisibility(View.VISIBLE);
                contentListLayout.setVisibility(View.VISIBLE);
                installButton.setText(getString(StringIds.download_install));
            } else {
                // Online and not yet loaded: the search that the earlier press needed is started
                // now.
                if (mStoreSupportWish || mMarketSupportWish && appMarketTaskManager.checkingAgreement()) {
                    waitingTip.setText(getString(StringIds.clone_app_fail_check));
                    waitingLayout.setVisibility(View.VISIBLE);
                    searchMarketApps();
                }
            }
        } else if (requestCode == CloneSupportApi.PROTOCOL_ERROR) {
            // After the agreement is accepted, a download-intended press resumes with the current
            // appsToInstall, which needs the market flag; otherwise the search runs.
            if (resultCode == CloneSupportApi.RESULTCODE_AGREE_PROTOCOL) {
                if (downloadAfterLoad && mMarketSupportWish) {
                    waitingTip.setText("");
                    waitingLayout.setVisibility(View.VISIBLE);
                    // 已同意相关隐私协议
                    appMarketTaskManager.startDownloadAndInstall(appsToInstall);
                } else {
                    waitingTip.setText(getString(StringIds.clone_app_fail_check));
                    waitingLayout.setVisibility(View.VISIBLE);
                    searchMarketApps();
                }
            } else if (resultCode == CloneSupportApi.RESULTCODE_NOT_AGREE_PROTOCOL) {
                // 未同意相关隐私协议
                if (!downloadAfterLoad) {
                    // Declining only closes the screen when nothing has been loaded yet; with info
                    // already loaded the list stays open.
                    finish();
                }
            } else {
                Log.d(TAG, "onActivityResult: unKnown");
            }
        } else {
            Log.d(TAG, "onActivityResult: unKnown");
        }
    }

    public final void buildAppGroups() {
        // Installed packages are fetched once and reused for every module in the loop.
        List<String> installPackages = AppIconLoader.getInstalledPackageNames(this);
        List<ProgressModule> notEnoughOldSpaceModules =
            MigrationReportUtils.getProgressModuleList(this, "oldPhoneStorageNotEnoughModules");
        List<ProgressModule> notEnoughNewSpaceModules =
            MigrationReportUtils.getProgressModuleList(this, "newPhoneStorageNotEnoughModules");
        // Each module becomes its own standalone group; grey type starts from the module, then
        // becomes 2 if already installed or 10 if a download was already started.
        for (ProgressModule appModule : appModules) {
            AppDetails appInfo = new AppDetails();
            appInfo.setGreyDisplayType(appModule.getGreyDisplayAppType());

            if (JudgeAppInstallUtil.isModuleInstalled(installPackages, appModule.getLogicName())) {
                Logger.debug(TAG, "app installed name:", appModule.getLogicName());
                appInfo.setGreyDisplayType(2);
            } else if (appModule.isStartDownload()) { // 跳转下载，置灰
                appInfo.setGreyDisplayType(10);
            } else {
                Logger.warn(TAG, "other grey display reason");
            }

            // Only failed-app groups carry sizes and state; membership in the two storage-shortage
            // lists is recorded through setInstalled and setSystemApp on the details object.
            if (failedApps) {
                appInfo.setAppDataSize(appModule.getAppDataSize());
                appInfo.setRealSize(appModule.getRealSize());
                appInfo.setAppSourceType(appModule.getState());
                if (EmptyCheckUtils.isCollectionNotEmpty(notEnoughOldSpaceModules) && notEnoughOldSpaceModules.contains(appModule)) {
                    appInfo.setInstalled(true);
                }
                if (EmptyCheckUtils.isCollectionNotEmpty(notEnoughNewSpaceModules) && notEnoughNewSpaceModules.contains(appModule)) {
                    appInfo.setSystemApp(true);
                }
            }

            appInfo.setAppFailReason(appModule.getErrorCode());
            appInfo.setAppName(appModule.getAppName());
            appInfo.setAppPackageName(appModule.getLogicName());
            appInfo.setAppDescription(appModule.getDrawable());
            // 独立app放一组
            AppGroup appGroup = new AppGroup(appInfo, true);
            // Groups are appended in module order, which is the order the list displays.
            appGroups.add(appGroup);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached module list is the one onDownloadResult flags as started, so saving it here
        // persists those flags under the same key.
        List<ProgressModule> selectedModules = DataCache.getInstance().getProgressModules("not_migrated_app_modules");
        MigrationReportUtils.saveProgressModuleList(this, selectedModules, "not_migrated_app_modules");
        // Clears queued MESSAGE_SAVE messages so the handler does not touch views after the
        // activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called from AllCheckRunnable on the UI thread. Disabled groups and disabled children keep
     * their current state.
     */
    public final void setAllChecked(boolean isChecked) {
        // Disabled groups are skipped entirely, so their children are not touched even if some
        // child is enabled.
        for (AppGroup appGroup : appGroups) {
            if (!appGroup.isEnabled()) {
                continue;
            }
            appGroup.setSelected(isChecked);
            if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                continue;
            }
            for (AppGroup childAppGroup : appGroup.getChildren()) {
                if (!childAppGroup.isEnabled()) {
                    continue;
                }
                childAppGroup.setSelected(isChecked);
            }
        }
        // The new totals are not applied directly; they are posted so the toolbar and button
        // refresh on the handler's looper.
        updateCheckState();
    }

    public final void updateCheckState() {
        // Starts true so that a list with no enabled groups reports both all checked and all
        // disabled.
        boolean isAllChecked = true;
        boolean isAllDisabled = true;
        long tempSize = 0;
        int checkedNum = 0;

        // Only enabled groups count; an unselected group clears isAllChecked and its children are
        // not counted. Example: two enabled standalone groups, one selected with a 5 MB APK, gives
        // false, 1, 5 MB.
        for (AppGroup appGroup : appGroups) {
            if (!appGroup.isEnabled()) {
                continue;
            }
            // 为true时说明app没有勾选或者未全部勾选
            if (!appGroup.isSelected()) {
                isAllChecked = false;
            } else { // 当独立应用被勾选时
                // A standalone group counts as one app; a parent group adds each enabled, selected
                // child instead of itself.
                if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                    checkedNum++;
                    tempSize += appGroup.getAppInfo().getApkSize();
                } else { // 应用被勾选；判断其孩子应用是否全部勾选
                    for (AppGroup childAppGroup : appGroup.getChildren()) {
                        if (!childAppGroup.isEnabled()) {
                            continue;
                        }
                        if (!childAppGroup.isSelected()) {
                            isAllChecked = false;
                        } else {
                            checkedNum++;
                            tempSize += childAppGroup.getAppInfo().getApkSize();
                        }
                    }
                }
            }
            // Reached for every enabled group whether or not it is selected.
            isAllDisabled = false;
        }
        // The bundle keys here must match the ones UiHandler reads; a missing key falls back to
        // false or zero there.
        Message message = Message.obtain();
        message.what = MESSAGE_SAVE;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAllChecked", isAllChecked);
        bundle.putInt("checkedNum", checkedNum);
        bundle.putBoolean("isAllDisabled", isAllDisabled);
        bundle.putLong("allCheckedSize", tempSize);
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    public final void updateToolbarState(boolean isAllChecked, int checkedNum, boolean isAllDisabled, long allCheckedSize) {
        // Before market info arrives the button tracks only whether any group is enabled;
        // afterwards it tracks whether anything is checked.
        if (!hasObtainedAppInfo) {
            if (selectAllItem != null) {
                selectAllItem.setVisible(true);
            }
            setSelectAllIcon(isAllChecked);
            if (notMigratedApps) {
                tipText.setVisibility(View.VISIBLE);
            }
            if (isAllDisabled) {
                installButton.setEnabled(false);
            } else {
                installButton.setEnabled(true);
            }
        } else {
            if (selectAllItem != null) {
                selectAllItem.setVisible(true);
            }
            setSelectAllIcon(isAllChecked);
            // With nothing checked the button is disabled and appAllSize keeps its previous value;
            // otherwise appAllSize takes the new total.
            if (checkedNum == 0) {
                if (hasObtainedAppInfo) {
                    installButton.setEnabled(false);
                }
            } else {
                appAllSize = allCheckedSize;
                installButton.setEnabled(true);
            }
        }
    }

    public final void setSelectAllIcon(boolean isAllSelected) {
        // Stored first so the flag is correct even while the menu has not been created yet.
        this.isAllSelected = isAllSelected;
        if (selectAllItem == null) {
            return;
        }
        if (isAllSelected) {
            selectAllItem
                .setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            selectAllItem
                .setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
    }

    public final void markModuleStarted(List<ProgressModule> appModules, String packageName) {
        if (EmptyCheckUtils.isCollectionEmpty(appModules)) {
            Logger.info(TAG, "saveItem appModules is empty.");
            return;
        }
        String mappingPackageName;
        for (ProgressModule appModule : appModules) {
            // When no search has created appSearcher the mapped name is left empty, so only the
            // module's logic name can match.
            mappingPackageName = appSearcher == null ? "" : appSearcher.getMappingPackageName(appModule.getLogicName());
            // Modules already flagged are skipped, and the loop stops at the first match, so one
            // call flags at most one module.
            if (appModule.isStartDownload()) {
                continue;
            }
            if (packageName.equals(appModule.getLogicName()) || packageName.equals(mappingPackageName)) {
                appModule.setStartDownload(true);
                break;
            }
        }
    }

    public final void onDownloadResult(List<String> downloadResult) {
        if (EmptyCheckUtils.isCollectionEmpty(downloadResult)) {
            Logger.info(TAG, "download result is empty.");
            return;
        }
        // Flags are set on the cached list, not on the activity's own appModules, so the change
        // survives into onDestroy's save.
        List<ProgressModule> appModules = DataCache.getInstance().getProgressModules("not_migrated_app_modules");
        for (AppGroup appGroup : appGroups) {
            String packageName = appGroup.getAppInfo().getAppPackageName();
            // A top-level row counts when it is selected and the result names either its package
            // or its mapped package; it is then disabled and given grey type 10.
            if (appGroup.isSelected() && (downloadResult.contains(packageName) || downloadResult.contains(appSearcher.getMappingPackageName(packageName)))) {
                markModuleStarted(appModules, packageName);
                appGroup.setEnabled(false);
                appGroup.getAppInfo().setGreyDisplayType(10);
            }
            if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                continue;
            }
            // Children are matched on their own package name only and are disabled without
            // changing their grey type.
            for (AppGroup childAppGroup : appGroup.getChildren()) {
                packageName = childAppGroup.getAppInfo().getAppPackageName();
                if (childAppGroup.isSelected() && downloadResult.contains(packageName)) {
                    markModuleStarted(appModules, packageName);
                    childAppGroup.setEnabled(false);
                }
            }
        }
        // Totals are recomputed after rows were disabled, then the list redraws with the new
        // states.
        updateCheckState();
        adapter.notifyDataSetChanged();
    }

    private void setupBlurPattern() {
        blurBasePattern = findViewById(ResourceIds.blur_base_pattern);
        // The content padding is posted so the bottom container height is read after layout.
        blurBasePattern.setBlurEnabled(true);

        // 为content容器底部padding加上底部高斯高度
        View mRlContent = findViewById(ResourceIds.rl_content);
        mRlContent.post(() -> applyBottomPadding(mRlContent));
        final View toolbarParent = findViewById(ResourceIds.toolbar_parent);

        // Backgrounds are captured only when both views exist, matching the null checks in the
        // callbacks below.
        if (toolbar != null && toolbarParent != null) {
            toolbarDrawable = toolbar.getBackground();
            toolbarParentDrawable = toolbarParent.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurBasePattern);
        // Top blur makes both bars transparent; turning it off restores the saved backgrounds.
        // Bottom blur needs no change here.
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && toolbarParent != null) {
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    toolbarParent.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && toolbarParent != null) {
                    toolbar.setBackground(toolbarDrawable);
                    toolbarParent.setBackground(toolbarParentDrawable);
                }
            }

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }

        });
    }

    /**
     * Posted to uiHandler from the select-all item; any exception from the list update is logged
     * instead of propagated.
     */
    public class AllCheckRunnable implements Runnable {
        @Override
        public void run() {
            try {
                setAllChecked(isAllSelected);
            } catch (Exception e) {
                Logger.error(TAG, "AllCheckRunnable error:" + e.getMessage());
            }
        }
    }

    /**
     * Captures one child's position; the bounds checks below cover lists that changed after the
     * listener was built.
     */
    public class ChildClickListener implements View.OnClickListener {
        public int groupPosition;

        public int childPosition;

        public ChildClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View view) {
            if (groupPosition >= appGroups.size() || groupPosition < 0) {
                return;
            }
            AppGroup appGroup = appGroups.get(groupPosition);
            if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                return;
            }
            if (childPosition >= appGroup.getChildren().size() || childPosition < 0) {
                return;
            }
            AppGroup childAppGroup = appGroup.getChildren().get(childPosition);
            // The parent ends up selected only if every child, disabled ones included, now matches
            // the new state and that state is selected. Example: three children with two selected;
            // checking the third selects the parent, unchecking any clears it.
            childAppGroup.setSelected(!childAppGroup.isSelected());
            boolean isSameState = true;
            for (AppGroup c : appGroup.getChildren()) {
                if (c.isSelected() != childAppGroup.isSelected()) {
                    isSameState = false;
                    break;
                }
            }
            if (isSameState && childAppGroup.isSelected()) { // 子应用全部勾选，组应用也勾选
                appGroup.setSelected(true);
            } else { // 取消子应用组应用也要取消
                appGroup.setSelected(false);
            }
            updateCheckState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles a whole group and, if it has children, pushes the new state to every child, disabled
     * ones included.
     */
    public class GroupClickListener implements View.OnClickListener {
        public int groupPosition;

        public GroupClickListener(int position) {
            groupPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (groupPosition >= appGroups.size() || groupPosition < 0) {
                return;
            }
            AppGroup appGroup = appGroups.get(groupPosition);
            appGroup.setSelected(!appGroup.isSelected());
            if (EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                updateCheckState();
                adapter.notifyDataSetChanged();
                return;
            }
            for (AppGroup childAppGroup : appGroup.getChildren()) {
                childAppGroup.setSelected(appGroup.isSelected());
            }
            updateCheckState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main looper passed in from initData and receives the task manager's progress
     * messages.
     */
    public class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // Message 13 only hides the waiting overlay; message 11 carries the list of
                // started packages, greys those rows and then opens the market.
                case 13:
                    Logger.info(TAG, "start download time out.");
                    waitingLayout.setVisibility(View.GONE);
                    break;
                case 11:
                    Logger.debug(TAG, "has start download : ", msg.obj.toString());
                    if (msg.obj instanceof List) {
                        List<String> result = (List<String>) msg.obj;
                        onDownloadResult(result);
                    }
                    waitingLayout.setVisibility(View.GONE);
                    openAppMarket();
                    break;
                default:
                    break;
            }
        }
    }

    public final void openAppMarket() {
        Uri uri;
        String marketPkg;
        // Without store support an action URI is used whose brand segment is replaced by
        // BackupConstant.BRAND and whose target package comes from AppConstants.
        if (!mStoreSupportWish) {
            String appMarketAction = "hiapp://com.hihonor.appmarket?activityName=activityUri|installmgr.activity".replace("hihonor", BackupConstant.BRAND);
            uri = Uri.parse(appMarketAction);
            marketPkg = AppConstants.appMarketPackage;
        } else {
            // With store support a market URI carrying this app's package as caller is opened
            // instead.
            uri = Uri.parse("market://page?id=10&caller=" + this.getPackageName());
            marketPkg = "com.hihonor.appmarket";
        }
        // The intent is pinned to one package, and startActivitySafely is used to launch it.
        Intent appMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
        appMarketIntent.setPackage(marketPkg);
        SafeActivityUtils.startActivitySafely(this, appMarketIntent, TAG);
    }

    public class UiHandler extends Handler {
        public UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads each total with a default when its key is missing, then applies them and
            // redraws the list.
            if (msg == null || msg.getData() == null) {
                return;
            }
            Logger.debug(TAG, "uiHandler message : ", msg.what);
            if (msg.what == MESSAGE_SAVE) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                boolean isAllChecked = false;
                if (data.containsKey("isAllChecked")) {
                    isAllChecked = BundleUtils.getBoolean(data, "isAllChecked");
                }
                int checkedNum = 0;
                if (data.containsKey("checkedNum")) {
                    checkedNum = BundleUtils.getInt(data, "checkedNum");
                }
                boolean isAllDisabled = false;
                if (data.containsKey("isAllDisabled")) {
                    isAllDisabled = BundleUtils.getBoolean(data, "isAllDisabled");
                }
                long allCheckedSize = 0L;
                if (data.containsKey("allCheckedSize")) {
                    allCheckedSize = BundleUtils.getLong(data, "allCheckedSize");
                }
                updateToolbarState(isAllChecked, checkedNum, isAllDisabled, allCheckedSize);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When isCellularConnected returns true, a non-cancelable dialog shows appAllSize, formatted
     * and upper-cased, and offers either the Wi-Fi panel or an immediate install.
     */
    public final void startDownloadWithNetworkCheck() {
        // Off cellular the download starts at once; on cellular the user first sees the size and
        // may switch to Wi-Fi.
        if (!NetworkChecker.isCellularConnected(this)) {
            startAppDownload();
        } else {
            HwDialogInterface dialog = WidgetBuilder.createDialog(this);
            // Upper-casing keeps the unit suffix of the formatted size in capitals in the message.
            String allSizeText = Formatter.formatShortFileSize(this, appAllSize).toUpperCase(Locale.getDefault());
            dialog.setMessage(getString(StringIds.clone_waste_date_tip_content, allSizeText));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The Wi-Fi button only opens the Wi-Fi settings panel; it does not start the
            // download, so the user must press install again.
            dialog.setNegativeButton(getString(StringIds.clone_network_dialog_use_wifi), (dialogInterface, which) -> {
                dialog.dismiss();
                // 跳转Wi-Fi设置面板
                Intent intent = new Intent("android.settings.panel.action.WIFI");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SafeActivityUtils.startActivitySafely(this, intent, TAG);
            });
            dialog.setPositiveButton(getString(StringIds.install_now), (dialogInterface, which) -> {
                dialog.dismiss();
                startAppDownload();
            });
            dialog.show();
        }
    }

    public final void startAppDownload() {
        // Rebuilt on every call. A group with children (the fast-app group) gives its enabled,
        // selected children in place of itself, and modules already flagged as started are
        // skipped. An empty result opens the market instead of starting a download.
        appsToInstall = new ArrayList<>();
        for (AppGroup appGroup : appGroups) {
            if (!EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                for (AppGroup childAppGroup : appGroup.getChildren()) {
                    if (childAppGroup.isEnabled() && childAppGroup.isSelected()) {
                        appsToInstall.add(childAppGroup.getAppInfo());
                    }
                }
            } else if (appGroup.isSelected() && !isModuleStarted(appModules, appGroup.getAppInfo().getAppPackageName())) {
                // 模块被勾选，且没有下发跳转下载命令
                appsToInstall.add(appGroup.getAppInfo());
            }
        }
        // Same flag test as checkAndDownload; an empty selection jumps straight to the market,
        // otherwise the waiting overlay stays up until DownloadHandler hides it.
        if (mStoreSupportWish || mMarketSupportWish && appMarketTaskManager.checkingAgreement()) {
            if (EmptyCheckUtils.isCollectionEmpty(appsToInstall)) {
                openAppMarket();
            } else {
                waitingTip.setText("");
                waitingLayout.setVisibility(View.VISIBLE);
                appMarketTaskManager.startDownloadAndInstall(appsToInstall);
            }
        }
    }

    /**
     * Returns true if any module already flagged as started matches the name directly or through
     * its mapped package; an empty name returns false.
     */
    public final boolean isModuleStarted(List<ProgressModule> appModules, String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            Logger.error(TAG, "moduleName is empty.");
            return false;
        }
        String mappingPackageName;
        // The mapped name is looked up before the started check, so it is computed for every
        // module in the list.
        for (ProgressModule appModule : appModules) {
            mappingPackageName = appSearcher == null ? "" : appSearcher.getMappingPackageName(appModule.getLogicName());
            // 未跳转下载
            if (!appModule.isStartDownload()) {
                continue;
            }
            if (moduleName.equals(appModule.getLogicName()) || moduleName.equals(mappingPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created by searchMarketApps for each search and bound to that caller's looper.
     */
    public class SearchResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // Code -1 ends the wait with no data, 2 appends extra apps as a new group, 1
                // delivers the main details map.
                case -1:
                    waitingLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    onAppDetailsAdded(msg);
                    break;
                case 1:
                    onAppDetailsLoaded(msg);
                    break;
                default:
                    break;
            }
        }
    }

    public final void searchMarketApps() {
        // With no modules or no groups there is nothing to search; the overlay is hidden and
        // install stays disabled.
        if (EmptyCheckUtils.isCollectionEmpty(appModules) || EmptyCheckUtils.isCollectionEmpty(appGroups)) {
            waitingLayout.setVisibility(View.GONE);
            installButton.setEnabled(false);
        } else {
            List<String> installedPackageList = AppIconLoader.getInstalledPackageNames(this);
            List<String> queryAppsList = new ArrayList<>();
            // Only top-level groups are queried, and only those selected, not installed and not
            // yet started.
            for (AppGroup appGroup : appGroups) {
                String packageName = appGroup.getAppInfo().getAppPackageName();
                if (appGroup.isSelected() && !JudgeAppInstallUtil.isModuleInstalled(installedPackageList, packageName) && !isModuleStarted(appModules, packageName)) {
                    queryAppsList.add(packageName);
                }
            }
            Logger.debug(TAG, "query: ", queryAppsList.toString());
            // Nothing to query is treated as a finished load: info counts as obtained and select
            // mode turns on without a search.
            if (EmptyCheckUtils.isCollectionEmpty(queryAppsList)) {
                installButton.setEnabled(false);
                adapter.notifyDataSetChanged();
                waitingLayout.setVisibility(View.GONE);
                hasObtainedAppInfo = true;
                adapter.setSelectMode(true);
                return;
            }

            // 创建查询APP详细信息的操作类
            appSearcher = new AppSearcher(this, new SearchResultHandler(), queryAppsList, appProcessorService);
            // The new searcher replaces any previous one, so later mapped-name lookups use this
            // search's mapping.
            appSearcher.search();
        }
    }

    public final void onAppDetailsLoaded(Message msg) {
        // Marked before the payload check, so even an unreadable result stops later presses from
        // searching again.
        hasObtainedAppInfo = true;
        adapter.setSelectMode(true);
        Object serializedAppDetailsList = BundleUtils.getObject(msg.getData(), "appDetailsList");
        if (!(serializedAppDetailsList instanceof SerializedMaps)) {
            return;
        }
        HashMap<String, AppDetails> appDetailsMap = ((SerializedMaps) serializedAppDetailsList).getObjects();
        // An empty map means no app was found; binding it still runs so every group not marked as
        // installed is disabled.
        if (EmptyCheckUtils.isMapEmpty(appDetailsMap)) {
            waitingLayout.setVisibility(View.GONE);
            if (selectAllItem != null) {
                selectAllItem.setVisible(false);
            }
            bindAppDetails(appDetailsMap);
            adapter.notifyDataSetChanged();
            installButton.setEnabled(false);
        } else {
            // Details are bound before updateCheckState so the totals use the new APK sizes.
            bindAppDetails(appDetailsMap);
            adapter.notifyDataSetChanged();
            updateCheckState();
            waitingLayout.setVisibility(View.GONE);
            installButton.setEnabled(true);
            if (selectAllItem != null) {
                selectAllItem.setVisible(true);
            }
        }
    }

    /**
     * Each delivery adds one parent group titled with the extra-apps string; two deliveries give
     * two such groups.
     */
    public final void onAppDetailsAdded(Message msg) {
        Object serializedAppDetailsList = BundleUtils.getObject(msg.getData(), "appDetailsList");
        if (serializedAppDetailsList instanceof SerializedMaps) {
            HashMap<String, AppDetails> currentAppDetails = ((SerializedMaps) serializedAppDetailsList).getObjects();
            List<AppGroup> tempAppGroups = new ArrayList<>(currentAppDetails.size());
            for (AppDetails appDetail : currentAppDetails.values()) {
                AppGroup appGroup = new AppGroup(appDetail, false);
                tempAppGroups.add(appGroup);
            }
            // An empty delivery adds no parent group but the list is still redrawn.
            if (!EmptyCheckUtils.isCollectionEmpty(tempAppGroups)) {
                AppDetails detail = new AppDetails();
                detail.setAppName(getString(StringIds.fast_application_items));
                AppGroup group = new AppGroup(detail, false);
                group.setChildren(tempAppGroups);
                appGroups.add(group);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Bottom padding equals the blur container height so the last rows are not hidden behind the
     * bottom bar.
     */
    public final void applyBottomPadding(View contentView) {
        // 根据底部view的高斯区域高度调整底部padding
        contentView.setPadding(contentView.getPaddingLeft(),
            contentView.getPaddingTop(),
            contentView.getPaddingRight(),
            blurBasePattern.getBottomContainerHeight());
    }

    /**
     * First pass swaps each matching group's details for the searched ones, keeping the old
     * description; second pass disables installed groups and groups the search did not return.
     */
    public final void bindAppDetails(HashMap<String, AppDetails> appDetails) {
        List<String> installPackages = AppIconLoader.getInstalledPackageNames(this);
        for (AppDetails appDetail : appDetails.values()) {
            String packageName = appDetail.getAppPackageName();
            for (AppGroup appGroup : appGroups) {
                // A detail matches a group by direct package name or by the group's mapped name,
                // and only the first matching group takes it.
                String mappingPackageName = appSearcher.getMappingPackageName(appGroup.getAppInfo().getAppPackageName());
                if (packageName.equals(appGroup.getAppInfo().getAppPackageName())
                    || packageName.equals(mappingPackageName)) {
                    appDetail.setAppDescription(appGroup.getAppInfo().getAppDescription());
                    appGroup.setAppInfo(appDetail);
                    break;
                }
            }
        }

        for (AppGroup group : appGroups) {
            // Installed apps are unchecked, disabled and given grey type 2, which the next check
            // relies on to keep them apart from missing ones.
            if (installPackages.contains(group.getAppInfo().getAppPackageName())) {
                group.setSelected(false);
                group.setEnabled(false);
                group.getAppInfo().setGreyDisplayType(2);
            }
            // The map is keyed by package name, so a group whose current package is absent and not
            // already grey type 2 is unchecked and disabled.
            AppDetails appDetail = group.getAppInfo();
            // 排除  已安装
            if (!appDetails.containsKey(appDetail.getAppPackageName()) && appDetail.getGreyDisplayType() != 2) {
                group.setSelected(false);
                group.setEnabled(false);
            }
        }
    }
}
