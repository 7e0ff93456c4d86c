package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.util.HwNearbyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiApManagerTest {
    @Test
    public void joiningTheScannedHotspotWithAWrongKeyGivesNoHostAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HwNearbyUtil.setAppContext(context);
        WifiApManager.sInstance = new WifiApManager(); // another test class may have built it on an earlier application
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Collections.singletonList(
            ShadowScanResult.newInstance("clone_ab12", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -40, 2437)));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<ResultMessage> result = executor.submit(
            () -> WifiApManager.getInstance().connectWifiHost("clone_ab12", "wrong-key", false));
        for (int i = 0; i < 200 && shadowOf(cm).getNetworkCallbacks().isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        // the hotspot refuses the key: the system answers the specifier request as unavailable
        shadowOf(cm).getNetworkCallbacks().iterator().next().onUnavailable();

        ResultMessage message = result.get(20, TimeUnit.SECONDS);
        assertNull(message.getText());
        assertEquals(0, shadowOf(cm).getNetworkCallbacks().size());
        executor.shutdown();
    }
}
