/*
 * Manages per-business connection listeners and the devices each business has opened. Public
 * calls, channel events and incoming channel data are turned into messages that TokenMsgHandler
 * handles one at a time on a dedicated thread. The synchronized public methods update
 * businessTokens and openDevices right away and then post a message. The handler does the channel
 * work through ChannelManager: start, stop, connect, lock and send. It reports results back
 * through each business's ListenerRecord. A business must be registered before openDevice or
 * writeData succeed, and a device must be opened before data can be written to it.
 */
package token;

import channel.ChannelDataListener;
import channel.ChannelEvent;
import channel.ChannelManager;
import channel.Packet;
import channel.PacketCodec;

import app.util.HwNearbyUtil;
import app.log.Logger;

import device.DeviceRecord;
import device.NearbyController.ListenerRecord;

import event.Subscribe;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.nearbysdk.NearbyConfiguration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TokenManager {

    public final String tag = "TokenManager";

    /**
     * Registered businesses keyed by business id. Entries are added and removed on the caller's
     * thread while the handler thread reads them, so a queued message may find its business
     * already gone.
     */
    public final ConcurrentHashMap<Integer, TokenInfo> businessTokens = new ConcurrentHashMap<>();

    /**
     * Devices open under any business. It is a plain HashSet, and every access in this class,
     * including those on the handler thread, holds the TokenManager monitor.
     */
    public final HashSet<DeviceRecord> openDevices = new HashSet<>();

    public ChannelManager channelManager = null;

    public TokenMsgHandler handler;

    /**
     * One registered business: its listener, plus the state of each device opened for it. The
     * states are stored by handleOpen on the handler thread and removed by close, timeout and
     * unregister.
     */
    public static class TokenInfo {
        public ListenerRecord receiver;
        public final ConcurrentHashMap<DeviceRecord, DeviceState> deviceStates = new ConcurrentHashMap<>();

        /**
         * channelId stays 0 until handleOpen picks a channel; timeoutMs of -1 means no open
         * timeout was requested.
         */
        public static class DeviceState {
            public int channelId = 0;
            public int businessId = 0;
            public int timeoutMs = -1;
            public DeviceRecord device = null;
        }
    }

    public TokenManager(ChannelManager channelManager) {
        Logger.i(tag, String.format("TokenManager ChannelManager=%s", channelManager));
        HandlerThread tokenManagerThread = new HandlerThread("TokenManagerThread");
        tokenManagerThread.start();
        handler = new TokenMsgHandler(tokenManagerThread.getLooper());

        HwNearbyUtil.getDefaultHelper()
            .register(this);

        this.channelManager = channelManager;
        // Incoming data for listener slot 1 is posted with arg1 -1 and the channel in arg2, with
        // the bytes in the message Bundle; handleData parses it later on the handler thread.
        this.channelManager.setDataListener(1, new ChannelDataListener() {
            @Override
            public void onData(DeviceRecord device, int channel, byte[] data) {
                Logger.d(tag, String.format("onDataReceived device=%s channel=%d value[%d]=%s", device, channel,
                    data != null ? data.length : -1, HwNearbyUtil.bytesToHex(data, " ")));
                postMessageWithData(MSG_TOKEN_DATA, -1, channel, device, data);
            }
        });
    }

    /**
     * Returns the smallest non-zero value, or 0 when the list is null, empty or all zeros; min ==
     * 0 means nothing has been picked yet. Example: [0, 3, 2] skips 0, takes 3, then 2, so it
     * returns 2.
     */
    public final int minNonZero(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }

        int min = 0;
        for (Integer i : list) {
            if (i.equals(0)) {
                continue;
            }
            if (min == 0 || i.compareTo(min) < 0) {
                min = i;
            }
        }
        return min;
    }

    public synchronized void closeDevice(int businessId, DeviceRecord device) {
        Logger.i(tag, String.format("close bId=%d device=%s", businessId, device));
        TokenInfo tokenInfo = businessTokens.get(businessId);
        // The business check runs first, so an unknown id leaves the set unchanged. Otherwise the
        // device leaves openDevices here, before the handler closes it, so a second close returns
        // early and the device can be opened again at once.
        if (tokenInfo == null || !openDevices.remove(device)) {
            Logger.w(tag, "not register or close done");
            return;
        }

        postMessage(MSG_TOKEN_CLOSE, businessId, -1, device);
    }

    public synchronized boolean openDevice(int businessId, int channelId, DeviceRecord device, int timeOutMs) {
        Logger.i(tag, String.format("open bId=%d cId=%d device=%s timeoutMs=%d", businessId, channelId, device,
            timeOutMs));

        TokenInfo tokenInfo = businessTokens.get(businessId);
        if (tokenInfo == null) {
            Logger.w(tag, "not register yet");
            return false;
        }

        // openDevices spans all businesses, so this also rejects a device that is already open
        // under a different business.
        if (!openDevices.add(device)) {
            Logger.w(tag, "open already done");
            return false;
        }

        // The handler receives this DeviceState rather than the bare device so it can store it as
        // is; channelId is chosen later in handleOpen.
        TokenInfo.DeviceState deviceInfo = new TokenInfo.DeviceState();
        deviceInfo.businessId = businessId;
        deviceInfo.timeoutMs = timeOutMs;
        deviceInfo.device = device;

        if (!postMessage(MSG_TOKEN_OPEN, businessId, channelId, deviceInfo)) {
            Logger.w(tag, String.format("open sendMessage MSG_TOKEN_OPEN fail"));
            return false;
        }

        // -1 disables the timeout. Any other value, 0 included, first drops an earlier timeout for
        // this device and then queues MSG_TOKEN_OPEN_TIMEOUT with the device object as its key and
        // the timeout in arg2; the return value then reports only whether that timeout was queued.
        if (timeOutMs != -1) {
            handler.removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
            return handler.sendMessageDelayed(
                handler.obtainMessage(MSG_TOKEN_OPEN_TIMEOUT, businessId, timeOutMs, device), timeOutMs);
        }
        return true;
    }

    public synchronized void registerConnectionListener(int businessId, ListenerRecord receiver) {
        Logger.i(tag, String.format("registerConnectionListener bId=%d receiver=%s", businessId, receiver));
        TokenInfo tokenInfo = businessTokens.get(businessId);
        // A repeat registration keeps the first receiver and only reports status 1 to it; the
        // receiver passed in this call is ignored.
        if (tokenInfo != null) {
            Logger.i(tag, "business already registered, businessId: " + businessId);
            tokenInfo.receiver.notifyStatusChange(1);
            return;
        }

        tokenInfo = new TokenInfo();
        tokenInfo.receiver = receiver;
        // The entry is added at once, so openDevice and writeData can succeed before the handler
        // has started the channel.
        businessTokens.put(businessId, tokenInfo);

        postMessage(MSG_TOKEN_REGISTER, businessId, -1, receiver);
    }

    public synchronized void unregisterConnectionListener(ListenerRecord receiver) {
        // The id comes from the receiver, not from a parameter. The map entry is removed here, so
        // the TokenInfo itself travels in the message, because the handler can no longer look it
        // up.
        int businessId = receiver.getConnectionId();
        TokenInfo tokenInfo = businessTokens.get(businessId);
        Logger.i(tag, String.format("unregisterConnectionListener receiver=%s businessId=%d tokenInfo=%s", receiver,
            businessId, tokenInfo));
        if (tokenInfo == null) {
            Logger.w(tag, "unregisterConnectionListener: not register or already done");
            return;
        }

        businessTokens.remove(businessId);
        postMessage(MSG_TOKEN_UNREGISTER, receiver.getConnectionId(), -1, tokenInfo);
    }

    public synchronized int writeData(int businessId, DeviceRecord device, byte[] data) {
        Logger.d(tag, String.format("write bId=%d device=%s value[%d]=%s", businessId, device,
            data != null ? data.length : -1, HwNearbyUtil.bytesToHex(data, " ")));
        // Returns -1 when the business is unknown, the device is not open under any business, or
        // data is null. A return of 0 only means the write was queued; the handler may still drop
        // it.
        if (businessTokens.get(businessId) == null || !openDevices.contains(device) || data == null) {
            Logger.w(tag, "not register or not open yet");
            return -1;
        }
        postMessageWithData(MSG_TOKEN_WRITE, businessId, -1, device, data);
        return 0;
    }

    @Subscribe
    public void onChannelConnectEvent(ChannelEvent event) {
        Logger.i(tag, String.format("onChannelConnectEvent device=%s channel=%d status=%d", event.getDevice(),
            event.getChannel(), event.getEventId()));
        // The event id goes in arg2 and the device in obj; arg1 is -1 because a connection event
        // is not tied to one business.
        postMessageWithData(MSG_TOKEN_CONNECT_CHANGE, -1, event.getEventId(), event.getDevice(), null);
    }

    public final boolean postMessage(int what, int arg1, int arg2, Object obj) {
        return postMessageWithData(what, arg1, arg2, obj, null);
    }

    /**
     * Payload bytes go in a Bundle under DATA_DATA_ARRAY because Message args hold only ints and
     * one object. The method returns false, with a log, when the handler refuses the message.
     */
    public final boolean postMessageWithData(int what, int arg1, int arg2, Object obj, byte[] data) {
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        if (data != null) {
            Bundle b = new Bundle();
            b.putByteArray(DATA_DATA_ARRAY, data);
            msg.setData(b);
        }
        if (!handler.sendMessage(msg)) {
            Logger.w(tag, "sendMessage " + what + "fail");
            return false;
        }
        return true;
    }

    private static final int MSG_TOKEN_REGISTER = 1;
    private static final int MSG_TOKEN_UNREGISTER = 2;
    private static final int MSG_TOKEN_OPEN = 6;
    private static final int MSG_TOKEN_CLOSE = 8;
    private static final int MSG_TOKEN_WRITE = 7;
    private static final int MSG_TOKEN_CONNECT_CHANGE = 4;
    private static final int MSG_TOKEN_OPEN_TIMEOUT = 10;
    private static final int MSG_TOKEN_DATA = 5;

    private static final String DATA_DATA_ARRAY = "TOKEN.DATA.ARRAY";

    /**
     * handleMessage dispatches each message to one of the handle methods below, on the looper
     * passed in, so the methods never run concurrently with one another.
     */
    public class TokenMsgHandler extends Handler {
        public final String tag = "TokenMsgHandler";

        public TokenMsgHandler(Looper looper) {
            super(looper);
        }

        /**
         * Returns quietly when the business or its state for this device is missing, so a repeated
         * close, or a close after unregister, does nothing. Removing the device from openDevices
         * is left to the caller.
         */
        public final void handleClose(int businessId, DeviceRecord device) {
            TokenInfo tokenInfo = businessTokens.get(businessId);

            TokenInfo.DeviceState deviceState = null;
            if (tokenInfo != null) {
                deviceState = tokenInfo.deviceStates.get(device);
            }

            if (deviceState == null) {
                Logger.w(tag, "not register or already close done");
                return;
            }

            Logger.i(tag, String.format("close device=%s with bId=%d", device, businessId));
            channelManager.releaseChannelLock(deviceState.channelId, device, 1);
            // For business 4, the channel is also force-disconnected instead of only being
            // unlocked.
            if (businessId == 4) {
                channelManager.forceDisconnectChannel(1, deviceState.channelId, device);
            }
            tokenInfo.deviceStates.remove(device);
        }

        public final void handleConnectionChange(DeviceRecord device, int event) {
            // Every registered business is checked, because one device event can concern several
            // of them; both switches can fire for the same business, giving two notifications for
            // one event.
            for (TokenInfo tokenInfo : businessTokens.values()) {
                if (device == null) {
                    return;
                }
                TokenInfo.DeviceState deviceInfo = tokenInfo.deviceStates.get(device);
                ListenerRecord receiver = tokenInfo.receiver;
                NearbyConfiguration config = device.getConfiguration();
                Logger.i(tag, String.format(
                    "onConnectionChange device=%s deviceInfo=%s config=%s receiver=%s event=%d", device, deviceInfo,
                    config, receiver, event));

                // A null receiver, like a null device above, returns from the whole method, so the
                // businesses not yet visited are skipped too.
                if (receiver == null) {
                    Logger.w(tag, "receiver is null");
                    return;
                }
                // The first switch applies only to a business that opened this device, and it also
                // moves the channel lock. Events 0, 3 and 10 release the lock, 2 and 6 take it,
                // and 7 to 9 report status 0 to 2 without touching it; each known event cancels
                // the open timeout.
                if (deviceInfo != null) {
                    int channelId = deviceInfo.channelId;
                    switch (event) {
                        case 0:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            channelManager.releaseChannelLock(channelId, device, 1);
                            receiver.notifyConnectionChange(device, 0);
                            break;
                        case 2:
                            // business 4 is left untouched on this event
                            if (deviceInfo.businessId != 4) {
                                removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                                channelManager.acquireChannelLock(deviceInfo.channelId, device, 1);
                                receiver.notifyConnectionChange(device, 2);
                            }
                            break;
                        case 3:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            channelManager.releaseChannelLock(channelId, device, 1);
                            receiver.notifyConnectionChange(device, 3);
                            break;
                        case 6:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            channelManager.acquireChannelLock(channelId, device, 1);
                            receiver.notifyConnectionChange(device, 2);
                            break;
                        case 7:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyStatusChange(0);
                            break;
                        case 8:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyStatusChange(1);
                            break;
                        case 9:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyStatusChange(2);
                            break;
                        case 10:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            channelManager.releaseChannelLock(channelId, device, 1);
                            receiver.notifyConnectionChange(device, 0);
                            break;
                        default:
                            Logger.w(tag, String.format("onConnectionChange device=%s unknown event=%d", device,
                                event));
                            break;
                    }
                }

                // The second switch applies when the device's configuration is the same object
                // (reference equality) as the receiver's, even if the business never opened the
                // device. It never locks. Event 0 is excluded, event 6 leaves the timeout queued,
                // and event 2 only cancels the timeout without notifying.
                if (config != null && config == receiver.getConfiguration() && event != 0) {
                    switch (event) {
                        case 2:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            break;
                        case 3:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyConnectionChange(device, 3);
                            break;
                        case 6:
                            receiver.notifyConnectionChange(device, 2);
                            break;
                        case 7:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyStatusChange(0);
                            break;
                        case 8:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyStatusChange(1);
                            break;
                        case 9:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyStatusChange(2);
                            break;
                        case 10:
                            removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                            receiver.notifyConnectionChange(device, 0);
                            break;
                        default:
                            Logger.w(tag, String.format("onConnectionChange device=%s unknown event=%d", device,
                                event));
                            break;
                    }
                }
            }
        }

        public final void handleData(DeviceRecord device, int channel, byte[] data) {
            // Only packet type 127 is handled. The header at offset 0 names the business, and the
            // bytes after the header length go to that business's receiver; data for an unknown
            // business is dropped without a log.
            Packet packet = new Packet();
            PacketCodec.parse(data, packet);
            int type = packet.getType();
            Logger.d(tag,
                String.format("onDataReceived: channel=%d,type=%d,0x%x data[%d]=%s", channel, type, type,
                    packet.getData().length, HwNearbyUtil.bytesToHex(packet.getData(), " ")));

            switch (type) {
                case 127:
                    PacketCodec.PacketHeader header = PacketCodec.readHeader(packet.getData(), 0);
                    int businessId = header.getBusinessId();
                    TokenInfo tokenInfo = businessTokens.get(businessId);
                    if (tokenInfo != null) {
                        // Example: a 6-byte header in a 20-byte payload gives copyOfRange(6, 20),
                        // so the receiver gets the 14 bytes at indices 6 to 19.
                        byte[] body = Arrays.copyOfRange(packet.getData(), header.getHeaderLength(),
                            packet.getData().length);
                        tokenInfo.receiver.notifyReceive(device, businessId, body);
                    }
                    break;

                default:
                    Logger.w(tag, String.format("onDataReceived: unknown type=0x%x", type));
            }
        }

        public final void handleOpen(int businessId, int channelId, TokenInfo.DeviceState deviceInfo) {
            DeviceRecord device = deviceInfo.device;
            TokenInfo tokenInfo = businessTokens.get(businessId);
            Logger.i(tag, String.format("open: bId=%d cId=%d device=%s tokenInfo=%s", businessId, channelId, device,
                tokenInfo));
            if (tokenInfo == null) {
                // The business was unregistered after openDevice accepted this device.
                removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                synchronized (TokenManager.this) {
                    openDevices.remove(device);
                }
                return;
            }
            if (device == null) {
                return;
            }

            // The state is stored before any connect call, so the connection events that follow
            // are matched to this business by the first switch in handleConnectionChange.
            tokenInfo.deviceStates.put(device, deviceInfo);

            // The smallest non-zero channel type already present for the device, or 0 if there is
            // none; it is used only when no explicit channelId was given.
            int existing = minNonZero(channelManager.getChannelTypesFor(device));
            // With an explicit channel, the code connects in mode 0 with the caller's timeout and
            // cancels the open timeout straight away; failure is reported as status 1.
            if (channelId != 0) {
                deviceInfo.channelId = channelId;
                boolean ret = channelManager.connectChannelWithMode(channelId, 0, device,
                    deviceInfo.timeoutMs);
                removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                if (!ret) {
                    tokenInfo.receiver.notifyStatusChange(1);
                }
            } else if (existing != 0) {
                Logger.i(tag, "use already connected channel " + existing);
                channelManager.acquireChannelLock(existing, device, 1);
                deviceInfo.channelId = existing;
                removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                tokenInfo.receiver.notifyConnectionChange(device, 2);
            } else {
                // Fallback on channel 1: only this branch leaves the open timeout queued, until a
                // connection event cancels it or it fires and closes the device.
                deviceInfo.channelId = 1;
                channelManager.connectChannel(1, 1, device);
            }

            Logger.i(tag, String.format("open device=%s with channel=%d existing %d", device, deviceInfo.channelId,
                existing));
        }

        public final void handleRegisterListener(int businessId, ListenerRecord listener) {
            Logger.i(tag, String.format("registerConnectionListener: bId=%d receiver=%s configuration=%s", businessId,
                listener, listener.getConfiguration()));
            TokenInfo tokenInfo = businessTokens.get(businessId);
            // The business may have been unregistered between posting and handling, in which case
            // its channel is not started.
            if (tokenInfo == null) {
                Logger.i(tag, "registerConnectionListener: tokenInfo null");
                return;
            }
            // With a configuration, the channel is started and only failure is reported, as status
            // 1. Without one, status 0 is reported at once, except for business 4, which gets no
            // report.
            if (listener.getConfiguration() != null) {
                if (!channelManager.startChannel(listener.getConfiguration().a(), 0,
                    listener.getConfiguration())) {
                    tokenInfo.receiver.notifyStatusChange(1);
                }
            } else if (businessId != 4) {
                tokenInfo.receiver.notifyStatusChange(0);
            }
        }

        public final void handleUnregister(int businessId, TokenInfo tokenInfo) {
            boolean ret;
            // Devices still open under this business are released so they can be opened again.
            for (TokenInfo.DeviceState state : tokenInfo.deviceStates.values()) {
                removeMessages(MSG_TOKEN_OPEN_TIMEOUT, state.device);
                channelManager.releaseChannelLock(state.channelId, state.device, 1);
                synchronized (TokenManager.this) {
                    openDevices.remove(state.device);
                }
            }
            // After the devices are released and cleared, the channel is stopped by configuration
            // when there is one, otherwise through stopChannelConnect; status 2 reports success
            // and 1 reports failure.
            tokenInfo.deviceStates.clear();
            NearbyConfiguration config = tokenInfo.receiver.getConfiguration();
            if (config != null) {
                ret = channelManager.stopChannel(config.a(), config);
            } else {
                ret = channelManager.stopChannelConnect();
            }
            if (ret) {
                tokenInfo.receiver.notifyStatusChange(2);
            } else {
                tokenInfo.receiver.notifyStatusChange(1);
            }
            Logger.i(tag, String.format("unregisterConnectionListener: businessId=%d ret %b", businessId, ret));
        }

        /**
         * Frames the payload as the business header followed by the data inside a type 127 packet,
         * the form handleData unpacks. Example: a 4-byte header and 10 data bytes make a 14-byte
         * body with the data from index 4. Nothing is sent when the business has no header, is
         * gone, or has no state for the device, for instance when the device was opened under
         * another business.
         */
        public final void handleWrite(int businessId, DeviceRecord device, byte[] data) {
            TokenInfo tokenInfo = businessTokens.get(businessId);
            byte[] header = PacketCodec.headerFor(businessId);
            if (header != null && tokenInfo != null) {
                TokenInfo.DeviceState deviceInfo = tokenInfo.deviceStates.get(device);
                if (deviceInfo != null) {
                    byte[] body = new byte[header.length + data.length];
                    HwNearbyUtil.copyArray(header, 0, body, 0, header.length);
                    HwNearbyUtil.copyArray(data, 0, body, header.length, data.length);
                    channelManager.sendData(deviceInfo.channelId, 1, device,
                        PacketCodec.build(127, body));
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 is the business id, or -1 for data and connection events. arg2 holds the
            // channel id, timeout, event id or channel, depending on the message type.
            int businessId = msg.arg1;
            int arg2 = msg.arg2;
            Object obj = msg.obj;
            DeviceRecord device = null;

            // Only close, write, timeout, connect-change and data messages carry a DeviceRecord.
            // Open, register and unregister carry a DeviceState, ListenerRecord or TokenInfo, and
            // for them device stays null.
            if (obj instanceof DeviceRecord) {
                device = (DeviceRecord) obj;
            }

            Logger.i(tag, "receive msg: " + msg.toString());

            switch (msg.what) {
                case MSG_TOKEN_REGISTER:
                    handleRegisterListener(businessId, (ListenerRecord) msg.obj);
                    break;

                case MSG_TOKEN_UNREGISTER:
                    handleUnregister(businessId, (TokenInfo) msg.obj);
                    break;

                case MSG_TOKEN_OPEN:
                    // Waits until openDevice has returned, so any open timeout it queues is already
                    // in the queue for handleOpen to cancel.
                    synchronized (TokenManager.this) {
                        Logger.d(tag, "open timeout queued");
                    }
                    handleOpen(businessId, arg2, (TokenInfo.DeviceState) msg.obj);
                    break;

                case MSG_TOKEN_WRITE:
                    if (device == null) {
                        break;
                    }
                    handleWrite(businessId, device, msg.getData()
                        .getByteArray(DATA_DATA_ARRAY));
                    break;

                case MSG_TOKEN_CONNECT_CHANGE:
                    handleConnectionChange(device, arg2);
                    break;

                case MSG_TOKEN_OPEN_TIMEOUT:
                    Logger.w(tag, "handleMessage MSG_TOKEN_OPEN_TIMEOUT " + arg2);
                    if (device == null) {
                        break;
                    }

                    // Reached only if no connect event, open branch or close cancelled the
                    // timeout. The device is released, dropped from openDevices so it can be
                    // reopened, and, if the business is still registered, its receiver is told
                    // connection state 3.
                    handleClose(businessId, device);
                    synchronized (TokenManager.this) {
                        openDevices.remove(device);
                    }

                    TokenInfo tokenInfo = businessTokens.get(businessId);
                    if (tokenInfo != null) {
                        tokenInfo.receiver.notifyConnectionChange(device, 3);
                    }
                    break;

                case MSG_TOKEN_CLOSE:
                    if (device == null) {
                        break;
                    }

                    // Cancelled first so that a pending timeout cannot later report state 3 for a
                    // device the caller has already closed.
                    removeMessages(MSG_TOKEN_OPEN_TIMEOUT, device);
                    handleClose(businessId, device);
                    break;

                case MSG_TOKEN_DATA:
                    if (device != null) {
                        handleData(device, arg2, msg.getData()
                            .getByteArray(DATA_DATA_ARRAY));
                    }
                    break;

                default:
            }
        }
    }
}
