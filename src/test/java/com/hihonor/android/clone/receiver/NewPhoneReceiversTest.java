package com.hihonor.android.clone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.hihonor.android.clone.activity.receiver.ValriVelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.capacity.DataCache;
import app.nearby.WifiUtils;
import app.resources.AppActivityManager;

@RunWith(RobolectricTestRunner.class)
public class NewPhoneReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action, String... extras) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLastStationLeavingTheCloneHotspotRestoresTheOwnersHotspot() {
        AppActivityManager.getInstance().setApplication(app);
        DataCache.getInstance().setPduOptimized(false); // no clone keeps the hotspot's settings
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setSoftApConfiguration(new SoftApConfiguration.Builder().setSsid("Owner's hotspot")
            .setPassphrase("owner-secret", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
        WifiUtils.saveApInfo(app);
        // the clone's hotspot as the new phone opens it: one station, the clone's name and password
        Settings.Secure.putInt(app.getContentResolver(), "wifi_ap_maxscb", 1);
        wifiManager.setSoftApConfiguration(new SoftApConfiguration.Builder().setSsid("robolect%00%CloudClone")
            .setPassphrase("0123456789abcdef", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());

        send("android.net.wifi.WIFI_AP_STA_LEAVE");

        assertEquals("Owner's hotspot", wifiManager.getSoftApConfiguration().getSsid());
        assertEquals("owner-secret", wifiManager.getSoftApConfiguration().getPassphrase());
        assertEquals(8, Settings.Secure.getInt(app.getContentResolver(), "wifi_ap_maxscb", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
            .getComponentEnabledSetting(new ComponentName(app, RestoreApConfigReceiver.class)));
    }

    @Test
    public void aDownloadNotificationTappedOfflineOpensTheAppList() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        send("ACTION_APPS_ALL_SELECT_AND_DOWNLOAD");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ValriVelActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theAppListsReceiverPassesTheMobileDataReminderToItsScreen() {
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        IntentFilter filter = new IntentFilter("ACTION_APPS_MOBILE_REMINDER");
        app.registerReceiver(new NotifyBroadcastReceiver(handler), filter, Context.RECEIVER_NOT_EXPORTED);

        send("ACTION_APPS_MOBILE_REMINDER");

        assertTrue(messages.contains(101));
    }
}
