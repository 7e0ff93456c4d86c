/*
 * Runs a screen where the user enters a six-character verification code and sends it to the shared
 * ICloudHttpManager. A text watcher keeps securityCode in step with the field and enables the OK
 * button only at exactly six characters. OK sends event 1002 behind a non-cancellable progress
 * dialog. Replies come back as messages on SecurityCodeHandler, which the manager gets in onCreate
 * and loses in onDestroy. Clickable spans switch between the device and phone-number paths (events
 * 1004 and 1005) or ask for a resend, and each of these clears the field. initSecurityCodeView
 * must run before updateReminderVisibility, because it assigns reminderInfoText.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.android.clone.icloudclone.utils.NetworkChangeReceiver;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.clone.report.BiUtil;
import app.clone.sync.ICloudHttpManager;
import app.icloud.AccountSession;
import app.icloud.ICloudUrlConfig;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util6.BuildVersionUtils;
import actionbar.ActionBarHelper;
import typeface.PlaceholderUtils;
import typeface.TypefaceSpanFactory;

import java.util.HashMap;

/**
 * Implements NetworkChangeReceiver.NetworkListener so that the receiver registered in onCreate can
 * call back into this activity.
 */
public class ICloudCloneSecurityCodeActivity extends ICloudCloneBaseActivity
        implements View.OnClickListener, NetworkChangeReceiver.NetworkListener {
    /**
     * Exact code length. The input filter caps the field at this many characters, and every check
     * that enables okButton requires exactly this length.
     */
    private static final int HANDLER_LEN_6 = 6;

    /**
     * Time in milliseconds after which a toast's showing flag is cleared, so the same toast is not
     * shown twice within this window.
     */
    private static final int COMMON_DELAY_TIME_TWO_SECOND = 2000;

    private static final String TAG = "ICloudCloneSecurityCodeActivity";

    /**
     * Shared manager taken from getInstance(). Requests go out through handleEvent, and replies
     * come back as messages on handler.
     */
    public ICloudHttpManager dataManager;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, and its messages are handled there.
     */
    public Handler handler = new SecurityCodeHandler();

    public HwEditText securityCodeEdit;

    /**
     * Mirrors the field text and is cleared by resetSecurityCodeInput. It stays null until the
     * first text change, which is why the checks use TextUtils.isEmpty rather than a plain length
     * call.
     */
    public String securityCode;

    public Toast sendToast = null;

    /**
     * True for two seconds after sendToast is shown. While it is set, further send toasts are
     * skipped.
     */
    public Boolean sendToastShowing = false;

    public Toast frequentlyToast = null;

    /**
     * Same throttle as sendToastShowing, but for the toast shown on message 3016.
     */
    public Boolean frequentlyToastShowing = false;

    public NetworkChangeReceiver networkReceiver;

    /**
     * Replaced by a fresh dialog on every OK click. The handler dismisses whichever dialog is
     * current when any reply arrives.
     */
    public HwProgressDialogInterface progressDialog;

    /**
     * Disconnect dialog from showDisconnectDialog. While it is showing, the 3002 network toast is
     * held back.
     */
    public HwDialogInterface dialog;

    public HwButton okButton;

    public RelativeLayout securityLayout;

    public HwTextView notReceivedText;

    public HwTextView doubleCheckText;

    public HwTextView deviceLinkText;

    public HwTextView smsLinkText;

    public HwTextView reminderInfoText;

    public HnBlurBasePattern blurPattern;

    public HwScrollView scrollView;

    public Toolbar toolbar;

    public ActionBarHelper actionBarHelper;

    /**
     * The original backgrounds are saved so that topBlurDisabled can put them back after
     * topBlurEnabled made the bars transparent.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    private void initBlurPattern() {
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        scrollView = (HwScrollView) findViewById(ResourceIds.hwscrollview);
        // If toolbar or mTitleBarLayout is still null at this point, nothing is saved, and both
        // top-blur callbacks below do nothing.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // Both bars turn transparent while top blur is on and get the saved drawables
                    // back when it goes off.
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            // Bottom blur changes need no handling on this screen.
            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    public final void onDoubleCheckClick(View view) {
        // Opens the support URL in whatever app handles ACTION_VIEW. startActivitySafely is given
        // the TAG.
        Intent doubleCheckIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ICloudUrlConfig.getSupportUrl()));
        SafeActivityUtils.startActivitySafely(ICloudCloneSecurityCodeActivity.this, doubleCheckIntent, TAG);
    }

    /**
     * Switches to the phone-number path: the device link is hidden, the SMS link is shown, and the
     * reminder names the account's phone number.
     */
    public final void onDeviceLinkClick(View view) {
        deviceLinkText.setVisibility(View.GONE);
        smsLinkText.setVisibility(View.VISIBLE);
        reminderInfoText.setText(getString(StringIds.clone_ios_icloud_code_reminder_info,
                AccountSession.getInstance().getPhoneNumber()));
        // Must come after the visibility change, because refreshResendLink reads deviceLinkText's
        // visibility to choose the phone-number wording.
        refreshResendLink();
        resetSecurityCodeInput();
        HashMap<String, Object> hashMap = new HashMap<>();
        // Sends event 1005 with an empty payload. onResendClick sends the same event when the
        // device link is hidden.
        dataManager.handleEvent(1005, hashMap);
    }

    /**
     * Reverse of onDeviceLinkClick: the device link is shown again, the general reminder comes
     * back, and event 1004 is sent.
     */
    public final void onSmsLinkClick(View view) {
        deviceLinkText.setVisibility(View.VISIBLE);
        smsLinkText.setVisibility(View.GONE);
        reminderInfoText.setText(getString(StringIds.clone_ios_icloud_security_reminder));
        refreshResendLink();
        resetSecurityCodeInput();
        HashMap<String, Object> hashMap = new HashMap<>();
        dataManager.handleEvent(1004, hashMap);
    }

    /**
     * Every reply first dismisses the progress dialog, so any message ends the wait. The error
     * cases then recompute okButton's state, because the OK click had disabled it.
     */
    public class SecurityCodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                // Reports result "0" with an empty reason, then opens the data-selection screen
                // and finishes this one.
                case 2002:
                    BiUtil.reportResultReason(ICloudCloneSecurityCodeActivity.this, "0", "");
                    navigateToSelectData();
                    break;
                case 3003:
                    // Each error case reports result "-1" with its message code as the reason
                    // string, for example "3003".
                    BiUtil.reportResultReason(
                            ICloudCloneSecurityCodeActivity.this, "-1", String.valueOf(3003));
                    // Same rule as the text watcher. A code of "12345" keeps the button disabled
                    // at alpha 0.6, while "123456" re-enables it so the user can retry without
                    // retyping.
                    if (!TextUtils.isEmpty(securityCode) && securityCode.length() == HANDLER_LEN_6) {
                        okButton.setClickable(true);
                        okButton.setAlpha(1f);
                    } else {
                        okButton.setClickable(false);
                        okButton.setAlpha(0.6f);
                    }
                    Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(StringIds.clone_ios_icloud_error_security_code),
                                    Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3004:
                    BiUtil.reportResultReason(
                            ICloudCloneSecurityCodeActivity.this, "-1", String.valueOf(3004));
                    if (!TextUtils.isEmpty(securityCode) && securityCode.length() == HANDLER_LEN_6) {
                        okButton.setClickable(true);
                        okButton.setAlpha(1f);
                    } else {
                        okButton.setClickable(false);
                        okButton.setAlpha(0.6f);
                    }
                    Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(StringIds.clone_ios_icloud_error_security_code_frequently),
                                    Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3002:
                    BiUtil.reportResultReason(
                            ICloudCloneSecurityCodeActivity.this, "-1", String.valueOf(3002));
                    if (!TextUtils.isEmpty(securityCode) && securityCode.length() == HANDLER_LEN_6) {
                        okButton.setClickable(true);
                        okButton.setAlpha(1f);
                    } else {
                        okButton.setClickable(false);
                        okButton.setAlpha(0.6f);
                    }
                    // The network toast is shown only when no disconnect dialog is on screen, so
                    // the two are not stacked.
                    if (dialog == null || !dialog.isShowing()) {
                        Toast.makeText(
                                        ICloudCloneSecurityCodeActivity.this,
                                        getResources().getString(StringIds.clone_ios_icloud_error_network),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 3016:
                    BiUtil.reportResultReason(
                            ICloudCloneSecurityCodeActivity.this, "-1", String.valueOf(3016));
                    if (!TextUtils.isEmpty(securityCode) && securityCode.length() == HANDLER_LEN_6) {
                        okButton.setClickable(true);
                        okButton.setAlpha(1f);
                    } else {
                        okButton.setClickable(false);
                        okButton.setAlpha(0.6f);
                    }
                    // The toast is created once and then reused, with its text and duration set
                    // again on later messages.
                    if (frequentlyToast == null) {
                        frequentlyToast = Toast.makeText(
                                        ICloudCloneSecurityCodeActivity.this,
                                        getResources().getString(StringIds.clone_ios_icloud_security_code_frequently),
                                        Toast.LENGTH_SHORT);
                    } else {
                        frequentlyToast.setText(getResources().getString(StringIds.clone_ios_icloud_security_code_frequently));
                        frequentlyToast.setDuration(Toast.LENGTH_SHORT);
                    }
                    // Throttles repeats. Two 3016 messages 500 ms apart show one toast; once the
                    // 2000 ms runnable clears the flag, the next message shows it again.
                    if (!frequentlyToastShowing) {
                        frequentlyToast.show();
                        frequentlyToastShowing = true;
                        // Created inside handleMessage, so the runnable that clears the flag runs
                        // on the same looper as the handler.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        frequentlyToastShowing = false;
                                    }
                                },
                                COMMON_DELAY_TIME_TWO_SECOND);
                    }
                    break;
                default:
                    // Unknown codes are only logged. The progress dialog has already been
                    // dismissed above, and the button is left as it was.
                    Logger.info(TAG, "Unknown msgCode: " + msg.what);
                    break;
            }
        }
    }

    @Override
    public String getTitleStr() {
        // The title is empty while DataCache reports a transfer in progress.
        return DataCache.getInstance().isTransferring()
                ? ""
                : getResources().getString(StringIds.clone_ios_icloud_security_code);
    }

    /**
     * Views are looked up in onCreate, so nothing is done here.
     */
    @Override
    public void initView() {}

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            String titleStr = getTitleStr();
            actionBar.show();
            // On new Magic versions the system home-as-up arrow is used. Otherwise a back drawable
            // is set through ActionBarHelper with this activity as its listener. Home taps are
            // handled in onOptionsItemSelected.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable backDrawable =
                        getResources().getDrawable(DrawableRes.ic_svg_public_back);
                actionBarHelper.setStartIcon(true, backDrawable, this);
            }
            actionBarHelper.setTitle(titleStr);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the OK button is handled; any other view id is logged as an error.
        if (view.getId() == ResourceIds.clone_ios_icloud_security_code_ok_button) {
            Logger.info(TAG, "onClick clone_ios_icloud_security_code_ok_button");
            BiUtil.reportVersionRelease(this);
            hideKeyboard();
            showProgressDialog();
            HashMap<String, Object> hashMap = new HashMap<>();
            HashMap<String, Object> securityCodeMap = new HashMap<>();
            // The payload is nested as {"securityCode": {"code": securityCode}} and sent as event
            // 1002.
            securityCodeMap.put("code", securityCode);
            hashMap.put("securityCode", securityCodeMap);
            dataManager.handleEvent(1002, hashMap);
            // 点击后设置 ok 按钮不可点击
            okButton.setClickable(false);
            // After this the button is enabled again only by a handler error case, by onResume, or
            // by a text change.
            okButton.setAlpha(0.6f);
        } else {
            Logger.error(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        setContentView(LayoutRes.activity_icloud_clone_security_code);
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);
        okButton = (HwButton) ViewFinder.find(this, ResourceIds.clone_ios_icloud_security_code_ok_button);
        okButton.setOnClickListener(this);
        notReceivedText = (HwTextView) ViewFinder.find(this, ResourceIds.ios_icloud_security_code_not_received);
        doubleCheckText = (HwTextView) ViewFinder.find(this, ResourceIds.ios_icloud_security_code_double_check);
        deviceLinkText = (HwTextView) ViewFinder.find(this, ResourceIds.ios_icloud_security_device_link);
        smsLinkText = (HwTextView) ViewFinder.find(this, ResourceIds.ios_icloud_security_sms_link);
        securityLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.security_layout);
        // Negative margins pull the layout up under the status bar and, when a navigation bar
        // exists, down under it. For example, a status bar height of 80 gives a topMargin of -80.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) securityLayout.getLayoutParams();
        layoutParams.topMargin = -UiUtil.getStatusBarHeight(this);
        if (AppUtils.isNavigationBarExist(this)) {
            layoutParams.bottomMargin = -UiUtil.getNavigationBarHeight(this);
        }
        securityLayout.setLayoutParams(layoutParams);
        dataManager = ICloudHttpManager.getInstance();
        // Registered here and unregistered in onDestroy, so replies reach this screen only while
        // it exists.
        dataManager.registerUIHandler(handler);
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity broadcasts. The listener is attached right after registration.
        registerReceiver(networkReceiver, filter);
        networkReceiver.setNetworkListener(this);
        SafeAreaUtil.adjustMarginById(ICloudCloneSecurityCodeActivity.this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        addToolbar(toolbar, getTitleStr());
        initBlurPattern();
        // initSecurityCodeView assigns reminderInfoText and securityCodeEdit, which initLinkTexts,
        // updateReminderVisibility and onResume all use afterwards.
        initSecurityCodeView();
        initLinkTexts();
        updateReminderVisibility();
        // Trusted-device-only accounts never see either switch link, even if
        // updateReminderVisibility left them visible.
        if (AccountSession.getInstance().isTrustedDeviceOnly()) {
            deviceLinkText.setVisibility(View.GONE);
            smsLinkText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            // Queued messages are dropped before unregistering, so no reply already posted runs
            // against a destroyed screen.
            handler.removeCallbacksAndMessages(null);
            dataManager.unregisterUIHandler(handler);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (networkReceiver != null) {
            // Pairs with registerReceiver in onCreate.
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The home/up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "life_cycle:onResume.");
        // Restores the button state when the screen returns. An empty or five-character code
        // leaves it disabled; six characters enable it.
        if (!TextUtils.isEmpty(securityCode) && securityCode.length() == HANDLER_LEN_6) {
            okButton.setClickable(true);
            okButton.setAlpha(1f);
        } else {
            okButton.setClickable(false);
            okButton.setAlpha(0.6f);
        }
        // 获取输入框焦点，同时显示键盘
        securityCodeEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag value 1 is InputMethodManager.SHOW_IMPLICIT.
        inputManager.showSoftInput(securityCodeEdit, 1);
    }

    public final void refreshResendLink() {
        String resendText = getString(StringIds.clone_ios_icloud_security_resend);
        // Uses the device wording when the account is trusted-device-only or the device link is
        // visible, and the phone-number wording otherwise. onResendClick uses the same test to
        // pick its event.
        String deviceString =
                AccountSession.getInstance().isTrustedDeviceOnly() || deviceLinkText.getVisibility() == View.VISIBLE
                        ? getString(StringIds.clone_ios_icloud_security_code_ios_device)
                        : getString(StringIds.clone_ios_icloud_security_code_phone_num);
        String resendString =
                getString(StringIds.clone_ios_icloud_security_code_not_received_new, deviceString, resendText);
        SpannableString resendSpan = new SpannableString(resendString);
        // Only the first occurrence of the resend text becomes clickable. The formatted sentence
        // must contain resendText, or the span range would start at -1.
        int start = resendSpan.toString().indexOf(resendText);
        resendSpan.setSpan(
                new ClickableTextSpan(this, this::onResendClick),
                start,
                start + resendText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (BuildVersionUtils.isAndroid9OrLater()) {
            PlaceholderUtils.reset();
            // On Android 9 and later, the text before the link gets a span with the default
            // typeface.
            resendSpan.setSpan(TypefaceSpanFactory.createSpan(Typeface.DEFAULT), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        notReceivedText.setText(resendSpan);
        // A transparent highlight leaves no colored box behind when the link is tapped.
        notReceivedText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // SpanClickMovementMethod makes the ClickableTextSpan respond to taps.
        notReceivedText.setMovementMethod(new SpanClickMovementMethod());
    }

    public final void onResendClick(View view) {
        // Device path sends 1004 and the phone-number path sends 1005. These are the same events
        // the SMS and device links send when switching.
        if (AccountSession.getInstance().isTrustedDeviceOnly() || deviceLinkText.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> hashMap = new HashMap<>();
            dataManager.handleEvent(1004, hashMap);
        } else {
            HashMap<String, Object> hashMap = new HashMap<>();
            dataManager.handleEvent(1005, hashMap);
        }
        resetSecurityCodeInput();
    }

    /**
     * Does nothing when the field was not found, and in that case no toast is shown either.
     */
    public final void resetSecurityCodeInput() {
        if (securityCodeEdit == null) {
            return;
        }
        // setText("") fires the text watcher, which also disables okButton. The next line then
        // replaces the watcher's empty value with "".
        securityCodeEdit.setText("");
        securityCode = "";
        if (sendToast == null) {
            sendToast = Toast.makeText(
                    this, getResources().getString(StringIds.clone_ios_icloud_security_code_send), Toast.LENGTH_SHORT);
        } else {
            sendToast.setText(getResources().getString(StringIds.clone_ios_icloud_security_code_send));
            sendToast.setDuration(Toast.LENGTH_SHORT);
        }
        // Same two-second throttle as the 3016 toast. Repeated resends within the window show one
        // toast.
        if (!sendToastShowing) {
            sendToast.show();
            sendToastShowing = true;
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    sendToastShowing = false;
                                }
                            },
                            COMMON_DELAY_TIME_TWO_SECOND);
        }
    }

    @Override
    public void setTheme(int resID) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    public final void hideKeyboard() {
        if (securityCodeEdit != null) {
            // Uses the field's window token. Nothing happens if the field is null or the service
            // is not an InputMethodManager.
            Context context = securityCodeEdit.getContext();
            Object object = context.getSystemService(INPUT_METHOD_SERVICE);
            if (object instanceof InputMethodManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) object;
                inputMethodManager.hideSoftInputFromWindow(securityCodeEdit.getWindowToken(), 0);
            }
        }
    }

    public final void updateReminderVisibility() {
        // Accounts without a trusted device get the phone-number path only: both switch links are
        // hidden and the reminder shows the phone number.
        if (!AccountSession.getInstance().hasTrustedDevice()) {
            deviceLinkText.setVisibility(View.GONE);
            smsLinkText.setVisibility(View.GONE);
            reminderInfoText.setText(getString(StringIds.clone_ios_icloud_code_reminder_info,
                    AccountSession.getInstance().getPhoneNumber()));
            // Rebuilt after hiding the device link, so the resend sentence uses the phone-number
            // wording unless the account is trusted-device-only.
            refreshResendLink();
        }
    }

    public final void initSecurityCodeView() {
        reminderInfoText = findViewById(ResourceIds.textview_reminders_code_info);
        // Starts on the general reminder. updateReminderVisibility and the link clicks replace it
        // later.
        reminderInfoText.setText(getString(StringIds.clone_ios_icloud_security_reminder));
        securityCodeEdit = findViewById(ResourceIds.ios_icloud_clone_security_code);
        if (securityCodeEdit == null) {
            Logger.info(TAG, "mSecurityCodeEditView is null");
            return;
        }
        // LengthFilter keeps at most six characters. Pasting "1234567" leaves "123456", so longer
        // input can still enable the button.
        securityCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(HANDLER_LEN_6)});
        securityCodeEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Updated on every change, before the length check, so the OK click always
                        // sends the text currently in the field.
                        securityCode = String.valueOf(s);
                        if (!TextUtils.isEmpty(securityCode) && securityCode.length() == HANDLER_LEN_6) {
                            okButton.setClickable(true);
                            okButton.setAlpha(1f);
                        } else {
                            okButton.setClickable(false);
                            okButton.setAlpha(0.6f);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
    }

    /**
     * Builds three link sentences the same way: format the full text, find the link word, and make
     * that range clickable with a typeface span before it. The resend link is built first through
     * refreshResendLink.
     */
    public final void initLinkTexts() {
        refreshResendLink();
        String doubleCheck = getString(StringIds.clone_ios_icloud_security_double_check);
        String doubleCheckInfo = getString(StringIds.clone_ios_icloud_security_code_double_check, doubleCheck);
        SpannableString doubleCheckSpan = new SpannableString(doubleCheckInfo);
        // Each link word must appear in its formatted sentence, or start would be -1 and the span
        // range invalid.
        int start = doubleCheckSpan.toString().indexOf(doubleCheck);
        doubleCheckSpan.setSpan(
                new ClickableTextSpan(this, this::onDoubleCheckClick),
                start,
                start + doubleCheck.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (BuildVersionUtils.isAndroid9OrLater()) {
            PlaceholderUtils.reset();
            doubleCheckSpan.setSpan(TypefaceSpanFactory.createSpan(Typeface.DEFAULT), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        doubleCheckText.setText(doubleCheckSpan);
        doubleCheckText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        doubleCheckText.setMovementMethod(new SpanClickMovementMethod());

        // The device link calls onDeviceLinkClick, and the SMS link below calls onSmsLinkClick.
        String device = getString(StringIds.clone_ios_icloud_security_device_link);
        String deviceInfo = getString(StringIds.clone_ios_icloud_security_device, device);
        SpannableString deviceSpan = new SpannableString(deviceInfo);
        start = deviceSpan.toString().indexOf(device);
        deviceSpan.setSpan(
                new ClickableTextSpan(this, this::onDeviceLinkClick),
                start,
                start + device.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (BuildVersionUtils.isAndroid9OrLater()) {
            PlaceholderUtils.reset();
            deviceSpan.setSpan(TypefaceSpanFactory.createSpan(Typeface.DEFAULT), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        deviceLinkText.setText(deviceSpan);
        deviceLinkText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        deviceLinkText.setMovementMethod(new SpanClickMovementMethod());

        String sms = getString(StringIds.clone_ios_icloud_security_sms_link);
        String smsInfo = getString(StringIds.clone_ios_icloud_security_sms, sms);
        SpannableString smsSpan = new SpannableString(smsInfo);
        start = smsSpan.toString().indexOf(sms);
        smsSpan.setSpan(
                new ClickableTextSpan(this, this::onSmsLinkClick),
                start,
                start + sms.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (BuildVersionUtils.isAndroid9OrLater()) {
            PlaceholderUtils.reset();
            smsSpan.setSpan(TypefaceSpanFactory.createSpan(Typeface.DEFAULT), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        smsLinkText.setText(smsSpan);
        smsLinkText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        smsLinkText.setMovementMethod(new SpanClickMovementMethod());
    }

    public final void showProgressDialog() {
        // A new dialog is created on every call and replaces the previous reference.
        progressDialog = WidgetBuilder.createProgressDialog(this);
        progressDialog.setMessage(getString(StringIds.getting_file));
        // The dialog can be neither cancelled nor dismissed by an outside touch. Only a handler
        // reply or onDestroy closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(null);
        progressDialog.show();
        progressDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Returning true for BACK consumes the key, so the back button leaves the
                        // dialog up.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
        // On Android 13 and later, an overlay-priority callback that only logs takes over back
        // gestures as well, so they also leave the dialog up.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            OnBackInvokedCallback callback =
                    new OnBackInvokedCallback() {
                        @Override
                        public void onBackInvoked() {
                            Logger.info(TAG, "onBackInvoked");
                        }
                    };
            OnBackInvokedDispatcher defaultDispatcher = progressDialog.getDispatcher();
            if (defaultDispatcher != null) {
                defaultDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
            }
        }
    }

    public final void navigateToSelectData() {
        Logger.info(TAG, "Start Activity:ICloudCloneSecurityCodeActivity->ICloudCloneSelectDataActivity");
        // Starts the data-selection screen and then finishes this one, so back from there does not
        // return here.
        Intent intent = new Intent(this, ICloudCloneSelectDataActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        finish();
    }

    @Override
    public void showDisconnectDialog() {
        // Stored in the dialog field so that 3002 toasts are held back while it shows and
        // onDestroy can dismiss it.
        dialog = WidgetBuilder.createDialog(this);
        dialog.setTitle(getString(StringIds.clone_ios_icloud_disconnect_title));
        dialog.setMessage(getString(StringIds.clone_ios_icloud_disconnect_content));
        // Not cancellable; the only way out is the acknowledge button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(
                StringIds.know_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Logger.info(TAG, "closeApDialog onClick known");
                        // Dismisses the dialog, runs the back handling, then finishes the
                        // activity.
                        dialog.dismiss();
                        onBackPressed();
                        finish();
                    }
                });
        dialog.show();
    }
}
