/*
 * Shows the end-of-migration report and lets the user open its success and failure details or
 * leave the whole flow. initData first registers the migrated media with the gallery and clears
 * the clone temp folder. It then either reloads a cached report or takes the module list from the
 * intent and caches it, and sorts the modules into successModules and failedModules. initView
 * binds the views, picks the cached or live layout and calls updateReportViews, which reads
 * clickCancel and both lists, so initData's results must be in place before it runs. The Complete
 * buttons, the back key and the back callback all go through cancelMigration. The detail screens
 * receive their list through AccountSession, not through the intent.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.backup.service.logic.BackupRestoreHelper;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.capacity.CloneUiUtil;
import app.capacity.SafeAreaUtil;
import app.clone.CloneUtil;
import app.icloud.AccountSession;
import app.icloud.ICloudCloneUtils;
import app.icloud.ModuleStateManager;
import app.icloud.ReportCacheStore;
import app.icloud.RestoreItem;
import app.log.Logger;
import app.util4.PhotoBroadcastUtil;
import mediadb.MediaInfoDbHelper;
import app.clone.report.BiTranUtil;
import app.resources.AppActivityManager;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.LayoutResourceIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.restore.RestoreModuleInfo;
import app.ui.TipsLauncher;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util6.BuildVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 报告统计
 */
public class ICloudCloneMigrationReportActivity extends ICloudCloneBaseActivity implements View.OnClickListener {
    /**
     * 迁移结束模块数据缓存键
     */
    private static final String COMPLETE_MODULE_LIST = "ICloudCloneBaseModules";

    /**
     * 日志TAG
     */
    private static final String TAG = "ICloudCloneMigrationReportActivity";

    /**
     * 迁移失败内容View
     */
    public HwTextView failedTextView;

    /**
     * 未完成按钮容器
     */
    public LinearLayout notCompleteBtnLayout;

    /**
     * 完成按钮容器
     */
    public LinearLayout completeBtnLayout;

    /**
     * 结束信息容器
     */
    public LinearLayout finishInfoLayout;

    /**
     * 完成按钮
     */
    public HwButton completeButton;

    /**
     * 取消后完成按钮
     */
    public HwButton cancelCompleteButton;

    /**
     * 重试按钮
     */
    public HwButton retryButton;

    /**
     * 已迁移数据大小View
     */
    public HwTextView transedDataTextView;

    /**
     * 已迁移时间View
     */
    public HwTextView transedTimeTextView;

    /**
     * 迁移模块列表
     */
    public List<RestoreModuleInfo> modules;

    /**
     * 成功模块列表
     */
    public List<RestoreModuleInfo> successModules = new ArrayList<RestoreModuleInfo>(0);

    /**
     * 失败模块列表
     */
    public List<RestoreModuleInfo> failedModules = new ArrayList<RestoreModuleInfo>(0);

    /**
     * 成功模块数量盒子
     */
    public LinearLayout successLayout;

    /**
     * 微信聊天模块
     */
    public LinearLayout wechatRecordLayout;

    /**
     * 热门功能模块
     */
    public LinearLayout recommendFunctionLayout;

    /**
     * 失败模块数量盒子
     */
    public LinearLayout failedLayout;

    /**
     * 迁移不完整盒子
     */
    public LinearLayout migrationNotCompleteLayout;

    /**
     * 返回键回调
     */
    public OnBackInvokedCallback backCallback;

    /**
     * 成功模块数量View
     */
    public HwTextView successTextView;

    /**
     * 是否点击了取消按键
     */
    public boolean clickCancel;

    /**
     * 是否是获取的保存的报告
     */
    public boolean isLastReport;

    /**
     * HnBlurBasePattern 模糊背景控件
     */
    public HnBlurBasePattern blurBasePattern;

    /**
     * 顶部状态栏 ToolBar
     */
    public Toolbar toolbar;

    /**
     * scrollView容器
     */
    public HwScrollView scrollView;

    /**
     * Original toolbar background, saved in setupBlurPattern so topBlurDisabled can restore it;
     * stays null when toolbar or the title bar layout is null.
     */
    public Drawable toolbarBackground;

    /**
     * Original title bar background, saved and restored together with toolbarBackground.
     */
    public Drawable titleBarBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
    }

    /**
     * Ignores themeResId: it uses the magic no-action-bar theme when the adapter returns a
     * non-default one, otherwise ActionBarForThirdPhone.
     */
    @Override
    public void setTheme(int themeResId) {
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Left empty on purpose: the title is set up in initView, and only for a cached report.
     */
    @Override
    public void initTitleView() {
    }

    /**
     * 加载迁移成功、失败模块数量
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without an intent nothing is loaded, so modules stays null, both lists stay empty and
        // updateReportViews hides both count cards.
        if (intent == null) {
            return;
        }
        // 存在iCloud图库数据库时导入媒体记录，否则直接扫描媒体目录
        if (BuildVersionUtils.isAndroid15OrLater()) {
            // Database path is the phone clone directory plus the gallery database file name;
            // records are imported and updated from it, then a photo broadcast is sent.
            String GALLERY_PATH_ICLOUD =
                    ICloudCloneUtils.getPhoneCloneDir(this) + File.separator + MediaInfoDbHelper.getDatabaseName("icloud_gallery");
            // If no gallery database exists on the newer-release path, nothing is imported or
            // scanned.
            if (new File(GALLERY_PATH_ICLOUD).exists()) {
                BackupRestoreHelper backupRestoreHelper = new BackupRestoreHelper(this);
                backupRestoreHelper.importMediaRecords(GALLERY_PATH_ICLOUD, "icloud_gallery");
                backupRestoreHelper.updateMediaRecords(GALLERY_PATH_ICLOUD, "icloud_gallery");
                PhotoBroadcastUtil.sendPhotoBroadcast(this);
            }
        } else {
            // Older releases only ask the media scanner to index three fixed folders; the null
            // MIME types and null callback mean no completion is reported.
            MediaScannerConnection.scanFile(this, new String[] {"/storage/emulated/0/Pictures/IOSClone", "/storage/emulated/0/DCIM/Camera",
                    "/storage/emulated/0/Pictures/Screenshots"}, null, null);
        }
        // 迁移结束清空缓存目录
        ICloudCloneUtils.clearCloneTempDir();
        // Defaults to false, so a missing extra is treated as a fresh report that gets read from
        // the intent and cached.
        isLastReport = intent.getBooleanExtra("is_last_report", false);
        if (isLastReport) {
            // 从缓存中读取数据
            loadLastReportData();
        } else {
            // Unchecked cast of the serialized extra; if the extra is absent, modules is null and
            // the method returns at the check below after the state is saved.
            modules = (List<RestoreModuleInfo>) intent.getSerializableExtra("report_modules_info");
            // 保存数据到本地
            saveReportState();
        }

        // 将模块分类 失败模块 成功模块
        if (modules == null || modules.isEmpty()) {
            // Both lists stay empty here, so the report shows neither count card.
            Logger.error(TAG, "mAllModules is null");
            return;
        }
        for (RestoreModuleInfo moduleInfo : modules) {
            // 日历和提醒事项模块不计入报告
            if ("calendar".equals(moduleInfo.getModuleName()) || "reminders".equals(moduleInfo.getModuleName())) {
                continue;
            }
            // 统计成功模块
            if (moduleInfo.getSuccessCount() > 0
                    || (moduleInfo.getTotalCount() == 0 && moduleInfo.getState() != 14)
                    && !ModuleStateManager.getInstance().isAllFailed(moduleInfo.getModuleName())) {
                // Success size is the total minus the size the manager recorded as failed, e.g.
                // 500 - 120 = 380.
                moduleInfo.setSuccessSize(moduleInfo.getTotalSize()
                        - ModuleStateManager.getInstance().getFailedSize(moduleInfo.getModuleName()));
                successModules.add(moduleInfo);
            }
            // State 14 or 16 puts the module in the failed list as it is, skipping the size
            // adjustment below.
            if (moduleInfo.getState() == 14 || moduleInfo.getState() == 16) {
                failedModules.add(moduleInfo);
                continue;
            }
            if (moduleInfo.getFailedCount() > 0) {
                // An all-failed module still joins the failed list, but with count 0 and size 0L;
                // otherwise its failed size is replaced by the manager's figure, e.g. 120.
                if (ModuleStateManager.getInstance().isAllFailed(moduleInfo.getModuleName())) {
                    moduleInfo.setFailedCount(0);
                    moduleInfo.setFailedSize(0L);
                } else {
                    moduleInfo.setFailedSize(ModuleStateManager.getInstance().getFailedSize(moduleInfo.getModuleName()));
                }
                failedModules.add(moduleInfo);
            }
        }
    }

    /**
     * Restores the state saved by saveReportState under the same keys: the module list, the cancel
     * flag (any nonzero long means cancelled) and the failed-item map.
     */
    public final void loadLastReportData() {
        // 加载迁移列表
        modules = ReportCacheStore.loadModules(this, COMPLETE_MODULE_LIST);
        // 加载数据
        clickCancel = ReportCacheStore.getLong(this, "clickCancel") != 0;
        // 加载迁移失败数据
        Map<String, RestoreItem> itemMap = ReportCacheStore.getMap(this, "iCloudFailListCache");
        if (null != itemMap) {
            for (Map.Entry<String, RestoreItem> entry : itemMap.entrySet()) {
                // Null map values are skipped, so only complete items are re-registered with
                // ModuleStateManager.
                if (entry.getValue() == null) {
                    continue;
                }
                RestoreItem item = entry.getValue();
                ModuleStateManager.getInstance().addFailedItem(item.getModuleName(), item.getFileName(),
                        item.getFilePath(), item.getFailReason());
            }
        }
    }

    /**
     * Writes the module list, the session's cancel flag as 1 or 0, and the manager's failed items.
     * The keys must match the ones loadLastReportData reads.
     */
    public final void saveReportState() {
        ReportCacheStore.saveModules(this, modules, COMPLETE_MODULE_LIST);
        clickCancel = AccountSession.getInstance().isCancelled();
        // Sets the field as well as storing it, so updateReportViews sees the live cancel state
        // for this report.
        ReportCacheStore.putLong(this, clickCancel ? 1 : 0, "clickCancel");
        ReportCacheStore.putMap(this, "iCloudFailListCache", ModuleStateManager.getInstance().getFailedItems());
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_migration_report);
        setBlurViewFlags();
        // 适配底部操作按钮边距
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        // 完成按钮
        completeButton = (HwButton) ViewFinder.findView(this, ResourceIds.icloud_clone_btn_complete);
        completeButton.setOnClickListener(this);
        // 取消完成按钮
        cancelCompleteButton = (HwButton) ViewFinder.findView(this, ResourceIds.icloud_cancel_btn_complete);
        cancelCompleteButton.setOnClickListener(this);
        // 重试按钮
        retryButton = (HwButton) ViewFinder.findView(this, ResourceIds.icloud_cancel_btn_retry);
        retryButton.setOnClickListener(this);
        finishInfoLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_finish_tv_info);

        successTextView = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_migration_success);
        failedTextView = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_migration_failed);
        successLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.success_layout);
        failedLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.failed_layout);
        migrationNotCompleteLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.migration_not_complete_layout);
        transedDataTextView = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_transed_data);
        transedTimeTextView = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_transed_time);
        wechatRecordLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.wechat_record_layout);
        recommendFunctionLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.recommend_function_layout);
        // A cached report hides the hot-features card and gives the chat-record card the
        // single-card background; only a live report wires the card click and reports the device
        // version.
        if (isLastReport) {
            recommendFunctionLayout.setVisibility(View.GONE);
            wechatRecordLayout.setBackground(getDrawable(DrawableRes.card_layout_single_background));
        } else {
            recommendFunctionLayout.setVisibility(View.VISIBLE);
            // 热门功能模块添加点击事件
            recommendFunctionLayout.setOnClickListener(this);
            // 新机型号
            BiTranUtil.reportDeviceVersion();
        }
        successLayout.setOnClickListener(this);
        failedLayout.setOnClickListener(this);
        // 迁移不完整模块添加点击事件
        migrationNotCompleteLayout.setOnClickListener(this);
        // 微信聊天迁移指导点击事件
        wechatRecordLayout.setOnClickListener(this);
        completeBtnLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.btn_complete_layout);
        notCompleteBtnLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.btn_not_complete_layout);
        // Pads both bottom button containers by the navigation bar height so the buttons sit above
        // it.
        if (AppUtils.isNavigationBarExist(this)) {
            completeBtnLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
            notCompleteBtnLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
        }
        if (BuildVersionUtils.isAndroid13OrLater()) {
            // The static no-argument cancelMigration matches OnBackInvokedCallback's single
            // method; onDestroy unregisters this same reference.
            backCallback = ICloudCloneMigrationReportActivity::cancelMigration;
            CloneUtil.registerBackCallback(this, backCallback);
        }
        // Must come after both button containers are found, because updateReportViews toggles
        // their visibility.
        updateReportViews();
        if (isLastReport) {
            // Only a cached report creates the toolbar. In the live branch toolbar stays null, so
            // setupBlurPattern saves no backgrounds and the blur callbacks change nothing.
            toolbar = initToolBar();
            actionBar = getActionBar();
            Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            if (actionBar != null) {
                ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
                if (WidgetBuilder.isNewMagicVersion()) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                } else {
                    actionBarHelper.setNavigationIcon(true, drawable, this);
                }
                actionBarHelper.setTitle("");
            }
            setupBlurPattern();
            // A cached report hides the finish layout; both branches give the info block the same
            // top padding.
            ViewFinder.findView(this, ResourceIds.finish_layout).setVisibility(View.GONE);
            int padding = getResources().getDimensionPixelOffset(DimenRes.magic_dimens_element_24);
            finishInfoLayout.setPadding(0, padding, 0, 0);
        } else {
            setupBlurPattern();
            int padding = getResources().getDimensionPixelOffset(DimenRes.magic_dimens_element_24);
            finishInfoLayout.setPadding(0, padding, 0, 0);
        }
        // With a taskbar showing and the yoyo bar closed, the decor view is padded by the system
        // window insets each time insets are applied; the insets are returned unchanged.
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener((view, insets) -> {
                final Insets stableInsets = insets.getSystemWindowInsets();
                view.setPadding(stableInsets.left, stableInsets.top, stableInsets.right, stableInsets.bottom);
                return insets;
            });
        }
    }

    /**
     * Adds the toolbar, turns blur on and binds the scroll view so scrolling drives the top blur.
     * The original backgrounds are captured before the callback is set because topBlurDisabled
     * restores them.
     */
    private void setupBlurPattern() {
        // 标题栏布局
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        // 获取 HnBlurBasePattern 对象
        blurBasePattern = findViewById(ResourceIds.blur_base_pattern);
        // 设置模糊策略开关
        blurBasePattern.setBlurEnabled(true);

        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        scrollView = findViewById(ResourceIds.migration_report_scrollview);
        HnPatternHelper.bindScrollView(scrollView, blurBasePattern);
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // While the top blur is active, both bars go transparent so the blur shows
                    // through; topBlurDisabled puts back the saved drawables.
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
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
     * 显示迁移情况
     */
    public final void updateReportViews() {
        // A cancelled migration shows the fail icon, the fail title and the retry/complete
        // buttons. Otherwise it plays the success animation and shows the single Complete button.
        HwImageView finishIcon = (HwImageView) ViewFinder.findView(this, ResourceIds.tip_trans_finish_icon);
        HwTextView finishTitle = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_receive_finish);
        HwTextView transferCompleted = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_transfer_completed);
        transferCompleted.setVisibility(View.GONE);
        LottieAnimationView iv_lottie_success = (LottieAnimationView) ViewFinder.findView(this, ResourceIds.iv_lottie_anim);
        iv_lottie_success.setAnimation(LayoutResourceIds.new_report_success);
        if (clickCancel) {
            finishIcon.setImageResource(DrawableRes.ic_migra_fail);
            finishIcon.setVisibility(View.VISIBLE);
            iv_lottie_success.setVisibility(View.GONE);
            finishTitle.setText(StringIds.clone_trans_fail_report_title);
            notCompleteBtnLayout.setVisibility(View.VISIBLE);
            completeBtnLayout.setVisibility(View.GONE);
        } else {
            finishIcon.setVisibility(View.GONE);
            iv_lottie_success.setVisibility(View.VISIBLE);
            finishTitle.setText(StringIds.clone_migration_complete);
            iv_lottie_success.playAnimation();
            // Tapping the animation plays it again.
            iv_lottie_success.setOnClickListener(v -> playAnimation(iv_lottie_success, v));
            notCompleteBtnLayout.setVisibility(View.GONE);
            completeBtnLayout.setVisibility(View.VISIBLE);
        }
        long mAllCloneData = ReportCacheStore.getLong(this, "all_clone_data");
        // Byte total from the cache, shortened and upper-cased in the default locale, e.g. a "kB"
        // unit becomes "KB".
        transedDataTextView.setText(Formatter.formatShortFileSize(this, mAllCloneData).toUpperCase(Locale.getDefault()));
        long mAllCloneTime = ReportCacheStore.getLong(this, "all_clone_time");
        transedTimeTextView.setText(CloneUiUtil.formatTransferTime(mAllCloneTime, this));
        Logger.info(TAG, "setTextViewReport, begin = " + ReportCacheStore.getBeginTime(this) + ", end = " + ReportCacheStore.getEndTime(this) + ", oldPhone = " +
            getString(StringIds.clone_ios_phone) + ", newPhone = " + AccountSession.getInstance().getNewPhoneName());
        // The visible card on top gets the top background. With only successes or only failures,
        // that card alone gets it; with both, success is top and failed is middle.
        if (successModules.isEmpty() || failedModules.isEmpty()) {
            if (successModules.isEmpty()) {
                failedLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            } else {
                successLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            }
        } else {
            successLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            failedLayout.setBackgroundResource(DrawableRes.card_layout_middle_background);
        }
        if (successModules.isEmpty()) {
            successLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.VISIBLE);
            int successCount = successModules.size();
            // The count both selects the plural form and fills the placeholder, e.g. 3 gives the
            // plural text for three items.
            successTextView.setText(getResources().getQuantityString(StringResourceIds.clone_items, successCount, successCount));
        }
        if (failedModules.isEmpty()) {
            failedLayout.setVisibility(View.GONE);
        } else {
            failedLayout.setVisibility(View.VISIBLE);
            int failedCount = failedModules.size();
            failedTextView.setText(getResources().getQuantityString(StringResourceIds.clone_items, failedCount, failedCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView on newer releases.
        CloneUtil.unregisterBackCallback(this, backCallback);
    }

    @Override
    public void finish() {
        // Clears the manager's failed items and the session's pending modules, so the next report
        // starts empty; a cached report re-adds its failed items in loadLastReportData.
        ModuleStateManager.getInstance().clear();
        AccountSession.getInstance().getPendingModules().clear();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Null views and rapid repeat taps are ignored.
        if (view == null || AppUtils.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        // Both Complete buttons leave the whole flow rather than just this screen.
        if (id == ResourceIds.icloud_clone_btn_complete || id == ResourceIds.icloud_cancel_btn_complete) {
            cancelMigration();
        } else if (id == ResourceIds.success_layout) {
            Intent intent = new Intent(this, ICloudCloneMigrationSuccessActivity.class);
            // The detail screen gets its list from the session singleton, so it is set before the
            // activity is started.
            AccountSession.getInstance().setSuccessModules(successModules);
            SafeActivityUtils.startActivitySafely(this, intent, TAG);
        } else if (id == ResourceIds.failed_layout) {
            Intent intent = new Intent(this, ICloudCloneMigrationFailActivity.class);
            AccountSession.getInstance().setFailedModules(failedModules);
            SafeActivityUtils.startActivitySafely(this, intent, TAG);
        } else if (id == ResourceIds.recommend_function_layout) {
            TipsLauncher.openTips(this, TAG);
        } else if (id == ResourceIds.icloud_cancel_btn_retry) {
            // Retry starts again from the sign-in screen without finishing this one.
            Intent intent = new Intent(this, ICloudCloneSignInActivity.class);
            SafeActivityUtils.startActivitySafely(this, intent, TAG);
        } else if (id == ResourceIds.migration_not_complete_layout) {
            Intent intent = new Intent(this, ICloudCloneMigrationNotSupportActivity.class);
            SafeActivityUtils.startActivitySafely(this, intent, TAG);
        } else if (id == ResourceIds.wechat_record_layout) {
            // 微信聊天记录布局无需处理
        } else {
            Logger.warn(TAG, "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The action bar's home item closes only this screen, unlike the back key, which closes
        // every activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is consumed here and ends the whole flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelMigration();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static void cancelMigration() {
        // Finishes every activity that AppActivityManager tracks, not only this one.
        AppActivityManager.getInstance().finishAll();
    }

    /**
     * Replays the success animation when it is tapped.
     */
    public static void playAnimation(LottieAnimationView iv_lottie_anim, View v) {
        iv_lottie_anim.playAnimation();
    }
}
