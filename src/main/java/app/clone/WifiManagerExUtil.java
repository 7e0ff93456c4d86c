/*
 * Calls methods of a Wi-Fi manager extension class through ReflectHelper, with the class name
 * supplied by an adapter. getApBandwidth returns the reported bandwidth, or -1 when reflection
 * fails. reduceTxPower asks for lower transmit power only when the bandwidth or the cached
 * new-phone display density equals 8.
 */
package app.clone;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;
import app.capacity.DataCache;
import reflect.wifi.ReflectException;
import reflect.wifi.ReflectHelper;

/**
 * wifi manager ex util.
 *
 */
public class WifiManagerExUtil {
    /**
     * Resolved once when the class loads and reused by every reflective call below.
     */
    public static final String wifiManagerExClassName = MagicSDKApiAdapter.getWifiManagerExClassName();

    /**
     * get ap bandwidth
     *
     * @return ap bandwidth, -1 if the call failed
     */
    public static int getApBandwidth() {
        try {
            return (Integer) ReflectHelper.on(wifiManagerExClassName)
                .call("getApBandwidth")
                .get();
        } catch (ReflectException error) {
            Logger.e("WifiManagerExUtil", "getApBandwidth failed");
            return -1;
        }
    }

    /**
     * reduce tx power.
     */
    public static void reduceTxPower() {
        Logger.info("WifiManagerExUtil", "reduceTxPower start");
        try {
            ReflectHelper wifiManagerEx = ReflectHelper.on(wifiManagerExClassName);
            if (((Integer) wifiManagerEx.call("getApBandwidth").get()).intValue() == 8
                    || DataCache.getInstance().getNewPhoneDisplayDensity() == 8) {
                // Passes Boolean.TRUE and reads back a Boolean telling whether the call succeeded;
                // a ReflectException from either call is logged and ends the method.
                if ((Boolean) wifiManagerEx.callWithArgs("reduceTxPower", Boolean.TRUE).get()) {
                    Logger.info("WifiManagerExUtil", "reduceTxPower success");
                } else {
                    Logger.e("WifiManagerExUtil", "reduceTxPower failed");
                }
            }
        } catch (ReflectException error) {
            Logger.e("WifiManagerExUtil", "reduceTxPower failed");
        }
    }

}
