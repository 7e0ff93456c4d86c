/*
 * Drives the iCloud sign-in screen: it collects an Apple ID and password, checks the network,
 * sends a sign-in request to the shared ICloudHttpManager and reacts to the result codes it posts
 * back. The sign-in button is enabled only while both fields hold text, and each click goes
 * through a network check that may show a choice dialog before startSignIn sends event 1001.
 * Replies arrive in SignInHandler, which always dismisses the progress dialog first and then
 * reports, toasts, opens a dialog or moves on to the security-code screen. Dialog, timer and
 * handler fields are shared between these paths and are torn down together in onDestroy.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.HashMap;

import actionbar.ActionBarHelper;

import app.util5.SafeActivityUtils;
import app.util5.AppUtils;

import app.clone.sync.ICloudHttpManager;

import app.util6.BuildVersionUtils;

import app.icloud.ICloudCloneUtils;
import app.icloud.AccountSession;
import app.icloud.ICloudUrlConfig;
import app.icloud.PhoneFormatUtil;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.clone.report.BiUtil;
import app.clone.report.TransferSource;

import app.nearby.MobileDataUtil;

import app.veldetro.NetworkChecker;

import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;

import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;

import app.ui.FormatUtil;

/**
 * Serves as the click listener for both the sign-in button and the forget-password text, telling
 * them apart by view id in onClick.
 */
public class ICloudCloneSignInActivity extends ICloudCloneBaseActivity implements View.OnClickListener {
    private static final String TAG = "ICloudCloneSignInActivity";

    public Toolbar mToolbar;

    public String mAppleID;
    public String mPassword;

    public RelativeLayout mSignLayout;

    public HwEditText mAppleIDTextView;
    public HwEditText mPasswordTextView;
    public HwImageView mToggleButton;
    public boolean mToggleState = false;

    public HwButton mSignInButton;

    public HwTextView mForgetTextView;

    public ActionBarHelper mActionBarHelper;

    public Drawable mToolBarDrawable;
    public Drawable mTitleLayoutDrawable;
    public HnBlurBasePattern mHnBlurBasePattern;
    public HwScrollView mHwScrollView;

    public HwProgressDialogInterface mProgressDialog;
    public HwDialogInterface mChooseNetworkDialog;
    public HwDialogInterface mDataProtectDialog;
    public HwDialogInterface mAccountLockedDialog;
    public HwDialogInterface mNotLoginDialog;
    public HwDialogInterface mTermsDialog;
    public CountDownTimer mTermsCountDownTimer;

    /**
     * Static, so it outlives any one instance; each onCreate fetches the singleton again and
     * registers this instance's handler, and onDestroy unregisters it.
     */
    public static ICloudHttpManager mCloudClient = null;

    /**
     * Set once the security-code screen is launched so that the next onResume clears the password
     * field and then resets the flag.
     */
    public boolean forCheckAndClean = false;

    /**
     * Receives sign-in results from mCloudClient after registerUIHandler in onCreate; it is set to
     * null in onDestroy.
     */
    public Handler mHandler = new SignInHandler();

    /**
     * 0 means no connection and 1 means cellular without Wi-Fi. It stays -1 until the sign-in
     * button needs a network dialog.
     */
    public int mNetworkDialogType = -1;

    /**
     * Runs on the thread that created the activity; every message, known or not, first closes any
     * showing progress dialog so the screen is never left blocked.
     */
    public class SignInHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            Logger.info(TAG, "SignInHandler msg.what " + msg.what);
            // Codes 2001, 3001, 3002, 3012, 3013 and 3014 go to reportHandsResult, 3015 goes to
            // reportResultReason, and 3011 shows its dialog without a report.
            switch (msg.what) {
                // The only success path: it leaves this screen for the security-code activity.
                case 2001:
                    BiUtil.reportHandsResult(ICloudCloneSignInActivity.this, "0", "",
                        TransferSource.ICLOUD.getCode());
                    gotoSecurityCode();
                    break;
                // This code and the next two give the sign-in button back its clickable state and
                // full opacity, so the user can try again after the toast.
                case 3015:
                    BiUtil.reportResultReason(ICloudCloneSignInActivity.this, "-1", String.valueOf(3015));
                    mSignInButton.setClickable(true);
                    mSignInButton.setAlpha(1.0f);
                    Toast.makeText(ICloudCloneSignInActivity.this,
                        getResources().getString(StringIds.clone_ios_icloud_request_code_frequently), Toast.LENGTH_SHORT)
                        .show();
                    break;
                case 3001:
                    BiUtil.reportHandsResult(ICloudCloneSignInActivity.this, "-1", String.valueOf(3001),
                        TransferSource.ICLOUD.getCode());
                    mSignInButton.setClickable(true);
                    mSignInButton.setAlpha(1.0f);
                    Toast.makeText(ICloudCloneSignInActivity.this,
                        getResources().getString(StringIds.clone_ios_icloud_error_signin), Toast.LENGTH_SHORT).show();
                    break;
                case 3002:
                    BiUtil.reportHandsResult(ICloudCloneSignInActivity.this, "-1", String.valueOf(3002),
                        TransferSource.ICLOUD.getCode());
                    mSignInButton.setClickable(true);
                    mSignInButton.setAlpha(1.0f);
                    Toast.makeText(ICloudCloneSignInActivity.this,
                        getResources().getString(StringIds.clone_ios_icloud_error_network), Toast.LENGTH_SHORT).show();
                    break;
                // Codes 3011 to 3014 show a dialog instead of a toast and leave the sign-in button
                // as it is.
                case 3011:
                    showDataProtectDialog();
                    break;
                case 3012:
                    BiUtil.reportHandsResult(ICloudCloneSignInActivity.this, "-1",
                        String.valueOf(3012), TransferSource.ICLOUD.getCode());
                    showAccountLockedDialog();
                    break;
                case 3013:
                    BiUtil.reportHandsResult(ICloudCloneSignInActivity.this, "-1",
                        String.valueOf(3013), TransferSource.ICLOUD.getCode());
                    showNotLoginDialog();
                    break;
                case 3014:
                    BiUtil.reportHandsResult(ICloudCloneSignInActivity.this, "-1",
                        String.valueOf(3014), TransferSource.ICLOUD.getCode());
                    showTermsDialog();
                    break;
                default:
                    Logger.info(TAG, "Unknown msgCode: " + msg.what);
                    break;
            }
        }
    }

    /**
     * These four arrays are indexed by network dialog type: 0 for no connection, 1 for cellular
     * only. A null title, as at index 1, makes showNetworkDialog skip setTitle.
     */
    public final Integer[] dialogTitleIds = {StringIds.clone_network_dialog_title, null};

    public final Integer[] dialogTipIds = {
            StringIds.clone_network_dialog_tips2,
            StringIds.clone_download_tip_new
    };

    public final Integer[] dialogNegativeIds = {
            StringIds.clone_network_dialog_use_mobile,
            StringIds.clone_network_dialog_use_wifi
    };

    public final Integer[] dialogPositiveIds = {
            StringIds.clone_network_dialog_use_wifi,
            StringIds.install_now
    };

    /**
     * Starts the activity first and then stores the network type and both credentials in
     * AccountSession, where the next screen can read them back.
     */
    public final void gotoSecurityCode() {
        Logger.info(TAG, "Start Activity:ICloudCloneSignInActivity->ICloudCloneSecurityCodeActivity");
        Intent intent = new Intent(this, ICloudCloneSecurityCodeActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        AccountSession.getInstance().setNetworkType(ICloudCloneUtils.getCurrentNetworkType(this));
        AccountSession.getInstance().setAppleId(mAppleID);
        AccountSession.getInstance().setPassword(mPassword);
        forCheckAndClean = true;
    }

    /**
     * Returns an empty title while DataCache reports a transfer in progress, and the sign-in title
     * otherwise.
     */
    @Override
    public String getTitleStr() {
        return DataCache.getInstance().isTransferring()
            ? ""
            : getResources().getString(StringIds.clone_ios_icloud_signin);
    }

    @Override
    public void initTitleView() {
        mToolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            mActionBarHelper = new ActionBarHelper(this.actionBar, this);
            String title = getTitleStr();
            this.actionBar.show();
            // Newer widget versions use the system up arrow; older ones get a custom back drawable
            // through ActionBarHelper. Either way the home button ends in onOptionsItemSelected.
            if (WidgetBuilder.isNewMagicVersion()) {
                this.actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable upIndicatorDrawable = this.getResources().getDrawable(DrawableRes.ic_svg_public_back);
                mActionBarHelper.setStartIcon(true, upIndicatorDrawable, this);
            }
            mActionBarHelper.setTitle(title);
        }
    }

    /**
     * A null view is ignored; an id matching neither button is only logged.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Wi-Fi is checked first, so it goes straight to sign-in even when cellular is also up.
        // Cellular alone asks for confirmation (type 1), and neither connection asks the user to
        // connect (type 0).
        if (id == ResourceIds.ios_icloud_signin_button) {
            hideSoftKeyboard();
            if (NetworkChecker.isWifiConnected(this)) {
                startSignIn();
            } else if (NetworkChecker.isCellularConnected(this)) {
                mNetworkDialogType = 1;
                showNetworkDialog(mNetworkDialogType);
            } else {
                mNetworkDialogType = 0;
                showNetworkDialog(mNetworkDialogType);
            }
        } else if (id == ResourceIds.ios_icloud_forget_password) {
            Logger.info(TAG, "onClick ios_icloud_forget_password");
            // The forgot-password page opens in whatever app handles ACTION_VIEW for that URL.
            String forgotUrl = ICloudUrlConfig.getForgotUrl();
            Uri forgotPage = Uri.parse(forgotUrl);
            Intent forgotLink = new Intent(Intent.ACTION_VIEW, forgotPage);
            SafeActivityUtils.startActivitySafely(this, forgotLink, TAG);
        } else {
            Logger.error(TAG, "onClick could not find id");
        }
    }

    /**
     * The order matters: setContentView must come before any view lookup, and mCloudClient is
     * registered before initInputViews so a click on sign-in always finds a client.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        Window window = getWindow();
        // FLAG_SECURE keeps screenshots and recordings from capturing the screen while the
        // password is typed.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_icloud_clone_signin);
        ICloudCloneUtils.clearCloneTempDir();
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        mSignLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.sign_layout);
        // Negative margins stretch the sign-in layout under the status bar, and under the
        // navigation bar when one exists, for the blurred background.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSignLayout.getLayoutParams();
        layoutParams.topMargin = -UiUtil.getStatusBarHeight(this);
        boolean navBar = AppUtils.isNavigationBarExist(this);
        if (navBar) {
            layoutParams.bottomMargin = -UiUtil.getNavigationBarHeight(this);
        }
        mSignLayout.setLayoutParams(layoutParams);
        mSignInButton = ((HwButton) ViewFinder.findView(this, ResourceIds.ios_icloud_signin_button));
        mSignInButton.setOnClickListener(this);
        mForgetTextView = ((HwTextView) ViewFinder.findView(this, ResourceIds.ios_icloud_forget_password));
        mForgetTextView.setOnClickListener(this);
        mCloudClient = ICloudHttpManager.getInstance();
        mCloudClient.registerUIHandler(mHandler);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        addToolbar(mToolbar, getTitleStr());
        initBlurPattern();
        initInputViews();
    }

    /**
     * Unregisters the handler before clearing its queue, so no new results are posted to it, then
     * dismisses every dialog that is still showing and stops the terms countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mCloudClient) {
            mCloudClient.unregisterUIHandler(mHandler);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mChooseNetworkDialog != null && mChooseNetworkDialog.isShowing()) {
            mChooseNetworkDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mDataProtectDialog != null && mDataProtectDialog.isShowing()) {
            mDataProtectDialog.dismiss();
        }
        if (mAccountLockedDialog != null && mAccountLockedDialog.isShowing()) {
            mAccountLockedDialog.dismiss();
        }
        if (mNotLoginDialog != null && mNotLoginDialog.isShowing()) {
            mNotLoginDialog.dismiss();
        }
        if (mTermsDialog != null && mTermsDialog.isShowing()) {
            mTermsDialog.dismiss();
        }
        if (mTermsCountDownTimer != null) {
            mTermsCountDownTimer.cancel();
        }
        // Gives MobileDataUtil a chance to undo a mobile data change made during this screen, for
        // example through restoreMobileData in onNetworkDialogNegative.
        MobileDataUtil.restoreMobileDataIfNeeded(this);
    }

    /**
     * The toolbar's home or up item closes this screen; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on first start and on every return, for example back from the security-code screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "life_cycle:onResume.");
        // Clearing the field also fires the password watcher, which sets mPassword to "" and
        // disables the button before the check below.
        if (forCheckAndClean) {
            mPasswordTextView.setText("");
            forCheckAndClean = false;
        }
        // Repeats the watcher rule, since mAppleID may already hold a value from AccountSession. A
        // disabled button is also dimmed to alpha 0.6.
        if (!TextUtils.isEmpty(mAppleID) && !TextUtils.isEmpty(mPassword)) {
            mSignInButton.setClickable(true);
            mSignInButton.setAlpha(1.0f);
        } else {
            mSignInButton.setClickable(false);
            mSignInButton.setAlpha(0.6f);
        }
        // Focuses the Apple ID field and asks for the soft keyboard so the user can type at once.
        mAppleIDTextView.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mAppleIDTextView, 1);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setTheme(int themeId) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Uses the password field's window token; both fields share one window, so this hides the
     * keyboard whichever field has focus.
     */
    private void hideSoftKeyboard() {
        if (mPasswordTextView != null) {
            Object object = mPasswordTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (object instanceof InputMethodManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) object;
                inputMethodManager.hideSoftInputFromWindow(mPasswordTextView.getWindowToken(), 0);
            }
        }
    }

    /**
     * If any of the three views is missing, nothing is wired, and the fields keep no watchers or
     * toggle.
     */
    private void initInputViews() {
        mAppleIDTextView = (HwEditText) findViewById(ResourceIds.ios_icloud_clone_account);
        mPasswordTextView = (HwEditText) findViewById(ResourceIds.ios_icloud_clone_password);
        mToggleButton = (HwImageView) findViewById(ResourceIds.ios_icloud_clone_password_show);
        if (mAppleIDTextView == null || mPasswordTextView == null || mToggleButton == null) {
            Logger.info(TAG, "mAppleIDTextView or mPasswordTextView or mToggleButton is null");
        } else {
            // mAppleID is assigned directly because the watcher below is added after setText and
            // so does not see this first value.
            mAppleID = AccountSession.getInstance().getAppleId();
            mAppleIDTextView.setText(mAppleID);
            mAppleIDTextView.setSingleLine(true);

            // Both watchers keep mAppleID and mPassword in step with the fields. They apply one
            // rule: the button is clickable at alpha 1.0 only when neither value is empty.
            mAppleIDTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    mAppleID = String.valueOf(sequence);
                    if (!TextUtils.isEmpty(mAppleID) && !TextUtils.isEmpty(mPassword)) {
                        mSignInButton.setClickable(true);
                        mSignInButton.setAlpha(1.0f);
                    } else {
                        mSignInButton.setClickable(false);
                        mSignInButton.setAlpha(0.6f);
                    }
                }

                @Override
                public void afterTextChanged(Editable sequence) {
                    // do nothing
                }
            });

            mPasswordTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    mPassword = String.valueOf(sequence);
                    if (!TextUtils.isEmpty(mAppleID) && !TextUtils.isEmpty(mPassword)) {
                        mSignInButton.setClickable(true);
                        mSignInButton.setAlpha(1.0f);
                    } else {
                        mSignInButton.setClickable(false);
                        mSignInButton.setAlpha(0.6f);
                    }
                }

                @Override
                public void afterTextChanged(Editable sequence) {
                    // do nothing
                }
            });

            // Starts masked; mToggleState false means the password is hidden.
            mPasswordTextView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

            // Each tap flips between masked and visible input types and swaps the eye icon to
            // match, then flips mToggleState.
            mToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mToggleState) {
                        mPasswordTextView.setInputType(
                                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        mToggleButton.setImageResource(DrawableRes.ic_hide);
                    } else {
                        mPasswordTextView.setInputType(
                                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        mToggleButton.setImageResource(DrawableRes.ic_see);
                    }
                    // Puts the cursor back at the end of the text after the input type changes.
                    int selectionStart = mPasswordTextView.length();
                    mPasswordTextView.setSelection(selectionStart);
                    mToggleState = !mToggleState;
                }
            });

            // Returning false from onCreateActionMode stops the text selection menu from starting,
            // so copy and cut are not offered on the password field.
            mPasswordTextView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // do nothing
                }
            });
        }
    }

    /**
     * Keeps the toolbar's and title layout's own backgrounds before any blur callback replaces
     * them, so topBlurDisabled can put them back later.
     */
    private void initBlurPattern() {
        mHnBlurBasePattern = (HnBlurBasePattern) findViewById(ResourceIds.blur_base_pattern);
        mHnBlurBasePattern.setBlurEnabled(true);
        mHwScrollView = (HwScrollView) findViewById(ResourceIds.hwscrollview);
        if (mToolbar != null && mTitleBarLayout != null) {
            mToolBarDrawable = mToolbar.getBackground();
            mTitleLayoutDrawable = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindScrollView(mHwScrollView, mHnBlurBasePattern);
        // When the top blur switches on, both bars turn transparent so the blur shows through;
        // when it switches off, the saved drawables return.
        mHnBlurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (mToolbar != null && mTitleBarLayout != null) {
                    mToolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (mToolbar != null && mTitleBarLayout != null) {
                    mToolbar.setBackground(mToolBarDrawable);
                    mTitleBarLayout.setBackground(mTitleLayoutDrawable);
                }
            }

            @Override
            public void bottomBlurEnabled() {
                // do nothing
            }

            @Override
            public void bottomBlurDisabled() {
                // do nothing
            }
        });
    }

    /**
     * Builds a new dialog on every call and stores it in mChooseNetworkDialog. It cannot be
     * cancelled by back or an outside tap, so one of the two buttons must be chosen.
     */
    public final void showNetworkDialog(final int networkState) {
        mChooseNetworkDialog = WidgetBuilder.createDialog(ICloudCloneSignInActivity.this);
        // For type 1 the title entry is null, so that dialog shows a message only.
        if (dialogTitleIds[networkState] != null) {
            mChooseNetworkDialog.setTitle(getString(dialogTitleIds[networkState]));
        }

        mChooseNetworkDialog.setMessage(getString(dialogTipIds[networkState]));

        mChooseNetworkDialog.setCancelable(false);
        mChooseNetworkDialog.setCanceledOnTouchOutside(false);
        // Both buttons pass the type the dialog was built with, so each handler knows which dialog
        // was answered.
        mChooseNetworkDialog.setNegativeButton(dialogNegativeIds[networkState],
                (dialog, which) -> onNetworkDialogNegative(networkState, dialog, which));

        mChooseNetworkDialog.setPositiveButton(getString(dialogPositiveIds[networkState]),
                (dialog, which) -> onNetworkDialogPositive(networkState, dialog, which));
        mChooseNetworkDialog.show();
    }

    /**
     * For type 0 with mobile data possible (not a Wi-Fi-only ROM and a ready SIM), it turns mobile
     * data back on and asks again as type 1; otherwise the type 0 dialog reappears.
     */
    public final void onNetworkDialogNegative(final int type, DialogInterface dialog, int which) {
        mChooseNetworkDialog.dismiss();
        if (type == 0) {
            if (!MobileDataUtil.isWifiOnlyRom(ICloudCloneSignInActivity.this)
                    && MobileDataUtil.isSimReady(ICloudCloneSignInActivity.this)) {
                MobileDataUtil.restoreMobileData(ICloudCloneSignInActivity.this);
                showNetworkDialog(1);
            } else {
                showNetworkDialog(0);
            }

        } else {
            Intent wifiSettings = new Intent(Settings.Panel.ACTION_WIFI);
            wifiSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeActivityUtils.startActivitySafely(this, wifiSettings, TAG);
        }
    }

    /**
     * Type 0 opens the Wi-Fi panel; type 1 confirms the use of cellular data and signs in at once.
     */
    public final void onNetworkDialogPositive(final int type, DialogInterface dialog, int which) {
        mChooseNetworkDialog.dismiss();
        if (type == 0) {
            Intent wifiSettings = new Intent(Settings.Panel.ACTION_WIFI);
            wifiSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeActivityUtils.startActivitySafely(this, wifiSettings, TAG);
        } else {
            startSignIn();
        }
    }

    /**
     * Both credentials go in one map under the keys "accountName" and "password"; the result comes
     * back later as a message to mHandler.
     */
    public final void startSignIn() {
        Logger.info(TAG, "onClick ios_icloud_signin_button");
        BiUtil.reportDeviceInfo(ICloudCloneSignInActivity.this);
        HashMap<String, Object> taskParams = new HashMap<>();
        // The Apple ID is passed through PhoneFormatUtil before it is sent, while the password is
        // sent as typed.
        taskParams.put("accountName", PhoneFormatUtil.formatAppleId(mAppleID));
        taskParams.put("password", mPassword);
        mCloudClient.handleEvent(1001, taskParams);
        // Shown after the request is sent; SignInHandler dismisses it on any reply.
        showProgressDialog();
    }

    /**
     * Builds a blocking progress dialog that neither touches, back nor predictive back can close;
     * only SignInHandler or onDestroy dismisses it.
     */
    public final void showProgressDialog() {
        mProgressDialog = WidgetBuilder.createProgressDialog(this);
        mProgressDialog.setMessage(getString(StringIds.getting_file));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnDismissListener(null);
        mProgressDialog.show();
        // Returning true for KEYCODE_BACK consumes the back key so the dialog stays up.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // From Android 13 the back gesture goes through OnBackInvokedDispatcher, so an
        // overlay-priority callback that only logs is registered to absorb it as well.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            OnBackInvokedCallback onBackInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    Logger.info(TAG, "onBackInvoked");
                }
            };

            OnBackInvokedDispatcher dispatcher = mProgressDialog.getDispatcher();
            if (dispatcher != null) {
                dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, onBackInvokedCallback);
            }
        }
    }

    /**
     * Returns early if this dialog is already showing, so repeated 3012 codes do not stack copies;
     * the same guard appears in the other result dialogs.
     */
    public final void showAccountLockedDialog() {
        if (mAccountLockedDialog != null && mAccountLockedDialog.isShowing()) {
            return;
        }
        mAccountLockedDialog = WidgetBuilder.createDialog(this);
        mAccountLockedDialog.setTitle("");
        mAccountLockedDialog.setMessage(getString(StringIds.clone_ios_icloud_apple_id_locked_content));
        mAccountLockedDialog.setCancelable(false);
        mAccountLockedDialog.setCanceledOnTouchOutside(false);
        mAccountLockedDialog.setNegativeButton(getString(StringIds.clone_dialog_cancel),
                (dialog, which) -> dismissLockedDialogCancel(dialog, which));
        mAccountLockedDialog.setPositiveButton(getString(StringIds.clone_ios_icloud_apple_id_locked_ok_btn),
                (dialog, which) -> openAppleIdUnlockPage(dialog, which));
        mAccountLockedDialog.show();
    }

    public final void dismissLockedDialogCancel(DialogInterface dialog, int which) {
        mAccountLockedDialog.dismiss();
    }

    /**
     * Opens the same URL as the forget-password link, taken from ICloudUrlConfig.getForgotUrl.
     */
    public final void openAppleIdUnlockPage(DialogInterface dialog, int which) {
        mAccountLockedDialog.dismiss();
        String appleIdUnlockUrl = ICloudUrlConfig.getForgotUrl();
        Intent intentUnLock = new Intent(Intent.ACTION_VIEW, Uri.parse(appleIdUnlockUrl));
        SafeActivityUtils.startActivitySafely(this, intentUnLock, TAG);
    }

    /**
     * The tips carry their own numbers as format arguments. With data protection off, tip 4 is
     * hidden and tip 5 shows as 4, giving 1, 2, 3, 4; with it on, tip 4 appears and the numbers
     * run 1 to 5.
     */
    public final void showDataProtectDialog() {
        if (mDataProtectDialog != null && mDataProtectDialog.isShowing()) {
            return;
        }
        mDataProtectDialog = WidgetBuilder.createDialog(this);
        mDataProtectDialog.setTitle(getString(StringIds.clone_ios_icloud_data_protect_title));
        View tipsView = getLayoutInflater().inflate(LayoutRes.icloud_custom_data_protect_dialog, null);
        mDataProtectDialog.setCustomContentView(tipsView);
        TextView tip1TextView = (HwTextView) tipsView.findViewById(ResourceIds.tv_data_protect_tip1);
        TextView tip2TextView = (HwTextView) tipsView.findViewById(ResourceIds.tv_data_protect_tip2);
        TextView tip3TextView = (HwTextView) tipsView.findViewById(ResourceIds.tv_data_protect_tip3);
        TextView tip4TextView = (HwTextView) tipsView.findViewById(ResourceIds.tv_data_protect_tip4);
        TextView tip5TextView = (HwTextView) tipsView.findViewById(ResourceIds.tv_data_protect_tip5);
        tip1TextView.setText(getString(StringIds.clone_ios_icloud_data_protect_tips1, 1));
        tip2TextView.setText(getString(StringIds.clone_ios_icloud_data_protect_tips2, 2));
        tip3TextView.setText(getString(StringIds.clone_ios_icloud_data_protect_tips3, 3));
        tip4TextView.setVisibility(View.GONE);
        tip5TextView.setText(getString(StringIds.clone_ios_icloud_data_protect_tips5, 4));
        // Also reports the data protection state, as "true" or "false", each time the dialog is
        // built.
        if (AccountSession.getInstance().isDataProtectOpen()) {
            BiUtil.reportOpenStatus(this, "true");
            tip4TextView.setVisibility(View.VISIBLE);
            tip4TextView.setText(getString(StringIds.clone_ios_icloud_data_protect_tips4, 4));
            tip5TextView.setText(getString(StringIds.clone_ios_icloud_data_protect_tips5, 5));
        } else {
            BiUtil.reportOpenStatus(this, "false");
        }
        mDataProtectDialog.setNegativeButton(StringIds.know_btn,
                (dialog, which) -> dismissDataProtectDialog(dialog, which));
        mDataProtectDialog.show();
    }

    public final void dismissDataProtectDialog(DialogInterface dialog, int which) {
        mDataProtectDialog.dismiss();
    }

    public final void showNotLoginDialog() {
        if (mNotLoginDialog != null && mNotLoginDialog.isShowing()) {
            return;
        }
        mNotLoginDialog = WidgetBuilder.createDialog(this);
        mNotLoginDialog.setTitle(getString(StringIds.clone_ios_icloud_not_login_title));
        mNotLoginDialog.setMessage(getString(StringIds.clone_ios_icloud_not_login_content));
        mNotLoginDialog.setCancelable(false);
        mNotLoginDialog.setCanceledOnTouchOutside(false);
        mNotLoginDialog.setNegativeButton(getString(StringIds.know_btn),
                (dialog, which) -> dismissNotLoginDialog(dialog, which));
        mNotLoginDialog.show();
    }

    public final void dismissNotLoginDialog(DialogInterface dialog, int which) {
        mNotLoginDialog.dismiss();
    }

    /**
     * Builds a terms dialog whose only button stays disabled for three seconds while it counts
     * down, and whose first text line links to the ICloudUrlConfig origin.
     */
    public final void showTermsDialog() {
        if (mTermsDialog != null && mTermsDialog.isShowing()) {
            return;
        }
        mTermsDialog = WidgetBuilder.createDialog(this);
        mTermsDialog.setTitle(getString(StringIds.clone_ios_icloud_terms_need_title));
        View tipsView = getLayoutInflater().inflate(LayoutRes.icloud_custom_terms_need_dialog, null);
        mTermsDialog.setCustomContentView(tipsView);
        HwTextView tip1TextView = (HwTextView) tipsView.findViewById(ResourceIds.tv_content1);
        HwTextView tip2TextView = (HwTextView) tipsView.findViewById(ResourceIds.tv_content2);
        tip2TextView.setText(getString(StringIds.clone_ios_icloud_terms_need_content2, 2));
        String url = ICloudUrlConfig.getOrigin();
        SpannableString spannableString =
                new SpannableString(getString(StringIds.clone_ios_icloud_terms_need_content1, 1, url));
        // Finds where the formatted string placed the URL so that only that range becomes a
        // clickable span.
        int index = spannableString.toString().indexOf(url);
        ClickableTextSpan clickableSpan = new ClickableTextSpan(this, (View view) -> openUrl(url, view));
        spannableString.setSpan(clickableSpan, index, index + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip1TextView.setText(spannableString);
        tip1TextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tip1TextView.setMovementMethod(new SpanClickMovementMethod());
        mTermsDialog.setCancelable(false);
        mTermsDialog.setCanceledOnTouchOutside(false);
        mTermsDialog.setNegativeButton(getString(StringIds.clone_ios_icloud_know_btn, FormatUtil.formatNumber(3)),
                (dialog, which) -> dismissTermsDialog(dialog, which));
        // Counts down for 3000 ms in steps of 1000 ms; the initial button label already shows 3.
        int needTime = 3000;
        int onTickTime = 1000;
        mTermsCountDownTimer = new CountDownTimer(needTime, onTickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds, for example 1998 ms left gives
                // 1998 / 1000 + 1 = 2.
                String btnTextStr = getString(StringIds.clone_ios_icloud_know_btn, FormatUtil.formatNumber((int) (millisUntilFinished / onTickTime + 1L)));
                mTermsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(btnTextStr);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and its label drops the
                // number.
                mTermsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                mTermsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(getString(StringIds.know_btn));
                if (mTermsCountDownTimer != null) {
                    mTermsCountDownTimer.cancel();
                }
            }
        };
        // The dialog is shown and the timer started only while the activity is not finishing; the
        // button is disabled right after show, once it exists.
        if (!isFinishing()) {
            mTermsDialog.show();
            mTermsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
            mTermsCountDownTimer.start();
        }
    }

    /**
     * Opens the given URL in an app that handles ACTION_VIEW; it is the target of the link in the
     * terms dialog.
     */
    public final void openUrl(String url, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    /**
     * The terms button can only be pressed after the countdown has enabled it.
     */
    public final void dismissTermsDialog(DialogInterface dialog, int which) {
        mTermsDialog.dismiss();
    }
}
