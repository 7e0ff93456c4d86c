/*
 * Connects a ChannelManager to ApStationChannelStateMachine: data arriving on channel 35 and each
 * connect, disconnect, start and stop request is turned into a numbered command for the state
 * machine that getCommander returns. Link events come back through onConnectionChange and are
 * passed on to the ConnectListener. The manager and listener are static fields that each
 * constructor call overwrites, while getInstance builds only one instance. disconnectDevice and
 * stopChannelAndWait block on the listener's monitor for up to 3 seconds, and event 9 calls
 * notifyAll on that same monitor to release them early.
 */
package app.nearby.channel;

import channel.ChannelDataListener;
import channel.ChannelManager;
import channel.ConnectListener;
import channel.Packet;
import channel.PacketCodec;

import com.hihonor.nearbysdk.NearbyConfiguration;

import app.util.HwNearbyUtil;
import app.log.Logger;

import device.DeviceRecord;

public class ApStationChannel {
    /**
     * Volatile, so a thread reading instance outside the lock sees a fully built object.
     */
    public static volatile ApStationChannel instance = null;
    public static ChannelManager channel;
    public static ConnectListener connectListener;

    public ApStationChannel(ChannelManager channelManager, ConnectListener listener) {
        channel = channelManager;
        connectListener = listener;
        // Channel 35 here matches the 35 that getCommander uses to create the state machine.
        channel.setDataListener(35, new ChannelDataListener() {
            @Override
            public void onData(DeviceRecord device, int channelId, byte[] data) {
                // Each packet is decoded, logged with its type and payload length, then forwarded
                // to the state machine as command 7302 with its type, channel id, device and
                // payload.
                if (device != null && data != null) {
                    Packet packet = new Packet();
                    PacketCodec.decode(data, packet);
                    int type = packet.getType();
                    Logger.debug("ApStationChannel", String.format(
                        "onDataReceived: device=%s channel=%d,type=%d,0x%x data[%d]",
                        device, channelId, type, type, packet.getData().length));
                    Logger.verbose("ApStationChannel",
                        String.format("onDataReceived: channel=%d,type=%d,0x%x data[%d]=%s",
                            channelId, type, type, packet.getData().length,
                            HwNearbyUtil.bytesToHex(packet.getData(), " ")));
                    getCommanderOf(ApStationChannel.this).sendCommandWithData(7302, type,
                            channelId, device, packet.getData());
                    return;
                }
                // Reached when either the device or the data is null; nothing is forwarded.
                Logger.error("ApStationChannel",
                        String.format("onDataReceived device=%s channel=%d data null",
                                String.valueOf(device), channelId));
            }
        });
    }

    public static ApStationChannelStateMachine getCommanderOf(ApStationChannel channel) {
        return channel.getCommander();
    }

    /**
     * The lock is taken on every call, and once instance exists the manager and listener passed in
     * are ignored.
     */
    public static ApStationChannel getInstance(ChannelManager channelManager, ConnectListener listener) {
        synchronized (ApStationChannel.class) {
            if (instance == null) {
                instance = new ApStationChannel(channelManager, listener);
            }
        }
        return instance;
    }

    public static void onConnectionChange(DeviceRecord device, int event) {
        // Without a listener no event can be delivered, so the event is logged and dropped.
        if (connectListener == null) {
            Logger.error("ApStationChannel", "mChannelConnectListener == null");
            return;
        }
        // Events 0, 3, 6, 7, 8, 9 and 10 go to the listener unchanged, with 5 as the second
        // argument; any other event is only logged.
        switch (event) {
            case 0:
                connectListener.onConnectionStateChange(device, 5, 0, null);
                break;
            case 3:
                connectListener.onConnectionStateChange(device, 5, 3, null);
                break;
            case 6:
                connectListener.onConnectionStateChange(device, 5, 6, null);
                break;
            case 7:
                connectListener.onConnectionStateChange(device, 5, 7, null);
                break;
            case 8:
                connectListener.onConnectionStateChange(device, 5, 8, null);
                break;
            case 9:
                connectListener.onConnectionStateChange(device, 5, 9, null);
                // 唤醒等待中的 disconnectDevice / stopChannelAndWait
                synchronized (connectListener) {
                    connectListener.notifyAll();
                }
                break;
            case 10:
                connectListener.onConnectionStateChange(device, 5, 10, null);
                break;
            default:
                Logger.error("ApStationChannel",
                        String.format("onConnectionChange device=%s unknown event=%d",
                                String.valueOf(device), event));
        }
    }

    /**
     * (连接建立方)开通IP链路
     * @param device  — 对端设备；
     * @param ctrlChannel — 控制通道逻辑编号；
     * @param timeoutMs    — 连接超时时间，单位毫秒（ms）
     * @return true or false
     */
    public boolean connectDevice(DeviceRecord device, int ctrlChannel, int timeoutMs) {
        Logger.info("ApStationChannel","connectDevice");
        // A device without connect parameters is refused before any command is sent.
        if (device == null || device.getConnectParams() == null) {
            Logger.error("ApStationChannel",
                    String.format("connectDevice device %s null or getWifiNearbyDevice null",
                            String.valueOf(device)));
            return false;
        }
        Logger.info("ApStationChannel", "connectDevice device:" + device + " wifiNearbyDevice:" + device.getConnectParams() + " controlChannel:" +
                ctrlChannel + " timeoutMs:" + timeoutMs);
        // Returns what the state machine reports for command 7401, which carries the control
        // channel and the timeout.
        return getCommander().sendCommand(7401, ctrlChannel, timeoutMs, device);
    }

    /**
     * (连接建立方)关闭IP链路
     * @param device  — 对端设备；
     */
    public void disconnectDevice(DeviceRecord device) {
        Logger.info("ApStationChannel", "disconnectDevice device:" + device);
        if(device==null) {
            return;
        }
        // The command is sent while this thread holds the listener's monitor, so a notifyAll for
        // event 9 on another thread cannot run until wait has released the monitor, and an early
        // reply is not missed.
        synchronized(connectListener){
            getCommander().sendCommand(7402, -1, -1, device);
            try {
                // Returns on notifyAll or after 3000 ms, whichever comes first; the caller is not
                // told which one happened.
                connectListener.wait(3000);
            } catch (InterruptedException e) {
                Logger.info("ApStationChannel", "stopChannel ERROR:" + e.getLocalizedMessage());
            }
        }
    }


    public final ApStationChannelStateMachine getCommander() {
        // Always asks for the state machine with the shared manager and listener, 5 and 35; 5 is
        // also the second argument of the listener callbacks above.
        return ApStationChannelStateMachine.getInstance(channel, connectListener, 5, 35);
    }


/**
 * 启动控制通道
 * @param localDevice — 通道配置；
 * @param ctrlChannel — 控制通道逻辑编号；
 *
 * @return true or false
 */
    public boolean startChannel(NearbyConfiguration localDevice, int ctrlChannel) {
        Logger.info("ApStationChannel","startChannel");
        // A null from h() also fails the start.
        if(localDevice==null || localDevice.h() ==null ) {
            Logger.error("ApStationChannel",
                    String.format("startChannel config %s null or getWifiSsid null",
                            String.valueOf(localDevice)));
            return false;
        }
        Logger.info("ApStationChannel","SM_CMD_START_CHANNEL  config:"+localDevice+" ctrlChannel:"+ctrlChannel);

        return getCommander().sendCommand(7501, -1, ctrlChannel, localDevice);

    }

/**
 * 关闭控制通道
 *
 * @return true
 */
    public boolean stopChannel() {
        Logger.info("ApStationChannel","stopChannel");
        ApStationChannelStateMachine commander = getCommander();
        // Only marks the state machine stopped; no command is sent, so the result is always true.
        commander.markStopped();
        return true;
    }

    /**
     * 关闭控制通道，发送关闭命令后最多等待3秒
     * @param localDevice 通道配置
     * @return 等待被中断时返回true，否则返回false
     */
    public boolean stopChannelAndWait(NearbyConfiguration localDevice) {
        Logger.info("ApStationChannel","SM_CMD_STOP_CHANNEL  config:"+localDevice);
        synchronized(connectListener){
            // Uses the same lock-then-wait pattern as disconnectDevice, with command 7506; a
            // notify and a timeout both end in false.
            getCommander().sendCommand(7506, -1, -1, localDevice);
            try {
                connectListener.wait(3000);
            } catch (InterruptedException e) {
                Logger.info("ApStationChannel", "stopChannel ERROR:" + e.getLocalizedMessage());
                return true;
            }
        }
        return false;
    }

}
