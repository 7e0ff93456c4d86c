/*
 * Lists the apps that failed to migrate during an OTG restore and lets the user either queue them
 * for download through an app market or send them to a wish list. initData turns the failed
 * restore modules into ProgressModule entries in moduleList, then into one AppGroup row per
 * module, and keeps in selectedModules the modules that are candidates for the wish list. The
 * first download tap checks the network and mobile data, then queries app details through
 * AppSearcher; ResultHandler replaces found rows, greys out the rest and may add a fast-app group.
 * A later tap hands the checked apps to AppMarketTaskManager, whose DownloadHandler marks the
 * started modules and opens the market. notifyCheckState computes the selection counts and hands
 * them to UiHandler, so the views are updated on the main thread.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.AppMarketTaskManager;
import com.dorbebex.flavor.AppSearcher;
import com.dorbebex.flavor.BindAppProcessorServiceActivity;
import com.dorbebex.flavor.CloneSupportApi;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.otg.adapter.UnmigratedAppAdapter;
import app.icon.AppIconLoader;
import app.util4.BundleUtils;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.util6.EmptyCheckUtils;
import app.clone.JudgeAppInstallUtil;
import app.clone.MigrationReportUtils;
import app.clone.SerializedMaps;
import crypto.HashUtil;
import app.download.AppDetails;
import app.log.Logger;
import app.nearby.MobileDataUtil;
import app.veldetro.VeldeTroState;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.ui.AppConstants;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import util.AppSortUtils;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 未迁移应用展示列表
 */
public class OtgNotMigratedAppActivity extends BindAppProcessorServiceActivity implements View.OnClickListener {
    private static final String TAG = "OtgNotMigratedAppActivity_tag";

    /**
     * Message code that notifyCheckState sends and UiHandler acts on; UiHandler ignores any other
     * code.
     */
    private static final int MSG_ALL_CHECK_ITEM = 1;

    /**
     * DownloadHandler treats this code as a download start that timed out; it only hides the
     * waiting layout.
     */
    private static final int TIME_OUT_OF_START_DOWNLOAD = 13;

    /**
     * Dialog id passed to showViewDialogWithButtons for the mobile-data prompt; processDialog uses
     * it to recognise that dialog's answer.
     */
    private static final int REQUEST_CODE = 538;

    /**
     * 避免在子线程更新View，使用Message机制
     */
    public UiHandler handler = new UiHandler();

    /**
     * 内容总布局
     */
    public RelativeLayout contentLayout;

    /**
     * Set from initToolBar in initTitleView; initBlurView saves its background so it can be
     * swapped while the top blur is on.
     */
    public Toolbar toolbar;

    /**
     * Toolbar background saved before blurring, restored when the top blur is disabled.
     */
    public Drawable toolbarBackground;

    /**
     * Background of the toolbar's parent, saved and restored the same way as toolbarBackground.
     */
    public Drawable titleBarBackground;

    /**
     * Found in initBlurView; its bottom container height becomes the bottom padding of the content
     * view.
     */
    public HnBlurBasePattern blurPattern;

    /**
     * Hidden together with contentLayout while the no-network panel is shown, and shown again by
     * resetDownloadButton.
     */
    public RelativeLayout contentListLayout;

    /**
     * 无网络提示布局
     */
    public LinearLayout nonNetworkLayout;

    /**
     * 无网络提示信息
     */
    public HwTextView netDisconnectText;

    /**
     * 等待布局
     */
    public LinearLayout waitingLayout;

    /**
     * 模块列表
     */
    public List<ProgressModule> moduleList = new ArrayList<>();

    /**
     * 待加入愿望单的应用
     */
    public List<ProgressModule> selectedModules = new ArrayList<>();

    /**
     * 待添加到下载列表应用
     */
    public List<AppDetails> selectedApps = new ArrayList<>();

    /**
     * 扩展列表适配器
     */
    public UnmigratedAppAdapter appAdapter;

    /**
     * 扩展列表
     */
    public ExpandableListView appListView;

    /**
     * 是否显示未迁移应用提示文字
     */
    public boolean showTopTip;

    /**
     * 是否已查询应用详情
     */
    public boolean detailsLoaded;

    /**
     * 点击下载时是否已查询应用详情
     */
    public boolean wasLoaded;

    /**
     * 下载任务管理器
     */
    public AppMarketTaskManager appMarketTaskManager;

    /**
     * 下载处理
     */
    public DownloadHandler uiHandler;

    /**
     * 是否联网
     */
    public boolean netConnected;

    /**
     * 等待时的提示语
     */
    public HwTextView waitingTipText;

    /**
     * 列表的item
     */
    public List<UnmigratedAppAdapter.AppGroup> appItems = new ArrayList<>();

    /**
     * 底部下载按钮布局
     */
    public LinearLayout bottomLayout;

    /**
     * true：已经弹出过移动数据下载提示弹窗，false：未弹出或已取消
     */
    public boolean downloadTipShown;

    /**
     * 勾选栏
     */
    public LinearLayout selectAllLayout;

    /**
     * 下载安装按钮
     */
    public HwButton downloadInstallButton;

    /**
     * 顶部提示信息
     */
    public HwTextView unmigratedTopText;

    /**
     * 顶部提示信息布局
     */
    public LinearLayout unmigratedTopLayout;

    /**
     * 已勾选项目提示
     */
    public HwTextView selectedSizeText;

    /**
     * 全选框
     */
    public HwCheckBox checkBoxAll;

    /**
     * 应用详情查询
     */
    public AppSearcher appSearcher;

    /**
     * JSON list built in openWishList and sent to the wish-list screen together with its MD5 hash.
     */
    public String applicationListJson = null;

    /**
     * Filled in openWishList with package name to wish-info JSON, then passed as a serializable
     * extra.
     */
    public SerializedMaps wishList = new SerializedMaps();

    /**
     * Assigned in setupNotFoundText, which initListView calls, so it is null until initView has
     * run.
     */
    public HwTextView notFindAppText;

    /**
     * Shown instead of the top summary layout while details are not loaded and showTopTip is true.
     */
    public HwTextView notMigratedTipsText;

    /**
     * The window feature and content view are set before super.onCreate; requestWindowFeature has
     * to come before setContentView, or the platform rejects it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.otg_unmigrated_app);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Saves the cached module list under the same key that handleDownloadResult updates, so
        // the started-download flags set there are stored. Pending UiHandler messages are then
        // removed so no view update runs after destruction.
        super.onDestroy();
        List<ProgressModule> appModuleList = DataCache.getInstance()
            .getModules("not_migrated_app_modules");
        MigrationReportUtils.saveProgressModuleList(this, appModuleList, "not_migrated_app_modules");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 re-checks connectivity when the user comes back. The PROTOCOL_ERROR
        // code carries the user's answer to the market agreement.
        Log.e(TAG, "onActivityResult:" + requestCode + "-" + resultCode);
        if (requestCode == 100) {
            netConnected = UiUtil.isNetworkConnected(this);
            // If details were already loaded when download was tapped, or the device is still
            // offline, the content panels and default label are restored and nothing is queried;
            // wasLoaded is cleared for the next tap.
            if (wasLoaded || !netConnected) {
                wasLoaded = false;
                contentLayout.setVisibility(View.VISIBLE);
                contentListLayout.setVisibility(View.VISIBLE);
                nonNetworkLayout.setVisibility(View.GONE);
                downloadInstallButton.setText(getString(StringIds.download_install));
                return;
            }

            // Same gate used throughout: continue only if the store supports the wish list, or the
            // market does and the task manager exists and checkingAgreement returns true.
            if (!mStoreSupportWish && (!mMarketSupportWish || appMarketTaskManager == null
                || !appMarketTaskManager.checkingAgreement())) {
                return;
            }
            // Connected and details not yet loaded: restore the panels, show the waiting text and
            // start the details query.
            resetDownloadButton();
            waitingTipText.setText(getString(StringIds.clone_app_fail_check));
            waitingLayout.setVisibility(View.VISIBLE);

            searchUninstalledApps();
        } else if (requestCode == CloneSupportApi.PROTOCOL_ERROR) {
            // Agreement accepted: if details were loaded when download was tapped, the
            // selectedApps collected by the last startDownloadTask are sent; otherwise the details
            // query starts from scratch.
            if (resultCode == CloneSupportApi.RESULTCODE_AGREE_PROTOCOL) {
                if (wasLoaded && mMarketSupportWish) {
                    waitingTipText.setText("");
                    waitingLayout.setVisibility(View.VISIBLE);
                    if (appMarketTaskManager != null) {
                        appMarketTaskManager.startDownloadAndInstall(selectedApps);
                    }
                } else {
                    waitingTipText.setText(getString(StringIds.clone_app_fail_check));
                    waitingLayout.setVisibility(View.VISIBLE);
                    resetDownloadButton();
                    searchUninstalledApps();
                }
            } else if (resultCode == CloneSupportApi.RESULTCODE_NOT_AGREE_PROTOCOL) {
                // Agreement declined before any details were loaded closes the screen; after
                // loading, the list stays open.
                if (!wasLoaded) {
                    finish();
                }
            } else {
                Log.d(TAG, "onActivityResult: unKnown");
            }
        } else {
            Log.d(TAG, "onActivityResult: unKnown");
        }
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored. The select-all box runs checkAllItems on a new thread, and the
        // counts come back to the views through notifyCheckState's handler message. Both back
        // controls close the activity.
        if (view == null) {
            return;
        }
        if (view.getId() == ResourceIds.check_box_all) {
            Runnable runnable = new AllCheckRunnable();
            Thread thread = new Thread(runnable, "allCheckThread");
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Logger.error(TAG, "allCheckThread Thread is error");
                }
            });
            thread.start();
        } else if (view.getId() == ResourceIds.download_install_botton) {
            onDownloadClick();
        } else if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.info(TAG, "unknown view id.");
        }
    }

    @Override
    public void setTheme(int resid) {
        // resid is ignored: the no-action-bar theme from the adapter is applied, and if it reports
        // the default value no theme is set at all, so whatever theme is current stays in place.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }
        // The action bar's home/up item closes the screen, the same as the back icons in onClick.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initTitleView() {
        // actionBar is a superclass field; initData checks it for null before configuring the
        // title.
        toolbar = initToolBar();
        actionBar = getActionBar();
    }

    @Override
    public void initData() {
        // DownloadHandler runs on the main looper, so download callbacks can touch views. The task
        // manager is created only when a wish-list route exists, which is why every download gate
        // also checks it for null.
        uiHandler = new DownloadHandler(getMainLooper());
        if (mStoreSupportWish || mMarketSupportWish) {
            appMarketTaskManager = new AppMarketTaskManager(uiHandler, this);
        }
        // moduleList must be filled before addModulesToSelection and buildAppItems read it;
        // appAdapter stays null until it is created below, and initListView hands it to the list
        // view.
        loadFailedAppList();
        Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                // DISPLAY_HOME_AS_UP is used as both value and mask.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_migration_fail));
        }
        addModulesToSelection(moduleList);
        buildAppItems();
        appAdapter = new UnmigratedAppAdapter(this, appItems);
        appAdapter.setShowFailure(true);
        appAdapter.setSelectable(showTopTip);
    }

    @Override
    public void initView() {
        // mTitleBarLayout and mBlurBottomView are superclass fields filled here from this layout.
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.findView(this, ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getString(StringIds.clone_migration_fail));
        contentLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.unmigrated_app_content);
        contentListLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.unmigrated_app_content_list);
        nonNetworkLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.non_network_content);
        netDisconnectText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_net_disconnect);
        waitingLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_waiting);
        // Setting a listener, even a null one, makes the waiting overlay clickable, so taps on it
        // are consumed and do not reach the list underneath.
        waitingLayout.setOnClickListener(null);
        waitingTipText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_waiting_tip);
        unmigratedTopLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_unmigrated_app_top);
        unmigratedTopText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_unmigrated_app_top);
        selectAllLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_select_all_app);
        notMigratedTipsText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_not_migrated_app_tips);
        // initListView assigns appListView and notFindAppText, which the footer logic below and
        // later code need.
        initListView();
        downloadInstallButton = (HwButton) ViewFinder.findView(this, ResourceIds.download_install_botton);
        bottomLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.unmigrated_app_bottom_layout);
        // With no wish-list route the bottom download bar is hidden and an empty footer view is
        // added to the list.
        if (!mStoreSupportWish && !mMarketSupportWish) {
            bottomLayout.setVisibility(View.GONE);
            Logger.info(TAG, "Not install H appmarket.");
            View footerView = new View(this);
            appListView.addFooterView(footerView);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        downloadInstallButton.setOnClickListener(this);
        // Sets the default button label and posts the first check-state message so the header,
        // counts and button state reflect the initial rows.
        resetDownloadButton();
        notifyCheckState();
        setBlurViewFlags();
        initBlurView();
    }

    @Override
    public void processDialog(int id, View view, int dialogResult) {
        // Positive answer to the mobile-data prompt passes the same gate as everywhere else, then
        // continues the download flow. Any other answer clears downloadTipShown, so the next tap
        // asks again. Other dialog ids are only logged.
        if (id == REQUEST_CODE) {
            if (dialogResult == DialogInterface.BUTTON_POSITIVE) {
                if (!mStoreSupportWish && (!mMarketSupportWish || appMarketTaskManager == null
                    || !appMarketTaskManager.checkingAgreement())) {
                    return;
                }
                checkAndDownload();
            } else {
                downloadTipShown = false;
            }
        } else {
            Logger.infoArgs(TAG, "wrong id in processDialog ", id);
        }
    }

    /**
     * Returns true when any module already flagged as started matches packageName, either by logic
     * name or by the name AppSearcher maps that logic name to (an empty string when there is no
     * searcher). Example: modules a (started) and b (not started); "a" gives true, "b" gives
     * false. An empty name gives false.
     */
    private boolean isModuleDownloading(List<ProgressModule> modules, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger.error(TAG, "moduleName is empty.");
            return false;
        }

        for (ProgressModule appModule : modules) {
            String mappingName = appSearcher == null ? "" : appSearcher.getMappingPackageName(appModule.getLogicName());
            if (appModule.isStartDownload() && (packageName.equals(appModule.getLogicName())
                || packageName.equals(mappingName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left, top and right padding are kept; the bottom padding becomes the height of the blurred
     * bottom container so the list's end can scroll clear of it.
     */
    private void adjustBottomPadding(View content) {
        int padding = blurPattern.getBottomContainerHeight();
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), padding);
    }

    /**
     * Two-phase flow: while details are not loaded this only shows the waiting layout and starts
     * the query; once detailsLoaded is true the same call starts the download.
     */
    private void checkAndDownload() {
        if (!mStoreSupportWish && (!mMarketSupportWish || appMarketTaskManager == null
            || !appMarketTaskManager.checkingAgreement())) {
            return;
        }
        if (!detailsLoaded) {
            waitingTipText.setText(getString(StringIds.clone_app_fail_check));
            waitingLayout.setVisibility(View.VISIBLE);
            searchUninstalledApps();
            return;
        }
        startDownloadTask();
    }

    /**
     * The URI and target package depend on mStoreSupportWish; in the first case the brand
     * placeholder in the scheme URI is replaced with BackupConstant.BRAND. The launch goes through
     * startActivitySafely.
     */
    private void openAppMarket() {
        Intent intent;
        Uri uri;
        String action = "android.intent.action.VIEW";
        if (!mStoreSupportWish) {
            String magicHiappUri = "hiapp://com.hihonor.appmarket?activityName=activityUri|installmgr.activity";
            uri = Uri.parse(magicHiappUri.replace("hihonor", BackupConstant.BRAND));
            // 启动应用商店，根据动作和地址创建指定的Intent对象,设置包名
            intent = new Intent(action, uri);
            intent.setPackage(AppConstants.appMarketPackage);
        } else {
            // 构建应用商店下载安装Url
            uri = Uri.parse("market://page?id=10&caller=" + getPackageName());
            intent = new Intent(action, uri);
            // 设置跳转应用商店
            intent.setPackage("com.hihonor.appmarket");
        }
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    private void startDownloadTask() {
        // A fresh list on each call; the agreement path in onActivityResult reuses whatever this
        // last collected, even when the gate below returns early.
        selectedApps = new ArrayList<>();

        for (UnmigratedAppAdapter.AppGroup appGroup : appItems) {
            // A group with children (the fast-app group) sends its enabled, checked children in
            // place of itself. Apps already started are skipped.
            if (!EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                for (UnmigratedAppAdapter.AppGroup child : appGroup.getChildren()) {
                    if (child.isEnabled() && child.isChecked()) {
                        selectedApps.add(child.getApp());
                    }
                }
            } else if (appGroup.isChecked() && !isModuleDownloading(moduleList, appGroup.getApp().getAppPackageName())) {
                selectedApps.add(appGroup.getApp());
            }
        }
        if (!mStoreSupportWish && (!mMarketSupportWish || appMarketTaskManager == null
            || !appMarketTaskManager.checkingAgreement())) {
            return;
        }
        // With nothing selected the market page is simply opened; otherwise the waiting overlay
        // covers the list until DownloadHandler reports the start or a timeout.
        if (EmptyCheckUtils.isCollectionEmpty(selectedApps)) {
            openAppMarket();
        } else {
            waitingTipText.setText("");
            waitingLayout.setVisibility(View.VISIBLE);

            appMarketTaskManager.startDownloadAndInstall(selectedApps);
        }
    }

    private void onDownloadClick() {
        // Rapid repeated taps are dropped by the double-click check.
        if (AppUtils.isDoubleClick()) {
            Logger.info(TAG, "download app fast click");
            return;
        }
        int checkNetSetting = StringIds.check_net_setting;
        // The button label doubles as state: when it reads the check-network text, the tap goes to
        // the network settings page instead of downloading.
        if (getString(checkNetSetting).equals(downloadInstallButton.getText().toString())) {
            jumpToNetSettingPage();
            return;
        }
        // Snapshot of detailsLoaded at tap time; onActivityResult uses it to decide between
        // resuming the download and re-querying.
        wasLoaded = detailsLoaded;
        netConnected = UiUtil.isNetworkConnected(this);
        // Offline: the content panels are swapped for the no-network panel and the button is
        // relabelled, which routes the next tap to the settings page.
        if (!netConnected) {
            contentLayout.setVisibility(View.GONE);
            contentListLayout.setVisibility(View.GONE);
            netDisconnectText.setText(getString(StringIds.alert_net_disconnect));
            nonNetworkLayout.setVisibility(View.VISIBLE);
            notFindAppText.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.GONE);
            downloadInstallButton.setText(getString(checkNetSetting));
            return;
        }
        boolean useMobileData = MobileDataUtil.isMobileNetworkActive(this);
        Logger.infoArgs(TAG, "app download use mobile data: ", useMobileData);
        // On mobile data the prompt is shown once; after it has been shown and not cancelled,
        // later taps go straight to checkAndDownload.
        if (useMobileData && !downloadTipShown) {
            showMobileDataDialog();
        } else {
            checkAndDownload();
        }
    }

    private void handleDownloadResult(List<String> result) {
        // result holds package names whose download has started; an empty or null list changes
        // nothing.
        if (EmptyCheckUtils.isCollectionEmpty(result)) {
            Logger.info(TAG, "download result is empty.");
            return;
        }

        // This local list from DataCache, stored under the key onDestroy saves, receives the
        // started flags; the local name shadows the moduleList field.
        List<ProgressModule> moduleList = DataCache.getInstance()
            .getModules("not_migrated_app_modules");
        for (UnmigratedAppAdapter.AppGroup appGroup : appItems) {
            String packageName = appGroup.getApp().getAppPackageName();
            // A checked top-level row matches by its own name or by its mapped name; it is then
            // disabled and given grey display type 10, the same type buildAppItems uses for
            // started modules.
            if (appGroup.isChecked() && (result.contains(packageName) || result
                .contains(appSearcher.getMappingPackageName(packageName)))) {
                markModuleStarted(moduleList, packageName);
                appGroup.setEnabled(false);
                appGroup.getApp().setGreyDisplayType(10);
            }

            // Fast-app children match by exact package name only and are disabled, without a grey
            // type change.
            if (!EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                for (UnmigratedAppAdapter.AppGroup child : appGroup.getChildren()) {
                    String childPackageName = child.getApp().getAppPackageName();
                    if (child.isChecked() && result.contains(childPackageName)) {
                        markModuleStarted(moduleList, childPackageName);
                        child.setEnabled(false);
                    }
                }
            }
        }
        // The counts are recomputed because newly disabled rows no longer count as selectable.
        notifyCheckState();
        appAdapter.notifyDataSetChanged();
    }

    private void showMobileDataDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The message view is inflated without a parent and the title is empty; REQUEST_CODE
        // routes the button choice back to processDialog.
        View message = inflater.inflate(LayoutRes.clone_show_download_app_tip, null);
        DialogUtil.showViewDialogWithButtons(this, "", message, getString(StringIds.install_now),
            getString(StringIds.cancel), this, REQUEST_CODE, false, false);
        // Set as soon as the dialog is shown; only a non-positive answer in processDialog clears
        // it.
        downloadTipShown = true;
    }

    public final void loadFailedModules(List<OtgModuleInfo> failAppList) {
        // Converts each failed restore entry into a ProgressModule and appends it to moduleList.
        // The app data size is set to 0, the real size is the current data size, and the restore
        // state is copied into both state and error code, except that entries not contained in the
        // backup get error code 30. Example: state 21 and contained gives error code 21; state 5
        // and not contained gives 30. The icon URL goes into the ftp path.
        if (failAppList.isEmpty()) {
            return;
        }
        int failSize = failAppList.size();
        for (int i = 0; i < failSize; i++) {
            OtgModuleInfo otgModuleInfo = failAppList.get(i);
            ProgressModule module = new ProgressModule();

            module.setAppName(otgModuleInfo.getAppName());
            module.setAppDataSize(0);
            module.setRealSize(otgModuleInfo.getCurDataSize());
            module.setState(otgModuleInfo.getState());
            module.setErrorCode(otgModuleInfo.getState());
            if (!otgModuleInfo.isContains()) {
                module.setErrorCode(30);
            }
            module.setLogicName(otgModuleInfo.getPackageName());
            module.setFtpPath(otgModuleInfo.getAppIconUrl());
            module.setType(otgModuleInfo.getType());
            moduleList.add(module);
        }
    }

    public final void loadFailedAppList() {
        // Reads restore modules from VeldeTroState; a null or empty list leaves moduleList empty,
        // so the screen shows no rows.
        List<OtgModuleInfo> otgModuleInfoList = VeldeTroState.getInstance()
            .getRestoreModules();
        if (otgModuleInfoList == null || otgModuleInfoList.isEmpty()) {
            return;
        }

        List<OtgModuleInfo> failInstallAppList = new ArrayList<>();
        for (OtgModuleInfo info : otgModuleInfoList) {
            // A module is listed as failed when its state is one of these six values, or when
            // isContains() is false and the state is not 30. && binds tighter than ||, so the
            // state-30 exclusion applies only to the not-contained case.
            if (info.getState() == 16
                || info.getState() == 21
                || info.getState() == 22
                || info.getState() == 25
                || info.getState() == 28
                || info.getState() == 26
                || !info.isContains() && info.getState() != 30) {
                Logger.info(TAG, "failAppDataList add:" + info.getPackageName() + " state:"
                    + info.getState() + " isContains:" + info.isContains());
                failInstallAppList.add(info);
            }
        }
        Logger.info(TAG, "failInstallAppList size:" + failInstallAppList.size());
        // Example: state 25 and contained is listed; state 30 and not contained is skipped; state
        // 5 and not contained is listed.
        loadFailedModules(failInstallAppList);
    }

    public final void buildAppItems() {
        // Each module becomes one top-level row. The grey display type is copied from the module,
        // then set to 2 when the package is installed or, failing that, to 10 when its download
        // has started. Error code 16 also sets the error flag. Rows are appended, so a second call
        // would add every module again.
        List<String> installedPackageNames = AppIconLoader.getInstalledPackages(OtgNotMigratedAppActivity.this);
        for (ProgressModule module : moduleList) {
            AppDetails appDetails = new AppDetails();
            appDetails.setGreyDisplayType(module.getGreyDisplayAppType());
            if (JudgeAppInstallUtil.isModuleInstalled(installedPackageNames, module.getLogicName())) {
                Logger.infoArgs(TAG, "app installed name:", module.getLogicName());
                appDetails.setGreyDisplayType(2);
            } else if (module.isStartDownload()) {
                appDetails.setGreyDisplayType(10);
            } else {
                Logger.debug(TAG, "other grey display reason");
            }
            appDetails.setAppDataSize(module.getAppDataSize());
            appDetails.setRealSize(module.getRealSize());
            appDetails.setState(module.getState());
            if (module.getErrorCode() == 16) {
                appDetails.setErrorFlag(true);
            }
            appDetails.setAppFailReason(module.getErrorCode());
            appDetails.setAppName(module.getAppName());
            appDetails.setAppPackageName(module.getLogicName());
            appDetails.setAppIconUrl(module.getDrawable());

            UnmigratedAppAdapter.AppGroup appGroup = new UnmigratedAppAdapter.AppGroup(appDetails, true);
            appItems.add(appGroup);
        }
    }

    public final void updateSelectedModule(String packageName, boolean isCheck) {
        // Kept in sync with the check boxes only until details are loaded; after that,
        // updateAppDetails decides the contents. Only the first module with this logic name is
        // toggled; add does not check for an existing entry, and remove drops a single occurrence.
        if (detailsLoaded || EmptyCheckUtils.isCollectionEmpty(moduleList)) {
            return;
        }
        for (ProgressModule module : moduleList) {
            if (packageName.equals(module.getLogicName())) {
                if (isCheck) {
                    selectedModules.add(module);
                } else {
                    selectedModules.remove(module);
                }
                break;
            }
        }
    }

    public final void resetDownloadButton() {
        // Undoes the offline state set in onDownloadClick: content panels visible, no-network
        // panel hidden, default button label.
        contentLayout.setVisibility(View.VISIBLE);
        contentListLayout.setVisibility(View.VISIBLE);
        nonNetworkLayout.setVisibility(View.GONE);
        downloadInstallButton.setText(getString(StringIds.download_install));
    }

    public final void addModulesToSelection(List<ProgressModule> allModules) {
        // For install type two every module is selected. Otherwise nothing is selected without a
        // wish-list route, and with one only modules of type 507 or 510 are selected; for example
        // types 507, 3 and 510 select two modules. A null list in the type-two check falls through
        // to the loop.
        if (DataCache.getInstance().isInstallTypeTwo() && EmptyCheckUtils.isCollectionNotEmpty(allModules)) {
            selectedModules.addAll(allModules);
            return;
        }

        if (!mMarketSupportWish && !mStoreSupportWish) {
            return;
        }

        for (ProgressModule appModule : allModules) {
            if (appModule.getType() == 507 || appModule.getType() == 510) {
                selectedModules.add(appModule);
            }
        }
    }

    private void initListView() {
        // The select-all box uses the activity as its click listener; onClick starts the
        // select-all thread from it.
        checkBoxAll = (HwCheckBox) ViewFinder.findView(this, ResourceIds.check_box_all);
        checkBoxAll.setOnClickListener(this);
        selectedSizeText = (HwTextView) ViewFinder.findView(this, ResourceIds.unmigrated_app_selected_size);
        appListView = (ExpandableListView) ViewFinder.findView(this, ResourceIds.expandable_app_list_view);
        appListView.setAdapter(appAdapter);
        // A null group indicator removes the default expand arrow from the groups.
        appListView.setGroupIndicator(null);
        setupNotFoundText();
    }

    private void initBlurView() {
        // The padding is applied in a post so the bottom container height is read after layout;
        // the original backgrounds are captured once, before the blur callback swaps them.
        blurPattern = (HnBlurBasePattern) findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        View content = findViewById(ResourceIds.rl_content);
        content.post(() -> adjustBottomPadding(content));
        View toolbarParent = findViewById(ResourceIds.toolbar_parent);
        if (toolbar != null && toolbarParent != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = toolbarParent.getBackground();
        }
        HnPatternHelper.bindListView(appListView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurDisabled() {
                if (toolbar != null && toolbarParent != null) {
                    toolbar.setBackground(toolbarBackground);
                    toolbarParent.setBackground(titleBarBackground);
                }
            }

            @Override
            public void topBlurEnabled() {
                if (toolbar != null && toolbarParent != null) {
                    // ColorDrawable(0) is fully transparent, letting the blur show through the
                    // toolbar and its parent.
                    toolbar.setBackground(new ColorDrawable(0));
                    toolbarParent.setBackground(new ColorDrawable(0));
                }
            }

            @Override
            public void bottomBlurDisabled() {
            }

            @Override
            public void bottomBlurEnabled() {
            }
        });
    }

    private void markModuleStarted(List<ProgressModule> appModules, String packageName) {
        // Sets the started flag on the first module not yet started whose logic name or mapped
        // name equals packageName, then stops, so each call marks at most one module; an empty
        // list is only logged.
        if (EmptyCheckUtils.isCollectionEmpty(appModules)) {
            Logger.info(TAG, "saveItem appModules is empty.");
            return;
        }
        for (ProgressModule appModule : appModules) {
            String mappingName = appSearcher == null ? "" : appSearcher.getMappingPackageName(appModule.getLogicName());
            if (!appModule.isStartDownload() && (packageName.equals(appModule.getLogicName())
                || packageName.equals(mappingName))) {
                appModule.setStartDownload(true);
                break;
            }
        }
    }

    /**
     * 全选监听
     */
    public class AllCheckRunnable implements Runnable {
        /**
         * Runs on allCheckThread. The check box already holds its new state from the click, so
         * that state is applied to every row.
         */
        @Override
        public void run() {
            boolean isChecked = checkBoxAll.isChecked();
            checkAllItems(isChecked);
        }
    }

    private void checkAllItems(boolean isChecked) {
        // Only enabled groups change; disabled groups and their children keep their state, and
        // inside an enabled group only enabled children follow. updateSelectedModule has no effect
        // once details are loaded.
        for (UnmigratedAppAdapter.AppGroup appGroup : appItems) {
            if (appGroup.isEnabled()) {
                appGroup.setChecked(isChecked);
                updateSelectedModule(appGroup.getApp().getAppPackageName(), isChecked);

                if (!EmptyCheckUtils.isCollectionEmpty(appGroup.getChildren())) {
                    for (UnmigratedAppAdapter.AppGroup childApp : appGroup.getChildren()) {
                        if (childApp.isEnabled()) {
                            childApp.setChecked(isChecked);
                        }
                    }
                }
            }
        }
        notifyCheckState();
    }

    /**
     * The no-argument constructor binds to the looper of the thread that builds the activity,
     * which is the main thread when the system creates it; this is what lets allCheckThread post
     * view updates.
     */
    public class UiHandler extends Handler {
        public UiHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // Missing keys keep their defaults of false, 0, false and 0; the values are applied to
            // the views and the list is redrawn.
            if (msg == null || msg.getData() == null) {
                return;
            }
            Logger.infoArgs(TAG, "uiHandler message : ", msg.what);
            if (msg.what == MSG_ALL_CHECK_ITEM) {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                boolean isAllChecked = false;
                int checkedNum = 0;
                boolean isAllDisabled = false;
                long size = 0L;
                if (bundle.containsKey("isAllChecked")) {
                    isAllChecked = BundleUtils.getBoolean(bundle, "isAllChecked");
                }
                if (bundle.containsKey("checkedNum")) {
                    checkedNum = BundleUtils.getInt(bundle, "checkedNum");
                }
                if (bundle.containsKey("isAllDisabled")) {
                    isAllDisabled = BundleUtils.getBoolean(bundle, "isAllDisabled");
                }
                if (bundle.containsKey("allCheckedSize")) {
                    size = BundleUtils.getLong(bundle, "allCheckedSize");
                }
                updateViewState(isAllChecked, checkedNum, isAllDisabled, size);
                appAdapter.notifyDataSetChanged();
            }
        }
    }

    private void notifyCheckState() {
        // Disabled top-level rows are skipped entirely. A checked row without children counts
        // itself; a checked row with children counts only its enabled, checked children. Any
        // unchecked enabled row or child clears isAllChecked. Example: A enabled, checked, 10 MB;
        // B enabled and unchecked; C disabled gives isAllChecked false, count 1, size 10 MB and
        // isAllDisabled false. With no rows the result is true, 0, true, 0.
        boolean isAllChecked = true;
        boolean isAllDisabled = true;
        long allCheckedSize = 0;
        int checkedNum = 0;
        for (UnmigratedAppAdapter.AppGroup parent : appItems) {
            if (!parent.isEnabled()) {
                continue;
            }

            if (!parent.isChecked()) {
                isAllChecked = false;
            } else if (EmptyCheckUtils.isCollectionEmpty(parent.getChildren())) {
                checkedNum++;
                allCheckedSize += parent.getApp().getRealSize();
            } else {
                for (UnmigratedAppAdapter.AppGroup child : parent.getChildren()) {
                    if (!child.isEnabled()) {
                        continue;
                    }
                    if (!child.isChecked()) {
                        isAllChecked = false;
                    } else {
                        checkedNum++;
                        allCheckedSize += child.getApp().getRealSize();
                    }
                }
            }
            isAllDisabled = false;
        }

        // The counts go through the handler so the view updates run
        // on the main thread, even when this is called from allCheckThread.
        Message message = Message.obtain();
        message.what = MSG_ALL_CHECK_ITEM;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAllChecked", isAllChecked);
        bundle.putInt("checkedNum", checkedNum);
        bundle.putBoolean("isAllDisabled", isAllDisabled);
        bundle.putLong("allCheckedSize", allCheckedSize);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 更新视图的显示状态
     */
    private void updateViewState(boolean isAllChecked, int checkedNum, boolean isAllDisabled, long allCheckedSize) {
        // Before details load: no select-all bar, a top tip chosen by showTopTip, a plural total
        // of all rows, and a button enabled unless every row is disabled. After loading, the
        // select-all bar and the selected size take over.
        if (!detailsLoaded) {
            selectAllLayout.setVisibility(View.GONE);
            if (showTopTip) {
                notMigratedTipsText.setVisibility(View.VISIBLE);
                unmigratedTopLayout.setVisibility(View.GONE);
            } else {
                notMigratedTipsText.setVisibility(View.GONE);
                unmigratedTopLayout.setVisibility(View.VISIBLE);
            }
            String total = getResources().getQuantityString(StringResourceIds.ios_app_total_num, appItems.size(),
                appItems.size());
            unmigratedTopText.setText(total);
            if (isAllDisabled) {
                downloadInstallButton.setEnabled(false);
            } else {
                downloadInstallButton.setEnabled(true);
            }
        } else {
            selectAllLayout.setVisibility(View.VISIBLE);
            // The top text changes only when a wish-list route exists; device type 2 picks a
            // different message.
            if (DataCache.getInstance()
                .getRestoreResult()
                .getDeviceType() == 2 && (mMarketSupportWish || mStoreSupportWish)) {
                unmigratedTopText.setText(getString(StringIds.old_phone_apps_tip));
            } else if (mMarketSupportWish || mStoreSupportWish) {
                unmigratedTopText.setText(getString(StringIds.app_found_tip));
            }
            checkBoxAll.setChecked(isAllChecked);
            // isAllChecked and isAllDisabled are both true only when no enabled row exists, and
            // only then is the select-all box disabled. detailsLoaded is always true in this
            // branch, so the button is disabled whenever nothing is selected.
            if (checkedNum == 0) {
                selectedSizeText.setText(getString(StringIds.select_all));
                if (isAllChecked && isAllDisabled) {
                    checkBoxAll.setEnabled(false);
                }
                if (detailsLoaded) {
                    downloadInstallButton.setEnabled(false);
                }
            } else {
                // Example: 1200 bytes may format as "1.2 kB" and is upper-cased with Locale.ROOT
                // to "1.2 KB", avoiding locale-specific case rules.
                String fileSize = Formatter.formatShortFileSize(OtgNotMigratedAppActivity.this, allCheckedSize)
                    .toUpperCase(Locale.ROOT);
                selectedSizeText.setText(getString(StringIds.unmigrated_app_full_select, fileSize));
                downloadInstallButton.setEnabled(true);
            }
        }
    }

    /**
     * 展示未上架应用提示
     */
    public final void showNotFoundTip() {
        // Shown only while some modules remain unmatched, the install type is not two and a
        // wish-list route exists; the text is rebuilt so the count matches selectedModules.
        if (!EmptyCheckUtils.isCollectionNotEmpty(selectedModules)) {
            return;
        }

        if (DataCache.getInstance().isInstallTypeTwo() || (!mMarketSupportWish && !mStoreSupportWish)) {
            return;
        }
        setupNotFoundText();
        notFindAppText.setVisibility(View.VISIBLE);
    }

    private void searchUninstalledApps() {
        // With no modules or rows there is nothing to query: the overlay is hidden and download is
        // disabled.
        if (EmptyCheckUtils.isCollectionEmpty(moduleList) || EmptyCheckUtils.isCollectionEmpty(appItems)) {
            waitingLayout.setVisibility(View.GONE);
            downloadInstallButton.setEnabled(false);
            return;
        }

        List<String> systemPkg = AppIconLoader.getInstalledPackages(this);
        List<String> uninstalledPkgList = new ArrayList<>();
        // Only checked rows that are neither installed nor already started are queried.
        for (UnmigratedAppAdapter.AppGroup appGroup : appItems) {
            String packageName = appGroup.getApp().getAppPackageName();
            if (!appGroup.isChecked() || JudgeAppInstallUtil.isModuleInstalled(systemPkg, packageName)) {
                continue;
            }

            if (!isModuleDownloading(moduleList, packageName)) {
                uninstalledPkgList.add(packageName);
            }
        }

        Logger.infoArgs(TAG, "query: ", uninstalledPkgList.toString());
        // 没有需要查询的应用时，置灰列表并禁用下载按钮
        if (EmptyCheckUtils.isCollectionEmpty(uninstalledPkgList)) {
            downloadInstallButton.setEnabled(false);
            appAdapter.notifyDataSetChanged();
            waitingLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            notFindAppText.setVisibility(View.GONE);
            detailsLoaded = true;
            appAdapter.setGrayMode(true);
            return;
        }

        // A new AppSearcher replaces any previous one; its results arrive on ResultHandler, bound
        // to the calling thread's looper.
        ResultHandler resultHandler = new ResultHandler();
        appSearcher = new AppSearcher(this, resultHandler, uninstalledPkgList, appProcessorService);
        appSearcher.search();
    }

    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            // Code 1 carries app details, code 2 fast-app details, and -1 only removes the waiting
            // overlay.
            switch (msg.what) {
                case 1:
                    onAppDetailsMessage(msg);
                    break;
                case 2:
                    addFastAppItems(msg);
                    break;
                case -1:
                    waitingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理应用详情查询结果
     */
    private void onAppDetailsMessage(Message msg) {
        // detailsLoaded is set first so later check-state messages take the loaded branch of
        // updateViewState and updateSelectedModule stops changing the selection. Without a
        // SerializedMaps payload only these flags and tips change and the waiting overlay stays
        // visible.
        detailsLoaded = true;
        appAdapter.setGrayMode(true);
        unmigratedTopLayout.setVisibility(View.VISIBLE);
        notMigratedTipsText.setVisibility(View.GONE);
        Object objectDetail = BundleUtils.getSerializable(msg.getData(), "appDetailsList");
        if (objectDetail instanceof SerializedMaps) {
            HashMap<String, AppDetails> appDetails = ((SerializedMaps) objectDetail).getObjects();
            // An empty result still runs updateAppDetails, so unmatched and installed rows are
            // greyed, and download stays disabled.
            if (EmptyCheckUtils.isMapEmpty(appDetails)) {
                waitingLayout.setVisibility(View.GONE);
                showNotFoundTip();
                selectAllLayout.setVisibility(View.GONE);
                updateAppDetails(appDetails);
                appAdapter.notifyDataSetChanged();
                downloadInstallButton.setEnabled(false);
                return;
            }
            updateAppDetails(appDetails);
            appAdapter.notifyDataSetChanged();
            notifyCheckState();
            waitingLayout.setVisibility(View.GONE);
            downloadInstallButton.setEnabled(true);
            checkBoxAll.setEnabled(true);
        }
    }

    private void updateAppDetails(HashMap<String, AppDetails> appDetails) {
        // Four passes: drop installed or already started modules from selectedModules; put each
        // found detail into its row, matched by name or mapped name, and remove its module from
        // selectedModules; grey, uncheck and disable rows for the modules left, using type 9; then
        // give installed rows type 2. Example: selected a, b, c, with a installed and details only
        // for b, leaves selectedModules with c; row c gets type 9, row a type 2, row b gets b's
        // details.
        List<String> systemPkg = AppIconLoader.getInstalledPackages(this);
        List<ProgressModule> toRemove = new ArrayList<>();
        for (ProgressModule module : selectedModules) {
            if (JudgeAppInstallUtil.isModuleInstalled(systemPkg, module.getLogicName()) || isModuleDownloading(
                moduleList, module.getLogicName())) {
                toRemove.add(module);
            }
        }
        selectedModules.removeAll(toRemove);

        for (AppDetails appDetail : appDetails.values()) {
            String packageName = appDetail.getAppPackageName();
            for (UnmigratedAppAdapter.AppGroup appGroup : appItems) {
                String mappingName = appSearcher.getMappingPackageName(appGroup.getApp().getAppPackageName());
                if (packageName.equals(appGroup.getApp().getAppPackageName()) || packageName.equals(mappingName)) {
                    appGroup.setApp(appDetail);
                    break;
                }
            }

            // What remains in selectedModules after this loop are the modules the search did not
            // find, which is what the not-found tip counts and the wish list sends.
            int index = findSelectedIndex(appDetail.getAppPackageName());
            if (index != -1) {
                selectedModules.remove(index);
            }
        }

        for (ProgressModule module : selectedModules) {
            for (UnmigratedAppAdapter.AppGroup appGroup : appItems) {
                if (module.getLogicName().equals(appGroup.getApp().getAppPackageName())) {
                    appGroup.setChecked(false);
                    appGroup.setEnabled(false);
                    appGroup.getApp().setGreyDisplayType(9);
                    break;
                }
            }
        }
        showNotFoundTip();
        // The installed check here uses an exact contains on the package list, unlike the first
        // pass.
        for (UnmigratedAppAdapter.AppGroup appGroup : appItems) {
            if (systemPkg.contains(appGroup.getApp().getAppPackageName())) {
                appGroup.setChecked(false);
                appGroup.setEnabled(false);
                appGroup.getApp().setGreyDisplayType(2);
            }
        }
    }

    private void addFastAppItems(Message msg) {
        // Each fast-app detail becomes a child row; when there is at least one, a synthetic parent
        // titled with the fast-app label holds them and is appended at the end of the list. An
        // empty map adds no group.
        Object objectDetail = BundleUtils.getSerializable(msg.getData(), "appDetailsList");
        if (objectDetail instanceof SerializedMaps) {
            HashMap<String, AppDetails> appDetails = ((SerializedMaps) objectDetail).getObjects();
            List<UnmigratedAppAdapter.AppGroup> fastAppItems = new ArrayList<>(appDetails.size());
            for (AppDetails appDetail : appDetails.values()) {
                fastAppItems.add(new UnmigratedAppAdapter.AppGroup(appDetail, false));
            }
            if (!EmptyCheckUtils.isCollectionEmpty(fastAppItems)) {
                AppDetails fastAppDetails = new AppDetails();
                fastAppDetails.setAppName(getString(StringIds.fast_application_items));
                UnmigratedAppAdapter.AppGroup fastAppGroup = new UnmigratedAppAdapter.AppGroup(fastAppDetails, false);
                fastAppGroup.setChildren(fastAppItems);
                appItems.add(fastAppGroup);
            }
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first index whose logic name, or its mapped name, equals the argument, or -1. In
     * this class it is called only from updateAppDetails, after searchUninstalledApps has created
     * appSearcher.
     */
    public final int findSelectedIndex(String logicName) {
        int index = -1;
        int size = selectedModules.size();
        for (int i = 0; i < size; i++) {
            String mappingName = appSearcher.getMappingPackageName(selectedModules.get(i)
                .getLogicName());
            if (selectedModules.get(i)
                .getLogicName()
                .equals(logicName) || mappingName.equals(logicName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 设置未上架应用提示文案及愿望单点击入口
     */
    public final void setupNotFoundText() {
        // The plural text takes the count and embeds the link text; the clickable span covers
        // exactly where that link text appears, so the resource must contain it, because an index
        // of -1 would be rejected by setSpan. Example: three remaining modules pick the plural
        // form for 3.
        String hintright = getString(StringIds.add_to_wish_list_tip);
        int notFoundSize = selectedModules.size();
        String hintleft = getResources().getQuantityString(StringResourceIds.not_released_app_tip, notFoundSize,
            notFoundSize, hintright);
        SpannableString mSpannablestring = new SpannableString(hintleft);
        final int hintIndexRight = hintleft.indexOf(hintright);
        ClickableTextSpan clickableSpan = new ClickableTextSpan(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStoreSupportWish || mMarketSupportWish) {
                    openWishList();
                }
            }
        });
        mSpannablestring.setSpan(clickableSpan, hintIndexRight, hintIndexRight + hintright.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        notFindAppText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_not_find_app);
        notFindAppText.setText(mSpannablestring);
        // A transparent highlight avoids a coloured flash on tap; the movement method lets the
        // span receive clicks.
        notFindAppText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        notFindAppText.setMovementMethod(new SpanClickMovementMethod());
    }

    /**
     * 打开愿望单页面
     */
    public final void openWishList() {
        // Does nothing when selectedModules is empty. Each module adds its name, package name and
        // version code to parallel lists plus its wish-info JSON keyed by logic name, so duplicate
        // logic names collapse to one map entry. The same map is re-set on wishList each pass and
        // ends complete.
        ArrayList<String> packageNames = new ArrayList<>();
        ArrayList<String> appNames = new ArrayList<>();
        List<Integer> versionCodes = new ArrayList<>();
        HashMap<String, String> mWishMaps = new HashMap<>();
        if (!EmptyCheckUtils.isCollectionNotEmpty(selectedModules)) {
            return;
        }
        for (ProgressModule module : selectedModules) {
            appNames.add(module.getAppName());
            packageNames.add(module.getLogicName());
            versionCodes.add(module.getVersionCode());
            mWishMaps.put(module.getLogicName(), module.getWishInfoJsonString());
            wishList.setStrings(mWishMaps);
        }
        applicationListJson = AppSortUtils.buildApplicationList(this, appNames, packageNames, versionCodes);
        Intent appWishListIntent = new Intent(OtgNotMigratedAppActivity.this, OtgAppWishListActivity.class);
        appWishListIntent.putExtra("APPLICATION_LIST", applicationListJson);
        appWishListIntent.putExtra("APPLICATION_LIST_MD5", HashUtil.getMd5(applicationListJson));
        Bundle bundle = new Bundle();
        bundle.putSerializable("application_list_name", wishList);
        appWishListIntent.putExtras(bundle);
        SafeActivityUtils.startActivitySafely(OtgNotMigratedAppActivity.this, appWishListIntent, TAG);
    }

    /**
     * Runs on the main looper passed in from initData, so view changes here are safe to make
     * directly.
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
                // Code 11 carries the list of started package names; the overlay is hidden and the
                // market is opened whether or not a list was present.
                case 11:
                    Logger.infoArgs(TAG, "has start download : ", msg.obj.toString());
                    Object result = msg.obj;
                    List<String> downloadResult = new ArrayList<>();
                    if (result instanceof List) {
                        downloadResult = (List<String>) msg.obj;
                        handleDownloadResult(downloadResult);
                    }
                    waitingLayout.setVisibility(View.GONE);
                    openAppMarket();
                    break;
                case TIME_OUT_OF_START_DOWNLOAD:
                    Logger.info(TAG, "start download time out.");
                    waitingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 子项点击监听
     */
    public class ChildClickListener implements View.OnClickListener {
        /**
         * Group index into appItems; checked against the current size on every click.
         */
        public int groupPosition;

        public int childPosition;

        public ChildClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // Stale positions outside the current rows or children are ignored.
            if (groupPosition >= appItems.size() || groupPosition < 0) {
                return;
            }

            UnmigratedAppAdapter.AppGroup parent = appItems.get(groupPosition);
            if (EmptyCheckUtils.isCollectionEmpty(parent.getChildren()) || childPosition >= parent.getChildren()
                .size()
                || childPosition < 0) {
                return;
            }

            UnmigratedAppAdapter.AppGroup child = parent.getChildren()
                .get(childPosition);
            // The tapped child is flipped; the parent becomes checked only when every child,
            // disabled ones included, is now checked. Example: three children with two checked;
            // checking the third checks the parent, and unchecking any child unchecks it.
            boolean isCheck = !child.isChecked();
            child.setChecked(isCheck);
            boolean allChildrenChecked = true;
            for (UnmigratedAppAdapter.AppGroup item : parent.getChildren()) {
                if (item.isChecked() != child.isChecked()) {
                    allChildrenChecked = false;
                    break;
                }
            }
            if (allChildrenChecked && child.isChecked()) {
                parent.setChecked(true);
            } else {
                parent.setChecked(false);
            }
            notifyCheckState();
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分组点击监听
     */
    public class GroupClickListener implements View.OnClickListener {
        /**
         * Group index into appItems; a tap outside the current range is ignored.
         */
        public int groupPosition;

        public GroupClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            if (groupPosition >= appItems.size() || groupPosition < 0) {
                return;
            }

            UnmigratedAppAdapter.AppGroup parent = appItems.get(groupPosition);
            // The parent is flipped, the wish-list selection follows it while details are not
            // loaded, and every child, disabled or not, takes the parent's new state.
            boolean isCheck = !parent.isChecked();
            parent.setChecked(isCheck);

            updateSelectedModule(parent.getApp()
                .getAppPackageName(), parent.isChecked());
            if (!EmptyCheckUtils.isCollectionEmpty(parent.getChildren())) {
                for (UnmigratedAppAdapter.AppGroup child : parent.getChildren()) {
                    child.setChecked(parent.isChecked());
                }
            }

            notifyCheckState();
            appAdapter.notifyDataSetChanged();
        }
    }
}
