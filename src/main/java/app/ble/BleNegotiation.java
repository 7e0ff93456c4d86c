/*
 * Pairs one BleScanner with one AdvertiseInstance for a negotiation, creating both only when
 * Bluetooth is on at construction time. Each start method installs the listener before starting,
 * and every method does nothing when the pair was not created.
 */
package app.ble;

import android.content.Context;

import app.log.Logger;
import app.negotiation.NegotiationListener;
import app.negotiation.NegotiationState;

public class BleNegotiation {

    private static final String TAG = "BleNegotiation";

    /**
     * 扫描相关的对象
     */
    public BleScanner scanner = null;

    /**
     * 发送广播相关的对象
     */
    public AdvertiseInstance advertiser = null;

    /**
     * 上下文接口
     */
    public Context context = null;

    /**
     * The adapter state is checked only once. If Bluetooth is turned on later, this object stays
     * inert and a new one is needed.
     */
    public BleNegotiation() {
        BleApi bleApi = BleApi.getInstance();
        if (bleApi.isAdapterOn()) {
            scanner = new BleScanner();
            advertiser = new AdvertiseInstance();
        } else {
            Logger.info(TAG, "bluetooth is close");
        }
    }

    /**
     * start advertise to feedback capacity info.
     */
    public void startAdvertise(NegotiationState nState, NegotiationListener listener) {
        if (advertiser != null) {
            Logger.info(TAG, "startAdvertise for ble negotiation");
            advertiser.setListener(listener);
            advertiser.startAdvertise(nState);
        }
    }

    /**
     * startScan for neighbor user's advertisement
     */
    public void startScan(Context context, final NegotiationState nState, NegotiationListener listener) {
        // The listener is set first so that it receives the onStart event BleScanner.startScan
        // reports synchronously.
        if (scanner != null) {
            scanner.setListener(listener);
            scanner.startScan(context, nState);
        }
    }

    /**
     * stop advertise capacity info.
     */
    public void stopAdvertise() {
        if (advertiser != null) advertiser.stopAdvertise();
    }

    /**
     * stop ble scan.
     */
    public void stopScan() {
        if (scanner != null) scanner.stopScan();
    }
}
