/*
 * Base activity that handles two things: a first-launch check that can start an update check, and
 * an agreement dialog flag with a cached agreement version in the "config_info" preferences.
 * refreshFirstInState reads the first-launch flag and the time since the stored update time, and
 * handleIsFirstIn decides whether to check. initViews creates the preferences and reconciles the
 * agreement version. onStudentModeChecked and cleanUpTempData only act once the dialog flag is
 * false. finish and onDestroy add exit handling: an ExitHelper call, cancelling the update check,
 * and on some devices killing the process.
 */
package com.huawei.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import lib.update.core.NetworkState;
import lib.update.core.UpdateChecker;
import app.log.Logger;
import lib.clone.app.base.env.device.DeviceUtil;
import lib.clone.app.base.ui.ColorRes;
import lib.clone.app.base.ui.prefs.PreferenceHelper;
import lib.clone.app.base.ui.util.ActivityHelper;
import lib.clone.app.base.ui.util.ExitHelper;
import lib.clone.app.dialog.helper.DialogUtils;
import lib.clone.app.utils.ClickFilter;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;

import java.security.InvalidParameterException;

public class InitializeBaseActivity extends BaseActivity {
    public PreferenceHelper configPreferences;
    /**
     * Filled by initAgreementState from ActivityHelper and compared with the cached
     * "agreementVersion".
     */
    public int currentAgreementVersion;
    public boolean isFirstIn = true;

    public void refreshFirstInState() {
        long updateApkInterval = getUpdateApkInterval();
        this.isFirstIn = readIsFirstIn();
        handleIsFirstIn(updateApkInterval);
    }

    /**
     * 86400000 ms is 24 hours. If "update_apk_time" was never stored it reads as 0, so the
     * interval equals the current epoch time and always exceeds a day.
     */
    public final void handleIsFirstIn(long j) {
        // checks for updates on first start or at most once a day
        if (this.isFirstIn || j > 86400000L) {
            if (this.isFirstIn) {
                // commit writes synchronously, so the next readIsFirstIn returns false. The key
                // must stay spelled "isFristIn" to match the reader.
                getSharedPreferences("file_mgr_sharedpreferences", 0).edit().putBoolean("isFristIn", false).commit();
            }
            // A connected network is required in every case, plus either of the two device or
            // activity checks.
            if ((ActivityHelper.isValid(this) || DeviceUtil.isSupported(this)) && NetworkState.isConnected()) {
                startUpdateCheck();
            }
        }
    }

    public final void startUpdateCheck() {
        // The update check only starts when ClickFilter allows it.
        if (ClickFilter.isAllowed(this)) {
            new UpdateChecker(this).check();
        }
    }

    public final boolean readIsFirstIn() {
        return getSharedPreferences("file_mgr_sharedpreferences", 0).getBoolean("isFristIn", true);
    }

    public final long getUpdateApkInterval() {
        // Milliseconds since the stored update time, with a default of 0 when none was saved.
        return System.currentTimeMillis() - getSharedPreferences("file_mgr_sharedpreferences", 0).getLong("update_apk_time", 0L);
    }

    @Override
    public void initViews() {
        this.configPreferences = new PreferenceHelper(this, "config_info");
        initAgreementState();
    }

    /**
     * Writing show_agreement_dialog back with its own value turns the default true into a stored
     * value. Once the flag is false, the cached version is compared with the current one. A cache
     * of 0 or a current version not above the cache just stores the current version. For example,
     * cache 3 and current 4 set the flag true again and store 4, so the dialog returns.
     */
    public final void initAgreementState() {
        boolean z;
        if (this.configPreferences == null) {
            this.configPreferences = new PreferenceHelper(this, "config_info");
        }
        boolean z2 = this.configPreferences.getBoolean("show_agreement_dialog", true);
        this.currentAgreementVersion = ActivityHelper.getAgreementVersion((Context) this);
        if (!z2) {
            this.configPreferences.putBoolean("show_agreement_dialog", false);
            z = false;
        } else {
            this.configPreferences.putBoolean("show_agreement_dialog", true);
            z = true;
        }
        if (!z) {
            int i = this.configPreferences.getInt("agreementVersion", 0);
            Logger.info("InitializeBaseActivity", "agreementVersionCache = ", Integer.valueOf(i));
            if (i == 0 || this.currentAgreementVersion <= i) {
                this.configPreferences.putInt("agreementVersion", this.currentAgreementVersion);
                return;
            }
            Logger.info("InitializeBaseActivity", "agreement need update");
            this.configPreferences.putBoolean("show_agreement_dialog", true);
            this.configPreferences.putInt("agreementVersion", this.currentAgreementVersion);
        }
    }

    @Override
    public void onDialogAction(int i, View view, int i2) {
        // Dialog ids 229 and 240 both call DialogUtils.show, 515 finishes the activity, and any
        // other id is ignored.
        if (i != 229 && i != 240) {
            if (i == 515) {
                finish();
            }
        } else {
            DialogUtils.show(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The ExitHelper exit with code 2 runs after the platform finish on every finish call.
        new ExitHelper(this).exit(2);
    }

    @Override
    public ActionBar getActionBar() {
        // The wrapped action bar is created once and cached. The background colour is reapplied on
        // each call unless the EMUI 3.0 or 4.0 flag is set.
        if (this.actionBar == null) {
            this.actionBar = WidgetBuilder.getActionBarUtil().getActionBar(super.getActionBar(), this);
        }
        if (!this.isEmui30 && !this.isEmui40) {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(ColorRes.emui_color_bg));
            this.actionBar.setBackgroundDrawable(colorDrawable);
            this.actionBar.setSplitBackgroundDrawable(colorDrawable);
        }
        return this.actionBar;
    }

    @Override
    public void onStudentModeChecked() {
        // In student mode nothing happens, not even the super call.
        if (this.notInStudentMode) {
            if (isFullScreen()) {
                if (this.configPreferences == null) {
                    this.configPreferences = new PreferenceHelper(this, "config_info");
                }
                // refreshFirstInState, and with it any update check, runs only in full screen and
                // only when show_agreement_dialog is already false.
                if (!this.configPreferences.getBoolean("show_agreement_dialog", true)) {
                    refreshFirstInState();
                }
            }
            super.onStudentModeChecked();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The update check is cancelled only when ActivityHelper.isValid passes.
        if (ActivityHelper.isValid(this)) {
            UpdateChecker.cancel();
        }
        if (BaseActivity.isSpecialDevice()) {
            // On devices where isSpecialDevice is true, the process kills itself after normal
            // destruction.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Exceptions from saving state are logged and swallowed so they do not crash the activity,
        // though the bundle may be left partly filled.
        try {
            super.onSaveInstanceState(bundle);
        } catch (InvalidParameterException unused) {
            Logger.error("InitializeBaseActivity", "onSaveInstanceState occurs error InvalidParameterException");
        } catch (Exception unused2) {
            Logger.error("InitializeBaseActivity", "onSaveInstanceState occurs error");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        try {
            super.onSaveInstanceState(bundle, persistableBundle);
        } catch (InvalidParameterException unused) {
            Logger.error("InitializeBaseActivity", "onSaveInstanceState occurs error InvalidParameterException");
        } catch (Exception unused2) {
            Logger.error("InitializeBaseActivity", " onSaveInstanceState occurs error");
        }
    }

    @Override
    public void cleanUpTempData() {
        if (this.configPreferences == null) {
            this.configPreferences = new PreferenceHelper(this, "config_info");
        }
        // Temporary data is kept while the agreement dialog flag is still true.
        if (!this.configPreferences.getBoolean("show_agreement_dialog", true)) {
            super.cleanUpTempData();
        }
    }

    /**
     * Left empty, so subclasses that need data setup override it.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }
}
