package com.hihonor.nearby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.hihonor.nearbysdk.IInternalConnectionListener;
import com.hihonor.nearbysdk.INearbyAdapter;
import com.hihonor.nearbysdk.NearbyConfiguration;
import com.hihonor.nearbysdk.NearbyConstants;
import com.hihonor.nearbysdk.NearbyDevice;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import android.util.SparseArray;

import ability.AbilityCodec;
import app.nearby.channel.ApStationChannel;
import app.nearby.channel.ApStationChannelStateMachine;
import app.util.HwNearbyUtil;
import app.util2.WifiApManager;
import channel.ChannelManager;
import channel.PacketCodec;
import channel.SocketChannel2;
import device.DeviceRecord;
import device.NearbyController;
import start.ShadowTetheringManager;

import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NearbyServiceTest {
    private static IInternalConnectionListener listener() {
        return new IInternalConnectionListener.Stub() {
            @Override
            public void onConnectionChange(NearbyDevice device, int status) {
            }

            @Override
            public void onReceive(NearbyDevice device, byte[] data) {
            }

            @Override
            public void onStatusChange(int status) {
            }
        };
    }

    @Test
    public void hotspotSideLinksTheStationThatJoinsAndReceivesItsData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setNameForUid(Process.myUid(), "com.hihonor.android.clone");
        HwNearbyUtil.setAppContext(RuntimeEnvironment.getApplication());
        // the channel classes are process-wide singletons; another test class may have built them on an earlier app
        Field machine = ApStationChannelStateMachine.class.getDeclaredField("instance");
        machine.setAccessible(true);
        machine.set(null, null);
        WifiApManager.sInstance = new WifiApManager();
        ShadowTetheringManager.reset();
        ChannelManager.getInstance();
        ApStationChannel.instance = null;
        ChannelManager.INSTANCE = new ChannelManager();
        NearbyController.instance = null;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        NearbyService service = Robolectric.buildService(NearbyService.class).create().get();
        INearbyAdapter adapter = INearbyAdapter.Stub.asInterface(service.onBind(new Intent()));
        BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> links = new LinkedBlockingQueue<>();
        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        IInternalConnectionListener hotspotSide = new IInternalConnectionListener.Stub() {
            @Override
            public void onConnectionChange(NearbyDevice device, int status) {
                links.add(status);
            }

            @Override
            public void onReceive(NearbyDevice device, byte[] data) {
                received.add(data);
            }

            @Override
            public void onStatusChange(int status) {
                statuses.add(status);
            }
        };
        NearbyConfiguration config = new NearbyConfiguration(5, "clone_nb1", "key-24681357", 0, 1, null, 0, 20000);
        assertTrue(adapter.registerConnectionListener(NearbyConstants.BusinessType.Token.ordinal(), 9, config,
            hotspotSide));

        // 0: the hotspot is up with the configuration's name and key
        assertEquals(Integer.valueOf(0), poll(statuses));
        assertTrue(wifi.isWifiApEnabled());
        assertEquals("clone_nb1", wifi.getSoftApConfiguration().getSsid());
        // the other phone joins: its socket reaches the server on the port the channel bound, and its side of the
        // channel (the app's own channel classes) opens the channel protocol as the one that asked to connect
        for (int i = 0; i < 100 && config.f() <= 0; i++) {
            Thread.sleep(20);
        }
        try (Socket socket = new Socket("127.0.0.1", config.f())) {
            ChannelManager station = new ChannelManager();
            DeviceRecord hotspot = DeviceRecord.getOrCreate("hotspot-side");
            station.devicesByType.put(5, new ArrayList<>(List.of(hotspot)));
            station.registerConnection(new SocketChannel2(5, hotspot, socket));
            // its band request (no 5 GHz) settles the link: the hotspot side reports the station linked
            SparseArray<Integer> ability = new SparseArray<>();
            ability.put(4, 0);
            assertTrue(station.sendData(5, 35, hotspot, AbilityCodec.encodeRequest(5, 1, ability)));
            assertEquals(Integer.valueOf(2), poll(links));

            byte[] header = PacketCodec.headerFor(9);
            byte[] body = new byte[header.length + 3];
            System.arraycopy(header, 0, body, 0, header.length);
            System.arraycopy(new byte[] {7, 8, 9}, 0, body, header.length, 3);
            assertTrue(station.sendData(5, 1, hotspot, PacketCodec.build(127, body)));
            assertArrayEquals(new byte[] {7, 8, 9}, poll(received));
        }
    }

    private static <T> T poll(BlockingQueue<T> queue) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = queue.poll(20, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    /** NearbyService bound by the app's own nearby SDK (the app's uid). */
    private static INearbyAdapter boundAdapter() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setNameForUid(Process.myUid(), "com.hihonor.android.clone");
        NearbyService service = Robolectric.buildService(NearbyService.class).create().get();
        INearbyAdapter adapter = INearbyAdapter.Stub.asInterface(service.onBind(new Intent()));
        assertTrue(adapter.hasInit());
        return adapter;
    }

    @Test
    public void aDeviceOpenedOnTheTokenTakesWrites() throws Exception {
        INearbyAdapter adapter = boundAdapter();
        int token = NearbyConstants.BusinessType.Token.ordinal();
        NearbyConfiguration config = new NearbyConfiguration(1, "clone_open", "key12345", 0, 1, null, 0, 5000);
        assertTrue(adapter.registerConnectionListener(token, 11, config, listener()));

        // the SDK hands each call its own copy of the peer: the same hotspot, found again by its fields
        assertTrue(adapter.open(token, 0, 11, peer(), -1));
        assertEquals(0, adapter.write(token, 11, peer(), new byte[] {1, 2, 3}));
    }

    @Test
    public void aDeviceWhoseOpenTimedOutOpensAgain() throws Exception {
        INearbyAdapter adapter = boundAdapter();
        int token = NearbyConstants.BusinessType.Token.ordinal();
        NearbyConfiguration config = new NearbyConfiguration(1, "clone_open", "key12345", 0, 1, null, 0, 5000);
        BlockingQueue<Integer> links = new LinkedBlockingQueue<>();
        assertTrue(adapter.registerConnectionListener(token, 11, config, new IInternalConnectionListener.Stub() {
            @Override
            public void onConnectionChange(NearbyDevice device, int status) {
                links.add(status);
            }

            @Override
            public void onReceive(NearbyDevice device, byte[] data) {
            }

            @Override
            public void onStatusChange(int status) {
            }
        }));

        // no answer within 100 ms: the open times out and the device is reported lost (3)
        assertTrue(adapter.open(token, 0, 11, peer(), 100));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertEquals(Integer.valueOf(3), poll(links));
        assertTrue(adapter.open(token, 0, 11, peer(), -1));
    }

    private static NearbyDevice peer() {
        return new NearbyDevice(null, null, null, null, 11, null, true, null, false, "clone_open", "key12345", 1,
            "127.0.0.1", null, 5000, true);
    }

    @Test
    public void boundAdapterTakesOneTokenListenerPerConnection() {
        INearbyAdapter adapter = boundAdapter();

        int token = NearbyConstants.BusinessType.Token.ordinal();
        NearbyConfiguration config = new NearbyConfiguration(1, "clone_ssid", "key12345", 0, 1, null, 0, 5000);
        IInternalConnectionListener first = listener();
        assertTrue(adapter.registerConnectionListener(token, 7, config, first));
        // a second listener on the same connection, or another business type, is refused
        assertFalse(adapter.registerConnectionListener(token, 7, config, listener()));
        assertFalse(adapter.registerConnectionListener(token - 1, 8, config, listener()));
        assertTrue(adapter.unRegisterConnectionListener(first));
        assertTrue(adapter.registerConnectionListener(token, 7, config, listener()));
    }
}
