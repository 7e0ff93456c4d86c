/*
 * Runs the screen shown while waiting for the connected phone to authorize this device over USB.
 * onCreate subscribes to message type 2010 on MessageBus and registers a USB attach/detach
 * receiver, and onDestroy undoes both. Incoming frames are moved to the UI thread. Body "0" opens
 * VeldeTroConnectWaitActivity; any other body shows failure dialog 544, which processDialog turns
 * into a move to VeldeTroConnectActivity. A USB detach shows a blocking dialog whose button
 * behaves like the back key, returning to SelectIOSCloneMethodActivity and stopping the client
 * connection.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.clone.veldetro.receiver.UsbStateReceiver;
import com.hihonor.android.common.activity.BindUsbmuxdBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.LayoutRes;

import app.ui.DialogUtil;

import app.transfer.callback.PauseResumeCallback;

import app.backup.module.OtgRespondService;

import app.util5.SafeActivityUtils;

import app.resources.ResourceIds;

import app.resources.DrawableRes;

import app.resources.StringIds;

import app.capacity.SafeAreaUtil;

import app.clone.report.BiUtil;

import message.frame.MessageFrame;

import actionbar.ActionBarHelper;

import bind.BindCallback;

import bind.RespondService;

import bus.MessageBus;

public class VeldeTroConnectAuthActivity extends BindUsbmuxdBaseActivity
        implements View.OnClickListener, View.OnTouchListener, MessageBus.MessageListener, PauseResumeCallback {
    private static final String TAG = "VeldeTroConnectAuthActivity";

    public RelativeLayout contentLayout;

    public HwTextView contentLine2View;

    public HwTextView contentLine3View;

    public Toolbar toolbar;

    public HnBlurBasePattern blurBasePattern;

    /**
     * Original title-bar background captured in initView, so topBlurDisabled can restore it after
     * topBlurEnabled replaced it with a transparent one.
     */
    public Drawable titleBarBackground;

    public Drawable toolbarBackground;

    /**
     * Kept in a field so a later detach or onDestroy can dismiss the dialog still showing.
     */
    public HwDialogInterface disconnectDialog;

    public UsbStateReceiver usbStateReceiver;

    public Handler mainHandler;

    /**
     * Builds a fresh OtgRespondService on every call and stores it in the inherited dispatcher
     * field before returning it.
     */
    @Override
    public RespondService getDispatcher() {
        dispatcher = new OtgRespondService();
        return dispatcher;
    }

    /**
     * With a newer widget version the standard home-as-up affordance is used. Otherwise a back
     * icon is set through ActionBarHelper with this activity as its listener. Either way the home
     * press reaches onOptionsItemSelected.
     */
    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable backIcon = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, backIcon, this);
            }
            actionBarHelper.setTitle(getString(StringIds.clone_otg_old_device_auth_title));
        }
    }

    @Override
    public void initView() {
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_otg_connection_authorisation);
        int basePatternId = ResourceIds.blur_base_pattern;
        SafeAreaUtil.adjustMarginById(this, basePatternId);
        setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) findViewById(ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) findViewById(ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getString(StringIds.clone_otg_old_device_auth_title));
        contentLayout = (RelativeLayout) findViewById(ResourceIds.current_layout_auth);
        contentLayout.setTag(ResourceIds.content_header_id, 0);
        blurBasePattern = (HnBlurBasePattern) findViewById(basePatternId);
        blurBasePattern.setBlurEnabled(true);
        HnPatternHelper.bindNormalView(contentLayout, blurBasePattern);
        contentLine2View = (HwTextView) findViewById(ResourceIds.tv_text_line2);
        contentLine3View = (HwTextView) findViewById(ResourceIds.tv_text_line3);
        // The integers 1 and 2 are substituted into the two format strings for the second and
        // third content lines.
        contentLine2View.setText(getString(StringIds.clone_ios_otg_connect_auth_old_device_content_2, 1));
        contentLine3View.setText(getString(StringIds.clone_ios_otg_connect_auth_old_device_content_3, 2));
        // Backgrounds are captured only when both views exist; the blur callbacks make the same
        // null check, so they never restore an uncaptured value.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            // 顶部模糊开
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // A ColorDrawable of 0 is fully transparent, letting the blurred content show
                    // through the bars.
                    toolbar.setBackground(new ColorDrawable(0));
                    mTitleBarLayout.setBackground(new ColorDrawable(0));
                }
            }

            // 顶部模糊关
            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            // 底部模糊开
            @Override
            public void bottomBlurEnabled() {}

            // 底部模糊关
            @Override
            public void bottomBlurDisabled() {}
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onMessageReceived(MessageFrame messageFrame) {
        // Hops to the UI thread because handling may start activities and show dialogs, which must
        // happen there.
        this.runOnUiThread(() -> handleMessageList(messageFrame));
    }

    public final void handleMessageList(MessageFrame messageFrame) {
        Logger.info(TAG, "onMessageListReceived.");
        String body = messageFrame.getBody();
        Logger.info(TAG, "body: " + body);
        // A frame without a body is logged and dropped with no UI change.
        if (body == null) {
            return;
        }
        // Only type 2010 is acted on, the same type registered in onCreate.
        if (messageFrame.getType() == 2010) {
            // body 为 “0” 表示iphone授权了本机
            if (body.equals("0")) {
                Logger.info(TAG, "iphone trust current android device.");
                SafeActivityUtils.startActivitySafely(this,
                        new Intent(this, VeldeTroConnectWaitActivity.class), TAG);
                finish();
            } else {
                Logger.info(TAG, "iphone do not trust current android device.");
                // Reports reason code "2" and then shows the failure dialog under id 544. That id
                // is what processDialog later matches to leave this screen.
                BiUtil.reportReason(this, String.valueOf(2));
                // 弹出授权失败框
                DialogUtil.showMessageDialogWithCount(this,
                        getString(StringIds.clone_ios_otg_connect_auth_old_device_auth_fail_tips_title),
                        getString(StringIds.clone_ios_otg_connect_auth_old_device_auth_fail_tips_content),
                        this, 544, 1, false, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It explicitly opens the method-selection screen, stops the client
        // connection, then finishes, so the back key never just pops to the previous activity.
        SafeActivityUtils.startActivitySafely(this, new Intent(this, SelectIOSCloneMethodActivity.class), TAG);
        forceStopClientConnection();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it this listener would keep receiving
        // 2010 frames after the activity is gone.
        MessageBus.register(2010, this);
        // register usb state receiver
        usbStateReceiver = new UsbStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbStateReceiver, filter);
        // The activity is handed to the receiver as its listener; onUsbAttached and onUsbDetached
        // here are the handlers it invokes.
        usbStateReceiver.setListener(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onUsbAttached() {
        // 空实现
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here because a dialog still showing when its activity is
        // destroyed leaks its window.
        MessageBus.unregister(2010, this);
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        // Guards the unregister call, since unregisterReceiver throws for a receiver that was
        // never registered.
        if (usbStateReceiver != null) {
            unregisterReceiver(usbStateReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home press calls finish and then onBackPressed. That navigates to the
        // method-selection screen, stops the connection and finishes again.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUsbDetached() {
        // A new dialog is built on every call; any earlier one still showing is dismissed first.
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        disconnectDialog = WidgetBuilder.createDialog(this);
        disconnectDialog.setTitle(getString(StringIds.clone_otg_usb_disconnect_title));
        disconnectDialog.setMessage(getString(StringIds.clone_otg_usb_disconnect_desc));
        // Neither the back key nor an outside touch closes this dialog, so the only exit is the
        // button, which routes through onDialogKnownClick.
        disconnectDialog.setCancelable(false);
        disconnectDialog.setCanceledOnTouchOutside(false);
        disconnectDialog.setNegativeButton(StringIds.know_btn, this::onDialogKnownClick);
        disconnectDialog.show();
    }

    @Override
    public void processDialog(int dialogId, View view, int which) {
        super.processDialog(dialogId, view, which);
        // Matches the authorization-failure dialog from handleMessageList. The pressed button
        // (which) is not checked, so any button leads back to VeldeTroConnectActivity after the
        // connection is stopped.
        if (544 == dialogId) {
            SafeActivityUtils.startActivitySafely(this, new Intent(this, VeldeTroConnectActivity.class), TAG);
            forceStopClientConnection();
            finish();
        }
    }

    /**
     * Dismisses the disconnect dialog and then reuses the back-key path, so a USB detach ends on
     * the method-selection screen with the connection stopped.
     */
    private void onDialogKnownClick(DialogInterface dialog, int which) {
        Logger.info(TAG, "onUsbDetached close dialog onClick known");
        disconnectDialog.dismiss();
        onBackPressed();
    }

    @Override
    public void setServiceBindListener() {
        // The callback clears bindListener after a bind that produced a non-null service. If
        // service is still null, the listener stays set.
        bindListener = new BindCallback() {
            @Override
            public void onBindSucceed() {
                Logger.info(TAG,
                    "onBindSucceed mService:" + service);
                if (service == null) {
                    return;
                }
                bindListener = null;
            }
        };
    }

    /**
     * The requested resId is ignored. A no-action-bar theme from MagicSDKApiAdapter is applied
     * when it differs from THEME_MAGIC_DEFAULT; otherwise the ActionBarForThirdPhone style is
     * used.
     */
    @Override
    public void setTheme(int resId) {
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }
}
