/*
 * Base for launch-time activities: it keeps the agreement flag and agreement version in the
 * "config_info" store, decides on entry whether to run an automatic update check, and tears down
 * on destroy. initData creates the store and calls updateAgreementState, which reconciles the
 * "show_agreement_dialog" flag with the current agreement version. Once the agreement is accepted,
 * isShowAgreement calls refreshLaunchState, which reads the update time and the first-launch flag
 * from shared preferences and passes them to maybeCheckUpdate and then checkAppUpdate. reportBi is
 * suppressed while the flag is still true. Several methods create configStore themselves when it
 * is still null, so they work even before initData.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Process;
import android.view.View;

import app.ui.DialogUtil;

import app.log.Logger;

import app.resources.ColorRes;

import app.prefs.DeviceInfoStore;

import uiutil.ActivityHelper;
import app.uiutil.UiUtil;

import app.util5.AppUtils;

import app.util4.SysVersionUtil;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.dorbebex.flavor.MarketUpdate;

import java.security.InvalidParameterException;

public class InitializeBaseActivity extends BaseActivity {
    private static final String TAG = "InitializeBaseActivity";

    /**
     * Starts true and is overwritten from shared preferences in refreshLaunchState before
     * maybeCheckUpdate reads it.
     */
    public boolean isFirstLaunch = true;

    public int currentAgreementVersion;

    public DeviceInfoStore configStore;

    @Override
    public void initTitleView() {
    }

    @Override
    public void initView() {
    }

    /**
     * The ActivityHelper transition with argument 2 is applied after super.finish, so it runs as
     * the activity closes.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityHelper helper = new ActivityHelper(this);
        helper.applyTransition(2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        // Any failure while saving state is caught and logged instead of propagating, so state
        // saving cannot crash the activity.
        try {
            super.onSaveInstanceState(outState, persistentState);
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "onSaveInstanceState occurs error InvalidParameterException");
        } catch (Exception e) {
            Logger.error(TAG, " onSaveInstanceState occurs error");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "onSaveInstanceState occurs error InvalidParameterException");
        } catch (Exception e) {
            Logger.error(TAG, "onSaveInstanceState occurs error");
        }
    }

    @Override
    public ActionBar getActionBar() {
        // The wrapped action bar is built once and cached in actionBar; later calls reuse it, but
        // unless isMagic3 or isMagic4 is set, the card-view background is applied again on every
        // call.
        if (actionBar == null) {
            actionBar = super.getActionBar();
            actionBar = WidgetBuilder.getActionBarUtil().getActionBar(actionBar, this);
        }
        if (isMagic3 || isMagic4) {
            return actionBar;
        }
        ColorDrawable drawable =
            new ColorDrawable(getResources().getColor(ColorRes.magic_color_bg_cardview_local));
        actionBar.setBackgroundDrawable(drawable);
        actionBar.setSplitBackgroundDrawable(drawable);
        return actionBar;
    }

    @Override
    public void initData() {
        configStore = new DeviceInfoStore(this, "config_info");
        updateAgreementState();
    }

    /**
     * Example: flag false, stored version 3, current version 5, so the flag is set back to true
     * and 5 is stored, which asks for the agreement again. With a stored version of 0 (never
     * recorded), only the current version is written and the flag stays false.
     */
    public final void updateAgreementState() {
        if (configStore == null) {
            configStore = new DeviceInfoStore(this, "config_info");
        }
        boolean showAgreement = configStore.getBoolean("show_agreement_dialog", true);
        currentAgreementVersion = UiUtil.getAgreementVersion(this);
        if (!showAgreement) {
            configStore.putBoolean("show_agreement_dialog", false);
            int oldAgreeVersion = configStore.getInt("agreementVersion", 0);
            Logger.infoWithValue(TAG, "agreementVersionCache = ", oldAgreeVersion);
            if (oldAgreeVersion != 0 && currentAgreementVersion > oldAgreeVersion) {
                Logger.info(TAG, "agreement need update");
                configStore.putBoolean("show_agreement_dialog", true);
                configStore.putInt("agreementVersion", currentAgreementVersion);
            } else {
                configStore.putInt("agreementVersion", currentAgreementVersion);
            }
        } else {
            configStore.putBoolean("show_agreement_dialog", true);
        }
    }

    @Override
    public void isShowAgreement() {
        // Without isNeedShowAgreement nothing runs, including the super call.
        if (!isNeedShowAgreement) {
            return;
        }
        if (isEnterActivity()) {
            if (configStore == null) {
                configStore = new DeviceInfoStore(this, "config_info");
            }
            boolean showAgreement = configStore.getBoolean("show_agreement_dialog", true);
            // agreement already accepted: refresh launch state and maybe check for updates
            if (!showAgreement) {
                // Runs only when isEnterActivity holds and the stored flag is false, that is,
                // after the agreement was accepted.
                refreshLaunchState();
            }
        }
        super.isShowAgreement();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // MarketUpdate is released only when the market app is installed, the same condition under
        // which checks can start.
        if (SysVersionUtil.isHMarketInstalled()) {
            MarketUpdate.release();
        }
        // When isExit reports true, the whole process is killed after the normal destroy steps.
        if (isExit()) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void processDialog(int what, View dialog, int reason) {
        switch (what) {
            case 229:
            case 240:
                DialogUtil.dismissDialog(this);
                break;
            case 515:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setAttribute() {
        super.setAttribute();
    }

    /**
     * Reporting is skipped while "show_agreement_dialog" is true, so super.reportBi runs only
     * after acceptance.
     */
    @Override
    public void reportBi() {
        if (configStore == null) {
            configStore = new DeviceInfoStore(this, "config_info");
        }
        boolean showAgreement = configStore.getBoolean("show_agreement_dialog", true);
        if (showAgreement) {
            return;
        }
        super.reportBi();
    }

    /**
     * refresh launch state
     */
    public void refreshLaunchState() {
        long timeDifferent = getTimeSinceUpdateApk();
        isFirstLaunch = readFirstInFlag();
        maybeCheckUpdate(timeDifferent);
    }

    public final boolean readFirstInFlag() {
        SharedPreferences pref = getSharedPreferences(
            "file_mgr_sharedpreferences", Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first launch.
        return pref.getBoolean("isFristIn", true);
    }

    public final long getTimeSinceUpdateApk() {
        SharedPreferences pref = getSharedPreferences(
            "file_mgr_sharedpreferences", Context.MODE_PRIVATE);
        // If no update time was stored, utm is 0 and the difference equals the current epoch
        // milliseconds, far above the 24-hour limit, so a check is triggered.
        long utm = pref.getLong("update_apk_time", 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - utm);
    }

    public final void maybeCheckUpdate(long timeDifferent) {
        // check at first launch or when the last update time is more than 24 hours ago
        if (isFirstLaunch || timeDifferent > 86400000L) {
            if (isFirstLaunch) {
                SharedPreferences pref = getSharedPreferences(
                    "file_mgr_sharedpreferences", Context.MODE_PRIVATE);
                // commit writes synchronously, so the next launch reads false and from then on
                // depends only on the time difference.
                pref.edit().putBoolean("isFristIn", false).commit();
            }
            // The update check starts only when one of the two store apps is installed.
            if (SysVersionUtil.isHMarketInstalled() || SysVersionUtil.isHnStoreInstalled()) {
                checkAppUpdate();
            }
        }
    }

    public final void checkAppUpdate() {
        // Skips the check when there is no network connection.
        if (AppUtils.isConnected(this)) {
            MarketUpdate update = new MarketUpdate(this);
            update.autoCheckUpdates();
        }
    }
}
