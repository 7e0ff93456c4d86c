/*
 * Guides the user through linking another phone to this one over a USB cable, then hands the raw
 * USB device to a bound service. The screen shows three cable illustrations that cycle on their
 * own. Once the service binds, connectApple finds a device whose vendor id matches vendorId, asks
 * for USB permission if needed, opens it and passes its file descriptor, bus number and address to
 * doConnect. UsbStateReceiver2, registered in onResume, drives the same path from attach, detach,
 * permission and USB state broadcasts, sharing usbManager, usbDevice, usbDeviceConnection and
 * rolesSet with it. Message bus types 2001 and 2010 move the user on to the auth or wait screen.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.common.activity.BindUsbmuxdBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.otg.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Map;

import app.ui.DialogUtil;

import app.util4.SysVersionUtil;

import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.AppUtils;

import app.util6.BuildVersionUtils;
import app.util6.NumberParser;

import app.clone.report.BiUtil;

import app.veldetro.OtgConstantUtils;
import app.veldetro.VeldeTroState;
import app.veldetro.OtgUtils;

import app.backup.module.OtgRespondService;

import bind.BindCallback;
import bind.RespondService;

import message.BaseMessageManager;

import actionbar.ActionBarHelper;

import message.frame.MessageFrame;

import bus.MessageBus;

import app.capacity.SafeAreaUtil;

/**
 * 描述:  otg 实现
 *
 *
 **/
public class VeldeTroConnectActivity extends BindUsbmuxdBaseActivity
        implements View.OnClickListener, View.OnTouchListener, HwViewPager.OnPageChangeListener,
        MessageBus.MessageListener {
    private static final String TAG = "VeldeTroConnectActivity";
    public HwTextView goToIcloudView;
    public LinearLayout connectLayout;
    public Toolbar toolbar;
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;
    public HwTextView goToIphoneView;
    /**
     * Non-null only between registerUsbStateReceiver and unregisterUsbStateReceiver;
     * receiverRegistered tracks the same span.
     */
    public UsbStateReceiver2 usbStateReceiver;
    public UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbDeviceConnection usbDeviceConnection;
    public HwViewPager viewPager;

    // Apple 设备的 USB vendor id
    public int vendorId = 0x05ac;
    /**
     * Becomes true once OtgUtils.setPortRoles returns anything but -1, so the USB_STATE branch
     * swaps roles only once; releaseUsbConnection clears it so the next USB_STATE broadcast tries
     * again.
     */
    public boolean rolesSet = false;
    /**
     * Guard that makes register and unregister idempotent; handleAuthMessage, onDestroy and
     * onResume may each call them more than once.
     */
    public boolean receiverRegistered = false;
    /**
     * Filled only by initViewPager, which appends three views per call, so it runs once, from
     * initView.
     */
    public ArrayList<View> pageViews = new ArrayList<>();
    public ViewPagerAdapter pagerAdapter;
    public HnBlurBasePattern blurBasePattern;
    public HwDotsPageIndicator dotsIndicator;
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity, and
     * posted tasks such as autoScrollTask and the bind callback's connect run there.
     */
    public Handler handler = new Handler();

    /**
     * Advances the pager one page every 3000 ms; started by startAutoScroll and removed in onPause
     * and whenever a page is selected.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && handler != null) {
                int currentItem = viewPager.getCurrentItem();
                // Wraps over the three pages built in initViewPager: from page 2, (2 + 1) % 3
                // gives 0.
                int nextItem = (currentItem + 1) % 3;
                viewPager.setCurrentItem(nextItem);
                // Posting after setCurrentItem matters: onPageSelected removes this task, so a
                // post made before the page change could be cancelled by it.
                handler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Created in onPrepareBind and set as the dispatcher's listener; cleared in onDestroy.
     */
    public OtherMsgHandler messageHandler;

    /**
     * Returns true only when a matching device is found, permission is already held, openDevice
     * succeeds and doUsbConnect accepts the device's bus path. Without permission it returns false
     * and the rest of the connection happens in the receiver's permission branch.
     */
    public boolean connectApple() {
        Logger.info(TAG, "connectedApple mUsbManager:" + usbManager);
        if (usbManager == null) {
            // Fetched lazily because releaseUsbConnection sets it back to null.
            usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        }

        // A device saved earlier by the attach branch is reused; otherwise the first device whose
        // vendor id matches is taken, in the map's iteration order, if several are attached.
        if (usbDevice == null) {
            Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (UsbDevice mDevice : deviceList.values()) {
                if (mDevice.getVendorId() == vendorId) {
                    usbDevice = mDevice;
                    break;
                }
            }
        }
        if (usbDevice == null) {
            Logger.info(TAG, "connectedApple not connect usb devices.");
            return false;
        }

        // Reported once a matching device exists, before the permission check, so a start is
        // counted even when permission still has to be granted.
        BiUtil.reportConnectStart(this);

        boolean hasPermission = usbManager.hasPermission(usbDevice);
        Logger.info(TAG, "usbmuxd hasPermission:" + hasPermission);
        if (!hasPermission) {
            // Sends the cancel broadcast before the permission request is shown.
            sendCancelDialogBroadcast();
            // The answer to the request comes back as the USB_PERMISSION action that
            // UsbStateReceiver2 listens for; setPackage keeps delivery inside this app, and
            // FLAG_IMMUTABLE stops the system from altering the intent.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent("com.android.example.USB_PERMISSION").setPackage(getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE);
            usbManager.requestPermission(usbDevice, permissionIntent);
            return false;
        }

        // openDevice gives null when the device can't be opened, and connectApple then returns
        // false.
        usbDeviceConnection = usbManager.openDevice(usbDevice);
        if (usbDeviceConnection != null) {
            return doUsbConnect();
        }
        return false;
    }

    /**
     * Needs usbDeviceConnection, usbDevice and the bound service to be set. It parses bus and
     * address from the device path and calls doConnect; the result is only logged, and true is
     * returned once the three values pass the check.
     */
    public final boolean doUsbConnect() {
        // Stores the current time through VeldeTroState before the connect call.
        VeldeTroState.getInstance().setTotalSize(System.currentTimeMillis());
        int usbFd = usbDeviceConnection.getFileDescriptor();
        int usbBusNum = 0;
        int usbDevAddr = 0;
        // On a path such as "/dev/bus/usb/001/002" the split gives "", "dev", "bus", "usb", "001",
        // "002": six parts, bus 1 at index 4 and address 2 at index 5.
        String[] deviceName = usbDevice.getDeviceName().split("/");
        if (deviceName.length >= 6) {
            usbBusNum = NumberParser.parseInt(deviceName[4]);
            usbDevAddr = NumberParser.parseInt(deviceName[5]);
        } else {
            Logger.info(TAG, "Invalid USB path format:" + usbDevice.getDeviceName());
        }
        Logger.info(TAG, "usbFd:" + usbFd + " usbBusNum:" + usbBusNum + " usbDevAddr:" + usbDevAddr);

        // A path with fewer than six parts leaves bus and address at 0, so the call to the service
        // is skipped and false is returned.
        if (usbFd <= 0 || usbBusNum <= 0 || usbDevAddr <= 0) {
            return false;
        }

        int result = -1;
        try {
            // A RemoteException is only logged, leaving result at -1.
            result = service.doConnect(usbFd, usbBusNum, usbDevAddr);
        } catch (RemoteException e) {
            Logger.info(TAG, "mService.doConnect err:" + e.getMessage());
        }
        Logger.info(TAG, "connectedApple doConnect ret:" + result);
        return true;
    }

    /**
     * Returns the screen to a no-device state: releases interface 0, closes the connection and
     * drops usbDevice and usbManager, so the next connectApple searches again. Also resets
     * rolesSet.
     */
    public final void releaseUsbConnection() {
        Logger.info(TAG, "initUsbConnection");
        rolesSet = false;
        if (usbDeviceConnection != null && usbDevice != null) {
            UsbInterface usbInterface = usbDevice.getInterface(0);
            usbDeviceConnection.releaseInterface(usbInterface);
            usbDeviceConnection.close();
            usbDeviceConnection = null;
        }
        usbDevice = null;
        usbManager = null;
    }

    /**
     * Builds the three pager pages from their layouts, changes their icons on tablets, and links
     * the dots indicator to the pager.
     */
    public final void initViewPager() {
        viewPager = findViewById(ResourceIds.viewpager);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view0 = inflater.inflate(LayoutRes.viewpager_item,
                viewPager, false);
        View view1 = inflater.inflate(LayoutRes.viewpager_item_1,
                viewPager, false);
        View view2 = inflater.inflate(LayoutRes.viewpager_item_2,
                viewPager, false);

        // Only when both IS_TABLET and the SysVersionUtil check hold do the three pages get tablet
        // versions of their cable icons; each view must contain iv_icon_image.
        if (TabletStringMapper.IS_TABLET && SysVersionUtil.isHonorPhone()) {
            int iconResId = ResourceIds.iv_icon_image;
            HwImageView iconView0 = view0.findViewById(iconResId);
            HwImageView iconView1 = view1.findViewById(iconResId);
            HwImageView iconView2 = view2.findViewById(iconResId);
            iconView2.setImageResource(DrawableRes.ic_otg_usbc_to_usbc_tablet);
            iconView0.setImageResource(DrawableRes.ic_otg_lightning_to_usbc_tablet);
            iconView1.setImageResource(DrawableRes.ic_otg_lightning_to_usba_tablet);
        }

        pageViews.add(view0);
        pageViews.add(view1);
        pageViews.add(view2);

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Registering this activity is what lets onPageSelected stop the auto-scroll.
        viewPager.setOnPageChangeListener(this);
        viewPager.setIsDependOnChildrenHeight(true);

        dotsIndicator = findViewById(ResourceIds.layout_dot);
        dotsIndicator.setViewPager(viewPager);
    }

    /**
     * Runs on the UI thread via onMessageListReceived. Type 2001 opens the auth screen; type 2010
     * with body "0" opens the wait screen, and any other body shows dialog 544. Other types are
     * ignored. The receiver is unregistered on hand-off so this screen stops acting on USB
     * broadcasts; onResume registers it again if the user comes back.
     */
    public final void handleAuthMessage(MessageFrame messageFrame) {
        if (messageFrame.getType() == 2001) {
            SafeActivityUtils.startActivitySafely(this, new Intent(this, VeldeTroConnectAuthActivity.class), TAG);
            unregisterUsbStateReceiver();
        } else if (messageFrame.getType() == 2010) {
            if ("0".equals(messageFrame.getBody())) {
                SafeActivityUtils.startActivitySafely(this, new Intent(this, VeldeTroConnectWaitActivity.class), TAG);
                unregisterUsbStateReceiver();
            } else {
                Logger.info(TAG, "iphone do not trust current android device.");
                DialogUtil.showMessageDialogWithCount(this,
                        getString(StringIds.clone_ios_otg_connect_auth_old_device_auth_fail_tips_title),
                        getString(StringIds.clone_ios_otg_connect_auth_old_device_auth_fail_tips_content), this,
                        544, 1, false, false);
            }
        }
    }

    /**
     * Result 1 or 2 tells the calling screen which option the user picked before this one closes;
     * null views and rapid repeat taps are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null || AppUtils.isDoubleClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == ResourceIds.tv_go_to_iphone) {
            setResult(1);
            finish();
        } else if (viewId == ResourceIds.tv_go_to_icloud) {
            setResult(2);
            finish();
        } else {
            Logger.warn(TAG, "onClick could not find id");
        }
    }

    /**
     * Sent with a receiver permission, so only receivers that hold that permission get the cancel
     * request.
     */
    public final void sendCancelDialogBroadcast() {
        sendBroadcast(new Intent("com.hihonor.settings.usb.CANCEL_DIALOG"),
                "com.hihonor.permission.USB_SETTINGS");
    }

    /**
     * On the newer widget version the platform up arrow is used; otherwise ActionBarHelper draws
     * the back icon. In both cases the home press ends in onOptionsItemSelected, which finishes
     * the activity.
     */
    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable backDrawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, backDrawable, this);
            }
            actionBarHelper.setTitle(getString(StringIds.clone_old_conn_succeed_new_device));
        }
    }

    @Override
    public void initView() {
        // The platform requires requestWindowFeature before setContentView, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_otg_connection);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();

        // mTitleBarLayout and mBlurBottomView are inherited fields and must be set before the blur
        // callback below reads them.
        mTitleBarLayout = findViewById(ResourceIds.toolbar_layout);
        mBlurBottomView = findViewById(ResourceIds.blur_bottom_view);

        connectLayout = findViewById(ResourceIds.current_layout_connect);
        connectLayout.setTag(ResourceIds.content_header_id, 0);
        goToIcloudView = findViewById(ResourceIds.tv_go_to_icloud);
        // goToIcloudView is hidden on devices that AppUtils reports as restricted.
        if (!AppUtils.isRestrictedDevice(this)) {
            goToIcloudView.setVisibility(View.VISIBLE);
        } else {
            goToIcloudView.setVisibility(View.GONE);
        }
        goToIphoneView = findViewById(ResourceIds.tv_go_to_iphone);

        initViewPager();
        addToolbar(toolbar, getString(StringIds.clone_old_conn_succeed_new_device));

        blurBasePattern = findViewById(ResourceIds.blur_base_pattern);
        blurBasePattern.setBlurEnabled(true);
        goToIcloudView.setOnClickListener(this);
        goToIphoneView.setOnClickListener(this);

        HnPatternHelper.bindNormalView(connectLayout, blurBasePattern);
        // The original backgrounds are saved so that topBlurDisabled can put them back after
        // topBlurEnabled made them transparent.
        if ((toolbar != null) && (mTitleBarLayout != null)) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if ((toolbar != null) && (mTitleBarLayout != null)) {
                    // ColorDrawable(0) is fully transparent, letting the blur show through the
                    // bars.
                    toolbar.setBackground(new ColorDrawable(0));
                    mTitleBarLayout.setBackground(new ColorDrawable(0));
                }
            }

            @Override
            public void topBlurDisabled() {
                if ((toolbar != null) && (mTitleBarLayout != null)) {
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
        // releaseUsbConnection clears any earlier device state; the connect attempt itself waits
        // for onBindSucceed.
        bootUsbmuxdService();
        releaseUsbConnection();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Any page change, by swipe or by the task itself, removes pending auto-scroll posts; only
     * autoScrollTask re-posting itself or the next onResume starts it again.
     */
    @Override
    public void onPageSelected(int position) {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * handleAuthMessage starts activities and shows dialogs, so the bus callback is moved onto the
     * UI thread.
     */
    @Override
    public void onMessageListReceived(MessageFrame messageFrame) {
        Logger.info(TAG, "onMessageListReceived.");
        runOnUiThread(() -> handleAuthMessage(messageFrame));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        super.onCreate(savedInstanceState);
        // Both message types are unregistered in onDestroy, matching this registration.
        MessageBus.register(2001, this);
        MessageBus.register(2010, this);
        OtgConstantUtils.clearCache();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "life_cycle:onResume.");
        super.onResume();
        // Each resume posts a new auto-scroll task; onPause removes every pending post of it. The
        // USB receiver stays registered while paused.
        startAutoScroll();
        registerUsbStateReceiver();
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "life_cycle:onPause.");
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "life_cycle:onDestroy.");
        // The client connection is stopped before the base class is torn down.
        forceStopClientConnection();
        super.onDestroy();
        MessageBus.unregister(2001, this);
        MessageBus.unregister(2010, this);
        unregisterUsbStateReceiver();
        messageHandler = null;
        releaseUsbConnection();
        OtgUtils.limitChargeForTypec(this, 0);
    }

    @Override
    public RespondService getDispatcher() {
        // Each call builds a new OtgRespondService and stores it in the inherited dispatcher field
        // that onPrepareBind uses.
        return dispatcher = new OtgRespondService();
    }

    @Override
    public void onPrepareBind() {
        Logger.info(TAG, "setupUiLogic mRespondService:" + dispatcher);
        // The handler is created here, not at construction, and attached to the dispatcher so the
        // service's other messages reach OtherMsgHandler.
        messageHandler = new OtherMsgHandler();
        if (dispatcher != null) {
            dispatcher.setListener(messageHandler);
        }
    }

    @Override
    public void setServiceBindListener() {
        // One-shot listener: after a successful bind with a service, it posts connectApple and
        // sets itself to null. When service is null it returns early and stays set.
        bindListener = new BindCallback() {
            @Override
            public void onBindSucceed() {
                Logger.info(TAG, "onBindSucceed mService:" + service);
                if (service == null) {
                    return;
                } else {
                    // Posted to the handler so connectApple runs after this callback returns, on
                    // the handler's thread.
                    handler.post(new Runnable() {
                        public void run() {
                            boolean connectResult = connectApple();
                            Logger.info(TAG, "connect result: " + connectResult);
                        }
                    });
                }

                bindListener = null;
            }
        };
    }

    /**
     * The first page change comes 3000 ms after the call.
     */
    public final void startAutoScroll() {
        if (handler != null) {
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    /**
     * Listens for attach, detach, USB state, port change and this app's permission result. From
     * Android 13 on, the receiver is registered as not exported, so other apps can't send it
     * broadcasts.
     */
    public final void registerUsbStateReceiver() {
        Logger.info(TAG, "registerUsbStateReceiver:" + usbStateReceiver + " isReceiverRegistered:"
                + receiverRegistered);
        if (receiverRegistered) {
            return;
        }

        usbStateReceiver = new UsbStateReceiver2();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction("android.hardware.usb.action.USB_PORT_CHANGED");
        filter.addAction("com.android.example.USB_PERMISSION");
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(usbStateReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(usbStateReceiver, filter);
        }
        receiverRegistered = true;
    }

    /**
     * Does nothing when not registered, so repeat calls from handleAuthMessage and onDestroy are
     * harmless.
     */
    public final void unregisterUsbStateReceiver() {
        Logger.info(TAG, "unregisterUsbStateReceiver:" + usbStateReceiver + " isReceiverRegistered:"
                + receiverRegistered);
        if (!receiverRegistered) {
            return;
        }
        unregisterReceiver(usbStateReceiver);
        usbStateReceiver = null;
        receiverRegistered = false;
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int magicThemeResId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (magicThemeResId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(magicThemeResId);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * The home or up arrow closes this screen; other items go to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner receiver that shares the activity's USB fields, so attach and permission results feed
     * the same open and doUsbConnect steps as connectApple.
     */
    public class UsbStateReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.error(TAG, "UsbStateReceiver context or intent is null.");
                return;
            }

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                Logger.info(TAG, "UsbStateReceiver action:ACTION_USB_DEVICE_ATTACHED");
                Object object = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // The instanceof test turns both a missing extra and a wrong type into null.
                UsbDevice usbDevice = (object instanceof UsbDevice) ? (UsbDevice) object : null;
                if (usbDevice == null) {
                    Logger.error(TAG, "UsbStateReceiver usbDevice is null.");
                    return;
                }
                String deviceName = usbDevice.getDeviceName();
                int vendorId = usbDevice.getVendorId();
                int productId = usbDevice.getProductId();
                Logger.infoArgs(TAG, "UsbStateReceiver usb deviceName:", deviceName, " vendorId:", vendorId);

                String productName = usbDevice.getProductName();
                Logger.infoArgs(TAG, "UsbStateReceiver usb deviceId:", usbDevice.getDeviceId(), " productName:",
                        productName, " productId:", productId);

                // The local vendorId shadows the field, so the comparison names the activity's
                // field explicitly; devices of any other vendor are ignored.
                if (vendorId != VeldeTroConnectActivity.this.vendorId) {
                    return;
                } else {
                    boolean hasPermission;
                    // Saved on the activity so the permission branch and a later connectApple can
                    // reuse it.
                    VeldeTroConnectActivity.this.usbDevice = usbDevice;
                    if (usbManager == null) {
                        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    }
                    BiUtil.reportConnectStart(VeldeTroConnectActivity.this);

                    hasPermission = usbManager.hasPermission(usbDevice);
                    Logger.info(TAG, "usbmuxd hasPermission:" + hasPermission);
                    if (!hasPermission) {
                        sendCancelDialogBroadcast();
                        PendingIntent permissionIntent = PendingIntent.getBroadcast(VeldeTroConnectActivity.this,
                                0, new Intent("com.android.example.USB_PERMISSION").setPackage(getPackageName()),
                                PendingIntent.FLAG_IMMUTABLE);
                        usbManager.requestPermission(usbDevice, permissionIntent);
                        return;
                    }
                    // Opens the device only when the service is already bound; otherwise
                    // onBindSucceed's connectApple picks up the stored device.
                    if (service != null) {
                        usbDeviceConnection = usbManager.openDevice(usbDevice);
                        if (usbDeviceConnection != null) {
                            doUsbConnect();
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                Logger.info(TAG, "UsbStateReceiver action:ACTION_USB_DEVICE_DETACHED");
                // On unplug the client connection is stopped first, then the USB state is cleared,
                // which also resets rolesSet.
                forceStopClientConnection();
                releaseUsbConnection();
            } else if ("com.android.example.USB_PERMISSION".equals(intent.getAction())) {
                Logger.info(TAG, "UsbStateReceiver action:ACTION_USB_PERMISSION");
                // A permission result that arrives with no stored device or manager is ignored.
                if (usbManager == null || usbDevice == null) {
                    return;
                }

                if (usbManager.hasPermission(usbDevice)) {
                    Logger.info(TAG, "ACTION_USB_PERMISSION GRANTED.");
                    usbDeviceConnection = usbManager.openDevice(usbDevice);
                    if (usbDeviceConnection != null) {
                        doUsbConnect();
                    }
                } else {
                    Logger.info(TAG, "processDialog: cancel request permission.");
                    // Denied permission closes the screen.
                    finish();
                }
            } else if ("android.hardware.usb.action.USB_STATE".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Logger.info(TAG, "UsbStateReceiver action:ACTION_USB_STATE connected:"
                            + bundle.getBoolean("connected") + " hostConnected:"
                            + bundle.getBoolean("host_connected") + " isSetRoles:" + rolesSet);
                    // The role swap runs only once per connection, on the first USB_STATE
                    // broadcast that carries extras.
                    if (!rolesSet) {
                        Logger.info(TAG, "start swap data role");
                        int setPortRolesResult = OtgUtils.setPortRoles(VeldeTroConnectActivity.this,
                                1, 1, true);
                        // A result of -1 leaves rolesSet false, so the next broadcast retries; a
                        // result of 2 sets it true and shows dialog 549.
                        rolesSet = setPortRolesResult != -1;
                        if (setPortRolesResult == 2) {
                            // usb 设备不支持
                            DialogUtil.showMessageDialogWithCount(VeldeTroConnectActivity.this,
                                    getString(StringIds.clone_ios_otg_connect_fail_title),
                                    getString(StringIds.otg_clone_not_support_device_tips),
                                    VeldeTroConnectActivity.this,
                                    549, 1, false, false);
                        }
                    }
                } else {
                    Logger.info(TAG, "UsbStateReceiver action:ACTION_USB_STATE extras is null.");
                }
            } else if ("android.hardware.usb.action.USB_PORT_CHANGED".equals(intent.getAction())) {
                Logger.info(TAG, "UsbStateReceiver action:ACTION_USB_PORT_CHANGED");
            } else {
                Logger.infoArgs(TAG, "UsbStateReceiver action:", intent.getAction());
            }
        }
    }

    /**
     * Handles the dispatcher's messages; only what 1000 with arg1 -10 acts, showing the same
     * dialog 544 that handleAuthMessage shows.
     */
    public class OtherMsgHandler extends BaseMessageManager {
        @Override
        public void handleOtherMessage(Message message) {
            if (message == null) {
                return;
            }

            Logger.info(TAG, "onHandleOtherMsg msg:" + message);
            if (message.what == 1000 && message.arg1 == -10) {
                Logger.info(TAG, "The connection with the iPhone has not been disconnected.");
                DialogUtil.showMessageDialogWithCount(VeldeTroConnectActivity.this,
                        getString(StringIds.clone_ios_otg_connect_auth_old_device_auth_fail_tips_title),
                        getString(StringIds.clone_ios_otg_connect_auth_old_device_auth_fail_tips_content),
                        VeldeTroConnectActivity.this,
                        544, 1, false, false);
            }
        }
    }

    /**
     * Dialog 544 is dismissed and the client connection stopped; 530 is only dismissed; 549 opens
     * the clone-method screen and closes this one. Other codes are ignored.
     */
    @Override
    public void processDialog(int requestCode, View view, int which) {
        switch (requestCode) {
            case 544:
                DialogUtil.dismissDialog(this);
                forceStopClientConnection();
                break;
            case 530:
                DialogUtil.dismissDialog(this);
                break;
            case 549:
                // 不支持otg，返回到选择克隆方式页面
                Logger.info(TAG, "processDialog: device not support.");
                SafeActivityUtils.startActivitySafely(this, new Intent(this, SelectIOSCloneMethodActivity.class), TAG);
                finish();
                break;
            default:
                break;
        }
    }
}
