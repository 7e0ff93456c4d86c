package app.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.thermal.TemperatureControl;
import app.util5.BatteryUtils;
import tracker.ActivityTracker;
import tracker.CancelCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** The phone's checks that the connect code acts on: mobile data, Wi-Fi, battery and temperature. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceChecksTest.PhoneDataSwitch.class)
public class DeviceChecksTest {
    /**
     * A one-SIM phone: every subscription is this TelephonyManager, and its old enable/disable calls flip the user's
     * data switch.
     */
    @Implements(TelephonyManager.class)
    public static class PhoneDataSwitch extends ShadowTelephonyManager {
        @RealObject
        private TelephonyManager real;

        @Implementation
        protected TelephonyManager createForSubscriptionId(int subId) {
            return real;
        }

        @Implementation
        protected boolean disableDataConnectivity() {
            setDataEnabled(false);
            return true;
        }

        @Implementation
        protected boolean enableDataConnectivity() {
            setDataEnabled(true);
            return true;
        }
    }

    private Context context;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        MobileDataUtil.needRestoreMobileData = false;
        WifiUnit.instance = new WifiUnit();
    }

    @Test
    public void mobileDataIsClosedForTheCloneAndRestoredOnce() {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setDataEnabled(true);
        assertTrue(MobileDataUtil.isMobileDataConnected(context));

        MobileDataUtil.closeMobileData(context);
        assertFalse(telephony.isDataEnabled());
        assertTrue(MobileDataUtil.needRestoreMobileData);

        MobileDataUtil.restoreMobileDataIfNeeded(context);
        assertTrue(telephony.isDataEnabled());
        assertFalse(MobileDataUtil.needRestoreMobileData);
    }

    @Test
    public void withoutAReadySimDataCountsAsOffAndIsLeftAlone() {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setDataEnabled(true);
        assertFalse(MobileDataUtil.isMobileDataConnected(context));

        MobileDataUtil.closeMobileData(context);
        assertTrue(telephony.isDataEnabled());
        MobileDataUtil.restoreMobileDataIfNeeded(context);
        assertFalse(MobileDataUtil.needRestoreMobileData);
    }

    @Test
    public void wifiThatWasOnIsAskedBackThroughTheSettingsPanel() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiUnit.getInstance().saveWifiOnState();
        wifi.setWifiEnabled(false);

        WifiUnit.getInstance().restoreWifiState();

        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.Panel.ACTION_WIFI, panel.getAction());
        assertTrue(WifiUnit.getInstance().isShowDialog());
    }

    @Test
    public void batteryChargingOnlyWhenCharging() {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        assertTrue(BatteryUtils.isCharging(context));

        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        assertFalse(BatteryUtils.isCharging(context));
    }

    @Test
    public void severeHeatLimitsTheTransferRateUntilItCools() {
        List<Integer> limits = new ArrayList<>();
        CancelCheck transfer = limit -> limits.add(limit);
        ActivityTracker.getInstance().register(transfer);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        TemperatureControl control = new TemperatureControl(context);
        try {
            control.start();
            shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE);
            shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
            shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_LIGHT);
            control.stop();
        } finally {
            ActivityTracker.getInstance().unregister(transfer);
        }
        assertEquals(List.of(0, 10 * 1024 * 1024, 0, 0), limits);
    }
}
