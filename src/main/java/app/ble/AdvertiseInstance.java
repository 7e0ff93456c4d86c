package app.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.AdvertisingSet;
import android.bluetooth.le.AdvertisingSetCallback;

import app.log.Logger;
import app.negotiation.NegotiationListener;
import app.negotiation.NegotiationState;

/**
 * One BLE advertisement of this phone's negotiation state: the state encoded by BleProtocolStack as
 * service data under BleApi.serviceUuid, which the other phone's BleScanner filters on. The result of
 * starting it goes to the listener: onStart when it is on the air, onFailure when it could not start.
 */
public class AdvertiseInstance {
    private static final String TAG = "AdvertiseInstance";

    /** The interval BleApi starts from; BleApi applies it only to limited (connectable) advertising. */
    private static final int ADVERTISE_INTERVAL = 160;

    public byte[] advData;

    public boolean advertising = false;

    public NegotiationListener listener;

    public final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            onStarted(true);
        }

        @Override
        public void onStartFailure(int errorCode) {
            Logger.error(TAG, "legacy advertise failed " + errorCode);
            onStarted(false);
        }
    };

    public final AdvertisingSetCallback advertisingSetCallback = new AdvertisingSetCallback() {
        @Override
        public void onAdvertisingSetStarted(AdvertisingSet advertisingSet, int txPower, int status) {
            Logger.info(TAG, "advertising set started " + status);
            onStarted(status == AdvertisingSetCallback.ADVERTISE_SUCCESS);
        }
    };

    public void setListener(NegotiationListener listener) {
        this.listener = listener;
    }

    public synchronized void startAdvertise(NegotiationState state) {
        if (state == null) {
            Logger.error(TAG, "negotiation state is null");
            return;
        }
        advData = BleProtocolStack.encodeCapacityInfo(state);
        advertising = true;
        BleDevice.getInstance().startAdvertise(this);
    }

    public synchronized void stopAdvertise() {
        if (advertising) {
            advertising = false;
            BleDevice.getInstance().stopAdvertise(this);
        }
    }

    public final void onStarted(boolean success) {
        NegotiationListener current = listener;
        if (current == null) {
            return;
        }
        if (success) {
            current.onStart(0, "");
        } else {
            current.onFailure(1, "");
        }
    }

    public byte[] getAdvData() {
        return advData;
    }

    public byte[] getScanResponse() {
        return null;
    }

    public AdvertiseCallback getAdvertiseCallback() {
        return advertiseCallback;
    }

    public AdvertisingSetCallback getAdvertisingSetCallback() {
        return advertisingSetCallback;
    }

    public boolean isConnectable() {
        return false;
    }

    public int getAdvertiseInterval() {
        return ADVERTISE_INTERVAL;
    }
}
