/*
 * Shows the old phone's end-of-migration screen. It has a success or cancelled layout with one or
 * two buttons, a count of modules that ran short of space, and an optional tip dialog on resume.
 * initData reads the short-of-space module sets from CloneModuleCache and the intent extras,
 * records the final status and reports the result. initView then builds the layout from isSuccess,
 * so initData has to run before it. The complete buttons either turn Wi-Fi off on a worker thread,
 * whose message 2 on the handler dismisses the wait dialog and finishes all activities, or they
 * finish the other activities. Retry opens ScanQrCodeActivity, which keeps onDestroy from shutting
 * down Wi-Fi scanning.
 */
package com.hihonor.android.clone.activity.receiver;

import app.breakpoint.OldDeviceLogic;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.capacity.SafeAreaUtil;
import app.util6.BuildVersionUtils;
import app.util6.IntentHelper;
import app.log.Logger;
import app.nearby.WifiUnit;
import app.clone.report.BiTranUtil;
import app.resources.AppActivityManager;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.LayoutResourceIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.resources.StyleRes;
import app.storage.PreferenceStore;
import app.util4.SysVersionUtil;
import app.ui.CloneModuleCache;
import app.capacity.DataCache;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.BatteryUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.UrlConfigUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

/**
 * Shows the migration result on the old phone.
 */
public class OldMigrationReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OldMigrationReportActivity";

    public static final String vmallDeepLink = UrlConfigUtils.getVmallDeepLink();

    /**
     * Stays true unless initData reads the extra "old_phone_clone_complete", which also defaults
     * to true. initView picks the success or cancelled layout from it.
     */
    public boolean isSuccess = true;

    public HwButton completeButton;

    public HwButton retryButton;

    public HwButton retryCompleteButton;

    public LinearLayout oneButtonLayout;

    public LinearLayout twoButtonLayout;

    /**
     * Stays null until initData runs, and onClick dereferences it for the complete buttons.
     */
    public PreferenceStore preferenceStore = null;

    /**
     * The tip dialog appears in onResume only when this is false and dialogTemperature is true.
     * With neither extra present, the defaults (true and false) show no dialog.
     */
    public boolean cloneTemperature;

    public boolean dialogTemperature;

    public HwDialogInterface dialog;

    public HwTextView dataNormalText;

    /**
     * Set only by the retry button, just before finish(). onDestroy reads it and then skips
     * shutting down Wi-Fi scanning, because a new scan-and-connect flow has just been started.
     */
    public boolean retryClicked;

    public LinearLayout spaceNotEnoughLayout;

    public HwTextView spaceNotEnoughText;

    /**
     * Non-null only between showWaitDialog and dismissWaitDialog, which nulls it after closing.
     */
    public HwProgressDialogInterface waitDialog;

    /**
     * Taken from CloneModuleCache index 0, while oldPhoneModules comes from index 1. Both are
     * copied into lists for SpaceNotEnoughMigrationActivity.
     */
    public Set<ProgressModule> newPhoneModules;

    public Set<ProgressModule> oldPhoneModules;

    /**
     * The largest per-module minimum size among oldPhoneModules. For example, modules needing 300
     * and 500 give 500. It is 0 when the set is empty or either set is null.
     */
    public long oldPhoneMinNeedSize;

    /**
     * Static, and it holds the activity only weakly, so a queued message does not keep a destroyed
     * activity reachable.
     */
    public static class RestoreWifiHandler extends Handler {
        public WeakReference<OldMigrationReportActivity> activityRef;

        public RestoreWifiHandler(OldMigrationReportActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped and no activity
            // is finished.
            if (this.activityRef == null || this.activityRef.get() == null) {
                Logger.error("OldMigrationReportActivity", "RestoreWifiHandler mActivity is null");
                return;
            }
            OldMigrationReportActivity activity = this.activityRef.get();
            // Message 2 comes from RestoreWifiRunnable after Wi-Fi is closed. The wait dialog is
            // dismissed first, and dismissWaitDialog detaches its dismiss listener so
            // stopOldDevice and finish are not triggered. Any other message goes straight to
            // finishing all activities.
            switch (msg.what) {
                case 2:
                    activity.dismissWaitDialog();
                    AppActivityManager.getInstance().finishAll();
                    break;
                default:
                    AppActivityManager.getInstance().finishAll();
            }
        }
    }

    /**
     * Runs on the worker thread started by onClick, so closeWifi happens off the UI thread. Its
     * result reaches the UI through the handler.
     */
    public class RestoreWifiRunnable implements Runnable {
        public RestoreWifiRunnable() {
        }

        @Override
        public void run() {
            WifiUnit.getInstance().closeWifi();
            if (OldMigrationReportActivity.this.handler != null) {
                OldMigrationReportActivity.this.handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Built during activity construction, so it delivers on the looper of the thread that
     * constructed the activity.
     */
    public Handler handler = new RestoreWifiHandler(this);

    @Override
    public void initTitleView() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    public void initView() {
        completeButton = (HwButton) ViewFinder.findView(this, ResourceIds.btn_complete);
        retryButton = (HwButton) ViewFinder.findView(this, ResourceIds.btn_retry);
        retryCompleteButton = (HwButton) ViewFinder.findView(this, ResourceIds.btn_retry_complete);
        oneButtonLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.layout_one_btn);
        twoButtonLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.layout_two_btn);
        AppCompatImageView successIcon = (HwImageView) ViewFinder.findView(this, ResourceIds.tip_success_icon);
        TextView receiveFinish = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_receive_finish);
        TextView transFail = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_fail_tips);
        View dataNormalLayout = ViewFinder.findView(this, ResourceIds.ll_data_normal);
        dataNormalText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_data_normal);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewFinder.findView(this,
            ResourceIds.iv_lottie_anim);
        if (this.isSuccess) {
            // New-version tablets get the tablet icon, and only on the success branch does the
            // Lottie view get extra top padding.
            if (TabletStringMapper.IS_TABLET && SysVersionUtil.isNewVersion()) {
                successIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_success_migration_tablet));
                lottieAnimationView.setPadding(0, getResources().getDimensionPixelSize(
                        DimenRes.magic_dimens_element_72), 0, 0);
            } else {
                successIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_success_migration));
            }
            lottieAnimationView.setAnimation(LayoutResourceIds.old_report_success);
            lottieAnimationView.playAnimation();
            receiveFinish.setText(getString(StringIds.send_complte));
            dataNormalLayout.setVisibility(View.VISIBLE);
            dataNormalText.setText(getString(StringIds.clone_next_tip_content));
            transFail.setVisibility(View.GONE);
            oneButtonLayout.setVisibility(View.VISIBLE);
            twoButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            if (TabletStringMapper.IS_TABLET && SysVersionUtil.isNewVersion()) {
                successIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_fail_migration_tablet));
            } else {
                successIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_fail_migration));
            }
            receiveFinish.setText(getString(StringIds.clone_has_been_cancel));
            transFail.setVisibility(View.VISIBLE);
            transFail.setText(getString(StringIds.clone_data_fail_tip,
                Integer.valueOf(24)));
            dataNormalLayout.setVisibility(View.GONE);
            // The unused button layout is made INVISIBLE rather than GONE, so it still takes up
            // its space.
            oneButtonLayout.setVisibility(View.INVISIBLE);
            twoButtonLayout.setVisibility(View.VISIBLE);
        }
        // Posted so the line count is read after the text has been laid out. Multi-line text gets
        // gravity 0, and a single line gets the other value.
        this.dataNormalText.post(new Runnable() {
            public void run() {
                if (dataNormalText.getLineCount() > 1) {
                    dataNormalText.setGravity(0);
                } else {
                    dataNormalText.setGravity(8388611);
                }
            }
        });
        // On older builds the complete button is set to half of the portrait width in either
        // orientation. On a 1080x2340 screen, portrait uses widthPixels 1080/2 and landscape uses
        // heightPixels 1080/2, so both give 540.
        if (!BuildVersionUtils.isHonorAndroidQOrLater(this)) {
            ViewGroup.LayoutParams layoutParams = this.completeButton.getLayoutParams();
            DisplayMetrics displayMetrics = UiUtil.getDisplayMetrics(this);
            if (isLand) {
                layoutParams.width = displayMetrics.heightPixels / 2;
            } else {
                layoutParams.width = displayMetrics.widthPixels / 2;
            }
            completeButton.setLayoutParams(layoutParams);
        }
        completeButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        retryCompleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Both complete buttons take the same path, and DataCache is cleared afterwards in both
        // branches.
        if (v.getId() == ResourceIds.btn_complete || v.getId() == ResourceIds.btn_retry_complete) {
            // When the stored "wifi_state" is false, a non-cancelable wait dialog stays up until
            // the worker's message 2 arrives. Otherwise only the other activities are finished.
            if (!preferenceStore.getBoolean("wifi_state")) {
                showWaitDialog(getResources().getString(StringIds.restoreing_net_settings), false);
                Runnable restoreWifiRunnable = new RestoreWifiRunnable();
                Thread restoreWifiThread = new Thread(restoreWifiRunnable, "restoreWifiThread");
                // An exception on the worker thread is only logged, and message 2 is then never
                // sent.
                restoreWifiThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        Logger.error(OldMigrationReportActivity.TAG, "restoreWifi Thread is error");
                    }
                });
                restoreWifiThread.start();
            } else {
                AppActivityManager.getInstance().finishOtherActivity();
            }
            DataCache.getInstance().clear();
        } else if (v.getId() == ResourceIds.btn_retry) {
            // Set before finish() so onDestroy sees it. The dispatcher is registered before this
            // activity goes away.
            this.retryClicked = true;
            jumpToScanQrCode();
            OldDeviceMsgDispatcher.getInstance().register();
            finish();
            DataCache.getInstance().clear();
        } else if (v.getId() == ResourceIds.space_not_enough_layout) {
            // Only reacts while initData has shown the layout, that is, when at least one module
            // was short of space.
            if (spaceNotEnoughLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(this, SpaceNotEnoughMigrationActivity.class);
                // The sets are copied into lists and passed through DataCache under fixed keys.
                // Only the minimum size travels as an intent extra.
                ArrayList<ProgressModule> newPhoneApps = new ArrayList<ProgressModule>(newPhoneModules);
                ArrayList<ProgressModule> oldPhoneApps = new ArrayList<ProgressModule>(oldPhoneModules);
                DataCache.getInstance().put("newPhoneLackSpaceApps", newPhoneApps);
                DataCache.getInstance().put("oldPhoneLackSpaceApps", oldPhoneApps);
                intent.putExtra("oldPhoneMinNeedSize", oldPhoneMinNeedSize);
                SafeActivityUtils.startActivitySafely(this, intent, TAG);
            }
        } else {
            Logger.debug(TAG, "no care");
        }
    }

    @Override
    public void setTheme(int resid) {
        // Ignores resid. It uses the Magic no-action-bar theme when one is available, or
        // ActionBarForThirdPhone otherwise.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Content and views are set up before super.onCreate. spaceNotEnoughLayout must exist
        // before initData runs, because initData changes its visibility.
        UiUtil.setStatusBarNavigationColor(this, ColorRes.magic_color_bg_cardview_local);
        setContentView(LayoutRes.old_phone_migration_complete);
        int oldMigrationCompleteId = ResourceIds.old_migration_complete;
        SafeAreaUtil.adjustMarginById(this, oldMigrationCompleteId);
        UiUtil.setThirdPartyNavPadding(this, oldMigrationCompleteId);
        spaceNotEnoughLayout = (LinearLayout) ViewFinder.findView(this, ResourceIds.space_not_enough_layout);
        spaceNotEnoughLayout.setOnClickListener(this);
        spaceNotEnoughText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_space_not_enough);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        oldPhoneModules = CloneModuleCache.getInstance().getNotEnoughModules(1);
        newPhoneModules = CloneModuleCache.getInstance().getNotEnoughModules(0);
        oldPhoneMinNeedSize = 0;
        // If either set is null, the layout's visibility is left untouched and oldPhoneMinNeedSize
        // stays 0.
        if (oldPhoneModules != null && newPhoneModules != null) {
            CloneModuleCache.getInstance().addNotEnoughModules(oldPhoneModules);
            CloneModuleCache.getInstance().addNotEnoughModules(newPhoneModules);
            for (ProgressModule module : oldPhoneModules) {
                long minNeed = CloneModuleCache.getInstance().getOldPhoneMinSize(module.getLogicName());
                if (minNeed > oldPhoneMinNeedSize) {
                    oldPhoneMinNeedSize = minNeed;
                }
            }
            // Empty sets hide the notice. Otherwise the sizes are summed for the plural string, so
            // 2 old and 3 new modules show the quantity text for 5.
            if (oldPhoneModules.isEmpty() && newPhoneModules.isEmpty()) {
                spaceNotEnoughLayout.setVisibility(View.GONE);
            } else {
                int notEnoughNumber = oldPhoneModules.size() + newPhoneModules.size();
                if (notEnoughNumber > 0) {
                    spaceNotEnoughLayout.setVisibility(View.VISIBLE);
                    spaceNotEnoughText.setText(getResources().getQuantityString(StringResourceIds.clone_transfer_not_enough,
                        notEnoughNumber, Integer.valueOf(notEnoughNumber)));
                } else {
                    spaceNotEnoughLayout.setVisibility(View.GONE);
                }
            }
        }
        // Defaults: a missing "complete" flag means success, a missing clone-temperature flag
        // means true, and a missing dialog flag means false.
        this.isSuccess = IntentHelper.getBooleanExtra(getIntent(), "old_phone_clone_complete", true);
        this.cloneTemperature = IntentHelper.getBooleanExtra(getIntent(), "old_phone_clone_temperature", true);
        this.dialogTemperature = IntentHelper.getBooleanExtra(getIntent(), "old_phone_dialog_temperature", false);
        preferenceStore = new PreferenceStore(this, "deviceInfo");
        reportFinalStatus();
    }

    /**
     * Runs on every initData call. It writes final_status 7 into the "deviceInfo" store and then
     * reports the clone result.
     */
    public final void reportFinalStatus() {
        new PreferenceStore(this, "deviceInfo").putInt("final_status", 7);
        BiTranUtil.reportCloneResult(this);
    }

    /**
     * The target activity is addressed by its class name string inside this package.
     */
    public final void jumpToScanQrCode() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.hihonor.android.clone.activity.sender.ScanQrCodeActivity");
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wi-Fi scanning is shut down unless retry was chosen.
        if (!this.retryClicked) {
            OldDeviceLogic.getInstance().shutdownWifiScan();
        }
        // Dismissing here detaches the dismiss listener first, so stopOldDevice and finish are not
        // run again during destruction.
        dismissWaitDialog();
        if (this.handler != null) {
            // Drops messages that are already queued. A message the worker sends after this point
            // is still delivered.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. showSpaceTipDialog dismisses any earlier dialog first, so
        // dialogs never stack.
        if (!this.cloneTemperature && this.dialogTemperature) {
            showSpaceTipDialog();
        }
    }

    public final void showSpaceTipDialog() {
        String content;
        // While charging, the tip uses the recharge text, and otherwise the data text.
        if (BatteryUtils.isCharging(this)) {
            content = getString(StringIds.clone_tips_recharge);
        } else {
            content = getString(StringIds.clone_tips_data);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil.showMessageDialog(this, getString(StringIds.clone_tips), content,
            getString(StringIds.know_btn), null, this, 539, false, false);
    }

    /**
     * When this dialog is dismissed by any route other than dismissWaitDialog, its listener stops
     * the old-device logic and finishes the activity.
     */
    private void showWaitDialog(String message, boolean isCancelable) {
        Logger.info(TAG, "Show wait dialog ");
        waitDialog = WidgetBuilder.createProgressDialog(this);
        waitDialog.setMessage(message);
        waitDialog.setCancelable(isCancelable);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                OldDeviceLogic.getInstance().stopOldDevice();
                OldMigrationReportActivity.this.finish();
            }
        });
        showDialog(toDialog(waitDialog));
    }

    private void dismissWaitDialog() {
        Logger.info(TAG, "Dismiss wait dialog.");
        if (waitDialog != null) {
            waitDialog.setOnDismissListener(null);
            closeDialog(toDialog(waitDialog));
            waitDialog = null;
        }
    }

    /**
     * Returns null when the widget is not a Dialog, and showDialog or closeDialog then receive
     * that null.
     */
    public final Dialog toDialog(HwProgressDialogInterface progressDialogInterface) {
        if (progressDialogInterface instanceof Dialog) {
            return (Dialog) progressDialogInterface;
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
