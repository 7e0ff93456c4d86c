/*
 * Negotiates a socket or USB side channel over an existing connectivity channel by exchanging
 * small text commands. Incoming frames reach the channel listener, are decoded by CommandFactory
 * and are posted as messages to a private HandlerThread, so server, client and USB callbacks all
 * run on that one thread. A client calls createSocketClient to send CREATE, and later gets
 * onCreateSuccess or onCreateFail when CREATE_RSP arrives. A server registers a listener and
 * answers each CREATE through accept or reject. close unregisters the data listener and stops the
 * thread.
 */
package com.hihonor.dftpsdk.channelHatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;
import com.hihonor.dftpsdk.adapter.IDataListener;
import com.hihonor.dftpsdk.command.Command;
import com.hihonor.dftpsdk.command.CommandFactory;
import com.hihonor.dftpsdk.dftp.v2.command.CommandUsbChannelRequest;
import com.hihonor.dftpsdk.dftp.v2.listener.channel.UsbStatusListener;

public class ChannelHatch {
    private static final String TAG = "ChannelHatch";

    private final AbsConnectivityChannel mChannel;

    private final HandlerThread mThread;

    private final ChannelHatchHandler mHandler;

    /**
     * Set by createSocketClient; while it is null, responses are only logged.
     */
    private ChannelHatchClientListener mChannelHatchClientListener;

    /**
     * While this is null, every incoming CREATE is refused with port 0.
     */
    private ChannelHatchServerListener mServerListener;

    /**
     * While this is null, incoming CREATE_USB messages are dropped.
     */
    private UsbStatusListener mUsbStatusListener;

    /**
     * Runs on whatever thread the channel delivers data on; it only decodes and posts, and leaves
     * all handling to mHandler.
     */
    private final IDataListener mDataListener = new IDataListener() {
        @Override
        public void onDataAvailable(byte[] framePack) {
            DftpSdkLog.i(TAG, "onDataAvailable");
            // Frames are decoded as text using the platform default charset; a null command, or
            // one without a method, is ignored.
            Command command = CommandFactory.decodeFrame(new String(framePack));
            if (command == null || command.getmMethod() == null) {
                return;
            }
            String method = command.getmMethod();
            switch (method) {
                case CommandCreateChannel.METHOD:
                    mHandler.sendEmptyMessage(ChannelHatchHandler.CREATE_SOCKET_REQUEST);
                    break;
                case CommandCreateChannelRsp.METHOD:
                    CommandCreateChannelRsp rsp = new CommandCreateChannelRsp(command);
                    // Result and port travel in arg1 and arg2, so the message needs no object
                    // payload. An unparsable result becomes RESULT_REFUSE and an unparsable port
                    // becomes 0.
                    Message msg = new Message();
                    msg.what = ChannelHatchHandler.CREATE_SOCKET_RESPONSE;
                    msg.arg1 = rsp.getResult();
                    msg.arg2 = rsp.getPort();
                    mHandler.sendMessage(msg);
                    break;
                case "CREATE_USB":
                    DftpSdkLog.i(TAG, "usb CommandUsbChannelRequest");
                    CommandUsbChannelRequest request = new CommandUsbChannelRequest(command);
                    Message usbMsg = new Message();
                    usbMsg.what = ChannelHatchHandler.CREATE_USB_REQUEST;
                    // isUsbEnable yields an int, so the flag fits in arg1 next to the random
                    // number in arg2.
                    usbMsg.arg1 = request.isUsbEnable();
                    usbMsg.arg2 = request.getRandomNumber();
                    mHandler.sendMessage(usbMsg);
                    break;
                default:
                    DftpSdkLog.i(TAG, "invalid request");
                    break;
            }
        }
    };

    /**
     * Each hatch registers its listener on the channel and starts its own thread, which runs until
     * close.
     */
    public ChannelHatch(AbsConnectivityChannel channel) {
        mChannel = channel;
        mChannel.registerListener(mDataListener);
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new ChannelHatchHandler(mThread.getLooper());
    }

    public String getChannelName() {
        return TAG;
    }

    /**
     * Runs on the handler thread. Without a server listener, it answers at once with RESULT_REFUSE
     * and port 0. Otherwise it hands the listener a request object whose accept or reject writes
     * the answer, so the listener can reply later.
     */
    private void handleCreateSocketRequest() {
        DftpSdkLog.i(TAG, "handleCreateSocketRequest");
        if (mServerListener == null) {
            DftpSdkLog.e(TAG, "handleCreateSocketRequest mServerListener null");
            CommandCreateChannelRsp response = new CommandCreateChannelRsp(CommandCreateChannelRsp.RESULT_REFUSE, 0);
            mChannel.writeTo(CommandFactory.encodeFrame(response));
        } else {
            mServerListener.onConnectRequest(new ChannelHatchRequest() {
                @Override
                public boolean accept(int port) {
                    boolean ret;
                    CommandCreateChannelRsp response = new CommandCreateChannelRsp(CommandCreateChannelRsp.RESULT_ACCEPT,
                            port);
                    if (mChannel == null) {
                        DftpSdkLog.e(TAG, "handleCreateSocketRequest accept mChannel null");
                        return false;
                    }
                    ret = mChannel.writeTo(CommandFactory.encodeFrame(response));
                    DftpSdkLog.i(TAG, "handleCreateSocketRequest accept  ret = " + ret);
                    return ret;
                }

                @Override
                public void reject() {
                    DftpSdkLog.i(TAG, "handleCreateSocketRequest reject start");
                    CommandCreateChannelRsp response = new CommandCreateChannelRsp(CommandCreateChannelRsp.RESULT_REFUSE,
                            0);
                    boolean ret = mChannel.writeTo(CommandFactory.encodeFrame(response));
                    DftpSdkLog.i(TAG, "handleCreateSocketRequest reject ret = " + ret);
                }

                @Override
                public String getLocalIpAddress() {
                    return mChannel.getLocalIp();
                }
            });
        }
    }

    /**
     * Maps the peer's answer. RESULT_REFUSE (1) goes to onCreateFail and RESULT_ACCEPT (0) goes to
     * onCreateSuccess with the channel's remote IP; any other value is only logged. For example, a
     * reply with RESULT 0 and PORT 5000 gives onCreateSuccess(remoteIp, 5000).
     */
    private void handleCreateSocketResponse(int result, int port) {
        if (result == CommandCreateChannelRsp.RESULT_REFUSE) {
            if (mChannelHatchClientListener != null) {
                mChannelHatchClientListener.onCreateFail(CommandCreateChannelRsp.RESULT_REFUSE);
            } else {
                DftpSdkLog.i(TAG, "mChannelHatchClientListener = null while handleCreateSocket refuse response");
            }
        } else {
            if (result == CommandCreateChannelRsp.RESULT_ACCEPT) {
                if (mChannelHatchClientListener != null) {
                    mChannelHatchClientListener.onCreateSuccess(mChannel.getRemoteIp(), port);
                } else {
                    DftpSdkLog.i(TAG, " mChannelHatchClientListener = null while handleCreateSocket"
                            + " accept response");
                }
            } else {
                DftpSdkLog.e(TAG, "unknown result");
            }
        }
    }

    /**
     * Passes the peer's flag and number to the USB listener unchanged.
     */
    private void handleCreateUsbRequest(int usbEnable, int randomNumber) {
        DftpSdkLog.i(TAG, "usb handleCreateUsbRequest:mUsbStatusListener.savePeerUsbAuthorization");
        if (mUsbStatusListener != null) {
            mUsbStatusListener.savePeerUsbAuthorization(usbEnable, randomNumber);
        }
    }

    /**
     * Stores the listener before writing CREATE, so the response handler can find it; a later call
     * replaces the earlier listener. The return value says whether the write succeeded, not
     * whether the peer accepted.
     */
    public boolean createSocketClient(ChannelHatchClientListener listener) {
        mChannelHatchClientListener = listener;
        CommandCreateChannel request = new CommandCreateChannel();
        if (mChannel == null) {
            DftpSdkLog.e(TAG, "createSocketClient mChannel null");
            return false;
        }
        boolean ret = mChannel.writeTo(CommandFactory.encodeFrame(request));
        DftpSdkLog.i(TAG, "createSocketClient writeTo ret = " + ret);
        return ret;
    }

    /**
     * Encodes this side's USB flag and number in a CommandUsbChannelRequest and returns the result
     * of the write.
     */
    public boolean transferUsbAuthorization(int usbEnable, int randomNumber) {
        DftpSdkLog.i(TAG, "usb transferUsbAuthorization CommandUsbChannelRequest");
        CommandUsbChannelRequest request = new CommandUsbChannelRequest(usbEnable, randomNumber);
        if (mChannel == null) {
            DftpSdkLog.e(TAG, "transferUsbAuthorization mChannel null");
            return false;
        }
        boolean ret = mChannel.writeTo(CommandFactory.encodeFrame(request));
        DftpSdkLog.i(TAG, "transferUsbAuthorization writeTo ret = " + ret);
        return ret;
    }

    public void registerServer(ChannelHatchServerListener listener) {
        mServerListener = listener;
    }

    /**
     * Clears the listener whichever one is passed in.
     */
    public void unRegisterServer(ChannelHatchServerListener listener) {
        mServerListener = null;
    }

    /**
     * The listener is unregistered before the looper quits, so no new messages are posted;
     * messages still queued are discarded by quit.
     */
    public void close() {
        DftpSdkLog.i(TAG, "mChannel unregisterListener");
        mChannel.unregisterListener();
        mThread.quit();
    }

    public void setUsbStatusListener(UsbStatusListener usbStatusListener) {
        mUsbStatusListener = usbStatusListener;
    }

    /**
     * Dispatches the three message codes posted by mDataListener to the matching hatch method on
     * the hatch thread, and ignores any other code.
     */
    public class ChannelHatchHandler extends Handler {
        private static final int CREATE_SOCKET_REQUEST = 101;

        private static final int CREATE_SOCKET_RESPONSE = 102;

        private static final int CREATE_USB_REQUEST = 201;

        public ChannelHatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_SOCKET_REQUEST:
                    handleCreateSocketRequest();
                    break;

                case CREATE_SOCKET_RESPONSE:
                    handleCreateSocketResponse(msg.arg1, msg.arg2);
                    break;
                case CREATE_USB_REQUEST:
                    handleCreateUsbRequest(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }
}
