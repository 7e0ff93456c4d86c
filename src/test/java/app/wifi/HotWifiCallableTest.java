package app.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.nearby.WifiUnit;
import crypto.AuthHashUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotWifiCallableTest {
    private final List<Message> results = new ArrayList<>();

    private WifiManager wifi;

    @Before
    public void setUp() {
        // WifiUnit holds the WifiManager of the application it first met; Robolectric makes a new one per test.
        WifiUnit.instance = new WifiUnit();
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void opensTheHotspotWithTheMadeNameAndKeyThenRestoresTheEarlierOne() {
        wifi.setSoftApConfiguration(new SoftApConfiguration.Builder().setSsid("HomeAP")
            .setPassphrase("home-pass-1", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
        String ssid = CloneUiUtil.buildWifiName("Phone", "00");
        String key = AuthHashUtil.generateFtpPassword();
        DataCache.getInstance().setApSsid(ssid);
        DataCache.getInstance().setApPassword(key);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };

        new HotWifiCallable(1, handler, 0, 1).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(wifi.isWifiApEnabled());
        assertEquals(ssid, wifi.getSoftApConfiguration().getSsid());
        assertEquals(key, wifi.getSoftApConfiguration().getPassphrase());
        assertEquals(1100, results.get(0).what);
        String[] sent = (String[]) results.get(0).obj;
        assertArrayEquals(new String[] {ssid, key, DataCache.getInstance().getSecretKey()}, sent);

        new HotWifiCallable(2, handler, false).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(wifi.isWifiApEnabled());
        assertEquals("HomeAP", wifi.getSoftApConfiguration().getSsid());
        assertEquals("home-pass-1", wifi.getSoftApConfiguration().getPassphrase());
        assertEquals(1105, results.get(1).what);
    }
}
