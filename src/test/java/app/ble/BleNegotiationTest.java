package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import app.negotiation.NegotiationListener;
import app.negotiation.NegotiationState;
import audio.AudioAdvertiser;
import audio.AudioNegotiator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleNegotiationTest {
    private final BlockingQueue<Object> started = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> negotiated = new LinkedBlockingQueue<>();

    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // BleApi and BleDevice are process-wide and keep the adapter of the test that built them.
        BleApi.instance = null;
        BleDevice.SingletonHolder.instance = new BleDevice();
    }

    private NegotiationListener listener() {
        return new NegotiationListener() {
            @Override
            public void onStart(int code, String message) {
                started.add(code);
            }

            @Override
            public void onSuccess(int code, String message, Object obj) {
                negotiated.add(obj);
            }

            @Override
            public void onFailure(int code, String message) {
                started.add(-code);
            }

            @Override
            public void onCancel(int code, String message) {
            }
        };
    }

    private static NegotiationState state(Integer... ids) {
        NegotiationState state = new NegotiationState();
        state.setSessionId("5E55");
        state.setCancelled(true);
        state.setConnected(false);
        state.setLocalIds(new HashSet<>(Arrays.asList(ids)));
        state.setRemoteIds(new HashSet<>(Arrays.asList(ids)));
        return state;
    }

    /** Waits for a result; the radio's callbacks arrive on the main looper. */
    private static Object poll(BlockingQueue<Object> queue) throws InterruptedException {
        Object result = null;
        for (int i = 0; i < 250 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = queue.poll(20, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    /** What the air carries: the advertisement's service data (AD type 0x16) under its 16-bit UUID. */
    private static ScanRecord onAir(AdvertiseData data) {
        byte[] payload = data.getServiceData().get(BleApi.serviceUuid);
        byte[] bytes = new byte[payload.length + 4];
        bytes[0] = (byte) (payload.length + 3);
        bytes[1] = 0x16;
        bytes[2] = 0x35;
        bytes[3] = (byte) 0xFE;
        System.arraycopy(payload, 0, bytes, 4, payload.length);
        return ScanRecord.parseFromBytes(bytes);
    }

    @Test
    public void scanFindsTheAdvertisedStateAndNegotiatesWithIt() throws Exception {
        BleNegotiation advertiserSide = new BleNegotiation();
        advertiserSide.startAdvertise(state(36, 149), listener());
        assertEquals(0, poll(started));
        AdvertiseData advertised = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        assertNotNull(advertised);

        BleNegotiation scannerSide = new BleNegotiation();
        scannerSide.startScan(RuntimeEnvironment.getApplication(), state(149, 157), listener());
        ScanCallback callback = null;
        for (int i = 0; i < 250 && callback == null; i++) {
            Thread.sleep(20);
            if (!shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()) {
                callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
            }
        }
        assertNotNull(callback);
        callback.onScanResult(ScanSettingsCallbackType.ALL_MATCHES, new ScanResult(
            adapter.getRemoteDevice("02:00:00:00:B1:E0"), onAir(advertised), -45, System.nanoTime()));

        NegotiationState common = (NegotiationState) poll(negotiated);
        assertNotNull(common);
        assertEquals("5E55", common.getSessionId());
        assertTrue(common.isCancelled());
        // found: the scan stops
        for (int i = 0; i < 100 && !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void audioReportsItsAdvertisementAsStartedOrFailedOnce() throws Exception {
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        AudioNegotiator audio = new AudioNegotiator();
        audio.initAudio(RuntimeEnvironment.getApplication());
        audio.setListener(new NegotiationListener() {
            @Override
            public void onStart(int code, String message) {
                heard.add("start " + code);
            }

            @Override
            public void onSuccess(int code, String message, Object obj) {
                heard.add("success " + code);
            }

            @Override
            public void onFailure(int code, String message) {
                heard.add("failure " + code);
            }

            @Override
            public void onCancel(int code, String message) {
                heard.add("cancel " + code);
            }
        });
        // this machine has no sound library: the advertisement cannot play
        audio.startAdvertise(state(36));
        assertEquals("cancel 1", heard.poll(5, TimeUnit.SECONDS));
        audio.advertiser = new AudioAdvertiser("playing") {
            @Override
            public boolean startAdvertising(byte[] bytes) {
                return true;
            }
        };
        audio.startAdvertise(state(36));
        assertEquals("start 0", heard.poll(5, TimeUnit.SECONDS));
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
    }

    private static final class ScanSettingsCallbackType {
        static final int ALL_MATCHES = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
