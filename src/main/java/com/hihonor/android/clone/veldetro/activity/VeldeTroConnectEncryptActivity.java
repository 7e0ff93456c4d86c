/*
 * Collects a backup password, sends it through the bound service's closeBackupEncrypt, and then
 * moves on, warns or only reports, depending on the status message that comes back. getDispatcher
 * creates an OtgRespondService, and onPrepareBind attaches a MessageHandler to it, so message 1003
 * reaches handleEncryptStatus on the UI thread. onCreate registers a UsbStateReceiver for attach
 * and detach broadcasts with this activity as its listener. A detach shows a dialog that cannot be
 * cancelled, and its button leads back to SelectIOSCloneMethodActivity. While the blur pattern
 * reports top blur, the toolbar and title bar are transparent; otherwise they get back the
 * backgrounds saved in initView.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.Toolbar;

import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.clone.veldetro.receiver.UsbStateReceiver;
import com.hihonor.android.common.activity.BindUsbmuxdBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.transfer.callback.PauseResumeCallback;

import app.backup.module.OtgRespondService;

import app.util5.SafeActivityUtils;
import app.util5.UrlConfigUtils;
import app.util5.AppUtils;

import app.capacity.SafeAreaUtil;

import app.uiutil.UiUtil;

import app.clone.report.BiUtil;

import message.frame.MessageFrame;

import bus.MessageBus.MessageListener;

import message.BaseMessageManager;

import bind.RespondService;

import actionbar.ActionBarHelper;

public class VeldeTroConnectEncryptActivity extends BindUsbmuxdBaseActivity
    implements View.OnClickListener, MessageListener,
    PauseResumeCallback {
    private static final String TAG = "VeldeTroConnectEncryptActivity";

    public HwScrollView scrollView;

    public HwEditText passwordInput;

    public HwTextView forgetPasswordView;

    public HwButton confirmButton;

    public UsbStateReceiver usbStateReceiver;

    public HnBlurBasePattern blurPattern;

    public Toolbar toolbar;

    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    public MessageHandler handler;

    public RelativeLayout currentLayout;
    // usb异常断开连接后返回选择连接方式页面的提示框
    public HwDialogInterface usbDetachedDialog;

    @Override
    public RespondService getDispatcher() {
        // A new OtgRespondService is built on each call and kept in the inherited dispatcher
        // field, which onPrepareBind reads afterwards.
        dispatcher = new OtgRespondService();
        return dispatcher;
    }

    @Override
    public void onPrepareBind() {
        Logger.info(TAG, "setupUiLogic mRespondService:" + dispatcher);
        // The handler is created even when dispatcher is null, but in that case it is never
        // attached, so no status message can reach handleOtherMessage.
        handler = new MessageHandler();
        if (dispatcher != null) {
            dispatcher.setListener(handler);
        }
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "initTitleView");
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable backIcon = getResources().getDrawable(
            DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper alphaBar = new ActionBarHelper(actionBar,
                this);
            // On new Magic versions the system home-as-up arrow is used; otherwise the helper
            // draws backIcon and is given this activity.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            }
            else {
                alphaBar.setBackIcon(true, backIcon, this);
            }
            alphaBar.setTitle(
                this.getString(StringIds.clone_ios_otg_connect_enctry_action_title));
        }

    }

    @Override
    public void initView() {
        Logger.info(TAG, "initView");
        // Android requires window features to be requested before setContentView adds content, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.otg_clone_encrpt);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern_encrpt);
        this.setBlurViewFlags();
        mTitleBarLayout = findViewById(ResourceIds.toolbar_layout_encrpt);
        addToolbar(toolbar, getString(StringIds.clone_ios_otg_connect_enctry_action_title));
        // The original backgrounds are saved so topBlurDisabled can restore them after
        // topBlurEnabled made them transparent; if either view is missing, nothing is saved and
        // both callbacks do nothing.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        blurPattern = (HnBlurBasePattern) this.findViewById(ResourceIds.blur_base_pattern_encrpt);
        blurPattern.setBlurEnabled(true);
        scrollView = findViewById(ResourceIds.hwscrollview_encrpt);
        scrollView.setTag(ResourceIds.content_header_id, 0);
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        passwordInput = findViewById(ResourceIds.otg_clone_input_password);
        forgetPasswordView = findViewById(ResourceIds.otg_clone_forget_password);
        confirmButton = findViewById(ResourceIds.otg_clone_confirm_button);
        passwordInput.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The button starts disabled and afterTextChanged enables it only while the field is
        // non-empty, so a confirm click always carries at least one character.
        confirmButton.setEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, typing "a" gives length 1 and enables the button; deleting it gives
                // length 0 and disables it again.
                if (editable.length() != 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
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

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    @Override
    public void onUsbEvent(MessageFrame msgFrame) {
    }

    @Override
    public void onBackPressed() {
        // Back always opens the clone-method selection screen first, then stops the client
        // connection and closes this screen.
        Intent intent = new Intent(this, SelectIOSCloneMethodActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        forceStopClientConnection();
        finish();
    }

    @Override
    public void onUsbAttached() {
    }

    /**
     * Each call dismisses any usbDetachedDialog still showing, then builds a new one in its place.
     * onDestroy dismisses only the one usbDetachedDialog still references.
     */
    @Override
    public void onUsbDetached() {
        if (usbDetachedDialog != null && usbDetachedDialog.isShowing()) {
            usbDetachedDialog.dismiss();
        }
        usbDetachedDialog = WidgetBuilder
            .createDialog(this);
        usbDetachedDialog.setTitle(getString(StringIds.clone_otg_usb_disconnect_title));
        usbDetachedDialog.setMessage(getString(StringIds.clone_otg_usb_disconnect_desc));
        // Back presses and outside touches cannot close the dialog, so the know button is the only
        // way out, and it also leaves the screen.
        usbDetachedDialog.setCancelable(false);
        usbDetachedDialog.setCanceledOnTouchOutside(false);
        usbDetachedDialog.setNegativeButton(StringIds.know_btn,
            (dialog, which) -> onUsbDetachedDialogClick(dialog, which));
        usbDetachedDialog.show();
    }

    @Override
    public void processDialog(int dialogId, View view, int which) {
        super.processDialog(dialogId, view, which);
    }

    @Override
    public void onClick(View view) {
        Logger.info(TAG, "onClick.");
        if (view.getId() == ResourceIds.otg_clone_confirm_button) {
            // No result is read from this call; what the screen does next is decided in
            // handleEncryptStatus. If service is null, the click does nothing.
            String password = passwordInput.getText().toString();
            if (service != null) {
                try {
                    service.closeBackupEncrypt(password);
                } catch (RemoteException ex) {
                    // A RemoteException is wrapped in an unchecked RuntimeException and propagates
                    // out of onClick.
                    throw new RuntimeException(ex);
                }
            }
        } else if (view.getId() == ResourceIds.otg_clone_forget_password) {
            Intent forgetPasswordintent = new Intent(Intent.ACTION_VIEW);
            // The forgot-password link opens the URL from UrlConfigUtils in whatever app handles
            // ACTION_VIEW for it.
            forgetPasswordintent.setData(Uri.parse(UrlConfigUtils.getWapOtgUrl()));
            SafeActivityUtils.startActivitySafely(this, forgetPasswordintent, TAG);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must already be set while super.onCreate runs; if findViewById returns null,
        // getLayoutParams throws.
        currentLayout = findViewById(ResourceIds.current_layout_encrpt);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) currentLayout
            .getLayoutParams();
        // Negative margins stretch the layout under the system bars; with a 72 px status bar,
        // topMargin becomes -72. The bottom margin is changed only when a navigation bar exists.
        layoutParams.topMargin = -UiUtil.getStatusBarHeight(this);
        if (AppUtils.isNavigationBarExist(this)) {
            layoutParams.bottomMargin = -UiUtil.getNavigationBarHeight(this);
        }
        currentLayout.setLayoutParams(layoutParams);
        usbStateReceiver = new UsbStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Attach and detach broadcasts reach the receiver from here until onDestroy unregisters
        // it.
        registerReceiver(usbStateReceiver, intentFilter);
        usbStateReceiver.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usbDetachedDialog != null && usbDetachedDialog.isShowing()) {
            usbDetachedDialog.dismiss();
        }
        // 反注册广播
        if (usbStateReceiver != null) {
            // The null check covers a destroy that happens before onCreate created the receiver.
            unregisterReceiver(usbStateReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // 点击返回图标
        // Home stops the connection and finishes here, then calls onBackPressed, which opens the
        // selection screen and runs the same two steps again.
        if (item != null && item.getItemId() == android.R.id.home) {
            forceStopClientConnection();
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onUsbDetachedDialogClick(final DialogInterface dialog, final int which) {
        Logger.info(TAG, "onUsbDetached close dialog onClick known");
        // The dialog is dismissed through the field rather than the dialog argument, and the
        // screen is then left as if back were pressed.
        usbDetachedDialog.dismiss();
        onBackPressed();
    }

    @Override
    public void setTheme(int resId) {
        // 获取到当前版本定义的主题
        int themeResId = MagicSDKApiAdapter
                .getThemeMagicNoActionBar();
        // 当前版本有定义时设置主题
        if (themeResId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeResId);
        } else {
            // The fallback style applies when the adapter reports no Magic theme; the resId
            // argument is not used in either branch.
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * Receives messages from the dispatcher once onPrepareBind has set it as listener; only what
     * 1003 is acted on, and a null or any other message is ignored.
     */
    public class MessageHandler extends BaseMessageManager {

        @Override
        public void handleOtherMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Logger.info(TAG, "onHandleOtherMsg msg:" + msg);
            switch (msg.what) {
                // backup encryption status reported over OTG
                case 1003: {
                    Logger.info(TAG, "MSG_GET_BACKUP_ENCRYPT_STATUS_OTG :"
                            + msg.arg1);
                    // handleEncryptStatus starts activities and shows toasts, so it is posted with
                    // runOnUiThread, which runs it at once when already on the UI thread.
                    runOnUiThread(() -> handleEncryptStatus(msg));
                    break;
                }
                default:
                    break;
            }
        }

        public final void handleEncryptStatus(Message msg) {
            // A status of 0 reports success, opens VeldeTroSelectDataActivity and finishes. -207
            // reports and shows a long toast, staying here so the password can be entered again.
            // Any other value, such as -1, is only reported.
            if (msg.arg1 == 0) {
                BiUtil.reportResult(VeldeTroConnectEncryptActivity.this, 0);
                Intent selectIntent = new Intent(VeldeTroConnectEncryptActivity.this,
                        VeldeTroSelectDataActivity.class);
                SafeActivityUtils.startActivitySafely(VeldeTroConnectEncryptActivity.this, selectIntent, TAG);
                VeldeTroConnectEncryptActivity.this.finish();
            } else if (msg.arg1 == -207) {
                BiUtil.reportResult(VeldeTroConnectEncryptActivity.this, msg.arg1);
                Toast toast = Toast.makeText(VeldeTroConnectEncryptActivity.this,
                    VeldeTroConnectEncryptActivity.this.getResources()
                        .getString(StringIds.clone_ios_icloud_error_signin), Toast.LENGTH_LONG);
                toast.show();
            } else {
                BiUtil.reportResult(VeldeTroConnectEncryptActivity.this, msg.arg1);
            }
        }
    }
}
