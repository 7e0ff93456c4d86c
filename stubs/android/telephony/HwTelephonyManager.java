// Stand-in for the phone maker's older framework extension HwTelephonyManager (android.telephony): the
// same as com.hihonor.android.telephony.HwTelephonyManager.
package android.telephony;

public class HwTelephonyManager extends com.hihonor.android.telephony.HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    protected HwTelephonyManager() {
    }

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }
}
