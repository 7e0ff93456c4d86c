/*
 * Entry screen of a migration flow: it shows either the welcome fragment (argument key_welcome set
 * to "ios") or the transfer info panel. It then checks storage permission and starts
 * ValriVelActivity with the launcher's extras. initListeners inflates the layout and chooses the
 * first view from saved preferences; accepting the agreement calls back into onAgreementAccepted,
 * which switches to the transfer panel. Starting the transfer goes through
 * checkPermissionsAndTransfer and, when a grant is needed, through onRequestPermissionsResult with
 * request code 257. onCreate also restores a memo passed in the launch intent, and back or cancel
 * asks for confirmation through a dialog with action id 526.
 */
package com.huawei.android.clone.activity.receiver;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import lib.clone.core.base.ui.IdRes;
import lib.clone.core.base.ui.LayoutRes;
import lib.clone.core.base.ui.StringRes;
import lib.clone.core.base.ui.prefs.PreferenceHelper;
import lib.clone.core.base.ui.view.ActivityHelper;
import lib.clone.core.base.ui.view.ViewFinder;
import lib.clone.core.base.util.common.EmuiUtils;
import lib.clone.core.base.util.common.IntentUtil;
import app.log.Logger;
import lib.clone.core.logic.manager.ViewThemeHelper;
import lib.clone.core.logic.memo.MemoRestoreHelper;
import lib.clone.core.data.cache.DeviceInfo;
import lib.clone.core.data.cache.DialogUtils;
import lib.clone.core.helper.ActivityNavigator;
import lib.clone.core.helper.ActivityTracker;
import lib.clone.core.helper.ClickFilter;

import com.huawei.android.clone.fragment.WelcomeFragment;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

/**
 * IOS换机迁移界面
 *
 */

public class ValriVelLauncherActivity extends BaseActivity implements
    WelcomeFragment.CompletionListener {
    private static final String TAG = "ValriVelLauncherActivity";

    /**
     * 存储权限
     */
    public final String[] storagePermissions = new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public WelcomeFragment welcomeFragment;

    /**
     * 配置信息配置集合类
     */
    public PreferenceHelper configStore;

    /**
     * 当前协议版本
     */
    public int currentAgreementVersion;

    @Override
    public void initListeners() {
        setContentView(LayoutRes.activity_transfer_launcher);

        ViewThemeHelper.apply(this, IdRes.transfer_bottom);

        // Created on first use and reused on later calls.
        if (configStore == null) {
            configStore = new PreferenceHelper(this, "config_info");
        }
        // A show flag of true, or no stored flag, always shows the welcome fragment. With the flag
        // false, a cached agreement version of 5 and a current version of 7 show it again. A
        // cached 0, or a current version equal to or below the cache, goes straight to the
        // transfer panel.
        boolean flag = configStore.getBoolean("show_agreement_dialog", true);
        // The app's own version code serves as the agreement version compared against the cache.
        currentAgreementVersion = ActivityHelper.getVersionCode(this);
        if (!flag) {
            int agreementVersionCache = configStore.getInt("agreementVersion", 0);
            if (agreementVersionCache != 0 &&
                currentAgreementVersion > agreementVersionCache) {
                Logger.i(TAG, "checkNeedShowAgreement(), AgreementVersion:",
                    currentAgreementVersion, " agreementVersionCache:", agreementVersionCache);
                showWelcomeFragment();
            } else {
                showTransferInfo();
            }
        } else {
            showWelcomeFragment();
        }
    }

    @Override
    public void initData() {

    }

    public void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // 沉浸状态栏
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decor = window.getDecorView();
                int ui = decor.getSystemUiVisibility();
                // Existing visibility flags are kept, and the stable-layout, fullscreen-layout and
                // light-status-bar flags are ORed in.
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
                // Newer EMUI immersion uses a transparent status bar color, while the older style
                // relies on the translucent status flag.
                if (ActivityHelper.isEmuiImmersive()) {
                    Logger.i(TAG, "New EMUI Immersion Style.");
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    Logger.i(TAG, "Old EMUI Immersion Style.");
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            } else {
                // Between KitKat and Lollipop only the translucent status flag is set through the
                // window attributes; below KitKat nothing changes.
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(winParams);
            }
        }
    }

    public final void checkPermissionsAndTransfer() {
        ArrayList<String> needRequestPermission = new ArrayList<>();
        // When something is missing, the transfer starts only later, from
        // onRequestPermissionsResult.
        if (!checkPermissions(storagePermissions, needRequestPermission)) {
            requestMissingPermissions(needRequestPermission);
        } else {
            startTransfer2();
        }
    }

    public final void showWelcomeFragment() {
        welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "ios");
        welcomeFragment.setArguments(bundle);
        // This activity is the listener, so acceptance in the fragment arrives in
        // onAgreementAccepted.
        welcomeFragment.setListener(this);
        if (null != getFragmentManager()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(IdRes.welcome_fragment, welcomeFragment);
            // commitAllowingStateLoss lets the replace go through even after instance state was
            // saved; the change may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // The transfer panel is hidden while the welcome fragment is showing.
        LinearLayout mTransInfoAll = (LinearLayout) ViewFinder.findView(this, IdRes.transfer_infos_all);
        mTransInfoAll.setVisibility(View.GONE);
    }

    public final void showCancelDialog() {
        // Action id 526 ties this dialog to onDialogAction, where only the positive button
        // finishes the screen.
        DialogUtils.showConfirmDialog(this, "", getResources().getString(StringRes.cancel_alart_tips),
            getString(StringRes.btn_ok), getString(StringRes.cancel), this, 526, false, false);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the cancel confirmation.
        showCancelDialog();
    }

    public final void showTransferInfo() {
        LinearLayout linearLayout = (LinearLayout) ViewFinder.findView(this, IdRes.transfer_infos_all);
        linearLayout.setVisibility(View.VISIBLE);

        // The welcome container is hidden once the transfer panel is showing.
        FrameLayout frameLayout = (FrameLayout) ViewFinder.findView(this, IdRes.welcome_fragment);
        frameLayout.setVisibility(View.GONE);

        HwButton buttonCancel = (HwButton) ViewFinder.findView(this, IdRes.transfer_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });

        HwButton buttonStart = (HwButton) ViewFinder.findView(this, IdRes.transfer_start);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionsAndTransfer();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "life_cycle:onCreate.");
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityTracker.getInstance().setState(2);
        // DeviceInfo is flagged only when the installed app market meets the version threshold;
        // otherwise its flag is left unchanged.
        if (ClickFilter.getPackageVersionCode(this, "com.huawei.appmarket") >= 100500117) {
            DeviceInfo.getInstance().setAppMarketReady(true);
        }
        super.onCreate(savedInstanceState);

        setImmersiveStatusBar();
        restoreMemoFromIntent();
    }

    /**
     * 从Intent中读取备忘录资源，并进行恢复
     */
    public final void restoreMemoFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String memo = IntentUtil.getString(intent, "MEMO");
        String memoMd5 = IntentUtil.getString(intent, "MEMO_MD5");
        String memoSign = IntentUtil.getString(intent, "MEMO_SHA256_SIGN");
        // Both the memo and its MD5 must be present; the signature may be empty and is passed on
        // as read.
        if (TextUtils.isEmpty(memo) || TextUtils.isEmpty(memoMd5)) {
            return;
        }
        Logger.i(TAG, "start to restore memo");
        // EMUI devices and other devices use separate restore paths with the same inputs.
        if (EmuiUtils.isEmuiDevice(this)) {
            MemoRestoreHelper.restoreMemo(this, memo, memoMd5, memoSign);
        } else {
            MemoRestoreHelper.restoreMemoDefault(this, memo, memoMd5, memoSign);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses this activity's dialogs before the base teardown runs.
        DialogUtils.dismissAll(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 257) {
            if (grantResults == null) {
                Logger.e(TAG, " lack related permissions");
                return;
            }
            // An empty result array counts as denied, and every entry must be PERMISSION_GRANTED.
            // Example: [GRANTED] starts the transfer, while [GRANTED, DENIED] or [] only logs.
            boolean result = grantResults.length > 0;
            if (result) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }
            }
            if (result) {
                Logger.i(TAG, " related permissions are granted");
                startTransfer2();
            } else {
                Logger.d(TAG, " lack related permissions");
            }
        }
    }

    @Override
    public void onDialogAction(int actionId, View dialogContext, int which) {
        if (actionId == 526) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }
        }
    }

    public final boolean checkPermissions(String[] permissions, List<String> needRequestPermission) {
        boolean allGranted = true;
        // The output list is cleared first, so it holds only the permissions missing in this call;
        // an empty input array returns true.
        needRequestPermission.clear();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermission.add(permission);
                allGranted = false;
            }
        }
        return allGranted;
    }

    public final void requestMissingPermissions(List<String> needRequestPermission) {
        // Request code 257 matches the check in onRequestPermissionsResult.
        requestPermissions(needRequestPermission.toArray(new String[0]), 257);
    }

    public final void startTransfer2() {
        Logger.d(TAG, "startTransfer()");
        // Reached either directly when storage is already granted, or after every requested
        // permission is granted.
        Intent intent = new Intent(ValriVelLauncherActivity.this, ValriVelActivity.class);
        // All extras the launcher received are forwarded to ValriVelActivity.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        ActivityNavigator.startActivity(ValriVelLauncherActivity.this, intent, "ValriVelLauncherActivity");
    }

    @Override
    public void onAgreementAccepted() {
        showTransferInfo();
    }
}
