package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.le.ScanRecord;

import app.negotiation.NegotiationListener;
import app.negotiation.NegotiationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    private Object reported;

    private NegotiationState state(String sessionId) {
        NegotiationState state = new NegotiationState();
        state.setSessionId(sessionId);
        state.setCancelled(true);
        state.setConnected(false);
        state.setLocalIds(new HashSet<>(Arrays.asList(36, 149)));
        state.setRemoteIds(new HashSet<>(Arrays.asList(36, 149)));
        return state;
    }

    /** The advertisement as AdvertiseInstance sends it: service data (0x16) under the 16-bit UUID FE35. */
    private ScanRecord advertisement(NegotiationState state) {
        byte[] payload = BleProtocolStack.encodeCapacityInfo(state);
        byte[] bytes = new byte[payload.length + 4];
        bytes[0] = (byte) (payload.length + 3);
        bytes[1] = 0x16;
        bytes[2] = 0x35;
        bytes[3] = (byte) 0xFE;
        System.arraycopy(payload, 0, bytes, 4, payload.length);
        return ScanRecord.parseFromBytes(bytes);
    }

    private BleScanner scanner(NegotiationState local) {
        BleScanner scanner = new BleScanner();
        scanner.capacityInfo = local;
        scanner.context = RuntimeEnvironment.getApplication();
        scanner.setListener(new NegotiationListener() {
            @Override
            public void onStart(int code, String message) {
            }

            @Override
            public void onSuccess(int code, String message, Object obj) {
                reported = obj;
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onCancel(int code, String message) {
            }
        });
        return scanner;
    }

    @Test
    public void advertisedStateOfTheSameSessionIsNegotiated() {
        scanner(state("1A2B")).parseScanRecord(advertisement(state("1A2B")));
        NegotiationState common = (NegotiationState) reported;
        assertEquals("1A2B", common.getSessionId());
        assertTrue(common.isCancelled());
    }

    @Test
    public void otherSessionIsIgnored() {
        scanner(state("1A2B")).parseScanRecord(advertisement(state("7C7D")));
        assertNull(reported);
    }
}
