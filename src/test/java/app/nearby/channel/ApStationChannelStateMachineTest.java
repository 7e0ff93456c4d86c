package app.nearby.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.util.HwNearbyUtil;
import app.util2.WifiApManager;
import channel.ChannelEvent;
import channel.ChannelManager;
import event.Subscribe;
import com.hihonor.nearbysdk.NearbyConfiguration;
import device.DeviceRecord;
import start.NewPhoneHotspot;
import start.ShadowTetheringManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ApStationChannelStateMachineTest {
    /** Events the channel reports to its listener (7 linked, 3 failed, 9 gone ...). */
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<>();

    private final EventRecorder recorder = new EventRecorder();

    private Context context;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        HwNearbyUtil.setAppContext(context);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ShadowTetheringManager.reset();
        // The machine, the channel and the Wi-Fi helper are process-wide singletons that listen on the context they
        // were built with; another test class in this JVM may have built them on an earlier application.
        Field instance = ApStationChannelStateMachine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApStationChannel.instance = null;
        ApStationChannelStateMachine.activeChannel = null;
        ApStationChannelStateMachine.deviceInfoMap.clear();
        WifiApManager.sInstance = new WifiApManager();
    }

    @After
    public void tearDown() {
        HwNearbyUtil.getDefaultHelper().unregister(recorder);
        System.clearProperty("hotspot");
    }

    /** The events the channel manager posts for the Wi-Fi channel (type 5). */
    public class EventRecorder {
        @Subscribe
        public void onEvent(ChannelEvent event) {
            if (event.getChannel() == 5) {
                events.add(event.getEventId());
            }
        }
    }

    private ApStationChannel channel() {
        HwNearbyUtil.getDefaultHelper().register(recorder);
        return new ChannelManager().connectionHub;
    }

    private static void wifiStateChanged(Context context, WifiManager wifi, boolean on) {
        wifi.setWifiEnabled(on);
        context.sendBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED")
            .putExtra("wifi_state", on ? 3 : 1).putExtra("previous_wifi_state", on ? 1 : 3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stateOf(ApStationChannelStateMachine sm, String expected) throws InterruptedException {
        for (int i = 0; i < 500 && !expected.equals(sm.getCurrentState().getName()); i++) {
            // the hotspot's state broadcasts reach the machine's receiver on the main looper
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return sm.getCurrentState().getName();
    }

    @Test
    public void wifiOnAndOffMovesBetweenDisabledAndIdle() throws Exception {
        ApStationChannelStateMachine sm = ApStationChannelStateMachine.getInstance(null, null, 1, 0);
        ApStationChannelStateMachine.setChannelStarted(true);
        assertEquals("WifiDisabledState", stateOf(sm, "WifiDisabledState"));

        wifiStateChanged(context, wifi, true);
        assertEquals("WifiIdleState", stateOf(sm, "WifiIdleState"));
        wifiStateChanged(context, wifi, false);
        assertEquals("WifiDisabledState", stateOf(sm, "WifiDisabledState"));
    }

    @Test
    public void startingTheChannelOpensTheHotspotAndStoppingItClosesIt() throws Exception {
        ApStationChannel channel = channel();
        ApStationChannelStateMachine sm = channel.getCommander();
        NearbyConfiguration config = new NearbyConfiguration(5, "clone_ap1", "key-12345678", 0, 1, null, 0, 20000);

        assertTrue(channel.startChannel(config, 5));
        assertEquals(Integer.valueOf(7), events.poll(30, TimeUnit.SECONDS));
        assertEquals("WifiApState", stateOf(sm, "WifiApState"));
        assertTrue(wifi.isWifiApEnabled());
        assertEquals("clone_ap1", wifi.getSoftApConfiguration().getSsid());
        assertEquals("key-12345678", wifi.getSoftApConfiguration().getPassphrase());
        // the socket server for the station listens on the port it bound
        for (int i = 0; i < 100 && config.f() <= 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(config.f() > 0);
        // and the station watcher runs (a stop before it starts would leave it holding the connect handler)
        for (int i = 0; i < 100 && !sm.isInquiring(); i++) {
            Thread.sleep(20);
        }

        channel.stopChannelAndWait(config);
        // hotspot down: idle, then disabled on its state broadcast (Wi-Fi is off too)
        assertEquals("WifiDisabledState", stateOf(sm, "WifiDisabledState"));
        assertFalse(wifi.isWifiApEnabled());
    }

    @Test
    @Config(shadows = NewPhoneHotspot.class)
    public void joiningTheHotspotConnectsTheSocketAndAWrongKeyFails() throws Exception {
        System.setProperty("hotspot", "clone_ap2=key-87654321");
        NewPhoneHotspot.start();
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            host.setSoTimeout(30000);
            ApStationChannel channel = channel();
            ApStationChannelStateMachine sm = channel.getCommander();
            DeviceRecord device = DeviceRecord.fromConfiguration(
                new NearbyConfiguration(5, "clone_ap2", "key-87654321", host.getLocalPort(), 1, null, 0, 20000));
            // the hotspot side's socket server port, as the nearby negotiation hands it over
            device.getConnectParams().setWifiPort(host.getLocalPort());

            assertTrue(channel.connectDevice(device, 1, 20000));
            assertEquals("WifiStationState", stateOf(sm, "WifiStationState"));
            // joined: the host address comes from the hotspot's DHCP
            assertEquals(Integer.valueOf(7), events.poll(30, TimeUnit.SECONDS));
            assertEquals("127.0.0.1", device.getConnectParams().getIpAddress());
            try (Socket station = host.accept()) {
                assertNotNull(station);
                // the station's socket becomes the channel's connection
                for (int i = 0; i < 250 && ApStationChannelStateMachine.activeChannel == null; i++) {
                    Thread.sleep(20);
                }
                assertNotNull(ApStationChannelStateMachine.activeChannel);
            }

            channel.disconnectDevice(device);
            assertEquals("WifiIdleState", stateOf(sm, "WifiIdleState"));
            events.clear();

            DeviceRecord wrong = DeviceRecord.fromConfiguration(
                new NearbyConfiguration(5, "clone_ap2", "wrong-key-1", host.getLocalPort(), 1, null, 0, 20000));
            assertTrue(channel.connectDevice(wrong, 1, 20000));
            Integer event;
            do {
                event = events.poll(30, TimeUnit.SECONDS);
            } while (event != null && event != 3);
            assertEquals(Integer.valueOf(3), event);
            assertEquals("WifiIdleState", stateOf(sm, "WifiIdleState"));
        }
    }

    @Test
    @Config(shadows = NewPhoneHotspot.class)
    public void aJoinWithoutATimeoutIsNotCutShort() throws Exception {
        System.setProperty("hotspot", "clone_ap3=key-13572468");
        NewPhoneHotspot.start();
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ApStationChannel channel = channel();
            DeviceRecord device = DeviceRecord.fromConfiguration(
                new NearbyConfiguration(5, "clone_ap3", "key-13572468", host.getLocalPort(), 1, null, 0, 0));
            device.getConnectParams().setWifiPort(host.getLocalPort());

            // 0: no timeout, so the join goes on and is reported linked
            assertTrue(channel.connectDevice(device, 1, 0));
            assertEquals(Integer.valueOf(7), events.poll(30, TimeUnit.SECONDS));
            channel.disconnectDevice(device);
        }
    }
}
