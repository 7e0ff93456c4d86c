/*
 * Shows the old phone's end-of-migration report: a success or cancelled message chosen from intent
 * extras, a tappable summary of modules that lacked space on either phone, and a complete button.
 * initViews reads the lack-of-space module sets and the intent flags and records the final status.
 * It must run before initListeners, because initListeners reads cloneComplete. Pressing complete
 * either finishes the flow at once or, when the saved wifi_state is false, shows a wait dialog
 * while a background thread restores Wi-Fi. That thread then sends CLOSE_WAIT_DIALOG to handler3,
 * which dismisses the dialog and finishes the flow on the main thread.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clone.app.base.common.AppContextHolder;
import com.clone.app.base.common.ColorRes;
import com.clone.app.base.common.DrawableRes;
import com.clone.app.base.common.IdRes;
import com.clone.app.base.common.LayoutRes;
import com.clone.app.base.common.PluralsRes;
import com.clone.app.base.common.StringRes;
import com.clone.app.base.common.view.ActivityHelper;
import com.clone.app.base.common.view.ViewFinder;
import app.log.Logger;
import com.clone.app.base.platform.utils.DeviceUtil;
import com.clone.app.base.platform.utils.IntentUtil;
import com.clone.app.data.shared.DataCache;
import com.clone.app.data.shared.DeviceInfo;
import com.clone.app.data.shared.DialogUtils;
import com.clone.app.logic.prefs.PrefsHelper;
import com.clone.app.logic.session.MigrationReporter;
import com.clone.app.logic.transfer.control.TransferSessionManager;
import com.clone.app.logic.ui.ViewThemeHelper;
import com.clone.app.logic.wifi.WifiConfigManager;
import com.clone.app.util.ActivityNavigator;
import com.clone.app.util.NetworkStateUtil;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class OldMigrationReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code sent by RestoreWifiRunnable once restoreWifi returns; WeakActivityHandler
     * dismisses the wait dialog on it and then finishes the flow.
     */
    private static final int CLOSE_WAIT_DIALOG = 2;

    private static final String LOG_NO_CAR = "no care";

    private static final String LOG_TAG = "OldMigrationReportActivity";

    public HwButton completeButton;

    public TextView dataNormalText;

    public HwDialogInterface rechargeTipDialog;

    public TextView spaceNotEnoughText;

    public RelativeLayout spaceNotEnoughLayout;

    /**
     * Modules from getModules(1); copied into a list and handed to SpaceNotEnoughMigrationActivity
     * through DataCache under oldPhoneLackSpaceApps.
     */
    public Set<ProgressModule> oldPhoneLackSpaceApps;

    /**
     * Modules from getModules(0); passed on through DataCache under newPhoneLackSpaceApps in the
     * same way.
     */
    public Set<ProgressModule> newPhoneLackSpaceApps;

    /**
     * Largest getModuleSize value among oldPhoneLackSpaceApps, computed in initViews; stays 0 when
     * either module set is null.
     */
    public long oldPhoneMinNeedSize;

    public PrefsHelper deviceInfoPrefs = null;

    /**
     * Created in the field initializer on the thread that builds the activity, so its messages are
     * handled there; RestoreWifiRunnable posts to it from its worker thread.
     */
    public Handler handler3 = new WeakActivityHandler(this);

    public HwProgressDialogInterface waitDialog;

    /**
     * True until initViews reads old_phone_clone_complete; initListeners picks the success or
     * cancelled icon and texts from it.
     */
    public boolean cloneComplete = true;

    /**
     * Together with dialogTemperatureFlag, decides in onResume whether the recharge tip is shown.
     */
    public boolean cloneTemperatureFlag;

    public boolean dialogTemperatureFlag;

    @Override
    public void initData() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    public void initListeners() {
        completeButton = (HwButton) ViewFinder.find(this, IdRes.btn_complete);
        ImageView tipIcon = (ImageView) ViewFinder.find(this, IdRes.tip_success_icon);
        TextView receiveFinish = (TextView) ViewFinder.find(this, IdRes.tv_receive_finish);
        dataNormalText = (TextView) ViewFinder.find(this, IdRes.tv_data_normal);
        if (cloneComplete) {
            tipIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_migration_success));
            receiveFinish.setText(getString(StringRes.send_complte));
            dataNormalText.setText(getString(StringRes.do_not_clean_tip_device));
        } else {
            tipIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_migration_fail));
            receiveFinish.setText(getString(StringRes.clone_has_been_cancel));
            dataNormalText.setText(getString(StringRes.clone_next_tip_application));
        }

        // Line count is only known after layout, so the check is posted to run once the view is
        // measured; multi-line text keeps default alignment, a single line is centred.
        dataNormalText.post(new Runnable() {
            @Override
            public void run() {
                if (dataNormalText.getLineCount() > 1) {
                    dataNormalText.setGravity(Gravity.NO_GRAVITY);
                } else {
                    dataNormalText.setGravity(Gravity.CENTER);
                }
            }
        });

        // On phones the button gets half the screen's short side: landscape uses heightPixels,
        // portrait widthPixels, so a 1080×2340 screen gives 540 px either way. Pads keep the
        // layout width.
        if (!DeviceUtil.isPad(this)) {
            ViewGroup.LayoutParams params = completeButton.getLayoutParams();
            DisplayMetrics dm = ActivityHelper.getDisplayMetrics((Context) this);
            if (isLandscape) {
                params.width = dm.heightPixels / 2;
            } else {
                params.width = dm.widthPixels / 2;
            }
            completeButton.setLayoutParams(params);
        }
        completeButton.setOnClickListener(this);
    }
    
    /**
     * Clears the dismiss listener before dismissing, so closing the dialog here does not run
     * showWaitDialog's listener, which would cancel the transfer session and finish the activity.
     * A second call does nothing because waitDialog is then null.
     */
    public final void dismissWaitDialog() {
        Logger.info(LOG_TAG, "Dismiss wait dialog.");
        if (waitDialog != null) {
            waitDialog.setOnDismissListener(null);
            dismissDialog(asDialog(waitDialog));
            waitDialog = null;
        }
    }

    /**
     * Stores 7 under final_status in the deviceInfo preferences, then reports through
     * MigrationReporter; called from initViews.
     */
    public final void recordMigrationStatus() {
        PrefsHelper prefsHelper = new PrefsHelper(this, "deviceInfo");
        prefsHelper.putInt("final_status", 7);
        MigrationReporter.reportStatus(this);
    }

    /**
     * Dismisses any earlier tip first so repeated onResume calls don't stack dialogs; the body
     * depends on whether mobile data is enabled.
     */
    public final void showRechargeTipDialog() {
        if (rechargeTipDialog != null) {
            rechargeTipDialog.dismiss();
        }
        String bodyStr;
        if (NetworkStateUtil.isMobileDataEnabled(this)) {
            bodyStr = getString(StringRes.clone_tips_recharge);
        } else {
            bodyStr = getString(StringRes.clone_tips_data);
        }
        rechargeTipDialog = DialogUtils.showDialog(this, getString(StringRes.clone_tips),
                bodyStr, getString(StringRes.know_btn), null, this, 539, false, false);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Both branches clear DataCache right away, the first while the restore thread may still
        // be running; in that branch the flow is finished later by the handler.
        if (view.getId() == IdRes.btn_complete) {
            // If Wi-Fi state is off, restore Wi-Fi settings.
                if (!deviceInfoPrefs.getBoolean("wifi_state")) {
                    // Not cancelable, so the user cannot close it and trigger its
                    // cancel-and-finish listener while Wi-Fi is being restored.
                    showWaitDialog(this.getResources().getString(StringRes.restoreing_net_settings), false);
                    RestoreWifiRunnable restoreRunnable = new RestoreWifiRunnable();
                    Thread restoreThread = new Thread(restoreRunnable, "restoreWifiThread");
                    // Exceptions thrown by the restore are only logged.
                    restoreThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, Throwable ex) {
                            Logger.error(LOG_TAG, "restoreWifi Thread is error");
                        }
                    });
                    restoreThread.start();
                } else {
                    AppContextHolder.getInstance().finishFlow();
                }
                DataCache.getInstance().clear();
        } else if (view.getId() == IdRes.space_not_enough_layout) {
            // The layout only reacts while visible; initViews hides it when both module sets are
            // empty.
            if (spaceNotEnoughLayout.getVisibility() == View.VISIBLE) {
                Intent spaceNotEnoughIntent = new Intent(this, SpaceNotEnoughMigrationActivity.class);
                // The sets are copied into ArrayLists for DataCache, while the minimum size
                // travels as an intent extra.
                ArrayList<ProgressModule> newPhoneList = new ArrayList<>(newPhoneLackSpaceApps);
                ArrayList<ProgressModule> oldPhoneList = new ArrayList<>(oldPhoneLackSpaceApps);
                DataCache.getInstance().put("newPhoneLackSpaceApps", newPhoneList);
                DataCache.getInstance().put("oldPhoneLackSpaceApps", oldPhoneList);
                spaceNotEnoughIntent.putExtra("oldPhoneMinNeedSize", oldPhoneMinNeedSize);
                ActivityNavigator.startActivity(this, spaceNotEnoughIntent, LOG_TAG);
            }
        } else {
            Logger.debug(LOG_TAG, LOG_NO_CAR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These lookups precede super.onCreate; initViews writes to spaceNotEnoughLayout and
        // spaceNotEnoughText, so both must be assigned before initViews runs.
        ActivityHelper.setStatusBarColor(this, ColorRes.migration_report_bg);
        setContentView(LayoutRes.old_phone_migration_complete);
        ViewThemeHelper.applyTheme(this, IdRes.old_migration_complete);
        spaceNotEnoughLayout = (RelativeLayout) ViewFinder.find(this, IdRes.space_not_enough_layout);
        spaceNotEnoughLayout.setOnClickListener(this);
        spaceNotEnoughText = (TextView) ViewFinder.find(this, IdRes.tv_space_not_enough);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the transfer session and dismisses the wait dialog without triggering its
        // listener. It also drops pending CLOSE_WAIT_DIALOG messages so none are handled after
        // destruction, and closes the recharge tip.
        super.onDestroy();
        TransferSessionManager.getInstance().stop();
        dismissWaitDialog();
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
        }
        if (rechargeTipDialog != null) {
            rechargeTipDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the tip only when the temperature flag is false and the dialog flag is true; with
        // the defaults (true, false) nothing is shown.
        if (!cloneTemperatureFlag && dialogTemperatureFlag) {
            showRechargeTipDialog();
        }
    }

    @Override
    public void initViews() {
        // Either set may be null; then visibility is left as laid out and oldPhoneMinNeedSize
        // stays 0.
        oldPhoneLackSpaceApps = DeviceInfo.getInstance().getModules(1);
        newPhoneLackSpaceApps = DeviceInfo.getInstance().getModules(0);
        oldPhoneMinNeedSize = 0;
        if (oldPhoneLackSpaceApps != null && newPhoneLackSpaceApps != null) {
            DeviceInfo.getInstance().saveModules(oldPhoneLackSpaceApps);
            DeviceInfo.getInstance().saveModules(newPhoneLackSpaceApps);
            // Keeps the largest module size: sizes 10, 40 and 25 leave 40.
            Iterator<ProgressModule> iterator = oldPhoneLackSpaceApps.iterator();
            while (iterator.hasNext()) {
                ProgressModule appName = iterator.next();
                long oldPhoneSize = DeviceInfo.getInstance().getModuleSize(appName.getLogicName());
                if (oldPhoneSize > oldPhoneMinNeedSize) {
                    oldPhoneMinNeedSize = oldPhoneSize;
                }
            }
            if (oldPhoneLackSpaceApps.isEmpty() && newPhoneLackSpaceApps.isEmpty()) {
                spaceNotEnoughLayout.setVisibility(View.GONE);
            } else {
                // Both counts feed the plural string, e.g. 2 old-phone and 3 new-phone modules
                // give 5 as both quantity and format argument.
                int totalSize = oldPhoneLackSpaceApps.size() + newPhoneLackSpaceApps.size();
                if (totalSize > 0) {
                    spaceNotEnoughLayout.setVisibility(View.VISIBLE);
                    String text = getResources().getQuantityString(PluralsRes.clone_transfer_not_enough,
                            totalSize, totalSize);
                    spaceNotEnoughText.setText(text);
                } else {
                    spaceNotEnoughLayout.setVisibility(View.GONE);
                }
            }
        }

        // Defaults when an extra is absent: complete true, temperature true, dialog false.
        cloneComplete = IntentUtil.getBooleanExtra(
                getIntent(), "old_phone_clone_complete", true);
        cloneTemperatureFlag = IntentUtil.getBooleanExtra(
                getIntent(), "old_phone_clone_temperature", true);
        dialogTemperatureFlag = IntentUtil.getBooleanExtra(
                getIntent(), "old_phone_dialog_temperature", false);
        deviceInfoPrefs = new PrefsHelper(this, "deviceInfo");

        // record the final migration status
        recordMigrationStatus();
    }
    
    /**
     * Returns null when the interface is not implemented by a Dialog; showWaitDialog then skips
     * show().
     */
    public final Dialog asDialog(HwProgressDialogInterface dialogInterface) {
        if (dialogInterface instanceof Dialog) {
            return (Dialog)dialogInterface;
        } else {
            return null;
        }
    }
    
    /**
     * The listener fires on any dismissal not routed through dismissWaitDialog, cancelling the
     * transfer session and finishing the activity.
     */
    public final void showWaitDialog(String msg, boolean cancelable) {
        Logger.info(LOG_TAG, "Show wait dialog ");
        waitDialog = WidgetBuilder.createProgressDialog(this);
        waitDialog.setMessage(msg);
        waitDialog.setCancelable(cancelable);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TransferSessionManager.getInstance().cancel();
                finish();
            }
        });
        Dialog dialog = asDialog(waitDialog);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Runs on restoreWifiThread; the message is posted only if handler3 is non-null.
     */
    public class RestoreWifiRunnable implements Runnable {
        @Override
        public void run() {
            // restore wifi state
            WifiConfigManager.getInstance().restoreWifi();
            if (handler3 != null) {
                handler3.sendEmptyMessage(CLOSE_WAIT_DIALOG);
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep it alive; if it is gone the message
     * is logged and ignored, so finishFlow is not called.
     */
    public static class WeakActivityHandler extends Handler {
        public WeakReference<OldMigrationReportActivity> activityRef;

        public WeakActivityHandler(OldMigrationReportActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg){
            if (activityRef == null || activityRef.get() == null) {
                Logger.error(LOG_TAG, "RestoreWifiHandler mActivity is null");
                return;
            }
            OldMigrationReportActivity mActivity = activityRef.get();
            switch(msg.what){
                case CLOSE_WAIT_DIALOG:
                    mActivity.dismissWaitDialog();
                    // falls through: the flow is finished for every message
                default:
                    AppContextHolder.getInstance().finishFlow();
                    break;
            }
        }
    }
}
