/*
 * Shows a bottom-anchored dialog asking the user to allow or deny an authorization request, then
 * sends the answer back to the calling app as an intent. onCreate builds the window and views.
 * onResume takes the reply template from a CALL_ACQUIRE intent, verifies the caller's signature
 * and device support, and either shows the dialog or first runs the agreement screen for a result.
 * The confirm and cancel buttons, as well as failed caller or support checks, end in
 * retAcquireResult, which builds the reply, records the allowed caller, reports the result, starts
 * the reply and finishes. componentIntent and callerPackage carry the state between onResume and
 * retAcquireResult.
 */
package com.hihonor.android.clone.activity.sender;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.clone.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.Logger;
import app.clone.report.BiUtil;
import app.resources.AppActivityManager;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.util5.SafeActivityUtils;
import app.util6.AppSignatureUtils;
import app.util6.IntentHelper;
import uiutil.ActivityHelper;
import app.uiutil.UiUtil;

import app.prefs.DeviceInfoStore;

import java.util.ArrayList;
import java.util.List;

public class LeagueAcquireActivity extends Activity {
    // 发起授权
    private static final String CALL_ACQUIRE = "com.mov.action.acquire";

    /**
     * Set to true in the reply whenever intent_from is copied over from the template.
     */
    private static final String CONTAINER_PACKAGE = "is_launch_from_league_acquire";

    private static final String KEY_ACQUIRE_RESULT = "acquire_result";

    private static final String KEY_SHOW_AGREEMENT = "show_agreement_dialog";

    // 授权方实现的版本
    private static final String KEY_IMPL_VERSION = "impl_version";

    private static final String KEY_COMPNENT_INTENT = "param_acquire_intent";

    private static final String KEY_INTENT_FROM = "intent_from";

    // 目标端设备名称
    private static final String KEY_DEVICE_TITLE = "device_title";

    // 目标端应用名称
    private static final String KEY_APP_TITLE = "app_title";

    // Intent对象中的“调起行为意图”参数的key
    public static final String KEY_INTENT_PURPOSE = "intent_purpose";

    // 联盟请求提示
    private static final int REQUEST_SHOW_AGREEMENT = 1102;

    private static final String TAG = "LeagueAcquireActivity";

    public LinearLayout acquireLayout;

    /**
     * Reply template taken from the request's param_acquire_intent extra. It is cleared after a
     * reply is sent and in onDestroy, so a second reply without a new request is dropped.
     */
    public Intent componentIntent;

    public HwTextView cloneAcquireTitle;

    public HwTextView cloneAcquireContent;

    public HwButton btnCancel;

    public HwButton btnConfirm;

    public DeviceInfoStore deviceInfoStore;

    /**
     * Caller package resolved on each onResume; the reply is addressed to it, and its name is
     * recorded when access is allowed.
     */
    private String callerPackage;

    @Override
    public void onResume() {
        Logger.info(TAG, "life_cycle:onResume");
        super.onResume();
        Intent intent = getIntent();
        if (intent == null) {
            Logger.info(TAG, "ovm acquire intent is null.");
            return;
        }
        if (TextUtils.equals(intent.getAction(), CALL_ACQUIRE)) {
            // Clearing the action means a later onResume with the same intent skips request
            // parsing and keeps the existing componentIntent, while the caller checks below still
            // run each time.
            intent.setAction("");
            componentIntent = null;
            Parcelable prcObj = intent.getParcelableExtra(KEY_COMPNENT_INTENT);
            if (prcObj instanceof Intent) {
                componentIntent = (Intent) prcObj;
            }
            // Without a reply template nothing can be sent back, so the method stops before the
            // caller checks.
            if (componentIntent == null) {
                Logger.error(TAG, "ovm acquire error, extra intent is null.");
                return;
            }
            String deviceTitle = intent.getStringExtra(KEY_DEVICE_TITLE);
            String appTitle = intent.getStringExtra(KEY_APP_TITLE);
            if (cloneAcquireTitle != null) {
                cloneAcquireTitle.setText(this.getString(R.string.clone_league_acquire_server_title));
            }
            if (cloneAcquireContent != null) {
                cloneAcquireContent.setText(this.getString(R.string.clone_league_acquire_server_tips,
                        deviceTitle));
            }
        }
        String caller = com.hihonor.android.backup.service.utils.BackupUtils.getCallerPackage(this);
        callerPackage = caller;
        // The caller's own SHA-256 signature is the single entry in the list handed to
        // isCallerLegal.
        String sign = AppSignatureUtils.getAppSha256Signature(this, caller);
        List<String> verifySignature = new ArrayList<>();
        verifySignature.add(sign);
        if (!OpenTransferUtil.getInstance().isCallerLegal(this, caller, verifySignature)) {
            Logger.error(TAG, "check caller signature error.");
            retAcquireResult(false);
            return;
        }
        // Both the system capability and the device configuration must allow league; otherwise the
        // request is denied.
        if (SysVersionUtil.isSupportLeagueBms()
                && OpenTransferUtil.getInstance().isDeviceSupportLeague(getApplicationContext())) {
            // The agreement flag defaults to true, so the agreement screen runs unless the store
            // holds false. Its OK result reveals the dialog in onActivityResult.
            if (deviceInfoStore.getBoolean(KEY_SHOW_AGREEMENT, true)) {
                showAgreement();
            } else {
                if (acquireLayout != null) {
                    acquireLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Logger.error(TAG, "ROM or config not support league bms, return DENY.");
            retAcquireResult(false);
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate");
        super.onCreate(savedInstanceState);
        SysVersionUtil.initialize(getApplicationContext());
        adjustWindowLayout();
        setContentView(R.layout.league_acquire_activity);
        AppActivityManager.getInstance().addActivity(this);
        cloneAcquireTitle = findViewById(R.id.tv_title);
        cloneAcquireContent = findViewById(R.id.tv_content);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(this::clickCancel);
        btnConfirm.setOnClickListener(this::clickConfirm);
        acquireLayout = findViewById(R.id.acquire_layout);
        deviceInfoStore = new DeviceInfoStore(this, "config_info");
    }

    /**
     * Only REQUEST_SHOW_AGREEMENT with RESULT_OK reveals the dialog. Any other result leaves it
     * hidden and sends no reply from here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.infoJoined(TAG, "onActivityResult requestCode:", requestCode, " resultCode:",
                resultCode);
        switch (requestCode) {
            case REQUEST_SHOW_AGREEMENT:
                if (resultCode == Activity.RESULT_OK) {
                    if (acquireLayout != null) {
                        acquireLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes the window width, because the minimum screen size used for it can change with the
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        adjustWindowLayout();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "life_cycle:onDestroy");
        super.onDestroy();
        componentIntent = null;
    }

    @Override
    public void finish() {
        Logger.info(TAG, "life_cycle:finish");
        super.finish();
        // The exit transition is applied after super.finish on every finish path, including those
        // from retAcquireResult.
        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.applyTransition(2);
    }

    /**
     * Turns the window into a bottom-anchored panel: no decor padding, an empty bitmap as
     * background, width from UiUtil.getMinScreenSize and wrap-content height.
     */
    public final void adjustWindowLayout() {
        final Window win = getWindow();
        if (win == null) {
            return;
        }

        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setBackgroundDrawable(new BitmapDrawable());

        final WindowManager.LayoutParams lpParams = win.getAttributes();
        lpParams.width = UiUtil.getMinScreenSize();
        lpParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lpParams);
    }

    public final void clickCancel(View view) {
        retAcquireResult(false);
    }

    public final void clickConfirm(View view) {
        retAcquireResult(true);
    }

    /**
     * With no template, the method only hides the dialog and returns without finishing. With an
     * empty caller package, it drops the template and finishes without replying.
     */
    public final void retAcquireResult(boolean isAllow) {
        if (acquireLayout != null) {
            acquireLayout.setVisibility(View.INVISIBLE);
        }
        if (componentIntent == null) {
            Logger.error(TAG, "retAcquireResult mCompnentIntent is null.");
            return;
        }
        if (TextUtils.isEmpty(callerPackage)) {
            Logger.error(TAG, "retAcquireResult caller package is empty.");
            componentIntent = null;
            finish();
            return;
        }
        // Encodes the choice as 2 for allow and 1 for deny; for example, pressing cancel sends
        // acquire_result 1.
        int acquireResult = isAllow ? 2 : 1;
        Intent intent = new Intent();
        // The template's component is copied only when it belongs to the caller package, so the
        // reply is never aimed at another app's component.
        if (componentIntent.getComponent() != null
                && TextUtils.equals(componentIntent.getComponent().getPackageName(), callerPackage)) {
            intent.setComponent(componentIntent.getComponent());
        }
        if (!TextUtils.isEmpty(componentIntent.getAction())) {
            intent.setAction(componentIntent.getAction());
        }
        String callPackage = callerPackage;
        if (!TextUtils.isEmpty(callPackage)) {
            intent.setPackage(callPackage);
        }

        // Optional extras are forwarded only when present, with -1 as the absent marker, so a
        // template value of exactly -1 is not copied.
        int intentFrom = IntentHelper.getIntExtra(componentIntent, KEY_INTENT_FROM, -1);
        if (intentFrom != -1) {
            intent.putExtra(KEY_INTENT_FROM, intentFrom);
            intent.putExtra(CONTAINER_PACKAGE, true);
        }

        int intentPurpose = IntentHelper.getIntExtra(componentIntent, KEY_INTENT_PURPOSE, -1);
        if (intentPurpose != -1) {
            intent.putExtra(KEY_INTENT_PURPOSE, intentPurpose);
        }
        callPackage = callerPackage;
        // The caller is stored as the league call package only on allow; a deny stores an empty
        // string.
        OpenTransferUtil.getInstance()
                .setLeagueCallPackage(this, isAllow ? callPackage : "");
        BiUtil.reportPackageResult(this, callPackage, String.valueOf(acquireResult));
        intent.putExtra(KEY_ACQUIRE_RESULT, acquireResult);
        intent.putExtra("is_support", true);
        intent.putExtra(KEY_IMPL_VERSION, 0);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(this, intent,
                LeagueAcquireActivity.class.getSimpleName());
        componentIntent = null;
        finish();
    }

    /**
     * Hides the dialog and launches ChooseReceiveSendActivity with entry_type 5 for a result under
     * REQUEST_SHOW_AGREEMENT; onActivityResult shows the dialog again on RESULT_OK.
     */
    public final void showAgreement() {
        Logger.info(TAG, "showAgreement");
        if (acquireLayout != null) {
            acquireLayout.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent().setClass(this, ChooseReceiveSendActivity.class);
        intent.putExtra("entry_type", 5);
        SafeActivityUtils.startActivityForResultSafely(this, intent, REQUEST_SHOW_AGREEMENT,
                LeagueAcquireActivity.class.getSimpleName());
    }
}
