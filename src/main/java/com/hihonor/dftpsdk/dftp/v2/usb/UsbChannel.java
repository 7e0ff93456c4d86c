/*
 * Sets up a USB link to a peer device in either the host or the accessory role, sends it a
 * four-byte number, reads four bytes back and reports the outcome through UsbAuthCallback. init
 * gets the application context and the UsbManager, then startUsbConnection picks a role. As host,
 * it sends identity strings and a start request over control transfers, waits for the peer to
 * reappear with an accessory product ID and opens that device's bulk endpoints. As accessory, it
 * opens the accessory's file descriptor as streams. Missing permissions are requested through
 * PendingIntent broadcasts that mUsbReceiver handles, and absent peers are polled by delayed
 * messages on a private HandlerThread until a ten-second deadline counted from mBeginTime.
 */
package com.hihonor.dftpsdk.dftp.v2.usb;

import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.hihonor.android.app.admin.DeviceControlManager;
import com.hihonor.android.app.admin.DeviceRestrictionManager;
import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.dftp.v2.usb.util.CloneApplicationContext;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DFTP Usb Channel
 */
public class UsbChannel {

    private static final String TAG = "UsbChannel";

    /**
     * Size of the pool that runs the blocking receive loops started by loopReceiverMessage.
     */
    private static final int USB_THREAD_NUM = 3;

    /**
     * Number of failed reads tolerated by initUsbHost and initUsbAccessory; failure is reported on
     * the 31st, after about three seconds of 100 ms sleeps plus the time spent reading.
     */
    private static final int GET_USB_DATA_RETRY_TIMES = 30;

    /**
     * Timeout in ms for host bulk writes in writeData; host reads and control transfers use
     * USB_TIMEOUT instead.
     */
    private static final int USB_TIMEOUT_BULK = 3000;

    private static final int USB_TIMEOUT = 200;

    /**
     * Values accepted for the type argument of controlCharge; any other non-null value only makes
     * sure the admin component is active.
     */
    private static final String CHARGING = "charging";

    private static final String NON_CHARGING = "non-charging";

    /**
     * Charge limits passed as strings to setChargeLimit: POWER_UP_LIMIT with "charging",
     * POWER_LOW_LIMIT with "non-charging".
     */
    private static final String POWER_LOW_LIMIT = "0";

    private static final String POWER_UP_LIMIT = "100";
    /**
     * Passed as the length argument of the final control transfer in initAoa, which carries no
     * data.
     */
    private static final int USB_RETURN_OK = 0;

    private static final int USB_RETURN_ERROR = -1;

    /**
     * Message codes handled by UsbHandler; each re-runs one check until a role is found or the
     * deadline passes.
     */
    private static final int CHECK_USB_HOST_PERMISSION = 5;

    private static final int CHECK_USB_ACCESSORY_PERMISSION = 6;

    private static final int CHECK_USB_HOST_ACCESSORY_PERMISSION = 7;

    /**
     * Codes for progress messages; SEND_MESSAGE_SUCCESS has no case in UsbHandler and falls to its
     * default branch.
     */
    private static final int CONNECTED_SUCCESS = 0;

    private static final int RECEIVER_MESSAGE_SUCCESS = 1;

    private static final int SEND_MESSAGE_SUCCESS = 2;

    /**
     * Each permission kind uses its own broadcast action, so mUsbReceiver knows which open step
     * comes after a grant.
     */
    private static final String ACTION_USB_HOST_PERMISSION =
            "com.hihonor.android.clone.host.USB_PERMISSION";

    private static final String ACTION_USB_ACCESSORY_PERMISSION =
            "com.hihonor.android.clone.accessory.USB_PERMISSION";

    private static final String ACTION_USB_PRODUCT_PERMISSION =
            "com.hihonor.android.clone.product.USB_PERMISSION";

    /**
     * Role values for mUsbRole; USB_ROLE_DEFAULT means no peer has been chosen yet and the polls
     * keep running.
     */
    private static final int USB_ROLE_DEFAULT = -1;

    private static final int USB_ROLE_ACCESSORY = 0;

    private static final int USB_ROLE_HOST = 1;

    /**
     * dftpsdk 权限
     */
    private static final String USB_RECEIVER_PERMISSION =
            "com.hihonor.dftpsdk.dftp.v2.permission.USB_RECEIVER_PERMISSION";

    /**
     * Arguments for the control transfers in initAoa and initStringControlTransfer; ID_2 carries
     * each identity string and ID_1 is the final request with no data.
     */
    private static final int USB_REQUEST_VALUE = 0;

    private static final int USB_REQUEST_INDEX = 0;

    private static final int USB_REQUEST_TYPE = 64;

    private static final int USB_REQUEST_ID_1 = 53;

    private static final int USB_REQUEST_ID_2 = 52;

    /**
     * String slots sent as the index argument of initStringControlTransfer, one per identity
     * string in initAoa.
     */
    private static final int ACCESSORY_STRING_MANUFACTURER = 0;

    private static final int ACCESSORY_STRING_MODEL = 1;

    private static final int ACCESSORY_STRING_DESCRIPTION = 2;

    private static final int ACCESSORY_STRING_VERSION = 3;

    private static final int ACCESSORY_STRING_URI = 4;

    private static final int ACCESSORY_STRING_SERIAL = 5;

    /**
     * Sentinel returned by getFd and the endpoint getters while nothing is open.
     */
    private static final int USB_FD_DEFAULT = -1;

    private static final int WAIT_INTERVAL = 100;

    /**
     * Product IDs that initDevice looks for after the switch; only a device with one of them is
     * opened for bulk transfers.
     */
    private static final int USB_ACCESSORY_PRODUCT_ID = 0x2D00;

    private static final int USB_ACCESSORY_ADB_PRODUCT_ID = 0x2D01;

    /**
     * Product IDs that startUsbConnection and checkHost skip, so those devices are never switched
     * or opened.
     */
    private static final int USB_DEVICE_PRODUCT_ID_1 = 0x179;

    private static final int USB_DEVICE_PRODUCT_ID_2 = 0x1C25;

    /**
     * Deadlines in ms measured from mBeginTime; with USB_ACCESSORY_CHECK_INTERVAL of 50 ms a poll
     * chain runs at most about 200 times.
     */
    private static final int USB_ACCESSORY_RETURN_INTERVAL = 10000;

    private static final int USB_HOST_RETURN_INTERVAL = 10000;

    private static final int USB_ACCESSORY_CHECK_INTERVAL = 50;

    /**
     * Constants for int2Byte: four bytes of eight bits each taken from a 32-bit int.
     */
    private static final int INT_BYTE_NUM = 4;

    private static final int INT_BIT_LEN = 32;

    private static final int BYTE_MASK = 0xff;

    private static final int BYTE_BIT_LEN = 8;

    /**
     * Set by the receive loops once four bytes have arrived, which ends both loops; resetHost
     * clears it.
     */
    private boolean mIsReceiverMessage = false;

    /**
     * Chosen role; loopReceiverMessage, writeData and onUsbDestroy branch on it, and the poll
     * messages stop once it leaves USB_ROLE_DEFAULT.
     */
    private int mUsbRole = USB_ROLE_DEFAULT;

    /**
     * Streams over mParcelFileDescriptor, used only in the accessory role.
     */
    private FileInputStream mFileInputStream;

    private FileOutputStream mFileOutputStream;

    private Context mContext;

    private UsbManager mUsbManager;

    private UsbAuthCallback mCallback;

    private ExecutorService mThreadPool;

    /**
     * True once openDevice has found both bulk endpoints; it stops the
     * CHECK_USB_HOST_ACCESSORY_PERMISSION poll.
     */
    private boolean mIsInitOk = false;

    /**
     * Handler on mHandlerThread; all polls, timeouts, the start of reading and the delivery of
     * received bytes run on it.
     */
    private Handler mHandler;

    /**
     * Raw descriptor number of the open channel, read by reflection in the accessory role and from
     * the connection in the host role.
     */
    private int mFd = USB_FD_DEFAULT;

    /**
     * Start of the current wait; set in startUsbConnection and again after initAoa, so waiting for
     * the switched device gets its own ten seconds.
     */
    private long mBeginTime = 0;

    /**
     * Bytes written as soon as a channel opens; they stay null until setRandomNum, and then
     * nothing is sent.
     */
    private byte[] mSendBytes = null;

    /**
     * Host-role state filled by openDevice and cleared by resetHost.
     */
    private UsbDeviceConnection mUsbDeviceConnection;

    private UsbInterface mUsbInterface;

    private UsbEndpoint mUsbEndpointIn;

    private UsbEndpoint mUsbEndpointOut;

    /**
     * Accessory descriptor that owns the file descriptor under both streams.
     */
    private ParcelFileDescriptor mParcelFileDescriptor;

    private HandlerThread mHandlerThread;

    private static final int RANDOM_NUM_LEN = 4;

    /**
     * Receive buffer written by a pool thread and passed as is to onRandomReceived on the handler
     * thread.
     */
    private byte[] mBytes = new byte[RANDOM_NUM_LEN];

    /**
     * Same value as Context.RECEIVER_NOT_EXPORTED; passed as the flags of registerReceiver so that
     * other apps cannot deliver these broadcasts.
     */
    private static final int RECEIVER_NOT_EXPORTED = 4;

    /**
     * Address of the bulk IN endpoint picked by openDevice, or -1 before a host open and after
     * resetHost.
     */
    public int getEndPointIn() {
        if (mUsbEndpointIn == null) {
            return USB_FD_DEFAULT;
        }
        return mUsbEndpointIn.getAddress();
    }

    /**
     * Address of the bulk OUT endpoint picked by openDevice, or -1 before a host open and after
     * resetHost.
     */
    public int getEndPointOut() {
        if (mUsbEndpointOut == null) {
            return USB_FD_DEFAULT;
        }
        return mUsbEndpointOut.getAddress();
    }

    /**
     * The handler thread starts at construction and is quit by onUsbDestroy; nothing here restarts
     * it, so an instance serves only one session.
     */
    public UsbChannel() {
        mHandlerThread = new HandlerThread("UsbChannelManager");
        mHandlerThread.start();
        mHandler = new UsbHandler(mHandlerThread.getLooper());
    }

    /**
     * Handles the reply to each permission request: a grant runs the matching next step, which is
     * the switch, opening the accessory or opening the switched device, while a refusal reports
     * onInitFailed and tears down through onUsbDestroy. A grant whose intent lacks the device or
     * accessory extra does nothing further.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DftpSdkLog.e(TAG, "mUsbReceiver entered");
            String action = intent.getAction();
            if (ACTION_USB_HOST_PERMISSION.equals(action)) {
                // The lock is the receiver object itself, so it only serialises onReceive calls;
                // the handler-thread checks do not take it.
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        DftpSdkLog.i(TAG, "request host permission:ready to init AOA");
                        if (usbDevice != null) {
                            initAoa(usbDevice);
                        }
                    } else {
                        mCallback.onInitFailed();
                        onUsbDestroy();
                        DftpSdkLog.e(TAG, "deny host permission");
                    }
                }
            } else if (ACTION_USB_ACCESSORY_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        DftpSdkLog.i(TAG, "request accessory permission: ready to openAccessory");
                        if (usbAccessory != null) {
                            openAccessory(usbAccessory);
                        }
                    } else {
                        mCallback.onInitFailed();
                        onUsbDestroy();
                        DftpSdkLog.e(TAG, "deny accessory permission");
                    }
                }
            } else if (ACTION_USB_PRODUCT_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        DftpSdkLog.i(TAG, "request product permission: ready to openDevice");
                        if (usbDevice != null) {
                            openDevice(usbDevice);
                        }
                    } else {
                        mCallback.onInitFailed();
                        onUsbDestroy();
                        DftpSdkLog.e(TAG, "deny accessory permission");
                    }
                }
            } else {
                DftpSdkLog.e(TAG, "error permission");
            }
        }
    };

    /**
     * Call setRandomNum first: a channel can open inside this call and the bytes are written only
     * at open time.
     */
    public void init(UsbAuthCallback callback) {
        DftpSdkLog.i(TAG, "usb channel init!!!");
        mCallback = callback;
        initData();
    }

    /**
     * Each failure reports onInitFailed and stops before any receiver is registered or poll is
     * scheduled.
     */
    private void initData() {
        DftpSdkLog.i(TAG, "enter initData");
        mContext = CloneApplicationContext.getContext();
        if (mContext == null) {
            DftpSdkLog.e(TAG, "mContext is null");
            mCallback.onInitFailed();
            return;
        }
        // The pool is created here, so an onUsbDestroy before a successful init finds it null.
        mThreadPool = Executors.newFixedThreadPool(USB_THREAD_NUM);
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (mUsbManager == null) {
            DftpSdkLog.e(TAG, "mUsbManager is null");
            mCallback.onInitFailed();
            return;
        }
        startUsbConnection();
    }

    /**
     * Registers the receiver before any requestPermission call, so the reply broadcast has a
     * listener when it comes.
     */
    private void startUsbConnection() {
        PendingIntent permissionHost = PendingIntent.getBroadcast(
                mContext, 0, new Intent(ACTION_USB_HOST_PERMISSION), 0);
        PendingIntent permissionAccessory = PendingIntent.getBroadcast(
                mContext, 0, new Intent(ACTION_USB_ACCESSORY_PERMISSION), 0);

        registerUsbReceivers();

        UsbAccessory[] accessories = mUsbManager.getAccessoryList();
        // Only the first accessory in the list is considered.
        UsbAccessory usbAccessory = (accessories == null ? null : accessories[0]);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        DftpSdkLog.i(TAG, "deviceList.isEmpty:" + deviceList.isEmpty());
        DftpSdkLog.i(TAG, "usbAccessory is null:" + (usbAccessory == null));

        // Starts the deadline for both polls and the permission waits.
        mBeginTime = System.currentTimeMillis();

        // Host mode wins: when any device is attached, the accessory list is ignored. Devices with
        // USB_DEVICE_PRODUCT_ID_1 or USB_DEVICE_PRODUCT_ID_2 are skipped; with only those attached,
        // both polls start. Every other device is switched to accessory mode, and each switch runs
        // initDevice.
        if (!deviceList.isEmpty()) {
            for (UsbDevice usbDevice : deviceList.values()) {
                DftpSdkLog.i(TAG, "usbDevice.getProductId:" + usbDevice.getProductId());
                if (usbDevice.getProductId() == USB_DEVICE_PRODUCT_ID_1
                        || usbDevice.getProductId() == USB_DEVICE_PRODUCT_ID_2) {
                    continue;
                } else {
                    mUsbRole = USB_ROLE_HOST;
                    if (mUsbManager.hasPermission(usbDevice)) {
                        initAoa(usbDevice);
                    } else {
                        DftpSdkLog.e(TAG, "No usb Permission：need to request host permission");
                        mUsbManager.requestPermission(usbDevice, permissionHost);
                    }
                }
            }
            // Both polls start; each reschedules itself every 50 ms until a peer is found or ten
            // seconds pass.
            if (mUsbRole == USB_ROLE_DEFAULT) {
                checkAccessory();
                checkHost();
            }
        } else if (usbAccessory != null) {
            // No devices but an accessory: act as accessory, opening it now or after the
            // permission grant.
            mUsbRole = USB_ROLE_ACCESSORY;
            if (mUsbManager.hasPermission(usbAccessory)) {
                openAccessory(usbAccessory);
            } else {
                DftpSdkLog.e(TAG, "No usb Permission: need to request accessory permission");
                mUsbManager.requestPermission(usbAccessory, permissionAccessory);
            }
        } else {
            // Nothing attached yet: poll for both roles until one appears.
            checkAccessory();
            checkHost();
        }
    }

    /**
     * Sends six identity strings and the final request, then closes the connection. The peer is
     * expected to drop and come back with an accessory product ID, so initDevice searches the
     * device list again instead of reusing usbDevice. A null connection returns without scheduling
     * any retry.
     */
    private void initAoa(UsbDevice usbDevice) {
        UsbDeviceConnection connection = mUsbManager.openDevice(usbDevice);
        if (connection == null) {
            DftpSdkLog.e(TAG, "No usb connection!");
            return;
        }
        initStringControlTransfer(connection, ACCESSORY_STRING_MANUFACTURER, "Example Vendor");
        initStringControlTransfer(connection, ACCESSORY_STRING_MODEL, "HwPhoneNearby");
        initStringControlTransfer(connection, ACCESSORY_STRING_DESCRIPTION, "PhoneClone");
        initStringControlTransfer(connection, ACCESSORY_STRING_VERSION, "1.0");
        initStringControlTransfer(connection, ACCESSORY_STRING_URI, "http://www.vendor.example");
        initStringControlTransfer(connection, ACCESSORY_STRING_SERIAL, "0123456789");

        connection.controlTransfer(USB_REQUEST_TYPE, USB_REQUEST_ID_1,
                USB_REQUEST_VALUE, USB_REQUEST_INDEX, new byte[0], USB_RETURN_OK, USB_TIMEOUT);
        connection.close();
        DftpSdkLog.i(TAG, "initAoa success");
        // Resets the deadline so the wait for the switched device gets the full interval.
        mBeginTime = System.currentTimeMillis();
        initDevice();
    }

    /**
     * Looks for the switched device among current devices. With none yet, or none opened, it
     * reschedules itself through CHECK_USB_HOST_ACCESSORY_PERMISSION until mIsInitOk or the
     * deadline. When permission is missing it requests it and returns without rescheduling,
     * leaving the next step to mUsbReceiver.
     */
    private void initDevice() {
        UsbDevice usbAccessoryDevice = null;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        DftpSdkLog.e(TAG, "deviceList is empty:" + deviceList.isEmpty());
        if (deviceList.isEmpty()) {
            DftpSdkLog.i(TAG, "No accessory enters into devices!!!");
            mHandler.sendEmptyMessageDelayed(CHECK_USB_HOST_ACCESSORY_PERMISSION,
                    USB_ACCESSORY_CHECK_INTERVAL);
            return;
        }

        for (UsbDevice usbDevice : deviceList.values()) {
            int productId = usbDevice.getProductId();
            DftpSdkLog.i(TAG, "after AOA productId:" + productId);
            if (productId == USB_ACCESSORY_PRODUCT_ID
                    || productId == USB_ACCESSORY_ADB_PRODUCT_ID) {
                usbAccessoryDevice = usbDevice;
                if (mUsbManager.hasPermission(usbAccessoryDevice)) {
                    openDevice(usbAccessoryDevice);
                } else {
                    PendingIntent permissionProduct = PendingIntent.getBroadcast(mContext, 0,
                            new Intent(ACTION_USB_PRODUCT_PERMISSION), 0);
                    DftpSdkLog.i(TAG, "No usbAccessory Permission!");
                    mUsbManager.requestPermission(usbAccessoryDevice, permissionProduct);
                    // Stops here so no poll runs while the permission reply is pending.
                    return;
                }
            }
        }
        if (!mIsInitOk) {
            DftpSdkLog.i(TAG, "mIsInitOk == false");
            mHandler.sendEmptyMessageDelayed(CHECK_USB_HOST_ACCESSORY_PERMISSION,
                    USB_ACCESSORY_CHECK_INTERVAL);
        }
    }

    /**
     * One filter covers all three actions; the broadcast permission argument limits delivery to
     * senders that hold USB_RECEIVER_PERMISSION.
     */
    private void registerUsbReceivers() {
        IntentFilter host = new IntentFilter(ACTION_USB_HOST_PERMISSION);
        host.addAction(ACTION_USB_ACCESSORY_PERMISSION);
        host.addAction(ACTION_USB_PRODUCT_PERMISSION);
        mContext.registerReceiver(mUsbReceiver, host, USB_RECEIVER_PERMISSION,
                null, RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sends the UTF-8 bytes of one identity string in the given slot, with USB_TIMEOUT; the
     * transfer's return value is not checked. The length passed is the character count, which
     * equals the byte count for the ASCII strings initAoa uses.
     */
    private void initStringControlTransfer(UsbDeviceConnection connection,
                                           int index, String mutualInfo) {
        if (mutualInfo == null) {
            DftpSdkLog.e(TAG, "mutualInfo is null");
            return;
        }
        try {
            connection.controlTransfer(USB_REQUEST_TYPE, USB_REQUEST_ID_2, USB_REQUEST_VALUE,
                    index, mutualInfo.getBytes("UTF8"), mutualInfo.length(), USB_TIMEOUT);
        } catch (UnsupportedEncodingException e) {
            DftpSdkLog.e(TAG, "UnsupportedEncodingException!!!:" + e.getLocalizedMessage());
        }
    }

    /**
     * Host-side poll run from startUsbConnection and CHECK_USB_HOST_PERMISSION. An empty or null
     * device list schedules the next poll; otherwise every device that is not skipped is switched,
     * directly or after a permission request.
     */
    private void checkHost() {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        if (deviceList == null || deviceList.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(CHECK_USB_HOST_PERMISSION, USB_ACCESSORY_CHECK_INTERVAL);
        } else {
            for (UsbDevice usbDevice : deviceList.values()) {
                if (usbDevice.getProductId() == USB_DEVICE_PRODUCT_ID_1
                        || usbDevice.getProductId() == USB_DEVICE_PRODUCT_ID_2) {
                    DftpSdkLog.e(TAG, "productId is error!");
                    continue;
                }
                mUsbRole = USB_ROLE_HOST;
                if (mUsbManager.hasPermission(usbDevice)) {
                    initAoa(usbDevice);
                } else {
                    DftpSdkLog.e(TAG, "No usb host permission in checkHost");
                    PendingIntent permission = PendingIntent.getBroadcast(
                            mContext, 0, new Intent(ACTION_USB_HOST_PERMISSION), 0);
                    mUsbManager.requestPermission(usbDevice, permission);
                }
            }
            // Only skipped devices: poll again, once per pass.
            if (mUsbRole == USB_ROLE_DEFAULT) {
                mHandler.sendEmptyMessageDelayed(CHECK_USB_HOST_PERMISSION, USB_ACCESSORY_CHECK_INTERVAL);
            }
        }
    }

    /**
     * Accessory-side poll: with an accessory present, it takes the accessory role and opens it now
     * or after the grant; otherwise it schedules the next poll.
     */
    private void checkAccessory() {
        UsbAccessory[] accessories = mUsbManager.getAccessoryList();
        UsbAccessory accessory = (accessories == null ? null : accessories[0]);
        if (accessory != null) {
            mUsbRole = USB_ROLE_ACCESSORY;
            if (mUsbManager.hasPermission(accessory)) {
                openAccessory(accessory);
            } else {
                DftpSdkLog.e(TAG, "no usb accessory permission in checkAccessory");
                PendingIntent permission = PendingIntent.getBroadcast(
                        mContext, 0, new Intent(ACTION_USB_ACCESSORY_PERMISSION), 0);
                mUsbManager.requestPermission(accessory, permission);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(CHECK_USB_ACCESSORY_PERMISSION,
                    USB_ACCESSORY_CHECK_INTERVAL);
        }
    }

    /**
     * Runs on mHandlerThread. Each poll case checks the deadline first, failing and tearing down
     * when it has passed, then does nothing if another path has already set a role, and otherwise
     * repeats its check, which schedules the next message itself.
     */
    public class UsbHandler extends Handler {
        private UsbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_USB_HOST_PERMISSION:
                    if (System.currentTimeMillis() - mBeginTime > USB_HOST_RETURN_INTERVAL) {
                        DftpSdkLog.e(TAG, "time is out---1");
                        mCallback.onInitFailed();
                        onUsbDestroy();
                        break;
                    }
                    if (mUsbRole != USB_ROLE_DEFAULT) {
                        break;
                    }
                    checkHost();
                    break;
                case CHECK_USB_ACCESSORY_PERMISSION:
                    if (System.currentTimeMillis() - mBeginTime > USB_ACCESSORY_RETURN_INTERVAL) {
                        DftpSdkLog.e(TAG, "time is out ---2");
                        mCallback.onInitFailed();
                        onUsbDestroy();
                        break;
                    }
                    if (mUsbRole != USB_ROLE_DEFAULT) {
                        break;
                    }
                    checkAccessory();
                    break;
                case CHECK_USB_HOST_ACCESSORY_PERMISSION:
                    if (System.currentTimeMillis() - mBeginTime > USB_ACCESSORY_RETURN_INTERVAL) {
                        DftpSdkLog.e(TAG, "time is out----3");
                        mCallback.onInitFailed();
                        onUsbDestroy();
                        break;
                    }
                    // Returning here has the same effect as break: the switched device is open, so
                    // the poll ends.
                    if (mIsInitOk) {
                        return;
                    }
                    initDevice();
                    break;
                // Posted by openAccessory and openDevice; reading moves to a pool thread so the
                // blocking loop does not stall the handler.
                case CONNECTED_SUCCESS:
                    DftpSdkLog.i(TAG, "CONNECTED_SUCCESS!!!");
                    loopReceiverMessage();
                    break;
                // Passes mBytes itself, the array the receive loop filled, not a copy.
                case RECEIVER_MESSAGE_SUCCESS:
                    mCallback.onRandomReceived(mBytes);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the accessory descriptor in streams, reads its int descriptor through the hidden
     * getInt$ method (mFd stays -1 if that fails), writes any pending bytes, then posts
     * CONNECTED_SUCCESS. A null descriptor clears the role and resumes accessory polling. A null
     * FileDescriptor returns without posting success or a retry.
     */
    private void openAccessory(UsbAccessory usbAccessory) {
        DftpSdkLog.i(TAG, "openAccessory!!!:");
        mParcelFileDescriptor = mUsbManager.openAccessory(usbAccessory);

        if (mParcelFileDescriptor != null) {
            FileDescriptor fileDescriptor = mParcelFileDescriptor.getFileDescriptor();
            if (fileDescriptor == null) {
                DftpSdkLog.e(TAG, "fileDescriptor is null");
                return;
            }
            mFileInputStream = new FileInputStream(fileDescriptor);
            mFileOutputStream = new FileOutputStream(fileDescriptor);
            try {
                Method method = fileDescriptor.getClass().getDeclaredMethod("getInt$");
                mFd = (Integer) method.invoke(fileDescriptor);
            } catch (NoSuchMethodException e) {
                DftpSdkLog.e(TAG, "NoSuchMethodException: get fileDescriptor failure");
            } catch (Exception e) {
                DftpSdkLog.e(TAG, "get fileDescriptor failure");
            }

            if (mSendBytes != null) {
                DftpSdkLog.i(TAG, "mSendBytes is written");
                writeData(mSendBytes);
            } else {
                DftpSdkLog.e(TAG, "mSendBytes is null");
            }
            DftpSdkLog.i(TAG, "Accessory begins to stop charging!!!:");
            controlCharge(null);
            mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
        } else {
            DftpSdkLog.e(TAG, "openAccessory fail");
            mUsbRole = USB_ROLE_DEFAULT;
            mHandler.sendEmptyMessageDelayed(CHECK_USB_ACCESSORY_PERMISSION, USB_ACCESSORY_CHECK_INTERVAL);
        }
    }

    /**
     * Blocking read loop for the accessory role, run on a pool thread. Success needs a single read
     * of at least four bytes; a shorter read, including -1 at end of stream, counts as a retry.
     * For example, a read of 2 bytes sets loopTimes to 1 and sleeps 100 ms, and the 31st short
     * read reports onInitFailed. An IOException fails at once.
     */
    private void initUsbAccessory() {
        int readCount = 0;
        int loopTimes = 0;
        while (!mIsReceiverMessage) {
            DftpSdkLog.i(TAG, "loopReceiverMessage accessory process");
            try {
                readCount = mFileInputStream.read(mBytes);
            } catch (IOException e) {
                DftpSdkLog.e(TAG, "mFileInputStream.read(mBytes) exception"
                        + e.getLocalizedMessage());
                mCallback.onInitFailed();
                return;
            }
            if (readCount >= INT_BYTE_NUM) {
                mHandler.sendEmptyMessage(RECEIVER_MESSAGE_SUCCESS);
                mIsReceiverMessage = true;
                break;
            } else {
                if (++loopTimes > GET_USB_DATA_RETRY_TIMES) {
                    DftpSdkLog.e(TAG, "loopReceiverMessage accessory times:" + loopTimes);
                    mCallback.onInitFailed();
                    break;
                }
                try {
                    Thread.sleep(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    DftpSdkLog.e(TAG, "loopReceiverMessage accessory InterruptedException");
                    mCallback.onInitFailed();
                    break;
                }
            }
        }
    }

    /**
     * Runs the receive loop matching the role on the pool; without a role it reports onInitFailed.
     */
    private void loopReceiverMessage() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mUsbRole == USB_ROLE_HOST) {
                    initUsbHost();
                } else if (mUsbRole == USB_ROLE_ACCESSORY) {
                    initUsbAccessory();
                } else {
                    DftpSdkLog.e(TAG, "loopReceiverMessage error!!!");
                    mCallback.onInitFailed();
                }
            }
        });
    }

    /**
     * Bulk read loop for the host role, run on a pool thread. Each read waits up to 200 ms for up
     * to four bytes, and a timeout returns a negative length that counts as a retry. The 31st
     * failed read or an interrupted sleep reports onInitFailed.
     */
    private void initUsbHost() {
        int loopTimes = 0;
        while (!mIsReceiverMessage) {
            DftpSdkLog.i(TAG, "loopReceiverMessage() host process!!!:");
            if (mUsbDeviceConnection != null && mUsbEndpointIn != null) {
                int len = mUsbDeviceConnection.bulkTransfer(mUsbEndpointIn,
                        mBytes, mBytes.length, USB_TIMEOUT);
                DftpSdkLog.i(TAG, "loopReceiverMessage() host len:" + len);
                if (len >= INT_BYTE_NUM) {
                    mHandler.sendEmptyMessage(RECEIVER_MESSAGE_SUCCESS);
                    mIsReceiverMessage = true;
                    break;
                } else {
                    if (++loopTimes > GET_USB_DATA_RETRY_TIMES) {
                        mCallback.onInitFailed();
                        break;
                    } else {
                        DftpSdkLog.i(TAG, "loopReceiverMessage host loopTimes:" + loopTimes);
                        try {
                            Thread.sleep(WAIT_INTERVAL);
                        } catch (InterruptedException e) {
                            mCallback.onInitFailed();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the switched device, records its descriptor, claims interface 0 with force set, which
     * detaches any kernel driver, and keeps the bulk endpoints of each direction, the last one
     * found winning. Both directions are required; otherwise the connection is closed, mFd is
     * reset and mIsInitOk stays false, so the next initDevice poll tries again.
     */
    private void openDevice(UsbDevice usbDevice) {
        mUsbDeviceConnection = mUsbManager.openDevice(usbDevice);
        if (mUsbDeviceConnection != null) {
            mFd = mUsbDeviceConnection.getFileDescriptor();
            DftpSdkLog.i(TAG, "mUsbDeviceConnection is ok!");
            mUsbInterface = usbDevice.getInterface(0);
            mUsbDeviceConnection.claimInterface(mUsbInterface, true);
            int epCount = mUsbInterface.getEndpointCount();
            for (int i = 0; i < epCount; i++) {
                UsbEndpoint usbEndpoint = mUsbInterface.getEndpoint(i);
                if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        mUsbEndpointOut = usbEndpoint;
                    } else if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        mUsbEndpointIn = usbEndpoint;
                    } else {
                        DftpSdkLog.e(TAG, "usbEndpoint.getDirection() fails");
                    }
                }
            }

            if (mUsbEndpointOut != null && mUsbEndpointIn != null) {
                DftpSdkLog.i(TAG, "connected success");
                if (mSendBytes != null) {
                    writeData(mSendBytes);
                } else {
                    DftpSdkLog.e(TAG, "mSendBytes is null");
                }
                mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
                // Marks success so the CHECK_USB_HOST_ACCESSORY_PERMISSION poll stops at its next
                // run.
                mIsInitOk = true;
            } else {
                mUsbDeviceConnection.close();
                mUsbDeviceConnection = null;
                mFd = USB_FD_DEFAULT;
            }
        }
    }

    /**
     * Writes synchronously on the caller's thread: a host bulk transfer with a three-second
     * timeout, or a stream write as accessory. Null bytes are ignored.
     */
    private void writeData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        if (mUsbRole == USB_ROLE_HOST) {
            int len = mUsbDeviceConnection.bulkTransfer(mUsbEndpointOut, bytes,
                    bytes.length, USB_TIMEOUT_BULK);
            DftpSdkLog.i(TAG, "host mUsbDeviceConnection.bulkTransfer len" + len);
            if (len > 0) {
                mHandler.sendEmptyMessage(SEND_MESSAGE_SUCCESS);
            }
        } else if (mUsbRole == USB_ROLE_ACCESSORY) {
            try {
                mFileOutputStream.write(bytes);
                mHandler.sendEmptyMessage(SEND_MESSAGE_SUCCESS);
            } catch (IOException e) {
                DftpSdkLog.e(TAG, "mFileOutputStream write failure with IOException");
            }
        } else {
            DftpSdkLog.e(TAG, "USB_ROLE is error!!!");
        }
    }

    /**
     * Closes the descriptor and then both streams built on it; each close failure is only logged.
     */
    private void resetAccessory() {
        if (mParcelFileDescriptor != null) {
            try {
                mParcelFileDescriptor.close();
                mFd = USB_FD_DEFAULT;
            } catch (IOException e) {
                DftpSdkLog.e(TAG, "mFileOutputStream.close");
            }
        }

        if (mFileInputStream != null) {
            try {
                mFileInputStream.close();
            } catch (IOException e) {
                DftpSdkLog.e(TAG, "mFileOutputStream.close");
            }
        }

        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                DftpSdkLog.e(TAG, "mFileOutputStream.close");
            }
        }
    }

    /**
     * Releases the claimed interface before closing, then clears the endpoints, the descriptor and
     * the receive flag.
     */
    private void resetHost() {
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection.releaseInterface(mUsbInterface);
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
        }

        mFd = -1;
        mUsbEndpointIn = null;
        mUsbEndpointOut = null;
        mIsReceiverMessage = false;
    }

    /**
     * A null type returns at once. Otherwise it makes sure the admin component is active,
     * activating it silently if not, then looks up setChargeLimit by reflection. "charging"
     * disables charging and sets the limit to 100; "non-charging" re-enables charging, sets the
     * limit to 0 and removes the admin. Failures are only logged.
     */
    private void controlCharge(String type) {
        DftpSdkLog.i(TAG, "ready to controlCharge: chargeState " + type);
        if (type == null) {
            DftpSdkLog.e(TAG, "chargeState is null!!!");
            return;
        }
        DeviceRestrictionManager mRestrictionManager = new DeviceRestrictionManager();
        DeviceControlManager mControlManager = new DeviceControlManager();
        ComponentName componentName = new ComponentName(mContext,
                DeviceReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) mContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (!dpm.isAdminActive(componentName)) {
            DftpSdkLog.e(TAG, "not isAdminActive!");
            mControlManager.setSilentActiveAdmin(componentName);
        }

        Class clazz = mRestrictionManager.getClass();
        try {
            Method method = clazz.getMethod("setChargeLimit",
                    new Class[]{ComponentName.class, String.class});
            if (CHARGING.equals(type)) {
                DftpSdkLog.i(TAG, "Stop charging!");
                mRestrictionManager.setChargingDisabled(componentName, true);
                method.invoke(mRestrictionManager, componentName, POWER_UP_LIMIT);
            }
            if (NON_CHARGING.equals(type)) {
                DftpSdkLog.i(TAG, "begin charging!");
                mRestrictionManager.setChargingDisabled(componentName, false);
                method.invoke(mRestrictionManager, componentName, POWER_LOW_LIMIT);
                dpm.removeActiveAdmin(componentName);
            }
        } catch (NoSuchMethodException e) {
            DftpSdkLog.e(TAG, "Control charging failure:NoSuchMethodException");
        } catch (Exception e) {
            DftpSdkLog.e(TAG, "Control charging failure:");
        }
    }

    /**
     * Removes pending messages first so no poll fires during teardown, then interrupts pool
     * threads with shutdownNow and quits the handler thread. After that it releases the resources
     * of the current role and unregisters the receiver. The IllegalArgumentException catch covers
     * a receiver that was never registered, for example when initData failed before
     * startUsbConnection.
     */
    public void onUsbDestroy() {
        DftpSdkLog.i(TAG, "UsbChannel begin to destroy!!!");
        mHandler.removeCallbacksAndMessages(null);
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.getLooper().quit();
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mUsbRole == USB_ROLE_HOST) {
            resetHost();
        } else if (mUsbRole == USB_ROLE_ACCESSORY) {
            controlCharge(null);
            resetAccessory();
        } else {
            DftpSdkLog.e(TAG, "USB_ROLE is error!!!");
        }
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mUsbReceiver);
            } catch (IllegalArgumentException e) {
                DftpSdkLog.e(TAG, "mUsbReceiver is not registered");
            }
        }
        mContext = null;
        DftpSdkLog.i(TAG, "UsbChannel finishes destroy!!!");
    }

    /**
     * Stores the bytes sent at open time, so this must come before the channel opens.
     */
    public void setRandomNum(int randomNum) {
        mSendBytes = int2Byte(randomNum);
    }

    /**
     * Splits the int big-endian: for 0x12345678 the shifts are 24, 16, 8 and 0, giving {0x12,
     * 0x34, 0x56, 0x78}; -1 gives four 0xFF bytes.
     */
    private static byte[] int2Byte(int randomNum) {
        byte[] bytes = new byte[INT_BYTE_NUM];
        for (int i = 0; i < INT_BYTE_NUM; i++) {
            bytes[i] = (byte) ((randomNum >> (INT_BIT_LEN - BYTE_BIT_LEN * (i + 1))) & BYTE_MASK);
        }
        return bytes;
    }

    /**
     * Descriptor of the open channel, or -1 when none is open or, as accessory, when the
     * reflective lookup failed.
     */
    public int getFd() {
        return mFd;
    }
}
