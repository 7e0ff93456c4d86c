/*
 * On create it registers a back callback on Android 13 and later, applies the immersive status bar
 * style and starts a memo restore when the launch intent carries one. initView uses flags in the
 * config_info store to choose between the welcome fragment, whose onAgreed callback switches to
 * the transfer panel, and the panel itself. The panel's start button checks the storage permission
 * and either starts ValriVelActivity at once or requests the permission and continues in
 * onRequestPermissionsResult. The back key, the back callback and the cancel button all open the
 * same exit dialog, and only its positive button finishes the activity.
 */
package com.hihonor.android.clone.activity.receiver;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.window.OnBackInvokedCallback;

import app.teltatro.TeltaTroHelper;

import app.capacity.SafeAreaUtil;
import app.clone.CloneUtil;
import app.log.Logger;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.prefs.DeviceInfoStore;
import app.ui.AppConstants;
import app.ui.CloneModuleCache;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.ValueTracker;
import app.util6.BuildVersionUtils;
import app.util6.IntentHelper;

import com.hihonor.android.clone.fragment.WelcomeFragment;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen that shows either the welcome fragment or the transfer info panel, and starts
 * ValriVelActivity once the storage permission is held.
 */
public class ValriVelLauncherActivity extends BaseActivity implements WelcomeFragment.AgreementCallback {
    private static final String TAG = "ValriVelLauncherActivity";

    /**
     * Matched in onRequestPermissionsResult; results with other codes are ignored.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 257;

    /**
     * Matched in processDialog together with the positive button to finish the activity.
     */
    private static final int EXIT_CANCEL_DIALOG_CODE = 526;

    public final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public WelcomeFragment welcomeFragment;

    public int appVersion;

    /**
     * Created lazily in initView and reused across later initView calls.
     */
    public DeviceInfoStore configCache;

    /**
     * Set only on Android 13 and later; stays null below that.
     */
    public OnBackInvokedCallback backInvokedCallback;

    /**
     * Passes key_welcome as ios to the fragment; commitAllowingStateLoss avoids an exception if
     * the state was already saved. Only the transfer panel is hidden here, so the fragment
     * container keeps its layout visibility.
     */
    private void showWelcomeFragment() {
        welcomeFragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putString("key_welcome", "ios");
        welcomeFragment.setArguments(args);
        welcomeFragment.setAgreementCallback(this);
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(ResourceIds.welcome_fragment, welcomeFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        ((LinearLayout) ViewFinder.findView(this, ResourceIds.transfer_infos_all)).setVisibility(View.GONE);
    }

    /**
     * Hides the fragment container without removing the fragment; each call sets new listeners on
     * both buttons.
     */
    private void showTransferInfo() {
        ((LinearLayout) ViewFinder.findView(this, ResourceIds.transfer_infos_all)).setVisibility(View.VISIBLE);
        ((FrameLayout) ViewFinder.findView(this, ResourceIds.welcome_fragment)).setVisibility(View.GONE);
        HwButton cancelButton = (HwButton) ViewFinder.findView(this, ResourceIds.transfer_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        HwButton startButton = (HwButton) ViewFinder.findView(this, ResourceIds.transfer_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionsAndStart();
            }
        });
    }

    @Override
    public void onAgreed() {
        showTransferInfo();
    }

    @Override
    public void setTheme(int resid) {
        int themeMagic = MagicSDKApiAdapter.getThemeMagic();
        if (themeMagic != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagic);
        } else {
            super.setTheme(resid);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        // The callback is registered before super.onCreate, so back gestures reach the exit dialog
        // from the start.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    showExitDialog();
                }
            };
            CloneUtil.registerBackCallback(this, backInvokedCallback);
        }
        // Must run before any content view is set, since window features cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ValueTracker.getInstance().setCurrentValue(2);
        // Transfer-running is set only for the China version with the market app at or above that
        // version code; a missing package gives whatever getPackageVersionCode returns.
        if (SysVersionUtil.isChinaVersion() && AppUtils.getPackageVersionCode(this, AppConstants.appMarketPackage)
            >= 100500117) {
            CloneModuleCache.getInstance().setTransferRunning(true);
        }
        super.onCreate(savedInstanceState);
        applyImmersiveStyle();
        restoreMemoIfPresent();
    }

    /**
     * ORs the new flags into the current ones so earlier flags stay; the light status bar flag
     * asks for dark status icons.
     */
    public void applyImmersiveStyle() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (UiUtil.isImmersionStyleEnabled()) {
            Logger.info(TAG, "New MAGIC Immersion Style.");
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            Logger.info(TAG, "Old MAGIC Immersion Style.");
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_transfer_launcher);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.transfer_bottom);

        if (configCache == null) {
            configCache = new DeviceInfoStore(this, "config_info");
        }
        // Example: show_agreement_dialog is false, the cached agreement version is 3 and the app's
        // is 4, so the welcome fragment returns; a cached 0, an app version of 3 or less, or a
        // demo device shows the panel. When the flag is true, a demo device calls neither method.
        boolean isShowAgreement = configCache.getBoolean("show_agreement_dialog", true);
        appVersion = UiUtil.getIosAgreementVersion(this);
        if (!isShowAgreement) {
            int agreementVersionCache = configCache.getInt("agreementVersion", 0);
            if (agreementVersionCache == 0 || appVersion <= agreementVersionCache || AppUtils.isDemoDevice()) {
                showTransferInfo();
            } else {
                Logger.infoValues(TAG, "checkNeedShowAgreement(), AgreementVersion:", appVersion,
                    " agreementVersionCache:", agreementVersionCache);
                showWelcomeFragment();
            }
        } else {
            if (!AppUtils.isDemoDevice()) {
                showWelcomeFragment();
            }
        }
    }

    @Override
    public void initTitleView() {

    }

    /**
     * Back goes through the exit dialog instead of closing straight away.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before destruction so it does not outlive its window.
        DialogUtil.dismissDialog(this);
        CloneUtil.unregisterBackCallback(this, backInvokedCallback);
        super.onDestroy();
    }

    public final void showExitDialog() {
        DialogUtil.showMessageDialog(this, "", getResources().getString(StringIds.cancel_alart_tips),
                getString(StringIds.btn_ok), getString(StringIds.cancel), this, EXIT_CANCEL_DIALOG_CODE,
                false, false);
    }

    @Override
    public void processDialog(int requestCode, View userData, int which) {
        if (requestCode == EXIT_CANCEL_DIALOG_CODE && which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    public final void checkPermissionsAndStart() {
        ArrayList<String> needRequestPermissions = new ArrayList<>();
        // All permissions held means starting now; otherwise only the missing ones are requested.
        if (collectMissingPermissions(storagePermissions, needRequestPermissions)) {
            startTransfer();
        } else {
            requestMissingPermissions(needRequestPermissions);
        }
    }

    public final boolean collectMissingPermissions(String[] permissions, List<String> target) {
        // target is cleared first, so a reused list never keeps old entries; an empty permissions
        // array returns true.
        target.clear();
        boolean granted = true;
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                target.add(permission);
                granted = false;
            }
        }
        return granted;
    }

    public final void requestMissingPermissions(List<String> permissions) {
        requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSION_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_STORAGE) {
            return;
        }
        if (grantResults != null) {
            boolean hasGrantPermission = false;
            // An empty result array, as when the request is cancelled, counts as not granted; any
            // single denial also blocks the start, and the user stays on the panel.
            boolean bool = grantResults.length > 0;
            if (bool) {
                hasGrantPermission = true;
            }
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasGrantPermission = false;
                    break;
                }
            }
            if (hasGrantPermission) {
                Logger.info(TAG, " related permissions are granted");
                startTransfer();

            } else {
                Logger.warn(TAG, " lack related permissions");
            }
        } else {
            Logger.error(TAG, " lack related permissions");
        }
    }

    public final void startTransfer() {
        Logger.warn(TAG, "startTransfer()");
        // All incoming extras are copied to ValriVelActivity; this activity is not finished.
        Intent intent = new Intent(this, ValriVelActivity.class);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public final void restoreMemoIfPresent() {
        Intent receivedIntent = getIntent();
        if (receivedIntent == null) {
            return;
        }
        String memoPath = IntentHelper.getStringExtra(receivedIntent, "MEMO");
        String memoMd5 = IntentHelper.getStringExtra(receivedIntent, "MEMO_MD5");
        String memoSha256Signature = IntentHelper.getStringExtra(receivedIntent, "MEMO_SHA256_SIGN");
        // A restore needs both path and MD5; the signature may be empty and is passed as it is.
        // The BuildVersionUtils check decides between starting an activity and sending a
        // broadcast.
        if (!TextUtils.isEmpty(memoPath) && !TextUtils.isEmpty(memoMd5)) {
            Logger.info(TAG, "start to restore memo");
            if (BuildVersionUtils.isHonorAndroidQOrLater(this)) {
                TeltaTroHelper.startRestoreMemoActivity(this, memoPath, memoMd5, memoSha256Signature);
            } else {
                TeltaTroHelper.sendRestoreMemoBroadcast(this, memoPath, memoMd5, memoSha256Signature);
            }
        }
    }

}
