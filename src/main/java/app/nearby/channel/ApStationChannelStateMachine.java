/*
 * Runs a hierarchical Android state machine with two roles. As a station it joins another device's
 * wifi hotspot and opens a socket to it; as a host it runs a hotspot with a socket server.
 * Progress is reported through ApStationChannel.onConnectionChange codes. Wifi broadcasts, channel
 * events from the event bus, results of work posted to the connect and server threads, and delayed
 * timeout messages all arrive as commands and are handled on the state machine's own thread. On
 * the host side the linked-station list is polled on the connect thread, and a child switch state
 * restarts the hotspot when a station's band request is accepted. Shared fields carry state from
 * one state to the next: the single active socket channel, per-device progress records and the
 * negotiation flags.
 */
package app.nearby.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.hihonor.nearbysdk.NearbyConfiguration;

import ability.AbilityCodec;
import app.socket.SocketObserver;
import app.socket.SocketBase2;
import app.socket.SocketClient2;
import app.socket.SocketObserver;
import app.socket.SocketServer2;
import app.util4.BundleUtils;
import app.util.HwNearbyUtil;
import app.log.Logger;
import com.android.internal.util.State;
import com.android.internal.util.StateMachine;
import app.util2.ResultMessage;
import app.util2.WifiApManager;
import channel.ChannelEvent;
import channel.ChannelManager;
import channel.ConnectListener;
import channel.SocketChannel2;
import device.DeviceRecord;
import event.Subscribe;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State machine driving the wifi channel.
 * 1. Station side: joins the remote hotspot and connects a socket client (SM_CMD_CONNECT_DEVICE).
 * 2. Hotspot side: hosts the hotspot and a socket server, and negotiates the band with the station.
 */
public class ApStationChannelStateMachine extends StateMachine {
    private static final String TAG = "ApStationChannelSM";

    public ChannelManager channelManager;
    public Handler serverHandler;
    public Handler connectHandler;
    public Context context;
    /**
     * Channel number this machine serves; channel events for any other number are ignored.
     */
    public final int channelId;
    /**
     * Passed to channelManager.sendData with each negotiation request and reply.
     */
    public final int port;
    /**
     * The constructor builds the hierarchy: disabled is the root, idle sits under it, station and
     * hotspot sit under idle, and the switch state sits under hotspot. A message a child returns
     * false for is passed to its parent.
     */
    public State wifiDisabledState = new WifiDisabledState();
    public State wifiIdleState = new WifiIdleState();
    public State wifiStationState = new WifiStationState();
    public State wifiApState = new WifiApState();
    public State wifiApSwitchState = new WifiApSwitchState();

    /**
     * Set to stop the wifi connect retry loop.
     */
    public boolean forceStop = false;
    /**
     * Set by startChannel when the configuration's d() is 0 and cleared whenever the switch state
     * exits. While it is false, handleNegotiateRequest answers every request with error code 2.
     */
    public boolean apHostEnabled = false;
    /**
     * Time a station linked to the hotspot. The switch state uses it to work out how much of the
     * configured c() time is left.
     */
    public long apSwitchStartTime = -1L;

    /**
     * Command codes. The meaning of arg1 and arg2 depends on the command: the AP-linked-changed
     * command carries the station-count delta in arg1, and channel events carry the event id in
     * arg2.
     */
    private static final int SM_CMD_START_CHANNEL = 7501;
    private static final int SM_CMD_START_CHANNEL_AP_ENABLED = 7502;
    private static final int SM_CMD_START_CHANNEL_AP_LINKED_CHANGED = 7503;

    private static final int SM_CMD_CONNECT_DEVICE = 7401;
    private static final int SM_CMD_DISCONNECT_DEVICE = 7402;
    private static final int SM_CMD_CONNECT_DEVICE_RESULT = 7403;

    private static final int SM_CMD_WIFI_AP_STATE_CHANGED = 7101;
    private static final int SM_CMD_WIFI_AP_STA_CONNECT_CHANGED = 7102;
    private static final int SM_CMD_WIFI_STA_CHANGED = 7201;
    private static final int SM_CMD_WIFI_STA_CONNECT_CHANGED = 7202;

    private static final int SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE = 7301;
    private static final int SM_CMD_WIFI_CHANNEL_DATA_RECEIVED = 7302;
    private static final int SM_CMD_SOCKET_CONNECT_CALLBACK = 7303;
    private static final int SM_CMD_CONNECT_TIMEOUT = 7304;

    private static final int SM_CMD_STOP_CHANNEL = 7506;
    private static final int SM_CMD_DEFER = 7504;
    private static final int SM_CMD_SERVER_SOCKET_TIMEOUT = 7505;

    /**
     * Filled only through putConnectedDevice and setDeviceNegotiated, which every call in this
     * class makes with the key "". stopChannel clears it.
     */
    public ConcurrentHashMap<String, ConnectedDevice> connectedDeviceMap = new ConcurrentHashMap<>();

    public static WifiApManager wifiHelper;
    /**
     * Single instance created by getInstance under the class lock.
     */
    public static volatile ApStationChannelStateMachine instance;
    /**
     * Static map keyed by the remote record that holds the station side's per-connection progress.
     * Removing an entry makes a running join loop in connectDevice stop and drop its result.
     */
    public static final ConcurrentHashMap<DeviceRecord, DeviceInfo> deviceInfoMap = new ConcurrentHashMap<>();
    public SocketServer2 socketServer;
    public SocketClient2 socketClient;
    /**
     * Cleared when a start or connect command begins and set once its result arrives. The wifi-off
     * handlers in each state act only while it is set, so broadcasts sent during start-up do not
     * tear the channel down.
     */
    public static boolean channelStarted;

    /**
     * At most one registered socket channel. Every place that creates a new one first unregisters
     * and closes the previous one.
     */
    public static SocketChannel2 activeChannel;
    /**
     * Set by the hotspot-side timeouts. While it is set, later negotiation requests are not
     * offered a band change and code 6 is not reported again.
     */
    public boolean hostNegotiated = false;
    /**
     * Whether a station is linked to the hotspot.
     */
    public boolean wifiConnected = false;
    /**
     * Set once the hotspot is up; a later successful AP-enabled result is then ignored.
     */
    public boolean channelSwitchPending = false;

    /**
     * Static flag read by the hotspot-side polling loop. It starts true and is toggled by
     * start/stopInquireApLinkedDevice under the instance lock.
     */
    public static boolean inquiring = true;

    /**
     * Station list seen at the last poll; inquireApLinkedDevice compares the size of the current
     * list against it.
     */
    public List<String> apLinkedList = new ArrayList<>();

    /**
     * Builds two looper threads. The server thread runs the blocking socket server. The connect
     * thread runs hotspot switching, wifi joins, socket clients and the station poll loop. While
     * that loop is polling it holds the connect thread, so anything posted there waits behind it.
     */
    public ApStationChannelStateMachine(ChannelManager channelManager, ConnectListener connectListener, int channelId, int port) {
        super("WifiChannelStateMachine");
        Logger.debug(TAG, "WifiChannelStateMachine E");

        context = HwNearbyUtil.getAppContext();
        wifiHelper = WifiApManager.getInstance();

        this.channelManager = channelManager;
        this.channelId = channelId;
        this.port = port;

        final HandlerThread serverHandlerThread = new HandlerThread("ServerSocketHandler");
        serverHandlerThread.start();
        serverHandler = new Handler(serverHandlerThread.getLooper());
        final HandlerThread connectHandlerThread = new HandlerThread("ConnectHandler");
        connectHandlerThread.start();
        connectHandler = new Handler(connectHandlerThread.getLooper());

        addState(wifiDisabledState);
        addState(wifiIdleState, wifiDisabledState);
        addState(wifiStationState, wifiIdleState);
        addState(wifiApState, wifiIdleState);
        addState(wifiApSwitchState, wifiApState);

        // The initial state follows the radios: disabled only when both wifi and the hotspot are
        // off, idle otherwise.
        if (!wifiHelper.isWifiEnabled() && !wifiHelper.isWifiApEnabled()) {
            setInitialState(wifiDisabledState);
        } else {
            setInitialState(wifiIdleState);
        }

        // Keeps the last 500 processed messages in the state machine's log records.
        setLogRecSize(500);
        setDbg(false);
        // start() runs before the bus registration and receiver below, so the first events they
        // deliver find the machine already running.
        start();

        // Registers this object so onChannelConnectEvent receives ChannelEvent posts.
        HwNearbyUtil.getDefaultHelper().register(this);
        registerWifiReceiver();

        Logger.debug(TAG, "makeWifiChannelStateMachine X");
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static ApStationChannelStateMachine getInstance(ChannelManager channelManager, ConnectListener connectListener, int channelId, int port) {
        synchronized (ApStationChannelStateMachine.class) {
            if (instance == null) {
                Logger.debug(TAG, "WifiChannelStateMachine getInstance");
                instance = new ApStationChannelStateMachine(channelManager, connectListener, channelId, port);
            } else {
                Logger.debug(TAG, "WifiChannelStateMachine not null");
            }
        }
        return instance;
    }

    public static boolean isChannelStarted() {
        return channelStarted;
    }

    public static void setChannelStarted(boolean started) {
        channelStarted = started;
    }

    /**
     * Forwards only events that have a device and belong to this channel, and only ids 0, 2 and 3.
     * They go out as SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE with the id in arg2 and the device as
     * obj; the hotspot states log 2 as connected and 0 or 3 as disconnected or failed.
     */
    @Subscribe
    public void onChannelConnectEvent(ChannelEvent event) {
        if (event.getDevice() == null || event.getChannel() != channelId) {
            Logger.verbose(TAG, String.format("onChannelConnectEvent device=%s channel=%d status=%d", String.valueOf(event.getDevice()), event.getChannel(), event.getEventId()));
            return;
        }
        if (event.getEventId() == 0 || event.getEventId() == 2 || event.getEventId() == 3) {
            Logger.debug(TAG, String.format("onChannelConnectEvent device=%s channel=%d status=%d", String.valueOf(event.getDevice()), event.getChannel(), event.getEventId()));
            instance.sendCommandWithData(SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE, -1, event.getEventId(), event.getDevice(), null);
        }
    }

    /**
     * Tears down the station side for one device. It cancels the socket client, removes the
     * device's record so a running join loop stops without sending a result, and stops any connect
     * in progress. The wifi disconnect and the code 9 report run later on the connect thread.
     */
    public final void disconnectDevice(DeviceRecord device) {
        Logger.debug(TAG, "disconnectDevice device " + device);
        if (device == null) {
            return;
        }
        SocketBase2 client = socketClient;
        if (client != null) {
            client.cancel();
            socketClient = null;
        }
        deviceInfoMap.remove(device);
        wifiHelper.stopConnect();
        connectHandler.post(new Runnable() {
            @Override
            public void run() {
                wifiHelper.disconnectFromWifi(device.getConnectParams().getWifiSsid(), device.getConnectParams().isEnabled());
                ApStationChannel.onConnectionChange(device, 9);
            }
        });
        Logger.debug(TAG, "disconnectDevice closeWifi done " + device.getConnectParams().isEnabled());
    }

    /**
     * A null configuration still yields a record from DeviceRecord.getOrCreate, so callers can use
     * the result without a null check.
     */
    public final DeviceRecord createDevice(NearbyConfiguration config) {
        if (config == null) {
            Logger.error(TAG, "WifiChannelStateMachine getFakeDevice config null");
            return DeviceRecord.getOrCreate("");
        }
        return DeviceRecord.fromConfiguration(config);
    }

    /**
     * Listens for hotspot state, station join and leave, wifi state and network connection
     * broadcasts. On O and later the receiver is registered as not exported.
     */
    public final void registerWifiReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction("android.net.wifi.WIFI_AP_STA_JOIN");
        filter.addAction("android.net.wifi.WIFI_AP_STA_LEAVE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            HwNearbyUtil.getAppContext().registerReceiver(wifiStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            HwNearbyUtil.getAppContext().registerReceiver(wifiStateReceiver, filter);
        }
    }

    /**
     * Receives wifi and hotspot state changes.
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        // Turns each broadcast into a command for the state machine thread. Only the listed states
        // produce commands; every broadcast is logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            int state;
            int prev_state;
            final String action = intent.getAction();
            switch (action) {
                case "android.net.wifi.WIFI_STATE_CHANGED":
                    int status = -1;
                    state = BundleUtils.getInt(intent.getExtras(), "wifi_state", -1);
                    prev_state = BundleUtils.getInt(intent.getExtras(), "previous_wifi_state", -1);
                    // 3: wifi enabled, 1: wifi disabled
                    if (state == 3) {
                        status = 1;
                        // arg1 is 1 for on and 0 for off; arg2 carries the previous state for both
                        // commands of this shape.
                        sendCommand(SM_CMD_WIFI_STA_CHANGED, status, prev_state, null);
                    } else if (state == 1) {
                        status = 0;
                        sendCommand(SM_CMD_WIFI_STA_CHANGED, status, prev_state, null);
                    }
                    Logger.debug(TAG, String.format("onReceive WIFI_STATE_CHANGED_ACTION prevWifiState=%d -> wifiState=%d %s", prev_state, state, String.valueOf(status)));
                    break;
                case "android.net.wifi.STATE_CHANGE":
                    int connectState = -1;
                    final NetworkInfo networkInfo = BundleUtils.getParcelable(intent, "networkInfo", null);
                    final NetworkInfo.State networkState = (networkInfo != null) ? networkInfo.getState() : null;
                    final String bssid = BundleUtils.getString(intent.getExtras(), "bssid");
                    final WifiInfo wifiInfo = BundleUtils.getParcelable(intent, "wifiInfo", null);
                    String wifiInfoStr = null;
                    if (wifiInfo != null) {
                        wifiInfoStr = "SSID=" + HwNearbyUtil.middleSegment(wifiInfo.getSSID());
                        wifiInfoStr += " BSSID=" + HwNearbyUtil.secondHalf(wifiInfo.getBSSID());
                        wifiInfoStr += " RSSI=" + wifiInfo.getRssi();
                        wifiInfoStr += " LinkSpeed=" + wifiInfo.getLinkSpeed();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            wifiInfoStr += " Freq=" + wifiInfo.getFrequency();
                        }
                        wifiInfoStr += " Ip=" + HwNearbyUtil.secondHalf(String.valueOf(wifiInfo.getIpAddress()));
                    }
                    // A connection counts only when WifiInfo is present, because the station state
                    // reads the SSID from it. A disconnect is sent even when WifiInfo is null.
                    if (NetworkInfo.State.CONNECTED.equals(networkState) && wifiInfo != null) {
                        connectState = 1;
                        sendCommand(SM_CMD_WIFI_STA_CONNECT_CHANGED, connectState, -1, wifiInfo);
                    } else if (NetworkInfo.State.DISCONNECTED.equals(networkState)) {
                        connectState = 0;
                        sendCommand(SM_CMD_WIFI_STA_CONNECT_CHANGED, connectState, -1, wifiInfo);
                    }
                    if (connectState != -1) {
                        Logger.debug(TAG, String.format("onReceive NETWORK_STATE_CHANGED_ACTION networkState=%s bSsid=%s wifiInfoStr={%s} %s",
                                String.valueOf(networkState), HwNearbyUtil.secondHalf(bssid), String.valueOf(wifiInfoStr), String.valueOf(connectState)));
                    }
                    break;
                case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                    int apStatus = -1;
                    state = BundleUtils.getInt(intent.getExtras(), "wifi_state", -1);
                    prev_state = BundleUtils.getInt(intent.getExtras(), "previous_wifi_state", -1);
                    // 13: hotspot enabled, 11: hotspot disabled
                    if (state == 13) {
                        apStatus = 1;
                        sendCommand(SM_CMD_WIFI_AP_STATE_CHANGED, apStatus, prev_state, null);
                    } else if (state == 11) {
                        apStatus = 0;
                        sendCommand(SM_CMD_WIFI_AP_STATE_CHANGED, apStatus, prev_state, null);
                    }
                    Logger.debug(TAG, String.format("onReceive WIFI_AP_STATE_CHANGED_ACTION prevApState=%d -> apState=%d %s", prev_state, state, String.valueOf(apStatus)));
                    break;
                case "android.net.wifi.WIFI_AP_STA_JOIN":
                    // Join and leave both send SM_CMD_WIFI_AP_STA_CONNECT_CHANGED with arg1 set to
                    // 1 or 0 and the reported station count in arg2. A missing address is replaced
                    // so obj is never null.
                    String macInfo = BundleUtils.getString(intent.getExtras(), "macInfo");
                    long currentTime = BundleUtils.getLong(intent.getExtras(), "currentTime", -1L);
                    int linkedStaCount = BundleUtils.getInt(intent.getExtras(), "staCount", -1);
                    Logger.debug(TAG, String.format("onReceive ACTION_WIFI_AP_STA_JOIN macAddress=%s currentTime=%d linkedStaCount=%d", HwNearbyUtil.secondHalf(macInfo), currentTime, linkedStaCount));
                    macInfo = (macInfo != null) ? macInfo : "";
                    sendCommand(SM_CMD_WIFI_AP_STA_CONNECT_CHANGED, 1, linkedStaCount, macInfo);
                    break;
                case "android.net.wifi.WIFI_AP_STA_LEAVE":
                    macInfo = BundleUtils.getString(intent.getExtras(), "macInfo");
                    currentTime = BundleUtils.getLong(intent.getExtras(), "currentTime", -1L);
                    linkedStaCount = BundleUtils.getInt(intent.getExtras(), "staCount", -1);
                    // Read only for the log line; this local hides the field of the same name.
                    final List<String> apLinkedList = wifiHelper.getConnectedStaList();
                    Logger.debug(TAG, String.format("onReceive ACTION_WIFI_AP_STA_LEAVE macAddress=%s currentTime=%d linkedStaCount=%d apLinkedList=%s", HwNearbyUtil.secondHalf(macInfo), currentTime, linkedStaCount, String.valueOf(apLinkedList)));
                    macInfo = (macInfo != null) ? macInfo : "";
                    sendCommand(SM_CMD_WIFI_AP_STA_CONNECT_CHANGED, 0, linkedStaCount, macInfo);
                    break;
                default:
                    Logger.warn(TAG, "onReceive: unknown action:" + action);
                    break;
            }
        }
    };

    /**
     * Starts the hotspot asynchronously. The return value only says whether the switch task was
     * queued on the connect thread. The outcome comes back later as
     * SM_CMD_START_CHANNEL_AP_ENABLED with arg1 1 or 0 and the configuration as obj. A null
     * configuration or a null h() returns false.
     */
    public boolean startChannel(final NearbyConfiguration config, int ctrlChannel) {
        if (config != null) {
            final String wifiSsid = config.h();
            if (wifiSsid != null) {
                // A d() of 0 marks the hotspot as accepting band negotiation requests.
                if (config.d() == 0) {
                    apHostEnabled = true;
                }
                return connectHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String wifiPwd = config.g();
                        int wifiPort = config.f();
                        final int wifiBand = config.d();
                        int random5GChannel = config.b();
                        // Band mapping from d(): 3 gives isApBand5G true with hwBand 8, 2 gives
                        // true with hwBand 0, and lower values give false with hwBand 0.
                        final boolean isApBand5G = (wifiBand >= 2);
                        final int hwBand = (wifiBand == 3) ? 8 : 0;
                        Logger.debug(TAG, String.format("startChannel config=%s channel=%d wifiSsid=%s nullOfwifiPwd=%b wifiBand=%d->%b wifiPort=%s timeoutMs=%d random5GChannel=%d", config, ctrlChannel, HwNearbyUtil.middleSegment(wifiSsid), wifiPwd == null,
                                wifiBand, isApBand5G, HwNearbyUtil.formatPort(wifiPort), config.c(), random5GChannel));
                        final boolean success = wifiHelper.switchWifiAp(true, wifiSsid, wifiPwd, isApBand5G, hwBand, random5GChannel);
                        Logger.debug(TAG, String.format("startChannel switchApHostAndWifi config=%s wifiBand=%d isApBand5G=%b,%s end %b", config, wifiBand, isApBand5G, String.valueOf(wifiHelper.getApBand()), success));
                        // The configuration travels as obj so the hotspot state can drop results
                        // that belong to a different h() or g().
                        sendCommand(SM_CMD_START_CHANNEL_AP_ENABLED, success ? 1 : 0, -1, config);
                    }
                });
            }
        }
        Logger.error(TAG, String.format("startChannel config %s null or getWifiSsid null", String.valueOf(config)));
        return false;
    }

    /**
     * Makes the join loop in connectDevice quit after its current attempt and stops any connect
     * underway.
     */
    public void markStopped() {
        Logger.debug(TAG, "Stop channel");
        forceStop = true;
        wifiHelper.stopConnect();
    }

    /**
     * Stops the hotspot side. Polling must stop before the switch-off is posted: the poll loop
     * occupies the connect thread, so the posted task would otherwise wait behind it for good.
     */
    public void stopChannel(NearbyConfiguration config) {
        Logger.debug(TAG, "stopChannel config:" + config);
        SocketBase2 server = socketServer;
        if (server != null) {
            server.cancel();
            socketServer = null;
        }
        stopInquireApLinkedDevice();
        wifiHelper.stopConnect();
        // Clears the negotiation records, so isDeviceNegotiated returns false until a device is
        // put again.
        connectedDeviceMap.clear();
        connectHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = wifiHelper.switchWifiAp(false, null, null, false, 0, 0);
                Logger.debug(TAG, String.format("stopChannel config=%s closeApHost %b", String.valueOf(config), success));
            }
        });
    }

    /**
     * Creates and starts the socket server once. If one already exists, it returns true without
     * touching the configuration.
     */
    public boolean startChannelSocket(NearbyConfiguration config) {
        if (socketServer == null) {
            socketServer = new SocketServer2(config.f(), new SocketObserver() {
                @Override
                public void onConnected(Socket socket) {
                    Logger.debug(TAG, "[onSocketConnected] " + "registerChannel socket=" + HwNearbyUtil.socketToString(socket));
                    sendCommand(SM_CMD_SOCKET_CONNECT_CALLBACK, 1, -1, socket);
                }

                @Override
                public void onSocketConnectFailed(String errMsg) {
                    Logger.error(TAG, "[onSocketConnectFailed] detailMessage=" + errMsg);
                    sendCommand(SM_CMD_SOCKET_CONNECT_CALLBACK, 0, -1, errMsg);
                }
            });
            // The bound port is written back with j() so the configuration carries it. A port of
            // -1 means binding failed; the server is dropped so a later call can try again.
            int actualLocalPort = socketServer.getLocalPort();
            config.j(actualLocalPort);
            if (actualLocalPort == -1) {
                socketServer = null;
                return false;
            }
            // The server runs on its own thread. Its callbacks arrive as
            // SM_CMD_SOCKET_CONNECT_CALLBACK with arg1 1 and the socket, or with arg1 0 and the
            // error text.
            boolean success = serverHandler.post(socketServer);
            Logger.debug(TAG, "startchannel mSocketServer start " + success);
            return success;
        }
        return true;
    }

    /**
     * Takes the current station list as the baseline, so the first delta counts only stations that
     * join or leave afterwards, and turns polling on.
     */
    public final synchronized void startInquireApLinkedDevice() {
        Logger.debug(TAG, "startInquireApLinkedDevice " + inquiring);
        inquiring = true;
        List<String> staList = wifiHelper.getConnectedStaList();
        if (staList != null) {
            apLinkedList = staList;
        } else {
            apLinkedList.clear();
        }
    }

    /**
     * notifyAll wakes a poll blocked in inquireApLinkedDevice, so it sees the cleared flag at once
     * instead of after its 3 s wait.
     */
    public final synchronized void stopInquireApLinkedDevice() {
        Logger.debug(TAG, "stopInquireApLinkedDevice " + inquiring);
        inquiring = false;
        notifyAll();
        apLinkedList.clear();
    }

    public final String messageToString(Message msg) {
        return " { what=" + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2 + " }";
    }

    public final String commandName(int what) {
        String commandName;
        switch (what) {
            case SM_CMD_START_CHANNEL:
                commandName = "SM_CMD_START_CHANNEL ";
                break;
            case SM_CMD_START_CHANNEL_AP_ENABLED:
                commandName = "SM_CMD_START_CHANNEL_AP_ENABLED ";
                break;
            case SM_CMD_START_CHANNEL_AP_LINKED_CHANGED:
                commandName = "SM_CMD_START_CHANNEL_AP_LINKED_CHANGED ";
                break;
            case SM_CMD_CONNECT_DEVICE:
                commandName = "SM_CMD_CONNECT_DEVICE ";
                break;
            case SM_CMD_DISCONNECT_DEVICE:
                commandName = "SM_CMD_DISCONNECT_DEVICE ";
                break;
            case SM_CMD_CONNECT_DEVICE_RESULT:
                commandName = "SM_CMD_CONNECT_DEVICE_RESULT ";
                break;
            case SM_CMD_WIFI_AP_STATE_CHANGED:
                commandName = "SM_CMD_WIFI_AP_STATE_CHANGED ";
                break;
            case SM_CMD_WIFI_AP_STA_CONNECT_CHANGED:
                commandName = "SM_CMD_WIFI_AP_STA_CONNECT_CHANGED ";
                break;
            case SM_CMD_WIFI_STA_CHANGED:
                commandName = "SM_CMD_WIFI_STA_CHANGED ";
                break;
            case SM_CMD_WIFI_STA_CONNECT_CHANGED:
                commandName = "SM_CMD_WIFI_STA_CONNECT_CHANGED ";
                break;
            case SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE:
                commandName = "SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE ";
                break;
            case SM_CMD_WIFI_CHANNEL_DATA_RECEIVED:
                commandName = "SM_CMD_WIFI_CHANNEL_DATA_RECEIVED ";
                break;
            case SM_CMD_SOCKET_CONNECT_CALLBACK:
                commandName = "SM_CMD_SOCKET_CONNECT_CALLBACK ";
                break;
            case SM_CMD_CONNECT_TIMEOUT:
                commandName = "SM_CMD_CONNECT_TIMEOUT ";
                break;
            case SM_CMD_SERVER_SOCKET_TIMEOUT:
                commandName = "SM_CMD_SERVER_SOCKET_TIMEOUT ";
                break;
            case SM_CMD_STOP_CHANNEL:
                commandName = "SM_CMD_STOP_CHANNEL ";
                break;
            default:
                // Codes without a case, SM_CMD_DEFER among them, are shown with their number.
                commandName = "unknownCmd=" + what + " ";
                break;
        }
        return commandName;
    }

    public boolean sendCommand(int what, int arg1, int arg2, Object obj) {
        return sendCommandWithData(what, arg1, arg2, obj, null);
    }

    /**
     * Payload bytes go into the message bundle under WIFI.DATA.ARRAY, the key the data-received
     * handlers read back. Always returns true.
     */
    public boolean sendCommandWithData(int what, int arg1, int arg2, Object obj, byte[] data) {
        Message m = obtainMessage(what, arg1, arg2, obj);
        if (null != data) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("WIFI.DATA.ARRAY", data);
            m.setData(bundle);
        }
        sendMessage(m);
        return true;
    }

    /**
     * Defers a freshly built message so it is handled after the next transition. The switch state
     * uses this to hand a command to the hotspot state with the device as obj.
     */
    public final void deferCommand(int what, int arg1, int arg2, Object obj) {
        deferMessage(obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Locks the same monitor the poll waits on, so a station join or leave wakes it at once.
     */
    public final void notifyWaiters() {
        synchronized (this) {
            notifyAll();
        }
    }

    public final synchronized boolean isInquiring() {
        return inquiring;
    }

    /**
     * Waits until the number of stations linked to the hotspot changes and returns the difference.
     */
    public final synchronized int inquireApLinkedDevice(int timeoutMs) {
        // The timeoutMs argument is a time limit in ms. Values of 0 or less mean wait until the
        // count changes or the inquiry stops.
        int delta;
        List<String> apLinkedList;
        if (timeoutMs < 0) {
            timeoutMs = 0;
        }
        final long startTimeStamp = System.currentTimeMillis();
        // Each pass re-reads the station list and compares sizes. wait releases the lock, so stop
        // and notify calls can get in between passes. Example: a baseline of 1 station and a
        // current count of 2 give delta 1, and the new list becomes the baseline. Equal sizes made
        // up of different stations give 0.
        do {
            apLinkedList = wifiHelper.getConnectedStaList();
            apLinkedList = apLinkedList != null ? apLinkedList : new ArrayList<String>(0);
            delta = apLinkedList.size() - ApStationChannelStateMachine.this.apLinkedList.size();
            if (delta != 0) {
                ApStationChannelStateMachine.this.apLinkedList = apLinkedList;
                Logger.debug(TAG, "inquireApLinkedDevice delta=" + delta + " apLinkedList=" + ((apLinkedList.size() > 0) ? HwNearbyUtil.secondHalf(apLinkedList.get(0)) : "[]"));
                break;
            }
            // An interrupt takes one last reading and ends the loop, whatever that reading shows.
            try {
                wait(3000L);
            } catch (InterruptedException e) {
                Logger.error(TAG, "inquireApLinkedDevice wait ERROR:" + e.getLocalizedMessage());
                apLinkedList = wifiHelper.getConnectedStaList();
                apLinkedList = apLinkedList != null ? apLinkedList : new ArrayList<String>(0);
                delta = apLinkedList.size() - ApStationChannelStateMachine.this.apLinkedList.size();
                if (delta != 0) {
                    ApStationChannelStateMachine.this.apLinkedList = apLinkedList;
                    Logger.debug(TAG, "inquireApLinkedDevice delta=" + delta + " apLinkedList=" + ((apLinkedList.size() > 0) ? HwNearbyUtil.secondHalf(apLinkedList.get(0)) : "[]"));
                }
                break;
            }
        } while (!isTimeout(startTimeStamp, (long) timeoutMs) && isInquiring());

        // Once polling has been stopped the baseline is emptied, the same as in
        // stopInquireApLinkedDevice.
        if (!isInquiring()) {
            ApStationChannelStateMachine.this.apLinkedList.clear();
        }
        return delta;
    }

    /**
     * Blocks the calling thread, polling every 3 s until the station count equals numLevel or the
     * limit passes. Each check follows a sleep, so with a 5000 ms limit the checks fall near 3 s
     * and 6 s and the wait can overrun the limit by up to 3 s.
     */
    public final void waitForApLinkedCount(int timeOutMs, int numLevel) {
        if (timeOutMs < 0) {
            timeOutMs = 0;
        }
        final long startTimeStamp = System.currentTimeMillis();
        List apLinkedList = null;
        while (true) {
            try {
                // An interrupt is only logged and the loop keeps going.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Logger.error(TAG, "inquireApLinkedDevice wait ERROR:" + e.getLocalizedMessage());
            }
            apLinkedList = wifiHelper.getConnectedStaList();
            apLinkedList = apLinkedList != null ? apLinkedList : new ArrayList(0);
            if (apLinkedList.size() == numLevel) {
                break;
            }
            if (isTimeout(startTimeStamp, timeOutMs)) {
                break;
            }
        }
        Logger.debug(TAG, "inquireApLinkedDevice size=" + apLinkedList.size() + " numLevel=" + numLevel);
    }

    /**
     * A timeout of 0 never expires.
     */
    public final boolean isTimeout(long startTimeStamp, long timeOutMs) {
        return timeOutMs != 0 && (System.currentTimeMillis() - startTimeStamp >= timeOutMs);
    }

    /**
     * Clamps the remaining time to the range [1500, defaultValue]; non-positive values give 1500.
     */
    public final long computeTimeout(long limit, int defaultValue) {
        // Examples with a default of 8000: a limit of 4200 returns 4200, a limit of 900 or any
        // non-positive value returns 1500, and 12000 returns 8000.
        if (limit <= 0) {
            limit = -1;
        }
        long timeout = defaultValue;
        if (limit <= timeout) {
            timeout = 1500L;
            if (limit >= 1500L) {
                return limit;
            }
        }
        return timeout;
    }

    /**
     * An existing entry gets the new record and keeps its negotiated flag; a new entry starts not
     * negotiated. A null id is ignored.
     */
    public final void putConnectedDevice(String deviceID, DeviceRecord device) {
        if (deviceID == null) {
            return;
        }
        ConnectedDevice connectedDevice;
        if (connectedDeviceMap.containsKey(deviceID)) {
            connectedDeviceMap.get(deviceID).device = device;
        } else {
            connectedDevice = new ConnectedDevice();
            connectedDevice.negotiated = false;
            connectedDevice.device = device;
            connectedDeviceMap.put(deviceID, connectedDevice);
        }
    }

    /**
     * Answers the band negotiation request of a station and tells whether the hotspot moves to 5G.
     */
    public boolean handleNegotiateRequest(DeviceRecord device, int channel, byte[] data, boolean inquired) {
        // Key 4 of the decoded request holds the remote value. If the key is missing, no reply is
        // sent and the method returns false.
        final Integer remoteNum = AbilityCodec.decode(data).values.get(4);
        if (remoteNum != null) {
            final boolean is5GSupported = (remoteNum == 1);
            final boolean apBandSupported = wifiHelper.isDualBandSupported();
            // Error code 0 (accepted) needs a remote value of 1, local dual-band support and the
            // caller's inquired flag; otherwise the code is 1.
            int errorCode = 1;
            if (is5GSupported && apBandSupported && inquired) {
                errorCode = 0;
            }
            // When HwNearbyUtil.isChineseRegion() is false, an empty list of common channels
            // forces code 1 even if both sides support dual band.
            if (!HwNearbyUtil.isChineseRegion()) {
                int num5GChannelCommon = AbilityCodec.getCommonChannels().size();
                Logger.debug(TAG, "common 5g channel cnt: " + num5GChannelCommon);
                if (num5GChannelCommon == 0) {
                    Logger.warn(TAG, "Supported common Channels is null, so not allowed 5g");
                    errorCode = 1;
                }
            }

            // Refused while the hotspot is not marked as enabled
            if (!apHostEnabled) {
                errorCode = 2;
            }
            // The reply carries the request's channel, the error code and the device's current
            // control channel.
            byte[] businessSepcData = AbilityCodec.encodeResponse(channel, 2, errorCode, 1, device.getConnectParams().getCtrlChannel());
            boolean realSend = channelManager.sendData(channel, port, device, businessSepcData);
            Logger.warn(TAG, String.format("handleReqMsg: CMD_WIFI_NEGOTIATE_ABILITY_REQ %b with is5GSupported remote=%b local=%b acceptNegotiate=%b sendData %b", (errorCode == 0), is5GSupported, apBandSupported, inquired, realSend));
            Logger.verbose(TAG, String.format("handleReqMsg: sendData %b channel=%d,type=%d,0x%x data[%d]=%s", realSend, channel, (byte) 2, (byte) 2, businessSepcData.length, HwNearbyUtil.bytesToHex(businessSepcData, " ")));
            // On acceptance the device configuration gets i(2). The hotspot state then moves to
            // the switch state, which restarts the hotspot from that configuration.
            if (errorCode == 0) {
                device.getConfiguration().i(2);
                return true;
            }
        }
        Logger.debug(TAG, "host not allowed switch continue");
        return false;
    }

    /**
     * Returns the flag of the first non-null entry found while iterating; the device argument is
     * only checked for null. An empty map gives false.
     */
    public final boolean isDeviceNegotiated(DeviceRecord device) {
        if (device == null) {
            return false;
        }
        for (Map.Entry<String, ConnectedDevice> entry : connectedDeviceMap.entrySet()) {
            ConnectedDevice value = entry.getValue();
            if (value != null) {
                return value.negotiated;
            }
        }
        Logger.error(TAG, "WifiChannelStateMachine isDeviceNegotiated mConnectedDeviceMap empty");
        return false;
    }

    /**
     * Writes the device and flag into every entry, then creates or updates the entry under "" with
     * the same flag, so a non-null device always leaves that entry in place.
     */
    public final void setDeviceNegotiated(DeviceRecord device, boolean isNegotiated) {
        if (device == null) {
            return;
        }
        for (Map.Entry<String, ConnectedDevice> entry : connectedDeviceMap.entrySet()) {
            ConnectedDevice value = entry.getValue();
            if (value != null) {
                value.device = device;
                value.negotiated = isNegotiated;
            }
        }
        Logger.error(TAG, "WifiChannelStateMachine setDeviceNegotiated mConnectedDeviceMap empty");
        putConnectedDevice("", device);
        connectedDeviceMap.get("").negotiated = isNegotiated;
    }

    /**
     * Per-device progress on the station side, kept in deviceInfoMap. connectResult ensures a
     * result code is reported only once. socketConnecting prevents a second socket client.
     * negotiatedFlag is set when a negotiation reply arrives. connectFailed is set once the
     * station has joined the hotspot or its socket has connected, and cleared on a new attempt or
     * a wifi disconnect.
     */
    public class DeviceInfo {
        /**
         * Start time and limit of the first connect attempt; the time left for a reconnect after
         * negotiation is computed from them.
         */
        public long startTimeStamp = -1L;
        public long timeoutMs = -1L;
        public boolean socketConnecting = false;
        public boolean connectResult = false;
        public boolean negotiatedFlag = false;
        public boolean connectFailed = false;
        public SocketChannel2 socketInfo = null;

        @Override
        public String toString() {
            return "DeviceInfo:{timeoutMs:" + timeoutMs + ",startTimeStamp:" + startTimeStamp + ",mIsNegotiated:" + negotiatedFlag + "}";
        }
    }

    /**
     * Hotspot-side entry in connectedDeviceMap. Its negotiated flag is read and written through
     * isDeviceNegotiated and setDeviceNegotiated.
     */
    public class ConnectedDevice {
        public boolean negotiated = false;
        public DeviceRecord device = null;
    }

    /**
     * Wifi and hotspot are off; waits for a start or connect request.
     */
    public class WifiDisabledState extends State {
        @Override
        public void enter() {
            Logger.debug(TAG, "mWifiDisabledState.enter");
        }

        @Override
        public void exit() {
            Logger.debug(TAG, "mWifiDisabledState.exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            Logger.debug(TAG, "SM_WifiDisabledState what=" + msg.what + "," + commandName(msg.what) + " |message:" + messageToString(msg));
            int status = msg.arg1;

            switch (msg.what) {
                case SM_CMD_WIFI_AP_STATE_CHANGED:
                case SM_CMD_WIFI_STA_CHANGED:
                    // Moves to idle only when a radio has really come on after a channel start;
                    // status is the broadcast command's arg1.
                    if (isChannelStarted() && status == 1 && (wifiHelper.isWifiApEnabled() || wifiHelper.isWifiEnabled())) {
                        transitionTo(wifiIdleState);
                    }
                    break;
                // Deferring makes the target state handle the request right after the transition.
                // Unhandled messages from the station state pass through idle to here, so a start
                // request there switches to the hotspot side.
                case SM_CMD_START_CHANNEL:
                    deferMessage(msg);
                    transitionTo(wifiApState);
                    break;
                case SM_CMD_CONNECT_DEVICE:
                    deferMessage(msg);
                    transitionTo(wifiStationState);
                    break;
                // Stop and disconnect are handled without a transition. As the root, this state
                // returns true for every message, so nothing goes further.
                case SM_CMD_STOP_CHANNEL:
                    Object stopObj = msg.obj;
                    NearbyConfiguration stopConfig = (stopObj instanceof NearbyConfiguration) ? (NearbyConfiguration) stopObj : null;
                    stopChannel(stopConfig);
                    break;
                case SM_CMD_DISCONNECT_DEVICE:
                    Object deviceObj = msg.obj;
                    DeviceRecord targetDevice = (deviceObj instanceof DeviceRecord) ? (DeviceRecord) deviceObj : null;
                    if (targetDevice == null) {
                        targetDevice = createDevice(null);
                    }
                    disconnectDevice(targetDevice);
                    break;
                default:
                    Logger.debug(TAG, "cmd " + commandName(msg.what) + " not handled.");
            }
            return true;
        }
    }

    /**
     * Releases hotspot, station and socket resources when left.
     */
    public class WifiIdleState extends State {
        @Override
        public void enter() {
            Logger.debug(TAG, "mWifiIdleState.enter");
        }

        /**
         * Runs only on a transition to the disabled state, because every other state lies below
         * idle. Moving among idle's child states does not run this cleanup.
         */
        @Override
        public void exit() {
            Logger.debug(TAG, "mWifiIdleState.exit");
            removeMessages(SM_CMD_CONNECT_TIMEOUT);
            if (null != activeChannel) {
                channelManager.unRegisterConnection(activeChannel);
                activeChannel.close();
                activeChannel = null;
            }
            wifiHelper.stopConnect();
            if (socketClient != null) {
                socketClient.cancel();
                socketClient = null;
            }
            removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
            // Stops the hotspot start and the polling and cancels the server, releasing resources
            // on both sides whichever was in use.
            wifiHelper.stopEnableWifiAp();
            stopInquireApLinkedDevice();
            if (socketServer != null) {
                socketServer.cancel();
                socketServer = null;
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            Logger.debug(TAG, "SM_WifiIdleState what=" + msg.what + "," + commandName(msg.what) + " |message:" + messageToString(msg));
            int status = msg.arg1;
            boolean skip = true;
            switch (msg.what) {
                case SM_CMD_WIFI_AP_STATE_CHANGED:
                case SM_CMD_WIFI_STA_CHANGED:
                    // The station state defers its wifi-off command before dropping here, so this
                    // check runs on that command right away. It moves to disabled only when both
                    // radios are off.
                    if (isChannelStarted() && status == 0 && !wifiHelper.isWifiApEnabled() && !wifiHelper.isWifiEnabled()) {
                        transitionTo(wifiDisabledState);
                    }
                    break;
                default:
                    // Returning false passes the message to the disabled state.
                    skip = false;
                    Logger.debug(TAG, "cmd " + commandName(msg.what) + " not handled.");
            }
            return skip;
        }
    }

    /**
     * Station side: joins the remote hotspot, opens the socket client and negotiates the band.
     */
    public class WifiStationState extends State {
        /**
         * Current remote record. It is reset on entry and replaced by any message whose obj is a
         * DeviceRecord; messages carrying a socket or WifiInfo keep the previous one.
         */
        public DeviceRecord device = null;

        @Override
        public void enter() {
            device = null;
            Logger.debug(TAG, "mWifiStationState.enter");
        }

        /**
         * Removing the record makes a running join loop stop without posting a result.
         */
        @Override
        public void exit() {
            Logger.debug(TAG, "mWifiStationState.exit");
            removeMessages(SM_CMD_CONNECT_TIMEOUT);
            deviceInfoMap.remove(device);
            wifiHelper.stopConnect();
            if (socketClient != null) {
                socketClient.cancel();
                socketClient = null;
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            int status = msg.arg1;
            int reason = msg.arg2;
            Object obj = msg.obj;
            if (obj instanceof DeviceRecord) {
                device = (DeviceRecord) obj;
            }
            Logger.debug(TAG, "SM_WifiStationState what=" + msg.what + "," + commandName(msg.what) + " |message:" + messageToString(msg) + " device=" + System.identityHashCode(device));
            boolean skip = true;
            switch (msg.what) {
                // Callback from connectSocketClient. On success the socket becomes the single
                // active channel for this device, replacing any earlier one.
                case SM_CMD_SOCKET_CONNECT_CALLBACK:
                    if (status == 1) {
                        deviceInfoMap.get(device).connectFailed = true;
                        Object socketObj = msg.obj;
                        final Socket socket = (socketObj instanceof Socket) ? (Socket) socketObj : null;
                        if (null != activeChannel) {
                            channelManager.unRegisterConnection(activeChannel);
                            activeChannel.close();
                            activeChannel = null;
                        }
                        activeChannel = new SocketChannel2(channelId, device, socket);
                        channelManager.registerConnection(activeChannel);
                    } else {
                        // A failure is reported as code 6 only after the station has joined, and
                        // only once, guarded by connectResult.
                        if (!deviceInfoMap.get(device).connectResult && deviceInfoMap.get(device).connectFailed) {
                            removeMessages(SM_CMD_CONNECT_TIMEOUT);
                            ApStationChannel.onConnectionChange(device, 6);
                            deviceInfoMap.get(device).connectResult = true;
                        }
                    }
                    break;
                case SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE:
                    // reason is the channel event id. On id 2 the first call sends the ability
                    // request and returns false, so code 6 is reported here only for a connection
                    // that comes up after a negotiation reply.
                    if (reason == 2 && onConnectionChange(reason, device)) {
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        if (!deviceInfoMap.get(device).connectResult) {
                            ApStationChannel.onConnectionChange(device, 6);
                        }
                        deviceInfoMap.get(device).connectResult = true;
                    }
                    break;
                case SM_CMD_WIFI_CHANNEL_DATA_RECEIVED:
                    // status 2 marks a negotiation reply; reason is the channel it arrived on,
                    // which is matched against the reply's channel id.
                    if (status == 2) {
                        // Accepted reply: the control channel moves to 2, the current socket is
                        // dropped, the hotspot SSID is forgotten and a reconnect starts with what
                        // is left of the original limit. Example: a 30000 ms limit with 12000 ms
                        // elapsed gives the reconnect 18000 ms.
                        if (onDataReceived(device, reason, msg.getData().getByteArray("WIFI.DATA.ARRAY"))) {
                            device.getConnectParams().setCtrlChannel(2);
                            // The control channel moves to a new socket, so the current one is dropped
                            if (null != activeChannel) {
                                channelManager.unRegisterConnection(activeChannel);
                                activeChannel.close();
                                activeChannel = null;
                            }
                            wifiHelper.forgetFromWifi(device.getConnectParams().getWifiSsid());
                            long elapseTimeMs = System.currentTimeMillis() - deviceInfoMap.get(device).startTimeStamp;
                            long remainTimeMs = deviceInfoMap.get(device).timeoutMs - elapseTimeMs;
                            if (!channelManager.connectChannelWithMode(channelId, channelId, device, (int) remainTimeMs)) {
                                removeMessages(SM_CMD_CONNECT_TIMEOUT);
                                ApStationChannel.onConnectionChange(device, 3);
                            }
                        } else {
                            Boolean isApBand5G = wifiHelper.isWifiBand5G();
                            if (isApBand5G != null) {
                                device.getConnectParams().setCtrlChannel((isApBand5G) ? 2 : 1);
                            }
                            removeMessages(SM_CMD_CONNECT_TIMEOUT);
                            if (!deviceInfoMap.get(device).connectResult) {
                                ApStationChannel.onConnectionChange(device, 6);
                            }
                            deviceInfoMap.get(device).connectResult = true;
                        }
                    }
                    break;
                case SM_CMD_WIFI_STA_CHANGED:
                    // Wifi turned off: report code 9, then defer the command so idle can decide
                    // whether to drop to disabled.
                    if (isChannelStarted() && status == 0 && !wifiHelper.isWifiEnabled()) {
                        ApStationChannel.onConnectionChange(device, 9);
                        deferMessage(msg);
                        transitionTo(wifiIdleState);
                    }
                    break;
                case SM_CMD_WIFI_STA_CONNECT_CHANGED:
                    // A connect only logs whether the joined network matches. The SSID is trimmed
                    // and its quotes removed first, so "abc" wrapped in quotes compares equal to
                    // abc.
                    if (status == 1) {
                        if (msg.obj instanceof WifiInfo) {
                            WifiInfo wifiInfo = (WifiInfo) msg.obj;
                            String wifiInfoSSID = "";
                            if (wifiInfo.getSSID() != null) {
                                wifiInfoSSID = wifiInfo.getSSID().trim();
                                wifiInfoSSID = wifiInfoSSID.replace("\"", "");
                            }
                            boolean isSameSSID = wifiInfoSSID.equals(device.getConnectParams().getWifiSsid());
                            Logger.debug(TAG, "SM_CMD_WIFI_STA_CONNECT_CHANGED match " + isSameSSID + " wifiSsid=" + HwNearbyUtil.middleSegment(device.getConnectParams().getWifiSsid()) + " wifiInfoSsid=" + HwNearbyUtil.middleSegment(wifiInfoSSID));
                        }
                    } else if (wifiHelper.isWifiEnabled()) {
                        for (Map.Entry<DeviceRecord, DeviceInfo> entry : deviceInfoMap.entrySet()) {
                            entry.getValue().connectFailed = false;
                            if (entry.getValue().connectResult) {
                                entry.getValue().connectResult = false;
                                entry.getValue().socketConnecting = false;
                                ApStationChannel.onConnectionChange(entry.getKey(), 10);
                            }
                        }
                    }
                    break;
                // arg1 is the control channel and arg2 the timeout in ms. A non-zero timeout
                // schedules SM_CMD_CONNECT_TIMEOUT; 0 means no limit for either the timer or the
                // join loop.
                case SM_CMD_CONNECT_DEVICE:
                    setChannelStarted(false);
                    if (reason != 0) {
                        sendMessageDelayed(SM_CMD_CONNECT_TIMEOUT, null, reason);
                    }
                    // Only a failure to queue the join is handled here; the outcome of the join
                    // arrives as SM_CMD_CONNECT_DEVICE_RESULT.
                    if (!connectDevice(device, status, reason)) {
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        ApStationChannel.onConnectionChange(device, 8);
                    }
                    break;
                case SM_CMD_CONNECT_DEVICE_RESULT:
                    // Marks the start as complete, so later wifi-off broadcasts are acted on.
                    setChannelStarted(true);
                    if (!wifiHelper.isWifiEnabled()) {
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        ApStationChannel.onConnectionChange(device, 9);
                        transitionTo(wifiIdleState);
                        break;
                    }

                    // Joined: report code 7 unless already negotiated, then start the socket
                    // client once. The client's limit comes from the time spent so far: 4200 ms
                    // spent gives 4200, under 1500 gives 1500, and over 8000 gives 8000.
                    if (status == 1) {
                        deviceInfoMap.get(device).connectFailed = true;
                        if (!deviceInfoMap.get(device).negotiatedFlag) {
                            ApStationChannel.onConnectionChange(device, 7);
                        }
                        if (!deviceInfoMap.get(device).socketConnecting) {
                            long cost = System.currentTimeMillis() - deviceInfoMap.get(device).startTimeStamp;
                            long connectTimeOutMs = computeTimeout(cost, 8000);
                            deviceInfoMap.get(device).socketConnecting = true;
                            boolean result = connectSocketClient(device, (int) connectTimeOutMs);
                            Logger.debug(TAG, "SM_CMD_CONNECT_DEVICE_RESULT connectSocketClient " + result);
                            // A client that could not be started is reported once as code 6.
                            if (!result) {
                                removeMessages(SM_CMD_CONNECT_TIMEOUT);
                                if (!deviceInfoMap.get(device).connectResult) {
                                    ApStationChannel.onConnectionChange(device, 6);
                                }
                                deviceInfoMap.get(device).connectResult = true;
                            }
                        }
                    } else {
                        /**
                         * Wifi STA connection failed
                         */
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        ApStationChannel.onConnectionChange(device, 3);
                        transitionTo(wifiIdleState);
                    }
                    break;
                case SM_CMD_DISCONNECT_DEVICE:
                    // An explicit disconnect tears down the link and both timers, then returns to
                    // idle. Idle's exit does not run, because idle stays active.
                    disconnectDevice(device);
                    removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                    removeMessages(SM_CMD_CONNECT_TIMEOUT);
                    transitionTo(wifiIdleState);
                    break;
                // Timeout after the station has joined: only report code 6, once. Timeout before
                // that: cancel the socket and the join and report code 3 from the connect thread,
                // queued behind any work already there.
                case SM_CMD_CONNECT_TIMEOUT:
                    Logger.debug(TAG, "WifiStationState: remove message: SM_CMD_CONNECT_TIMEOUT");
                    removeMessages(SM_CMD_CONNECT_TIMEOUT);
                    if (deviceInfoMap.get(device).connectFailed) {
                        if (!deviceInfoMap.get(device).connectResult) {
                            ApStationChannel.onConnectionChange(device, 6);
                        }
                        deviceInfoMap.get(device).connectResult = true;
                    } else {
                        if (null != socketClient) {
                            socketClient.cancel();
                            socketClient = null;
                        }
                        wifiHelper.stopConnect();
                        connectHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ApStationChannel.onConnectionChange(device, 3);
                            }
                        });
                        transitionTo(wifiIdleState);
                    }
                    break;
                default:
                    skip = false;
                    Logger.debug(TAG, "cmd " + commandName(msg.what) + " not handled.");
                    break;
            }
            return skip;
        }

        /**
         * Joins the hotspot of the device on the connect handler.
         *
         * @param timeoutMs 0 means no timeout
         */
        public boolean connectDevice(final DeviceRecord device, int channel, final int timeoutMs) {
            Logger.debug(TAG, "connectDevice device:" + device + " controlChannel:" + channel + " timeoutMs:" + timeoutMs);

            if (device == null || device.getConnectParams() == null) {
                Logger.error(TAG, String.format("connectDevice device %s null or getWifiNearbyDevice null", String.valueOf(device)));
                return false;
            }
            final ApChannelConfig config = device.getConnectParams();
            forceStop = false;
            final long startTime = System.currentTimeMillis();
            // Only a new device records the limit and start time. A repeat attempt keeps the first
            // attempt's values and clears only the per-attempt flags.
            if (deviceInfoMap.get(device) == null) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.negotiatedFlag = false;
                deviceInfo.connectResult = false;
                deviceInfo.socketConnecting = false;
                deviceInfo.connectFailed = false;
                deviceInfo.timeoutMs = timeoutMs;
                deviceInfo.startTimeStamp = startTime;
                deviceInfoMap.put(device, deviceInfo);
            } else {
                deviceInfoMap.get(device).socketConnecting = false;
                deviceInfoMap.get(device).connectFailed = false;
            }
            // The join runs on the connect thread; the method returns only whether it was queued.
            boolean success = connectHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "connectDevice startTimeStamp for the connectWifiHostAndReturnHostIP before socket client connect:" + startTime);
                    String wifiSsid = config.getWifiSsid();
                    String wifiPwd = config.getWifiPassword();
                    int wifiBand = config.getCtrlChannel();
                    int wifiPort = config.getWifiPort();
                    final boolean isApBand5G = (wifiBand >= 2);
                    Logger.debug(TAG, String.format("connectDevice device=%s channel=%d timeoutMs=%d wifiSsid=%s nullOfwifiPwd=%b wifiBand=%d->%b wifiPort=%s", device, channel, timeoutMs, HwNearbyUtil.middleSegment(wifiSsid), wifiPwd == null, wifiBand, isApBand5G, HwNearbyUtil.formatPort(wifiPort)));
                    boolean connected;
                    ResultMessage ER;
                    // Retries while the limit has not passed, no IP has come back, the device
                    // record still exists and wifi is on. A non-null text from connectWifiHost is
                    // the host IP.
                    do {
                        ER = wifiHelper.connectWifiHost(wifiSsid, wifiPwd, isApBand5G);
                        connected = ER.getText() != null;
                        Logger.debug(TAG, String.format("connectDevice connectWifiHostAndReturnHostIP %s wifiBand=%d isWifiBand5G=%s %b", HwNearbyUtil.secondHalf(ER.getText()), wifiBand, String.valueOf(wifiHelper.isWifiBand5G()), connected));
                        // On versions after P, when hasInstallPermission() is false, only one
                        // attempt is made.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !WifiApManager.getInstance().hasInstallPermission()) {
                            break;
                        }
                        if (forceStop) {
                            Logger.debug(TAG, "Force stop connecting device");
                            break;
                        }
                    } while (!isTimeout(startTime, timeoutMs) && !connected && deviceInfoMap.containsKey(device) && wifiHelper.isWifiEnabled());
                    if (!connected) {
                        Logger.error(TAG, String.format("connectDevice connectWifiHostAndReturnHostIP ERROR"));
                    } else {
                        // The returned text is stored as the device IP, which connectSocketClient
                        // uses as the server address.
                        device.getConnectParams().setIpAddress(ER.getText());
                    }
                    // A device removed meanwhile gets no result
                    if (deviceInfoMap.containsKey(device)) {
                        sendMessage(SM_CMD_CONNECT_DEVICE_RESULT, connected ? 1 : 0, -1, device);
                    }
                }
            });
            Logger.debug(TAG, String.format("connectDevice device %s done %b", String.valueOf(device), success));
            return success;
        }

        /**
         * Connects the socket client to the hotspot host.
         */
        public boolean connectSocketClient(final DeviceRecord device, final int timeoutMs) {
            String serverIp = device.getConnectParams().getIpAddress();
            int socketPort = device.getConnectParams().getWifiPort();
            Logger.debug(TAG, "[client socket connect]connect start serverIp=" + HwNearbyUtil.secondHalf(serverIp) + " HostIp=" + HwNearbyUtil.secondHalf(wifiHelper.getGatewayIp()) + " IpAddress=" + HwNearbyUtil.secondHalf(wifiHelper.getIpAddress()) + " timeoutMs=" + timeoutMs);

            if (serverIp == null) {
                // Fall back to the gateway address
                serverIp = wifiHelper.getGatewayIp();
                if (serverIp == null) {
                    Logger.error(TAG, "serverIp is null");
                    return false;
                }
                device.getConnectParams().setIpAddress(serverIp);
            }
            // The client runs on the connect thread with the given limit and reports through
            // SM_CMD_SOCKET_CONNECT_CALLBACK, the same way the server does.
            socketClient = new SocketClient2(wifiHelper.getIpAddress(), serverIp, socketPort, new SocketObserver() {
                @Override
                public void onConnected(Socket socket) {
                    Logger.debug(TAG, "[onSocketConnected] " + "registerChannel socket=" + HwNearbyUtil.socketToString(socket));
                    sendCommand(SM_CMD_SOCKET_CONNECT_CALLBACK, 1, -1, socket);
                }

                @Override
                public void onSocketConnectFailed(String errMsg) {
                    // On failure the device keeps the server IP with port -1, and a control
                    // channel of 0 becomes 1, before the failure command is sent.
                    String strIp = socketClient.getServerIp();
                    Logger.error(TAG, "[onSocketConnectFailed] detailMessage=" + errMsg + " strIp=" + HwNearbyUtil.secondHalf(strIp));
                    if (device.getConnectParams().getCtrlChannel() == 0) {
                        device.getConnectParams().setCtrlChannel(1);
                    }
                    device.getConnectParams().setWifiPort(-1);
                    device.getConnectParams().setIpAddress(strIp);
                    sendCommand(SM_CMD_SOCKET_CONNECT_CALLBACK, 0, -1, errMsg);
                }
            }, timeoutMs);
            return connectHandler.post(socketClient);
        }

        /**
         * Parses a negotiation reply; only a reply for the channel it arrived on counts. Status 0
         * marks the device negotiated and returns true. Any other status also marks it, and sets
         * control channel 2 when the frequency field is 2 and 1 otherwise. A reply for another
         * channel changes nothing and returns false.
         */
        public final boolean onDataReceived(DeviceRecord device, int channel, byte[] data) {
            AbilityCodec.ResponseInfo negResp = AbilityCodec.parseResponse(data);
            final int channelInfo = negResp.channelId;
            final int errorCode = negResp.status;
            final int channel5GFrequency = negResp.frequency;
            Logger.warn(TAG, String.format("onDataReceived: CMD_WIFI_NEGOTIATE_ABILITY_RSP %b with channelFrequency=%d", (errorCode == 0), channel5GFrequency));
            if (channelInfo == channel) {
                if (errorCode == 0) {
                    deviceInfoMap.get(device).negotiatedFlag = true;
                    return true;
                }
                deviceInfoMap.get(device).negotiatedFlag = true;
                device.getConnectParams().setCtrlChannel((channel5GFrequency != 2) ? 1 : 2);
            }
            return false;
        }

        /**
         * Returns true once a negotiation reply has been seen. Until then, each call sends an
         * ability request whose key 4 is 1 when the local wifi supports dual band and 0 otherwise,
         * and returns false.
         */
        public final boolean onConnectionChange(int status, DeviceRecord device) {
            if (deviceInfoMap.get(device).negotiatedFlag) {
                return true;
            }
            final int isSupport5G = wifiHelper.isDualBandSupported() ? 1 : 0;
            SparseArray<Integer> businessSpecificData = new SparseArray<>();
            businessSpecificData.put(4, isSupport5G);
            final byte[] reqData = AbilityCodec.encodeRequest(channelId, 1, businessSpecificData);
            Logger.warn(TAG, "onConnectionChange: support5G=" + isSupport5G + " sendData createChannelAbilityReq " + channelManager.sendData(channelId, port, device, reqData));
            return false;
        }
    }

    /**
     * Hotspot side: hosts the hotspot and the socket server.
     */
    public class WifiApState extends State {
        /**
         * Remote record and configuration for the hotspot, cleared on entry. The switch state is a
         * child, so returning from it leaves them intact.
         */
        public DeviceRecord device = null;
        public NearbyConfiguration configuration = null;

        @Override
        public void enter() {
            device = null;
            configuration = null;
            Logger.debug(TAG, "mWifiApState.enter");
        }

        @Override
        public void exit() {
            Logger.debug(TAG, "mWifiApState.exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            int status = msg.arg1;
            int reason = msg.arg2;
            // Drops a late hotspot-start result whose h() or g() differs from the current
            // configuration, so an earlier start cannot act on the current one.
            if (device != null && configuration != null && msg.what == SM_CMD_START_CHANNEL_AP_ENABLED) {
                Object lastObj = msg.obj;
                if (lastObj instanceof NearbyConfiguration) {
                    NearbyConfiguration lastConfiguration = (NearbyConfiguration) lastObj;
                    if (!lastConfiguration.h().equals(configuration.h()) || (lastConfiguration.g() == null ? configuration.g() != null : !lastConfiguration.g().equals(configuration.g()))) {
                        Logger.error(TAG, "SM_WifiApState [lastResult to quit] what=" + msg.what + "," + commandName(msg.what) + " |message:" + messageToString(msg) + " device=" + System.identityHashCode(device) + " config=" + configuration);
                        return true;
                    }
                    if (channelSwitchPending && status == 1) {
                        Logger.error(TAG, "SM_WifiApState [curResult to quit] what=" + msg.what + "," + commandName(msg.what) + " |message:" + messageToString(msg) + " device=" + System.identityHashCode(device) + " config=" + configuration);
                        return true;
                    }
                }
            }
            // Any DeviceRecord or NearbyConfiguration in obj replaces the stored one. With no
            // device yet, one is made from the configuration; the configuration is then either
            // bound to the device or read back from it.
            Object obj = msg.obj;
            if (obj instanceof DeviceRecord) {
                device = (DeviceRecord) obj;
            }
            if (obj instanceof NearbyConfiguration) {
                configuration = (NearbyConfiguration) obj;
            }
            if (device == null) {
                device = createDevice(configuration);
            }
            if (configuration != null) {
                device.setConfiguration(configuration);
            } else {
                configuration = device.getConfiguration();
            }
            Logger.debug(TAG, "SM_WifiApState what=" + msg.what + "," + commandName(msg.what) + " |message:" + messageToString(msg) + " device=" + System.identityHashCode(device) + " config=" + configuration);
            boolean skip = true;
            switch (msg.what) {
                case SM_CMD_WIFI_AP_STATE_CHANGED:
                    // Hotspot went off after a start: report code 9, stop polling and fall back to
                    // idle.
                    if (isChannelStarted() && status == 0 && !wifiHelper.isWifiApEnabled()) {
                        ApStationChannel.onConnectionChange(device, 9);
                        stopInquireApLinkedDevice();
                        transitionTo(wifiIdleState);
                    }
                    break;
                case SM_CMD_WIFI_AP_STA_CONNECT_CHANGED:
                    // A station join or leave wakes the poll so the count is re-read at once.
                    notifyWaiters();
                    break;
                case SM_CMD_START_CHANNEL_AP_ENABLED: {
                    setChannelStarted(true);
                    boolean success = (status == 1);
                    // Hotspot up: report code 7 and start the socket server. Then poll the station
                    // list on the connect thread, sending each non-zero change as
                    // SM_CMD_START_CHANNEL_AP_LINKED_CHANGED with the delta in arg1. The poll
                    // passes a limit of 0, so it ends only when polling is stopped.
                    if (wifiHelper.isWifiApEnabled() && success) {
                        ApStationChannel.onConnectionChange(device, 7);

                        channelSwitchPending = true;

                        // the socket server for the connecting station
                        if (!startChannelSocket(configuration)) {
                            Logger.error(TAG, String.format("startChannelSocket config=%s ERROR", String.valueOf(configuration)));
                            ApStationChannel.onConnectionChange(device, 8);
                        }
                        connectHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startInquireApLinkedDevice();
                                while (isInquiring()) {
                                    int changed = inquireApLinkedDevice(0);
                                    if (changed != 0) {
                                        sendCommand(SM_CMD_START_CHANNEL_AP_LINKED_CHANGED, changed, -1, null);
                                    }
                                }
                            }
                        });
                        break;
                    }
                    // A failed start, or a hotspot not reported enabled, ends the same way as the
                    // hotspot going off.
                    ApStationChannel.onConnectionChange(device, 9);
                    stopInquireApLinkedDevice();
                    transitionTo(wifiIdleState);
                    break;
                }
                case SM_CMD_START_CHANNEL:
                    // A new start drops the old socket channel and resets every negotiation flag
                    // before the hotspot is switched; arg2 is passed on as the control channel.
                    if (activeChannel != null) {
                        channelManager.unRegisterConnection(activeChannel);
                        activeChannel.close();
                        activeChannel = null;
                    }
                    setChannelStarted(false);
                    setDeviceNegotiated(device, false);
                    hostNegotiated = false;
                    wifiConnected = false;
                    channelSwitchPending = false;
                    // Only a failure to queue is handled here. The move to disabled runs idle's
                    // exit, which releases all hotspot resources.
                    if (!startChannel(configuration, reason)) {
                        Logger.error(TAG, String.format("startChannel config=%s ERROR", String.valueOf(configuration)));
                        ApStationChannel.onConnectionChange(device, 8);
                        transitionTo(wifiDisabledState);
                    }
                    break;
                case SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE:
                    if (reason == 0 || reason == 3) {
                        Logger.debug(TAG, "mWifiApState EVENT_DISCONNECTED || EVENT_CONNECTION_FAILED");
                    }
                    // Connected while getApBand() reports true: report code 6 unless already
                    // negotiated or settled by a timeout, then mark negotiated. Otherwise nothing
                    // is done here.
                    if (reason == 2) {
                        Logger.debug(TAG, "mWifiApState EVENT_CONNECTED");
                        Boolean isApBand5G = wifiHelper.getApBand();
                        if (isApBand5G != null && isApBand5G) {
                            if (!isDeviceNegotiated(device) && !hostNegotiated) {
                                removeMessages(SM_CMD_CONNECT_TIMEOUT);
                                removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                                ApStationChannel.onConnectionChange(device, 6);
                            }
                            setDeviceNegotiated(device, true);
                        }
                    }
                    break;
                case SM_CMD_WIFI_CHANNEL_DATA_RECEIVED: {
                    // status 1 marks a negotiation request from the station, and reason is its
                    // channel. The request is accepted only while getApBand() is not true and no
                    // timeout has settled the host.
                    if (status == 1) {
                        Boolean isApBand5G = wifiHelper.getApBand();
                        isApBand5G = (isApBand5G != null) ? isApBand5G : Boolean.FALSE;
                        device.getConnectParams().setCtrlChannel(isApBand5G ? 2 : 1);
                        final byte[] data = msg.getData().getByteArray("WIFI.DATA.ARRAY");
                        boolean inquired = (!hostNegotiated && !isApBand5G);
                        boolean success = handleNegotiateRequest(device, reason, data, inquired);
                        if (success) {
                            // The hotspot is restarted on 5G in the switch state
                            deferMessage(msg);
                            transitionTo(wifiApSwitchState);
                            break;
                        }
                        // Refused: cancel both timers and report code 6 once.
                        removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        if (!isDeviceNegotiated(device) && !hostNegotiated) {
                            ApStationChannel.onConnectionChange(device, 6);
                        }
                        setDeviceNegotiated(device, true);
                    }
                    break;
                }
                case SM_CMD_SOCKET_CONNECT_CALLBACK:
                    if (status == 1) {
                        wifiConnected = true;
                        removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                        sendMessageDelayed(SM_CMD_CONNECT_TIMEOUT, null, configuration.c());
                        Object socketObj = msg.obj;
                        final Socket socket = (socketObj instanceof Socket) ? (Socket) socketObj : null;
                        if (activeChannel != null) {
                            channelManager.unRegisterConnection(activeChannel);
                            activeChannel.close();
                            activeChannel = null;
                        }
                        activeChannel = new SocketChannel2(channelId, new SocketChannel2.ConnectionCallback() {
                            @Override
                            public void onConnected(DeviceRecord remoteDevice) {
                                remoteDevice.setConfiguration(configuration);
                                Boolean isApBand5G = wifiHelper.getApBand();
                                if (isApBand5G != null && isApBand5G) {
                                    remoteDevice.getConnectParams().setCtrlChannel(2);
                                } else {
                                    remoteDevice.getConnectParams().setCtrlChannel(1);
                                }
                                if (socket != null) {
                                    String address = socket.getInetAddress().toString();
                                    String ip = address.substring(address.lastIndexOf("/") + 1);
                                    remoteDevice.getConnectParams().setIpAddress(ip);
                                    remoteDevice.getConnectParams().setWifiPort(socket.getPort());
                                }
                                putConnectedDevice("", remoteDevice);
                            }
                        }, socket);
                        channelManager.registerConnection(activeChannel);
                    } else if (!isDeviceNegotiated(device) && !hostNegotiated) {
                        String strIp = null;
                        List<String> connectedIpList = wifiHelper.getConnectedStaIps();
                        if (connectedIpList != null && connectedIpList.size() > 0) {
                            strIp = connectedIpList.get(0);
                        }
                        Logger.error(TAG, "[onSocketConnectFailed]  connectedIpList=" + HwNearbyUtil.maskString(String.valueOf(connectedIpList), 0, 1, 4) + " strIp=" + HwNearbyUtil.secondHalf(strIp));
                        device.getConnectParams().setIpAddress(strIp);
                        device.getConnectParams().setWifiPort(-1);
                        if (device.getConnectParams().getCtrlChannel() == 0) {
                            Boolean isApBand5G = wifiHelper.getApBand();
                            if (isApBand5G != null && isApBand5G) {
                                device.getConnectParams().setCtrlChannel(2);
                            } else {
                                device.getConnectParams().setCtrlChannel(1);
                            }
                        }
                    }
                    // Both outcomes record the device under "".
                    putConnectedDevice("", device);
                    break;
                // Connect timer fired: with no station linked, report code 3; with one linked,
                // report code 6 and mark negotiated. Either way the host counts as settled from
                // now on.
                case SM_CMD_CONNECT_TIMEOUT:
                    removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                    if (!isDeviceNegotiated(device)) {
                        if (!wifiConnected) {
                            ApStationChannel.onConnectionChange(device, 3);
                        } else {
                            ApStationChannel.onConnectionChange(device, 6);
                            setDeviceNegotiated(device, true);
                        }
                    }
                    hostNegotiated = true;
                    break;
                case SM_CMD_START_CHANNEL_AP_LINKED_CHANGED:
                    Logger.debug(TAG, "[SM_CMD_START_CHANNEL_AP_LINKED_CHANGED] num=" + status);

                    // arg1 is the station-count delta. A join before negotiation records the
                    // device and starts two timers: SM_CMD_CONNECT_TIMEOUT after c() ms and, while
                    // no socket channel exists, SM_CMD_SERVER_SOCKET_TIMEOUT after c() clamped to
                    // [1500, 20000]. Example: with c() at 30000 the server timer fires at 20000,
                    // and its handler cancels the connect timer.
                    if (status > 0) {
                        wifiConnected = true;
                        if (isDeviceNegotiated(device)) {
                            break;
                        }
                        putConnectedDevice("", device);

                        // Start of the wait, read by the switch state to compute the time left.
                        apSwitchStartTime = System.currentTimeMillis();
                        int delayTime = (int) computeTimeout(configuration.c(), 20000);
                        if (delayTime < 0) {
                            Logger.error(TAG, "SM_CMD_START_CHANNEL_AP_LINKED_CHANGED" + " SM_CMD_SERVER_SOCKET_TIMEOUT ERROR:" + delayTime);
                            ApStationChannel.onConnectionChange(device, 6);
                            break;
                        }
                        sendMessageDelayed(SM_CMD_CONNECT_TIMEOUT, null, configuration.c());
                        if (activeChannel == null) {
                            Logger.debug(TAG, "SM_CMD_START_CHANNEL_AP_LINKED_CHANGED" + " SM_CMD_SERVER_SOCKET_TIMEOUT: " + delayTime);
                            sendMessageDelayed(SM_CMD_SERVER_SOCKET_TIMEOUT, null, delayTime);
                        }
                    } else if (status < 0) {
                        hostNegotiated = false;
                        wifiConnected = false;
                        if (wifiHelper.isWifiApEnabled() && isDeviceNegotiated(device)) {
                            setDeviceNegotiated(device, false);
                            ApStationChannel.onConnectionChange(device, 10);
                        }
                    }
                    break;
                // No socket came in time: use the first linked station's IP with port -1 and take
                // the control channel from the band when it is 0. Report code 6 once if a station
                // is linked, then mark both device and host as settled.
                case SM_CMD_SERVER_SOCKET_TIMEOUT: {
                    Logger.debug(TAG, "mWifiApState: remove message: SM_CMD_CONNECT_TIMEOUT  SM_CMD_SERVER_SOCKET_TIMEOUT");
                    removeMessages(SM_CMD_CONNECT_TIMEOUT);
                    String strIp = null;
                    List<String> connectedIpList = wifiHelper.getConnectedStaIps();
                    if (connectedIpList != null && connectedIpList.size() > 0) {
                        strIp = connectedIpList.get(0);
                    }
                    Logger.error(TAG, "[SM_CMD_SERVER_SOCKET_TIMEOUT]  connectedIpList=" + connectedIpList + " strIp=" + HwNearbyUtil.secondHalf(strIp));
                    device.getConnectParams().setIpAddress(strIp);
                    device.getConnectParams().setWifiPort(-1);
                    if (device.getConnectParams().getCtrlChannel() == 0) {
                        Boolean isApBand5G = wifiHelper.getApBand();
                        if (isApBand5G != null && isApBand5G) {
                            device.getConnectParams().setCtrlChannel(2);
                        } else {
                            device.getConnectParams().setCtrlChannel(1);
                        }
                    }
                    if (!isDeviceNegotiated(device) && wifiConnected) {
                        ApStationChannel.onConnectionChange(device, 6);
                    }
                    setDeviceNegotiated(device, true);
                    hostNegotiated = true;
                    break;
                }
                // Stop cancels the timers and flags, then stopChannel releases the server and
                // hotspot before the return to idle.
                case SM_CMD_STOP_CHANNEL:
                    removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                    removeMessages(SM_CMD_CONNECT_TIMEOUT);
                    setDeviceNegotiated(device, false);
                    hostNegotiated = false;
                    wifiConnected = false;
                    stopChannel(configuration);
                    transitionTo(wifiIdleState);
                    break;
                // No-op command sent by the switch state. By the time it is consumed here,
                // processMessage has already taken its DeviceRecord obj as the current device.
                case SM_CMD_DEFER:
                    break;
                default:
                    // Returning false passes the message on to idle and then disabled. A connect
                    // request that reaches disabled moves the machine to the station state.
                    skip = false;
                    Logger.error(TAG, "cmd " + commandName(msg.what) + " not handled.");
                    break;
            }
            return skip;
        }
    }

    /**
     * Restarts the hotspot after a band negotiation and hands the results back to the hotspot state.
     */
    public class WifiApSwitchState extends State {
        /**
         * Reset on entry and set by the first message whose obj is a DeviceRecord. Handlers below
         * skip their work while it is null.
         */
        public DeviceRecord device = null;
        public NearbyConfiguration configuration = null;

        @Override
        public void enter() {
            device = null;
            Logger.debug(TAG, "mWifiApSwithState.enter");
        }

        /**
         * Every way out clears apHostEnabled, so later negotiation requests are refused with error
         * code 2 until a new start with a d() of 0. Messages deferred just before the transition
         * are moved into the queue only after exit runs, so the removals here do not touch them.
         */
        @Override
        public void exit() {
            removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
            removeMessages(SM_CMD_CONNECT_TIMEOUT);
            apHostEnabled = false;
            Logger.debug(TAG, "mWifiApSwithState.exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            int status = msg.arg1;
            int reason = msg.arg2;
            Object obj = msg.obj;
            if (obj instanceof DeviceRecord) {
                device = (DeviceRecord) obj;
            }
            if (obj instanceof NearbyConfiguration) {
                configuration = (NearbyConfiguration) obj;
            }
            Logger.debug(TAG, "SM_WifiApSwithState what=" + msg.what + "," + commandName(msg.what) + " |message:" + messageToString(msg) + " device=" + System.identityHashCode(device) + " config=" + ((device == null) ? "null" : device.getConfiguration()));
            boolean skip = true;
            switch (msg.what) {
                case SM_CMD_WIFI_AP_STA_CONNECT_CHANGED:
                    notifyWaiters();
                    break;
                // Result of the restart. On success only polling resumes; the socket server from
                // the hotspot state is kept. On failure, report code 9 and return to idle.
                case SM_CMD_START_CHANNEL_AP_ENABLED: {
                    setChannelStarted(true);
                    boolean apEnabled = (status == 1);
                    if (wifiHelper.isWifiApEnabled() && apEnabled) {
                        connectHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startInquireApLinkedDevice();
                                while (isInquiring()) {
                                    int size = inquireApLinkedDevice(0);
                                    if (size != 0) {
                                        sendCommand(SM_CMD_START_CHANNEL_AP_LINKED_CHANGED, size, -1, null);
                                    }
                                }
                            }
                        });
                    } else {
                        Logger.debug(TAG, "please check dfs scan log");
                        ApStationChannel.onConnectionChange(device, 9);
                        stopInquireApLinkedDevice();
                        transitionTo(wifiIdleState);
                    }
                    break;
                }
                case SM_CMD_START_CHANNEL_AP_LINKED_CHANGED:
                    if (device == null) {
                        break;
                    }
                    Logger.debug(TAG, "[" + "SM_CMD_START_CHANNEL_AP_LINKED_CHANGED" + "] num=" + status);

                    // A station rejoined: the server-socket timer gets what remains of c() since
                    // apSwitchStartTime, clamped to [1500, 20000]. Example: c() of 20000 with 6000
                    // ms spent gives 14000, and 19000 ms spent gives 1500.
                    if (status > 0) {
                        wifiConnected = true;
                        long cost = System.currentTimeMillis() - apSwitchStartTime;
                        long timeout = computeTimeout(device.getConfiguration().c() - cost, 20000);
                        Logger.debug(TAG, "[" + "SM_CMD_START_CHANNEL_AP_LINKED_CHANGED" + "] SM_CMD_SERVER_SOCKET_TIMEOUT: " + timeout);
                        if (timeout < 0) {
                            ApStationChannel.onConnectionChange(device, 6);
                            deferCommand(SM_CMD_DEFER, -1, -1, device);
                            transitionTo(wifiApState);
                        } else if (activeChannel == null) {
                            sendMessageDelayed(SM_CMD_SERVER_SOCKET_TIMEOUT, device, timeout);
                        }
                    } else if (status < 0) {
                        wifiConnected = false;
                        setDeviceNegotiated(device, false);
                        removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        ApStationChannel.onConnectionChange(device, 10);
                        deferCommand(SM_CMD_DEFER, -1, -1, device);
                        transitionTo(wifiApState);
                    }
                    break;
                // Timers are handed to the hotspot state as fresh deferred messages that carry the
                // device, so its handler runs with the device set.
                case SM_CMD_SERVER_SOCKET_TIMEOUT:
                    if (device != null) {
                        deferCommand(SM_CMD_SERVER_SOCKET_TIMEOUT, -1, -1, device);
                        transitionTo(wifiApState);
                    }
                    break;
                // Stop is deferred so the hotspot state runs its full stop handling after the
                // transition.
                case SM_CMD_STOP_CHANNEL:
                    deferMessage(msg);
                    transitionTo(wifiApState);
                    break;
                case SM_CMD_WIFI_CHANNEL_CONNECTION_CHANGE:
                    if (device == null) {
                        break;
                    }
                    if (reason == 0 || reason == 3) {
                        Logger.error(TAG, "mWifiApSwitchState EVENT_DISCONNECTED || EVENT_CONNECTION_FAILED");
                    }
                    // The station reconnected after the switch: settle and report code 6 once. In
                    // every case control then returns to the hotspot state.
                    if (reason == 2) {
                        Logger.debug(TAG, "mWifiApSwitchState EVENT_CONNECTED isNegotiated == true " + " is final ApBand5G:" + wifiHelper.getApBand());
                        notifyWaiters();
                        removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        if (!isDeviceNegotiated(device)) {
                            ApStationChannel.onConnectionChange(device, 6);
                        }
                        setDeviceNegotiated(device, true);
                    }
                    deferCommand(SM_CMD_DEFER, -1, -1, device);
                    transitionTo(wifiApState);
                    break;
                case SM_CMD_WIFI_CHANNEL_DATA_RECEIVED: {
                    // The negotiation request deferred from the hotspot state. Stop polling, block
                    // for up to about 6 s waiting for all stations to leave, drop the socket
                    // channel and restart the hotspot from the device's configuration. The result
                    // returns as SM_CMD_START_CHANNEL_AP_ENABLED.
                    stopInquireApLinkedDevice();
                    waitForApLinkedCount(5000, 0);
                    setChannelStarted(false);
                    if (activeChannel != null) {
                        channelManager.unRegisterConnection(activeChannel);
                        activeChannel.close();
                        activeChannel = null;
                    }
                    NearbyConfiguration didConfig = (device != null) ? device.getConfiguration() : null;
                    wifiConnected = false;
                    // Only a failure to queue is handled here, with code 9 and a move to disabled.
                    if (!startChannel(didConfig, channelId)) {
                        removeMessages(SM_CMD_CONNECT_TIMEOUT);
                        ApStationChannel.onConnectionChange(device, 9);
                        transitionTo(wifiDisabledState);
                    }
                    break;
                }
                case SM_CMD_SOCKET_CONNECT_CALLBACK:
                    // A socket from the reconnecting station becomes the active channel as in the
                    // hotspot state, but control stays here. A failure records the fallback
                    // address and returns to the hotspot state.
                    removeMessages(SM_CMD_SERVER_SOCKET_TIMEOUT);
                    if (status == 1) {
                        wifiConnected = true;
                        Object socketObj = msg.obj;
                        final Socket socket = (socketObj instanceof Socket) ? (Socket) socketObj : null;
                        if (activeChannel != null) {
                            channelManager.unRegisterConnection(activeChannel);
                            activeChannel.close();
                            activeChannel = null;
                        }
                        final NearbyConfiguration deviceConfig = (device != null) ? device.getConfiguration() : null;
                        activeChannel = new SocketChannel2(channelId, new SocketChannel2.ConnectionCallback() {
                            @Override
                            public void onConnected(DeviceRecord remoteDevice) {
                                remoteDevice.setConfiguration(deviceConfig);
                                Boolean isApBand5G = wifiHelper.getApBand();
                                if (isApBand5G != null && isApBand5G) {
                                    remoteDevice.getConnectParams().setCtrlChannel(2);
                                } else {
                                    remoteDevice.getConnectParams().setCtrlChannel(1);
                                }
                                if (socket != null) {
                                    String address = socket.getInetAddress().toString();
                                    String ip = address.substring(address.lastIndexOf("/") + 1);
                                    remoteDevice.getConnectParams().setIpAddress(ip);
                                    remoteDevice.getConnectParams().setWifiPort(socket.getPort());
                                }
                                putConnectedDevice("", remoteDevice);
                            }
                        }, socket);
                        channelManager.registerConnection(activeChannel);
                        break;
                    }
                    if (device != null) {
                        String strIp = null;
                        List<String> connectedIpList = wifiHelper.getConnectedStaIps();
                        if (connectedIpList != null && connectedIpList.size() > 0) {
                            strIp = connectedIpList.get(0);
                        }
                        Logger.error(TAG, "[onSocketConnectFailed]  connectedIpList=" + connectedIpList + " strIp=" + HwNearbyUtil.secondHalf(strIp));
                        device.getConnectParams().setIpAddress(strIp);
                        device.getConnectParams().setWifiPort(-1);
                        if (device.getConnectParams().getCtrlChannel() == 0) {
                            Boolean isApBand5G = wifiHelper.getApBand();
                            if (isApBand5G != null && isApBand5G) {
                                device.getConnectParams().setCtrlChannel(2);
                            } else {
                                device.getConnectParams().setCtrlChannel(1);
                            }
                        }
                        putConnectedDevice("", device);
                        deferCommand(SM_CMD_DEFER, -1, -1, device);
                        transitionTo(wifiApState);
                        break;
                    }
                    Logger.error(TAG, "null device");
                    break;
                // The connect timer is re-deferred with the device as obj so the hotspot state's
                // handler runs with it.
                case SM_CMD_CONNECT_TIMEOUT:
                    if (device == null) {
                        break;
                    }
                    deferCommand(SM_CMD_CONNECT_TIMEOUT, -1, -1, device);
                    transitionTo(wifiApState);
                    break;
                default:
                    // Unhandled messages go to the parent hotspot state.
                    skip = false;
                    break;
            }
            return skip;
        }
    }
}
