/*
 * Builds the migration report screen shown after a transfer from an iOS phone. It sorts the
 * transferred modules into succeeded, failed and not-supported lists, then shows their counts, the
 * transferred size and the elapsed time. classifyModules, called through initData, takes the
 * module list either from the launching intent, saving a copy, or from that saved copy when
 * is_last_report is set, and fills the lists and counters that updateReportView and onClick later
 * read. initView inflates the layout, wires the click targets, renders the report and sets up the
 * blurred title bar, whose callback switches the toolbar and title bar between transparent and
 * their saved backgrounds. Tapping a card hands the matching list to the VeldeTroState singleton
 * and opens a detail screen.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import actionbar.ActionBarHelper;

import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;

import app.clone.CloneUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.Logger;

import app.veldetro.VeldeTroState;
import app.veldetro.OtgMigrationReportUtils;

import app.clone.report.BiTranUtil;
import app.clone.report.BiUtil;

import app.resources.AppActivityManager;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.LayoutResourceIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;

import app.ui.TipsLauncher;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

import app.util6.BuildVersionUtils;

/**
 * 迁移报告界面
 */
public class VeldeTroMigrationReportActivity extends VeldeTroBaseActivity implements View.OnClickListener {
    private static final String TAG = "VeldeTroMigrationReportActivity";

    /**
     * 一键迁移成功的文件列表
     */
    public List<OtgModuleInfo> successModules = new ArrayList<>(0);

    /**
     * 支持一键导入，但是没有导入成功的文件列表
     */
    public List<OtgModuleInfo> failModules = new ArrayList<>(0);

    /**
     * 类型为 507 的模块列表
     */
    public List<OtgModuleInfo> otherModules = new ArrayList<OtgModuleInfo>(0);

    /**
     * 不支持迁移列表
     */
    public List<OtgModuleInfo> notSupportModules = new ArrayList<OtgModuleInfo>(0);

    public boolean hasReported = false;

    /**
     * Set when at least one type-507 module lands in the failed list; it decides whether the
     * appGroup entry is added to failModules.
     */
    public boolean hasFailOthers = false;
    /**
     * Number of failed modules named clock, lanucher, harassment, wallPaper, settings or rings;
     * subtracted from the failed card count and written into the settingGroup entry as its fail
     * number.
     */
    public int settingsFailCount = 0;

    /**
     * Successful counterpart of settingsFailCount; for example clock and rings both succeeding
     * gives 2, which becomes the settingGroup success number.
     */
    public int settingsSuccessCount = 0;

    /**
     * Set when any type-507 module succeeds, so the appGroup entry joins successModules.
     */
    public boolean hasSuccessOthers = false;
    /**
     * 所有成功传输的大小,包含设置
     */
    public long totalTransferredSize = 0L;

    /**
     * Count of type-507 modules added to successModules; subtracted from the success card count so
     * those modules are counted once through the appGroup entry.
     */
    public int extraSuccessCount;

    /**
     * Failed counterpart of extraSuccessCount, used the same way for the failed card.
     */
    public int extraFailCount;
    /**
     * Set when a type-507 module has the package name com.tencent.mm; such a module is also placed
     * in notSupportModules.
     */
    public boolean hasWechat;
    /**
     * Set when a module named sms is seen during classification.
     */
    public boolean hasSms;

    /**
     * Full module list for this report, taken from the intent or from the saved copy; when it is
     * null or empty, classification stops and the result lists stay empty.
     */
    public List<OtgModuleInfo> modules;

    public Handler handler = new Handler();

    /**
     * Blur container bound to the report scroll view; its callback switches the title bar
     * backgrounds.
     */
    public HnBlurBasePattern blurPattern;

    public Toolbar toolbar;

    public HwScrollView scrollView;

    /**
     * Toolbar background captured before the blur callback can replace it with a transparent one,
     * so topBlurDisabled can put it back.
     */
    public Drawable toolbarBackground;

    /**
     * Title bar layout background, saved for the same restore.
     */
    public Drawable titleBarBackground;

    /**
     * True when the screen reopens the previously saved report; it selects the saved module list,
     * hides the finish area and the recommend card, shows a back action bar and skips analytics
     * reporting.
     */
    public boolean isLastReport;

    /**
     * True when the report shows a failed migration; selects the fail icon, fail title and retry
     * buttons instead of the success animation.
     */
    public boolean isMigrationFailed;

    /**
     * Back callback registered in initView on Android 13 and later and unregistered in onDestroy.
     */
    public OnBackInvokedCallback backInvokedCallback;
    public LinearLayout migrationNotCompleteLayout;

    public LinearLayout finishTvInfoLayout;

    public HwButton completeSuccessButton;
    public HwTextView successCountText;

    public HwTextView failCountText;
    public LinearLayout completeLayout;
    public LinearLayout successLayout;
    public LinearLayout failedLayout;
    public HwTextView transedDataText;

    public HwTextView transedTimeText;
    public LinearLayout recommendFunctionLayout;

    /**
     * Set when a type-507 module is in state 30; such a module goes to notSupportModules instead
     * of the failed list.
     */
    public boolean hasWechatPartial;

    /**
     * These static accessors let the anonymous blur callback read this activity's fields; the four
     * title bar variants below all return the same mTitleBarLayout.
     */
    public static Toolbar getToolbar(VeldeTroMigrationReportActivity veldeTroMigrationReportActivity) {
        return veldeTroMigrationReportActivity.toolbar;
    }

    public static RelativeLayout getTitleBarLayoutForEnabled(VeldeTroMigrationReportActivity veldeTroMigrationReportActivity) {
        return veldeTroMigrationReportActivity.mTitleBarLayout;
    }

    public static RelativeLayout getTitleBarLayoutForClear(VeldeTroMigrationReportActivity veldeTroMigrationReportActivity) {
        return veldeTroMigrationReportActivity.mTitleBarLayout;
    }

    public static RelativeLayout getTitleBarLayoutForDisabled(VeldeTroMigrationReportActivity veldeTroMigrationReportActivity) {
        return veldeTroMigrationReportActivity.mTitleBarLayout;
    }

    public static Drawable getToolbarBackground(VeldeTroMigrationReportActivity veldeTroMigrationReportActivity) {
        return veldeTroMigrationReportActivity.toolbarBackground;
    }

    public static Drawable getTitleBarBackground(VeldeTroMigrationReportActivity veldeTroMigrationReportActivity) {
        return veldeTroMigrationReportActivity.titleBarBackground;
    }

    public static RelativeLayout getTitleBarLayoutForRestore(VeldeTroMigrationReportActivity veldeTroMigrationReportActivity) {
        return veldeTroMigrationReportActivity.mTitleBarLayout;
    }

    /**
     * Sets up the blurred title bar over the report scroll view. It must run after toolbar is
     * assigned, because the backgrounds captured here are what topBlurDisabled restores; while
     * toolbar or mTitleBarLayout is null nothing is captured and the callback leaves the
     * backgrounds alone.
     */
    private void initBlurBar() {
        mTitleBarLayout = ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        if (null != toolbar && null != mTitleBarLayout) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        scrollView = findViewById(ResourceIds.migration_report_scrollview);
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {

            @Override
            public void topBlurEnabled() {
                // When top blur turns on, both bars are made transparent so the blur shows behind
                // the title.
                if ((null != getToolbar(VeldeTroMigrationReportActivity.this))
                    && (null != getTitleBarLayoutForEnabled(VeldeTroMigrationReportActivity.this))) {
                    getToolbar(VeldeTroMigrationReportActivity.this).setBackground(new ColorDrawable(Color.TRANSPARENT));
                    getTitleBarLayoutForClear(VeldeTroMigrationReportActivity.this)
                        .setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }

            @Override
            public void topBlurDisabled() {
                // When top blur turns off, the backgrounds saved in initBlurBar are put back.
                if ((null != getToolbar(VeldeTroMigrationReportActivity.this))
                    && (null != getTitleBarLayoutForDisabled(VeldeTroMigrationReportActivity.this))) {
                    getToolbar(VeldeTroMigrationReportActivity.this)
                        .setBackground(getToolbarBackground(VeldeTroMigrationReportActivity.this));
                    getTitleBarLayoutForRestore(VeldeTroMigrationReportActivity.this)
                        .setBackground(getTitleBarBackground(VeldeTroMigrationReportActivity.this));
                }
            }
        });
    }

    private void startSelectIosCloneMethod() {
        Intent intent = new Intent(this, SelectIOSCloneMethodActivity.class);
        // CLEAR_TOP reuses an existing method picker in the task, if any, and drops the screens
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The picker receives phone type 3 and this screen's entryType.
        bundle.putInt("choose_phone_type", 3);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.i(TAG, "Start Activity:SelectOldPhoneActivity->SelectIOSCloneMethodActivity");
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    /**
     * Shared by the back key and the Android 13 back callback; it does not call finish on this
     * activity itself.
     */
    private static void cancelMigration() {
        AppActivityManager.getInstance().finishOtherActivity();
    }

    /**
     * 设置迁移报告界面显示
     */
    private void updateReportView() {
        HwImageView tipIcon = ViewFinder.findView(this, ResourceIds.tip_trans_finish_icon);
        HwTextView tvReceiveFinish = ViewFinder.findView(this, ResourceIds.tv_receive_finish);
        LottieAnimationView lottieAnimView = ViewFinder.findView(this, ResourceIds.iv_lottie_anim);
        lottieAnimView.setAnimation(LayoutResourceIds.new_report_success);
        LinearLayout failButtonLayout = ViewFinder.findView(this, ResourceIds.btn_not_complete_layout);
        LinearLayout successButtonLayout = ViewFinder.findView(this, ResourceIds.btn_complete_layout);
        // A failed migration shows the static fail icon, the fail title and the retry layout;
        // otherwise the Lottie success animation plays and the complete button is shown.
        if (isMigrationFailed) {
            tipIcon.setImageResource(DrawableRes.ic_migra_fail);
            tipIcon.setVisibility(View.VISIBLE);
            lottieAnimView.setVisibility(View.GONE);
            tvReceiveFinish.setText(StringIds.clone_trans_fail_report_title);
            failButtonLayout.setVisibility(View.VISIBLE);
            successButtonLayout.setVisibility(View.GONE);
        } else {
            tipIcon.setVisibility(View.GONE);
            lottieAnimView.setVisibility(View.VISIBLE);
            tvReceiveFinish.setText(StringIds.clone_migration_complete);
            lottieAnimView.playAnimation();
            failButtonLayout.setVisibility(View.GONE);
            successButtonLayout.setVisibility(View.VISIBLE);
        }
        // The total is the sum of success shares worked out in classifyModules, formatted in short
        // form and upper-cased in the default locale.
        String result = Formatter.formatShortFileSize(this, totalTransferredSize).toUpperCase(Locale.getDefault());
        transedDataText.setText(result);
        // Elapsed time is read from the value stored under all_clone_time and formatted as a
        // transfer duration.
        long costTime = OtgMigrationReportUtils.getNumber(this, "all_clone_time");
        transedTimeText.setText(CloneUiUtil.formatTransferTime(costTime, this));
        Logger.i(TAG, "setTextViewReport, begin = " + OtgMigrationReportUtils.getLastBeginTime(this)
            + ", end = " + OtgMigrationReportUtils.getLastCompleteTime(this) + ", oldPhone = "
            + getString(StringIds.clone_ios_phone) + ", newPhone = " + VeldeTroState.getInstance().getMarketModel());
        // Cards are stacked as top, middle and bottom shapes: with both lists filled the order is
        // success, failed, not-complete; with one list empty the remaining card becomes the top,
        // and the not-complete card is always the bottom. With both empty the success card gets
        // the top shape but is hidden below.
        if (!successModules.isEmpty() && !failModules.isEmpty()) {
            successLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            migrationNotCompleteLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
            failedLayout.setBackgroundResource(DrawableRes.card_layout_middle_background);
        } else {
            if (successModules.isEmpty()) {
                migrationNotCompleteLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
                failedLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            } else {
                migrationNotCompleteLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
                successLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            }
        }
        if (successModules.isEmpty()) {
            successLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.VISIBLE);
            // The card counts items rather than list entries: group entries stay in the count
            // while their members are removed. For example, 4 plain modules, 3 setting modules
            // plus settingGroup, and 2 type-507 modules plus appGroup give 11 entries, and 11 - 3
            // - 2 = 6.
            int count = successModules.size() - settingsSuccessCount - extraSuccessCount;
            successCountText.setText(getResources().getQuantityString(StringResourceIds.clone_items, count, count));
        }
        if (failModules.isEmpty()) {
            failedLayout.setVisibility(View.GONE);
        } else {
            failedLayout.setVisibility(View.VISIBLE);
            // Same rule for the failed card, using settingsFailCount and extraFailCount.
            int failedCount = failModules.size() - settingsFailCount - extraFailCount;
            failCountText.setText(getResources().getQuantityString(StringResourceIds.clone_items,
                failedCount, failedCount));
        }

        // The not-supported card is shown even when notSupportModules is empty.
        migrationNotCompleteLayout.setVisibility(View.VISIBLE);
        notSupportModules.size();
    }

    @Override
    public void initData() {
        // initView reads isLastReport and the result lists, so this must run before it.
        classifyModules();
    }

    /**
     * 将模块按迁移成功、失败和不支持迁移分类
     */
    public final void classifyModules() {
        // With no intent nothing is classified, so the report shows empty lists and zero size.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isLastReport = intent.getBooleanExtra("is_last_report", false);
        // A reopened report reads the saved module list and the saved failure flag, so it matches
        // what was shown the first time.
        if (isLastReport) {
            modules = OtgMigrationReportUtils.getModuleList(this, "VeldeTroBaseModules");
            isMigrationFailed = OtgMigrationReportUtils.getNumber(this, "clickCancel") != 0;
        } else {
            // A fresh report takes the list from the intent and saves it, along with the failure
            // flag as 1 or 0, for a later reopened report.
            modules = (List<OtgModuleInfo>) intent.getSerializableExtra("report_modules_info");
            OtgMigrationReportUtils.saveModuleList(this, modules, "VeldeTroBaseModules");
            // A migration still marked as cloning when the report opens is treated as failed.
            isMigrationFailed = VeldeTroState.getInstance().isCloning();
            OtgMigrationReportUtils.saveNumber(this, isMigrationFailed ? 1L : 0L, "clickCancel");
        }
        if (!isMigrationFailed) {
            DataCache.getInstance().setBundleVersion(0);
        }
        // The failure flag is set before this check, so even an empty list gets a fail or success
        // header.
        if (null == modules || modules.isEmpty()) {
            Logger.e(TAG, "mAllModules is null");
            return;
        }
        resetCounters();
        OtgModuleInfo otgModuleSetInfo = null;
        OtgModuleInfo otgModuleAppInfo = null;
        for (OtgModuleInfo otgModuleInfo : modules) {
            Logger.d(TAG, "initData otgModuleInfo:", otgModuleInfo.toString());
            // calendar and reminders are skipped and appear in no list; settingGroup and appGroup
            // are held aside and only added after the loop as summary entries.
            if (!"calendar".equals(otgModuleInfo.getModuleName()) && !"reminders".equals(otgModuleInfo.getModuleName())) {
                if ("settingGroup".equals(otgModuleInfo.getModuleName())) {
                    otgModuleSetInfo = otgModuleInfo;
                    continue;
                }
                if ("appGroup".equals(otgModuleInfo.getModuleName())) {
                    otgModuleAppInfo = otgModuleInfo;
                    continue;
                }
                if ("sms".equals(otgModuleInfo.getModuleName())) {
                    hasSms = true;
                }
                // Type-507 modules are set aside and judged after the loop, and only when an
                // appGroup entry exists.
                if (otgModuleInfo.getType() == 507) {
                    otherModules.add(otgModuleInfo);
                } else {
                    long fileSize = 0L;
                    // A module counts as succeeded when any item was restored, or when it had
                    // nothing to restore and its state is not 14, 31 or 32.
                    if (otgModuleInfo.getSuccessNumber() > 0 || (otgModuleInfo.getRestoreTotalNumber() == 0
                        && otgModuleInfo.getState() != 14
                        && otgModuleInfo.getState() != 31
                        && otgModuleInfo.getState() != 32)) {
                        // The success share of the size follows the items restored: 3 of 4 items
                        // in an 800-byte module gives 3 * 800 / 4 = 600. With zero total items the
                        // share stays 0 and no division happens.
                        if (otgModuleInfo.getRestoreTotalNumber() != 0) {
                            fileSize = otgModuleInfo.getSuccessNumber() * otgModuleInfo.getTotalDataSize()
                                / otgModuleInfo.getRestoreTotalNumber();
                            totalTransferredSize += fileSize;
                        }
                        otgModuleInfo.setCurDataSize(fileSize);
                        // Setting modules are counted so the card can show them through the single
                        // settingGroup entry.
                        if ("clock".equals(otgModuleInfo.getModuleName())
                            || "lanucher".equals(otgModuleInfo.getModuleName())
                            || "harassment".equals(otgModuleInfo.getModuleName())
                            || "wallPaper".equals(otgModuleInfo.getModuleName())
                            || "settings".equals(otgModuleInfo.getModuleName())
                            || "rings".equals(otgModuleInfo.getModuleName())) {
                            settingsSuccessCount++;
                        }
                        successModules.add(otgModuleInfo);
                        // Only a fully restored module stops here; a partial one, such as 3 of 4,
                        // falls through and is also added to failModules, so it appears in both
                        // lists.
                        if (otgModuleInfo.getSuccessNumber() == otgModuleInfo.getRestoreTotalNumber()) {
                            continue;
                        }
                    }
                    // The fail number is the gap between total and succeeded, kept non-negative;
                    // for 3 of 4 it is 1, and the failed share is 1 * 800 / 4 = 200.
                    otgModuleInfo.setFailNumber(Math.abs(otgModuleInfo.getRestoreTotalNumber()
                        - otgModuleInfo.getSuccessNumber()));
                    long failDataSize = 0L;
                    if (otgModuleInfo.getRestoreTotalNumber() != 0) {
                        failDataSize = Math.abs(otgModuleInfo.getRestoreTotalNumber() - otgModuleInfo.getSuccessNumber())
                            * otgModuleInfo.getTotalDataSize()
                            / otgModuleInfo.getRestoreTotalNumber();
                    }
                    if ("clock".equals(otgModuleInfo.getModuleName()) || "lanucher".equals(otgModuleInfo.getModuleName())
                        || "harassment".equals(otgModuleInfo.getModuleName())
                        || "wallPaper".equals(otgModuleInfo.getModuleName())
                        || "settings".equals(otgModuleInfo.getModuleName())
                        || "rings".equals(otgModuleInfo.getModuleName())) {
                        settingsFailCount++;
                    }
                    otgModuleInfo.setFailDataSize(failDataSize);
                    failModules.add(otgModuleInfo);
                }
            }
        }
        // The settingGroup entry carries the settings counts and joins a list only if at least one
        // setting module landed there; it can join both.
        if (settingsSuccessCount > 0 && otgModuleSetInfo != null) {
            otgModuleSetInfo.setSuccessNumber(settingsSuccessCount);
            successModules.add(otgModuleSetInfo);
        }
        if (settingsFailCount > 0 && otgModuleSetInfo != null) {
            otgModuleSetInfo.setFailNumber(settingsFailCount);
            failModules.add(otgModuleSetInfo);
        }
        // With no appGroup entry the type-507 modules go into no list, and the method returns
        // after sending analytics for a fresh report.
        if (otgModuleAppInfo == null) {
            if (!isLastReport) {
                BiUtil.reportTransferComplete(this, modules);
                for (OtgModuleInfo moduleInfo : failModules) {
                    BiUtil.reportRestoreFailApp(this, moduleInfo);
                    BiUtil.reportRestoreFail(this, moduleInfo);
                }
            }
            return;
        }
        if (otherModules != null && !otherModules.isEmpty()) {
            for (OtgModuleInfo otgModuleInfo : otherModules) {
                // A com.tencent.mm module is put in notSupportModules and is still judged below,
                // so it can also appear in the success or failed list.
                if (TextUtils.equals(otgModuleInfo.getPackageName(), "com.tencent.mm")) {
                    hasWechat = true;
                    notSupportModules.add(otgModuleInfo);
                }
                // A 507 module succeeds only if isContains is true and its state is none of 16,
                // 21, 22, 25, 26 or 28.
                if (otgModuleInfo.getState() != 16 && otgModuleInfo.getState() != 21
                    && otgModuleInfo.getState() != 22 && otgModuleInfo.isContains()
                    && otgModuleInfo.getState() != 25
                    && otgModuleInfo.getState() != 28
                    && otgModuleInfo.getState() != 26) {
                    totalTransferredSize += otgModuleInfo.getCurDataSize();
                    hasSuccessOthers = true;
                    extraSuccessCount++;
                    successModules.add(otgModuleInfo);
                } else {
                    // State 30 sends a module to the not-supported list instead of the failed list
                    // and leaves the failed counters unchanged.
                    if (otgModuleInfo.getState() == 30) {
                        hasWechatPartial = true;
                        notSupportModules.add(otgModuleInfo);
                        continue;
                    }
                    hasFailOthers = true;
                    extraFailCount++;
                    failModules.add(otgModuleInfo);
                }
            }
        }
        // The appGroup entry stands for all type-507 results and is added once to each list that
        // received any.
        if (hasSuccessOthers) {
            successModules.add(otgModuleAppInfo);
        }
        if (hasFailOthers) {
            failModules.add(otgModuleAppInfo);
        }
        // Analytics are sent only for a fresh report, once for the whole list and once per failed
        // entry, so reopening the last report sends nothing again.
        if (!isLastReport) {
            BiUtil.reportTransferComplete(this, modules);
            for (OtgModuleInfo moduleInfo : failModules) {
                BiUtil.reportRestoreFailApp(this, moduleInfo);
                BiUtil.reportRestoreFail(this, moduleInfo);
            }
        }
    }

    /**
     * Called at the start of each classification so counts, flags and the total size start from
     * zero.
     */
    public final void resetCounters() {
        settingsSuccessCount = 0;
        settingsFailCount = 0;
        hasSuccessOthers = false;
        hasFailOthers = false;
        extraSuccessCount = 0;
        extraFailCount = 0;
        notSupportModules.clear();
        successModules.clear();
        failModules.clear();
        totalTransferredSize = 0;
    }

    @Override
    public void initTitleView() {
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_otg_clone_migration_report);
        setBlurViewFlags();
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        completeSuccessButton = ViewFinder.findView(this, ResourceIds.btn_complete_success);
        completeSuccessButton.setOnClickListener(this);
        migrationNotCompleteLayout = ViewFinder.findView(this, ResourceIds.migration_not_complete_layout);
        LinearLayout wechatRecordLayout = ViewFinder.findView(this, ResourceIds.wechat_record_layout);
        recommendFunctionLayout = ViewFinder.findView(this, ResourceIds.recommend_function_layout);
        wechatRecordLayout.setOnClickListener(this);
        // A reopened report gives the WeChat card a single-card shape and hides the recommend
        // card; a fresh one shows the recommend card and reports the device version.
        if (isLastReport) {
            wechatRecordLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
            recommendFunctionLayout.setVisibility(View.GONE);
        } else {
            recommendFunctionLayout.setVisibility(View.VISIBLE);
            recommendFunctionLayout.setOnClickListener(this);
            BiTranUtil.reportDeviceVersion();
        }
        migrationNotCompleteLayout.setOnClickListener(this);
        // 获取结果页中间的提示信息父布局
        finishTvInfoLayout = ViewFinder.findView(this, ResourceIds.ll_finish_tv_info);
        successCountText = ViewFinder.findView(this, ResourceIds.tv_migration_success);
        failCountText = ViewFinder.findView(this, ResourceIds.tv_migration_failed);
        successLayout = ViewFinder.findView(this, ResourceIds.success_layout);
        failedLayout = ViewFinder.findView(this, ResourceIds.failed_layout);
        transedDataText = ViewFinder.findView(this, ResourceIds.tv_transed_data);
        transedTimeText = ViewFinder.findView(this, ResourceIds.tv_transed_time);
        successLayout.setOnClickListener(this);
        failedLayout.setOnClickListener(this);
        completeLayout = ViewFinder.findView(this, ResourceIds.btn_complete_layout);
        LinearLayout priRelativeLayout = ViewFinder.findView(this, ResourceIds.finish_layout);
        TextView finishBtn = ViewFinder.findView(this, ResourceIds.btn_complete);
        TextView retryBtn = ViewFinder.findView(this, ResourceIds.btn_retry);
        finishBtn.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
        // When a navigation bar exists, its height becomes bottom padding so the finish buttons
        // sit above it.
        if (AppUtils.isNavigationBarExist(this)) {
            int navigationHeight = UiUtil.getNavigationBarHeight(this);
            priRelativeLayout.setPadding(0, 0, 0, navigationHeight);
        }
        // On Android 13 and later the same cancelMigration is registered as a back callback,
        // matching onKeyDown.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backInvokedCallback = () -> {
                cancelMigration();
            };
            CloneUtil.registerBackCallback(this, backInvokedCallback);
        }
        // Must follow the lookups above, because it writes into the count, size and time text
        // views and the card layouts.
        updateReportView();
        // A reopened report gets an action bar with a back icon and an empty title, and its finish
        // area is hidden; toolbar is only assigned here, before initBlurBar reads it.
        if (isLastReport) {
            toolbar = initToolBar();
            actionBar = getActionBar();
            Drawable backIcon = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            if (actionBar != null) {
                ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
                // Newer Magic versions use the system home-as-up option; otherwise the helper sets
                // the back icon as the start icon.
                if (WidgetBuilder.isNewMagicVersion()) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                } else {
                    actionBarHelper.setStartIcon(true, backIcon, this);
                }
                actionBarHelper.setTitle("");
            }
            ViewFinder.findView(this, ResourceIds.finish_layout).setVisibility(View.GONE);
        }

        initBlurBar();
        int tipHeight = getResources().getDimensionPixelOffset(DimenRes.magic_dimens_element_24);
        finishTvInfoLayout.setPadding(0, tipHeight, 0, 0);
        // With a taskbar enabled and isYoyoBarOpen false, the decor view is padded by the system
        // window insets each time they are applied.
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)) {
            getWindow()
                .getDecorView()
                .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        Insets sysInsets = insets.getSystemWindowInsets();
                        v.setPadding(sysInsets.left, sysInsets.top, sysInsets.right, sysInsets.bottom);
                        return insets;
                    }
                });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "life_cycle:onCreate.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the callback is removed when the activity is
        // destroyed.
        CloneUtil.unregisterBackCallback(this, backInvokedCallback);
    }

    @Override
    public void onClick(View view) {
        // Null views and rapid repeat taps are ignored.
        if (view == null || AppUtils.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.btn_complete_success) {
            // 恢复成功，用户点击完成后退出克隆
            AppActivityManager.getInstance().finishAll();
        } else if (id == ResourceIds.success_layout) {
            // Lists are handed over through the VeldeTroState singleton, not the intent, so the
            // detail screen reads successModules and otherModules from there; the failed card does
            // the same with failModules.
            Intent successIntent = new Intent(this, VeldeTroMigrationSuccessActivity.class);
            // 恢复成功的模块列表
            VeldeTroState.getInstance().setCloneModules(successModules);
            // 其他模块列表
            VeldeTroState.getInstance().setRestoreModules(otherModules);
            SafeActivityUtils.startActivitySafely(this, successIntent, TAG);
        } else if (id == ResourceIds.failed_layout) {
            Intent failIntent = new Intent(this, VeldeTroMigrationFailActivity.class);
            // 恢复失败的模块列表
            VeldeTroState.getInstance().setPendingModules(failModules);
            // 其他模块列表
            VeldeTroState.getInstance().setRestoreModules(otherModules);
            SafeActivityUtils.startActivitySafely(this, failIntent, TAG);
        } else if (id == ResourceIds.migration_not_complete_layout) {
            // The not-supported list goes both into VeldeTroState and, as a Serializable extra,
            // into the intent.
            Intent notSupportMmigrationIntent = new Intent(this, VeldeTroReportNotSupportMigrationReminderActivity.class);
            VeldeTroState.getInstance().setCompletedModules(notSupportModules);
            notSupportMmigrationIntent.putExtra("notSupportMigrationList", (Serializable) notSupportModules);
            SafeActivityUtils.startActivitySafely(this, notSupportMmigrationIntent, TAG);
        } else if (id == ResourceIds.recommend_function_layout) {
            // 点击【推荐功能】，查看实用功能的列表。
            TipsLauncher.openTips(this, TAG);
        } else if (id == ResourceIds.btn_complete) {
            // 返回桌面
            AppActivityManager.getInstance().finishAll();
        } else if (id == ResourceIds.btn_retry) {
            // Retry opens the clone method picker and closes this report.
            startSelectIosCloneMethod();
            finish();
        } else {
            Logger.w(TAG, "onClick could not find id");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after cancelMigration, so the default back handling does not
        // finish this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelMigration();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The action bar back arrow finishes only this activity, unlike the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }
}
