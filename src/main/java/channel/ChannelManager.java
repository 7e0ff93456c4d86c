/*
 * Keeps the process-wide registry of connection channels, grouped by channel id, and routes
 * connect, start, stop, lock and send requests to the single AP station implementation it creates
 * at construction. Channels enter through registerChannel, or through registerConnection, which
 * wraps a ChannelConnection. They leave through unRegisterChannel or the connection state
 * callback. Devices passed to connectChannel are cached per channel id, so a channel registered
 * later for the same device is marked as initiator before it starts. Incoming non-protocol data is
 * dispatched by data type to the listeners set with setDataListener.
 */
package channel;

import app.nearby.channel.ApStationChannel;
import app.log.Logger;
import com.hihonor.nearbysdk.NearbyConfiguration;
import device.DeviceRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages channel connections.
 */
public class ChannelManager implements ChannelManagerListener {
    private static final String TAG = "ChannelManager";
    /**
     * Created eagerly when the class loads, and getInstance returns this same object. Its
     * constructor builds the AP station channel with this manager as the listener.
     */
    public static ChannelManager INSTANCE = new ChannelManager();

    /**
     * The AP station channel implementation
     */
    public ApStationChannel connectionHub;
    /**
     * Registered channels by channel id
     */
    public ConcurrentHashMap<Integer, List<Channel>> channelsByType = new ConcurrentHashMap<Integer, List<Channel>>();

    /**
     * Data listeners by data type
     */
    public ConcurrentHashMap<Integer, ChannelDataListener> dataListeners = new ConcurrentHashMap<Integer, ChannelDataListener>();

    /**
     * Maps each registered ChannelConnection to the ConnectionChannel that wraps it, so a
     * connection is registered only once and can later be unregistered by connection.
     */
    public ConcurrentHashMap<ChannelConnection, Channel> channelsByConnection = new ConcurrentHashMap<ChannelConnection, Channel>();

    /**
     * Devices given to connectChannel, per channel id. Each is kept until a channel for that
     * device registers, which makes that channel the initiator, or until state event 3 arrives. A
     * device connected twice appears twice.
     */
    public ConcurrentHashMap<Integer, List<DeviceRecord>> devicesByType = new ConcurrentHashMap<Integer, List<DeviceRecord>>();

    public ChannelManager() {
        initChannel();
    }

    public static synchronized ChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only AP station channels react: the hub disconnects the channel's device once the channel
     * holds no locks.
     */
    @Override
    public void onLockReleased(Channel channel) {
        Logger.debug(TAG, "onLockReleased");
        switch (channel.getChannelId()) {
            case Channel.AP_STATION: {
                connectionHub.disconnectDevice(channel.getDevice());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDataReceived(DeviceRecord device, int channel, int type, byte[] data) {
        // Payloads whose type has no listener are dropped.
        ChannelDataListener dataListener = dataListeners.get(type);
        if (dataListener != null) {
            dataListener.onData(device, channel, data);
        }
    }

    /**
     * Applies the lock to every registered channel on that id whose device matches, and logs when
     * none do.
     */
    public void acquireChannelLock(int lockedChannel, DeviceRecord device, int lock) {
        ArrayList<Channel> connectChannels = getConnectChannels(lockedChannel, device);
        if (connectChannels.size() != 0) {
            for (Channel channel : connectChannels) {
                channel.acquireLock(lock);
            }
        } else {
            Logger.debug(TAG, "acquireChannelLock channel not found");
        }
    }

    public boolean connectChannel(int channel, int ctrlChannel, DeviceRecord device) {
        // Passes -1 as the default mode.
        return connectChannelWithMode(channel, ctrlChannel, device, -1);
    }

    public boolean connectChannelWithMode(int channel, int ctrlChannel, DeviceRecord device,
            int mode) {
        Logger.debug(TAG, "connectChannel channel:" + channel + " ctrlChannel:" + ctrlChannel + " device:" + device);
        boolean res = false;

        // Only the AP station id starts a connection. Other ids return false but still cache the
        // device below.
        switch (channel) {
            case Channel.AP_STATION: {
                res = connectionHub.connectDevice(device, ctrlChannel, mode);
                break;
            }
            default: {
                Logger.debug(TAG, "connectChannel unknown channel");
            }
        }

        // Records the device even when connecting failed, so a channel registered later for it is
        // marked as initiator. The plain ArrayList stored here is shared with registerChannel and
        // the state callback.
        List<DeviceRecord> cacheList = devicesByType.get(channel);
        if (cacheList != null) {
            cacheList.add(device);
        } else {
            cacheList = new ArrayList<DeviceRecord>();
            cacheList.add(device);
        }
        devicesByType.put(channel, cacheList);
        return res;
    }

    public void forceDisconnectChannel(int module, int channel, DeviceRecord device) {
        Logger.debug(TAG, "forceDisconnectChannel module " + module + "channel:" + channel + " device:" + device);
        switch (channel) {
            case Channel.AP_STATION: {
                connectionHub.disconnectDevice(device);
                break;
            }
            default: {
                Logger.debug(TAG, "forceDisconnectChannel unknown channel");
            }
        }
    }

    /**
     * Matches channels whose device is non-null and compatible with the given one. A channel id
     * with no list yields an empty list, never null.
     */
    public final ArrayList<Channel> getConnectChannels(int channel, DeviceRecord device) {
        List<Channel> channels = channelsByType.get(channel);
        ArrayList<Channel> matchChannels = new ArrayList<Channel>();
        if (channels != null) {
            for (Channel chl : channels) {
                if (chl.getDevice() != null && chl.getDevice().isCompatible(device)) {
                    matchChannels.add(chl);
                }
            }
        }
        return matchChannels;
    }

    /**
     * A channel id appears once for each matching channel, so ids may repeat. The device argument
     * must be non-null.
     */
    public List<Integer> getChannelTypesFor(DeviceRecord device) {
        List<Integer> res = new ArrayList<Integer>();
        Set<Integer> channels = channelsByType.keySet();
        for (int channel : channels) {
            List<Channel> chlList = channelsByType.get(channel);
            for (Channel chl : chlList) {
                if (chl.getDevice() != null && device.isCompatible(chl.getDevice())) {
                    res.add(channel);
                }
            }
        }
        return res;
    }

    /**
     * ChannelProtocol calls this after a handshake; a result above 1 makes the newer channel
     * freeze itself.
     */
    public int countConnectChannels(DeviceRecord device, int channel) {
        List<Channel> channels = channelsByType.get(channel);
        int cnt = 0;
        if (channels == null) {
            return 0;
        }
        for (Channel chl : channels) {
            if (chl.getDevice() != null && device.isCompatible(chl.getDevice())) {
                cnt++;
            }
        }
        return cnt;
    }

    public final void initChannel() {
        Logger.debug(TAG, "initChannel");
        connectionHub = ApStationChannel.getInstance(this, new ConnectStateListener());
    }

    public void registerChannel(Channel channel) {
        Logger.debug(TAG, "registerChannel " + channel);
        // The listener is set before start so that lock and data callbacks reach this manager from
        // the first packet on.
        List<Channel> channelList = channelsByType.get(channel.getChannelId());
        channel.setListener(this);
        if (channelList != null) {
            channelList.add(channel);
        } else {
            List<Channel> newChannelList = new CopyOnWriteArrayList<Channel>();
            newChannelList.add(channel);
            // putIfAbsent covers another thread creating the list between the get and this call;
            // the channel is then added to that list instead. Copy-on-write lists let readers
            // iterate while channels are added and removed.
            List<Channel> existingList = channelsByType.putIfAbsent(channel.getChannelId(), newChannelList);
            if (existingList != null) {
                existingList.add(channel);
            }
        }
        List<DeviceRecord> deviceList = devicesByType.get(channel.getChannelId());
        // A device cached by connectChannel marks this side as the initiator and consumes one
        // cache entry.
        if (deviceList != null && deviceList.contains(channel.getDevice())) {
            channel.setInitiator(true);
            deviceList.remove(channel.getDevice());
        }
        // Must come last, because startProtocol reads the initiator flag to decide whether to send
        // the handshake requests.
        channel.start();
    }

    public void registerConnection(ChannelConnection connection) {
        Logger.debug(TAG, "registerChannel " + connection);
        // The wrapper is built before the duplicate check and is discarded when the connection is
        // already known.
        Channel channel = new ConnectionChannel(connection);
        if (channelsByConnection.get(connection) != null) {
            Logger.debug(TAG, "registerChannel already register");
            return;
        }
        channelsByConnection.put(connection, channel);
        this.registerChannel(channel);
    }

    /**
     * Replaces any listener already set for the type, and always returns false.
     */
    public boolean setDataListener(int letter, ChannelDataListener channelDataListener) {
        dataListeners.put(letter, channelDataListener);
        return false;
    }

    public void releaseChannelLock(int lockedChannel, DeviceRecord device, int lock) {
        ArrayList<Channel> connectChannels = getConnectChannels(lockedChannel, device);
        if (connectChannels.size() != 0) {
            for (Channel channel : connectChannels) {
                channel.releaseLock(lock);
            }
        } else {
            Logger.debug(TAG, "releaseChannelLock channel not found");
        }
    }

    public boolean sendData(int channel, int type, DeviceRecord device, byte[] data) {
        // Sends through the first matching channel that is not frozen and returns that channel's
        // result, so frozen duplicates are skipped. No match gives false.
        ArrayList<Channel> channels = getConnectChannels(channel, device);
        if (channels.size() != 0) {
            for (Channel chl : channels) {
                if (!chl.isFrozen()) {
                    return chl.sendData(type, data);
                }
            }
        }
        Logger.debug(TAG, "sendData getConnectChannel null with channel=" + channel);
        return false;
    }

    /**
     * As in stopChannel, only the AP station id is handled; other ids log an error and return
     * false.
     */
    public boolean startChannel(int channel, int ctrlChannel, NearbyConfiguration config) {
        Logger.debug(TAG, "startChannel channel:" + channel + " ctrlChannel:" + ctrlChannel + " config:" + config);
        boolean res = false;
        switch (channel) {
            case Channel.AP_STATION: {
                res = connectionHub.startChannel(config, ctrlChannel);
                break;
            }
            default: {
                Logger.error(TAG, "startChannel unknown channel " + channel);
            }
        }
        return res;
    }

    /**
     * Delegates to the hub regardless of which channel ids are in use.
     */
    public boolean stopChannelConnect() {
        Logger.debug(TAG, "stop channel connect");
        return connectionHub.stopChannel();
    }

    public boolean stopChannel(int channel, NearbyConfiguration config) {
        Logger.debug(TAG, "stopChannel channel:" + channel + " config:" + config);
        boolean res = false;
        switch (channel) {
            case Channel.AP_STATION: {
                res = connectionHub.stopChannelAndWait(config);
                break;
            }
            default: {
                Logger.error(TAG, "stopChannel unknown channel " + channel);
            }
        }
        return res;
    }

    public void unRegisterChannel(Channel channel) {
        Logger.debug(TAG, "unRegisterChannel " + channel);
        List<Channel> channelList = channelsByType.get(channel.getChannelId());
        if (channelList != null) {
            channelList.remove(channel);
        }
        // ConcurrentHashMap.contains tests values, so channels that were not created from a
        // connection return here.
        if (!channelsByConnection.contains(channel)) {
            return;
        }

        ChannelConnection relatedConnection = null;
        // The map is keyed by connection, so the keys are scanned to find the one whose value is
        // this channel.
        for (ChannelConnection connection: channelsByConnection.keySet()) {
            if (channel.equals(channelsByConnection.get(connection))) {
                relatedConnection = connection;
                break;
            }
        }
        if (relatedConnection != null) {
            channelsByConnection.remove(relatedConnection);
        }
    }

    public void unRegisterConnection(ChannelConnection connection) {
        Logger.debug(TAG, "unRegisterChannel " + connection);
        Channel channel = channelsByConnection.get(connection);
        if (channel == null) {
            Logger.debug(TAG, "unRegisterChannel not found");
            return;
        }
        unRegisterChannel(channel);
    }

    /**
     * Connection state callback
     */
    public class ConnectStateListener implements ConnectListener {
        public ConnectStateListener() {
        }

        @Override
        public void onConnectionStateChange(DeviceRecord device, int channel, int eventId, Object o) {
            Logger.debug("ChannelManagerConnectListener", "onConnectionStateChange: channel:" + channel + " event:" + eventId + " device:" + device);
            // Event 0 unregisters every matching channel except on the OTHER id. Event 2 returns
            // early, because ChannelProtocol.broadcastConnectEvent posts that id directly. Event 3
            // drops one cached device entry. Every other event id is posted as a ChannelEvent.
            switch (eventId) {
                case 0: {
                    if (channel == Channel.OTHER) {
                        break;
                    }
                    List<Channel> channels = getConnectChannels(channel, device);
                    for (Channel chl : channels) {
                        unRegisterChannel(chl);
                    }
                    break;
                }
                case 2:
                    // no event is posted for this state here
                    return;
                case 3: {
                    List<DeviceRecord> list = devicesByType.get(channel);
                    // A null device leaves the cache untouched.
                    if (list != null && device != null) {
                        list.remove(device);
                    }
                    break;
                }
                default:
                    break;
            }
            ChannelEvent.postEvent(channel, device, eventId, o);
        }
    }
}
