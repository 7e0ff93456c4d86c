package app.nearby.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.lang.reflect.Field;

import app.util.HwNearbyUtil;
import app.util2.WifiApManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApStationChannelStateMachineTest {
    private static void wifiStateChanged(Context context, WifiManager wifi, boolean on) {
        wifi.setWifiEnabled(on);
        context.sendBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED")
            .putExtra("wifi_state", on ? 3 : 1).putExtra("previous_wifi_state", on ? 1 : 3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stateOf(ApStationChannelStateMachine sm, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(sm.getCurrentState().getName()); i++) {
            Thread.sleep(20);
        }
        return sm.getCurrentState().getName();
    }

    @Test
    public void wifiOnAndOffMovesBetweenDisabledAndIdle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HwNearbyUtil.setAppContext(context);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // The machine and its Wi-Fi helper are process-wide singletons that listen on the context it was built with;
        // another test class in this JVM may have built it on an earlier application.
        Field instance = ApStationChannelStateMachine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WifiApManager.sInstance = new WifiApManager();
        ApStationChannelStateMachine sm = ApStationChannelStateMachine.getInstance(null, null, 1, 0);
        ApStationChannelStateMachine.setChannelStarted(true);
        assertEquals("WifiDisabledState", stateOf(sm, "WifiDisabledState"));

        wifiStateChanged(context, wifi, true);
        assertEquals("WifiIdleState", stateOf(sm, "WifiIdleState"));
        wifiStateChanged(context, wifi, false);
        assertEquals("WifiDisabledState", stateOf(sm, "WifiDisabledState"));
    }
}
