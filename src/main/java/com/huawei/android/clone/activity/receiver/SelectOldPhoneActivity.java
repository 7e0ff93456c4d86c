/*
 * Lets the user pick which kind of old phone to migrate from and prepares the next step. Tapping
 * the option stored as PHONE_TYPE_HUAWEI checks the Wi-Fi connection and then opens
 * ShowQRCodeActivity with chosenPhoneType and entryType; the other two options hand the choice to
 * PhoneTypeSelector. onCreate runs a permission chain that may show a runtime request, a
 * rationale, a Wi-Fi permission dialog or an authority statement. When launched with entry_type 1,
 * it may also overlay a WelcomeFragment that hides the selection until onWelcomeFinished. Dialog
 * button presses come back through onDialogButtonClick, routed by the numeric dialog ids declared
 * below.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clone.app.base.common.AppContextHolder;
import com.clone.app.base.common.DrawableRes;
import com.clone.app.base.common.IdRes;
import com.clone.app.base.common.LayoutRes;
import com.clone.app.base.common.StringRes;
import com.clone.app.base.common.actionbar.ActionBarHelper;
import com.clone.app.base.common.view.ActivityHelper;
import com.clone.app.base.common.view.ViewFinder;
import app.log.Logger;
import com.clone.app.base.meta.reader.MetaDataUtil;
import com.clone.app.base.platform.utils.EmuiUtil;
import com.clone.app.base.platform.utils.IntentUtil;
import com.clone.app.base.platform.utils.PermissionHelper;
import com.clone.app.base.wlan.WlanNaming;
import com.clone.app.data.shared.DialogUtils;
import com.clone.app.logic.permission.PermissionNameHelper;
import com.clone.app.logic.phonetype.PhoneTypeSelector;
import com.clone.app.logic.session.ConnectionCleaner;
import com.clone.app.logic.session.ConnectionHelper;
import com.clone.app.logic.transfer.control.QrCodeHelper;
import com.clone.app.logic.ui.CloneManager;
import com.clone.app.logic.ui.ViewThemeHelper;
import com.clone.app.logic.wifi.MobileDataChecker;
import com.clone.app.logic.wifi.WifiConfigManager;
import com.clone.app.util.ActivityNavigator;
import com.clone.app.util.StepManager;
import com.clone.app.util.TabletUtil;

import com.huawei.android.clone.fragment.WelcomeFragment;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.Locale;

public class SelectOldPhoneActivity extends BaseActivity implements View.OnClickListener,
        WelcomeFragment.CompletionListener {
    private static final String LOG_TAG = "SelectOldPhoneActivity";

    /**
     * Request code for the runtime permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 103;

    private static final int DIALOG_WIFI_PERMISSION = 507;

    /**
     * Ids passed to DialogUtils when showing a dialog, so onDialogButtonClick can tell which
     * dialog a button belongs to.
     */
    private static final int DIALOG_CONFIRM_SEND = 501;

    private static final int DIALOG_CONFIRM_NOTIFY = 502;

    private static final int DIALOG_CONFIRM_LOCATION = 504;

    private static final int DIALOG_PROMPT_FOR_CONNECTION = 535;

    private static final int PHONE_TYPE_HUAWEI = 1;

    /**
     * Set by onClick before leaving this screen and sent to ShowQRCodeActivity as
     * choose_phone_type; 0 until an option is tapped.
     */
    public int chosenPhoneType;

    public ImageView huaweiIcon;

    public TextView huaweiText;

    public ImageView androidIcon;

    public TextView androidText;

    public ImageView iosIcon;

    public TextView iosText;

    public TextView titleText;

    public LinearLayout phoneTypeLayout;

    public FrameLayout welcomeFragmentContainer;

    public WelcomeFragment welcomeFragment;

    public ActionBarHelper actionBarHelper;

    @Override
    public void initData() {
        // actionBar is inherited; without an action bar neither the back control nor the title is
        // set.
        actionBar = getActionBar();

        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            String tip = getTitleSuffix();
            actionBar.show();
            // isEmui50 devices use the platform home-as-up arrow, answered in
            // onOptionsItemSelected; others get a custom back icon through ActionBarHelper.
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable backImg = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
                actionBarHelper.setStartIcon(true, backImg, this);
            }
            actionBarHelper.setTitle(tip);
        }
    }

    @Override
    public void initListeners() {
        // entryType is also assigned in onCreate for entry_type 1; whichever assignment runs last
        // is the value sent to ShowQRCodeActivity.
        entryType = 3;
    }

    /**
     * Takes at most one step per call: request missing permissions (answer arrives in
     * onRequestPermissionsResult), else show the rationale if not yet shown, else ask for Wi-Fi
     * permission when MobileDataChecker requires it.
     */
    public final void checkPermissions() {
        if (!PermissionHelper.hasPermission((Context) this, 2)) {
            PermissionHelper.requestPermission(this, PERMISSION_REQUEST_CODE);
        } else if (!PermissionHelper.Rationale.isShown(this)) {
            PermissionHelper.Rationale.show(this);
        } else {
            if (MobileDataChecker.needsWifiPermission()) {
                showWifiPermissionDialog();
            }
        }
    }

    /**
     * Reads a boolean meta-data flag from another installed package; false when that package is
     * not installed or the flag is absent. onCreate uses it to decide whether to show the welcome
     * fragment.
     */
    public final boolean isTermsSupported() {
        try {
            PackageManager manager = getPackageManager();
            ApplicationInfo clone = manager.getApplicationInfo("com.huawei.hidisk", PackageManager.GET_META_DATA);
            return MetaDataUtil.getBoolean(clone.metaData, "com.hicloud.android.clone.support.terms", false);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(LOG_TAG, "getApplicationInfo fail");
            return false;
        }
    }

    /**
     * Prepares, starts connection listening and cleans up old connections before checking Wi-Fi.
     * When connected, it resets and goes straight to the QR code screen. Otherwise a dialog naming
     * the app and the network asks to allow the connection, and its answer arrives in
     * handleLocationResult.
     */
    public final void checkDeviceConnection() {
        ConnectionHelper.prepare(this);
        ConnectionHelper.startListening(this);
        ConnectionCleaner.cleanup();
        if (WifiConfigManager.isConnected(this)) {
            ConnectionHelper.reset(this);
            startQRCodeActivity();
        } else {
            String leftButton = null;
            String rightButton = null;
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Below API 23 the dialog offers open and cancel buttons; from API 23 on only an OK
            // button and no left button.
            if (currentapiVersion < Build.VERSION_CODES.M) {
                leftButton = getString(StringRes.open);
                rightButton = getString(StringRes.cancel);
            } else {
                rightButton = getString(StringRes.btn_ok);
            }
            int appNameId = StringRes.phone_clone_app_name;
            TabletUtil.dpi(appNameId);
            DialogUtils.showDialog(this, "",
                    String.format(Locale.ROOT, getString(StringRes.ap_config_connect_new_allow_device_new),
                            getString(appNameId), getWifiName()), leftButton,
                    rightButton, this, DIALOG_CONFIRM_LOCATION, false, false);
        }
    }

    /**
     * Resets the Wi-Fi connection and stops any QR scan before leaving, then passes phone type and
     * entry type in the bundle.
     */
    public final void startQRCodeActivity() {
        WifiConfigManager.getInstance().resetConnection();
        QrCodeHelper.getInstance().stopScan();
        Intent intent = new Intent(SelectOldPhoneActivity.this, ShowQRCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", chosenPhoneType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.info(LOG_TAG, "Start Activity:SelectOldPhoneActivity->ShowQRCodeActivity");
        ActivityNavigator.startActivity(this, intent, LOG_TAG);
    }

    /**
     * Title and body each switch to WLAN wording when WlanNaming.isWlanLabel() is true.
     */
    public final void showWifiPermissionDialog() {
        // the title string
        int titleId = StringRes.allow_wifi;
        if (WlanNaming.isWlanLabel()) {
            titleId = StringRes.allow_wlan;
        }
        // the contents string
        int contentId = StringRes.clone_need_allow_wifi;
        if (WlanNaming.isWlanLabel()) {
            contentId = StringRes.clone_need_allow_wlan;
        }
        TabletUtil.dpi(contentId);
        DialogUtils.showDialog(this, getString(titleId), getString(contentId),
                getString(StringRes.ios_permissions_allow),
                getString(StringRes.restrict), this, DIALOG_WIFI_PERMISSION, false, false);
    }

    /**
     * After routing, every dialog DialogUtils holds for this activity is dismissed, whichever id
     * was pressed.
     */
    @Override
    public void onDialogButtonClick(int id, View view, int button) {
        super.onDialogButtonClick(id, view, button);

        if (id == DIALOG_CONFIRM_SEND) {
            handleSendPosResult(button);
        } else if (id == DIALOG_CONFIRM_NOTIFY) {
            handleReceiverPosResult(button);
        } else if (id == DIALOG_CONFIRM_LOCATION) {
            handleLocationResult(button);
        } else if (id == DIALOG_PROMPT_FOR_CONNECTION) {
            // Restores full window opacity from setWindowDim first; only the positive button
            // continues to the connection check.
            setWindowDim(false);
            if (button == DialogInterface.BUTTON_POSITIVE) {
                checkDeviceConnection();
            }
        }
        DialogUtils.dismissAll(this);
    }

    /**
     * Picks the message resource by permission count: the base name for fewer than two names,
     * otherwise the base name plus the count, so three names look up
     * clone_migration_permissions_application3. The names fill the format arguments, and the
     * shared dialog layout's checkbox is hidden. The positive answer goes to
     * handleReceiverPosResult.
     */
    public final void showAuthorityStatement() {
        View content = ViewFinder.inflateDialogView(this);
        CheckBox checkBox = (CheckBox) ViewFinder.findInView(content, IdRes.dialog_checkbox_id);
        TextView messageTextView = (TextView) ViewFinder.findInView(content, IdRes.dialog_message);
        String[] mPermissionNameList = PermissionNameHelper.getNames(this, PermissionHelper.getPermissionList());
        String clonePermissionPosition = "clone_migration_permissions_application";
        if (mPermissionNameList.length >= 2) {
            clonePermissionPosition = clonePermissionPosition + mPermissionNameList.length;
        }
        int message = getResources().getIdentifier(clonePermissionPosition, "string", getPackageName());
        if (messageTextView != null) {
            messageTextView.setText(getString(message, (Object[])mPermissionNameList));
        }
        if (checkBox != null) {
            checkBox.setVisibility(View.GONE);
        }
        DialogUtils.showContentDialog(this, getString(StringRes.clone_authority_statement), content, this,
                DIALOG_CONFIRM_NOTIFY,
                getString(StringRes.clone_to_set_up), getString(StringRes.cancel), true, true);
    }

    /**
     * Marks the clone manager as in OOBE (cleared in onDestroy), hides the selection UI and shows
     * the fragment with key_welcome set to oobe; onWelcomeFinished restores the selection.
     * commitAllowingStateLoss lets the commit go through even after state has been saved, at the
     * cost of the transaction not being restored.
     */
    public final void showWelcomeFragment() {
        CloneManager.getInstance().setInOobe(true);
        setTitleVisible(true);
        welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "oobe");
        welcomeFragment.setArguments(bundle);
        welcomeFragment.setListener(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(IdRes.welcome_fragment, welcomeFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens Wi-Fi only on the positive button but moves to the QR code screen for any button.
     */
    public final void handleLocationResult(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            WifiConfigManager.openWifi(this);
        }
        startQRCodeActivity();
    }

    /**
     * On the positive button, re-checks permissions with request code 105; a false result is only
     * logged.
     */
    public final void handleReceiverPosResult(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            if (!PermissionHelper.checkAndRequest(this, 105)) {
                Logger.error("MainClone", "procReceiverReqPosBtn");
            }
        }
    }

    /**
     * Same as handleReceiverPosResult for the send dialog, with request code 104.
     */
    public final void handleSendPosResult(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            if (!PermissionHelper.checkAndRequest(this, 104)) {
                Logger.error("MainClone", "procSendReqPosBtn");
            }
        }
    }

    /**
     * true shows the welcome container and hides the action bar, title and phone-type list; false
     * does the reverse. Null views are skipped.
     */
    public final void setTitleVisible(boolean isInStatement) {
        if (actionBar != null) {
            if (isInStatement) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
        if (titleText != null) {
            titleText.setVisibility(isInStatement ? View.GONE : View.VISIBLE);
        }
        if (phoneTypeLayout != null) {
            phoneTypeLayout.setVisibility(isInStatement ? View.GONE : View.VISIBLE);
        }
        if (welcomeFragmentContainer != null) {
            welcomeFragmentContainer.setVisibility(isInStatement ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int viewId = view.getId();
        // Icon and label of each option share a branch. The first option checks the connection
        // here; the other two store 4 or 3 and let PhoneTypeSelector continue, with this activity
        // as both context and callback.
        if (viewId == IdRes.image_huawei_icon || viewId == IdRes.textview_huawei) {
            Logger.info(LOG_TAG, "behavior:choose the old phone type huawei");
            chosenPhoneType = PHONE_TYPE_HUAWEI;

            checkDeviceConnection();
        } else if (viewId == IdRes.image_android_icon || viewId == IdRes.textview_android) {
            Logger.info(LOG_TAG, "behavior:choose the old phone type android");
            chosenPhoneType = 4;
            PhoneTypeSelector.getInstance(this).select(this, chosenPhoneType, this);
        } else if (viewId == IdRes.image_ios_icon || viewId == IdRes.textview_ios) {
            Logger.info(LOG_TAG, "behavior:choose the old phone_type_other ios");
            chosenPhoneType = 3;
            PhoneTypeSelector.getInstance(this).select(this, chosenPhoneType, this);
        } else {
            Logger.debug(LOG_TAG, "onClick could not find id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StepManager.getInstance().setStep(2);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_select_old_phone);
        ViewThemeHelper.applyTheme(this, IdRes.select_old_phone_layout);

        titleText = (TextView) ViewFinder.find(this, IdRes.tv_select_old_phone);
        phoneTypeLayout = (LinearLayout) ViewFinder.find(this, IdRes.select_phone_type);
        welcomeFragmentContainer = (FrameLayout) ViewFinder.find(this, IdRes.welcome_fragment);

        // Resets clone state to -1 and reads entry_type with default -1, so only an explicit 1
        // enables the welcome handling below.
        CloneManager.getInstance().resetState(-1);
        int launchEntryType = IntentUtil.getIntExtra(this.getIntent(), "entry_type", -1);

        if (launchEntryType == 1) {
            entryType = launchEntryType;
            CloneManager.getInstance().setEntryType(entryType);
            boolean isHide = isTermsSupported();
            boolean isRepeatFromWelcome = CloneManager.getInstance().isRepeatFromWelcome();

            Logger.info(LOG_TAG, "isSupportHide : ", isHide, ", isRepeatFromWelcome : ", isRepeatFromWelcome);
            // Shows the welcome screen only when not repeating from it and the terms flag is set.
            if (!isRepeatFromWelcome && isHide) {
                showWelcomeFragment();
            }

            // In this entry mode, re-applies the navigation style whenever system UI visibility
            // changes.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    ActivityHelper.applyNavigationStyle(getWindow());
                }
            });
        }
        huaweiIcon = (ImageView) ViewFinder.find(this, IdRes.image_huawei_icon);
        huaweiIcon.setOnClickListener(this);
        huaweiText = (TextView) ViewFinder.find(this, IdRes.textview_huawei);
        huaweiText.setOnClickListener(this);
        androidIcon = (ImageView) ViewFinder.find(this, IdRes.image_android_icon);
        androidIcon.setOnClickListener(this);
        androidText = (TextView) ViewFinder.find(this, IdRes.textview_android);
        androidText.setOnClickListener(this);
        iosIcon = (ImageView) ViewFinder.find(this, IdRes.image_ios_icon);
        iosIcon.setOnClickListener(this);
        iosText = (TextView) ViewFinder.find(this, IdRes.textview_ios);
        iosText.setOnClickListener(this);
        // Both branches set the same first icon; only the Android icon changes in dark mode.
        if (ActivityHelper.isDarkMode()) {
            huaweiIcon.setImageResource(DrawableRes.honor_phone);
            androidIcon.setImageResource(DrawableRes.android_phone_dark);
        } else {
            huaweiIcon.setImageResource(DrawableRes.honor_phone);
            androidIcon.setImageResource(DrawableRes.android_phone);
        }
        // Starts the permission chain on every creation; showRootPhoneDialog is called in addition
        // when EmuiUtil.isEmui() and debug info are both true.
        checkPermissions();
        if (EmuiUtil.isEmui() && isPhoneDebugInfoEnabled()) {
            showRootPhoneDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the OOBE flag set by showWelcomeFragment and dismisses tracked dialogs before the
        // base class tears down.
        Logger.info(LOG_TAG, "onDestroy()");
        CloneManager.getInstance().setInOobe(false);
        DialogUtils.dismissAll(this);
        super.onDestroy();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null arrays return early, which also skips updateDebugLogState.
        if (null == grantResults || null == permissions) {
            return;
        }
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Logger.info(LOG_TAG, permissions[i], " was denied!");
            }
        }
        updateDebugLogState();
        // Only PERMISSION_REQUEST_CODE is handled: it marks permissions as requested and, if any
        // are still missing, shows the authority statement.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                PermissionHelper.setPermissionRequested(true);
                if (!PermissionHelper.hasAllPermissions(this)) {
                    showAuthorityStatement();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A result code of 1 re-applies the navigation style; if the entrance type is also 0, the
        // activity returns RESULT_OK, finishes the flow and closes.
        if (CloneManager.getInstance().getResultCode() == 1) {
            ActivityHelper.applyNavigationStyle(getWindow());
        }
        if (CloneManager.getInstance().getEntranceType() == 0
                && CloneManager.getInstance().getResultCode() == 1) {
            Logger.info(LOG_TAG, "ENTRANCE_OOBE and RESULT_OK");
            setResult(Activity.RESULT_OK);
            AppContextHolder.getInstance().finishFlow();
            finish();
        }
    }

    /**
     * Dims by window alpha: 0.3 when enabled, 1.0 otherwise; FLAG_DIM_BEHIND is added in both
     * cases.
     */
    public final void setWindowDim(boolean enable) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (enable) {
            lp.alpha = 0.3f;
        } else {
            lp.alpha = 1.0f;
        }
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onWelcomeFinished() {
        setTitleVisible(false);
    }
}
