/*
 * Keeps one shared record per derived key for a nearby peer, holding its channel parameters,
 * connection id and last configuration. Both factory methods derive a key, then fetch or create
 * the record through DeviceStore. They then refresh its ApChannelConfig in place, so every caller
 * with the same key gets the same object.
 */
package device;

import app.nearby.channel.ApChannelConfig;
import app.util.HwNearbyUtil;

import com.hihonor.nearbysdk.NearbyConfiguration;
import com.hihonor.nearbysdk.NearbyDevice;

public class DeviceRecord {

    public NearbyConfiguration mConfiguration;

    public int mConnectionId;

    public ApChannelConfig mChannel = new ApChannelConfig();

    /**
     * Key under which DeviceStore holds this record; getOrCreate passes it through unchanged.
     */
    public final String mNearbyDesc;

    public DeviceRecord(String nearbyDesc) {
        mNearbyDesc = nearbyDesc;
    }

    public static DeviceRecord fromDevice(NearbyDevice device) {
        // The key joins the two HwNearbyUtil results with the literal text "true", so records made
        // here never share a key with fromConfiguration, which appends "false" for the same
        // inputs.
        String vdid = HwNearbyUtil.middleSegment(device.h()) +
                HwNearbyUtil.hashSummary(device.g()) + true;

        DeviceRecord deviceRecord = getOrCreate(vdid);

        ApChannelConfig connectParams = deviceRecord.getConnectParams();
        // Overwrites the parameters on the shared record, so an existing record takes the latest
        // device values.
        connectParams.configure(device.h(), device.g(), device.e(), device.c(), device.f(),
                device.b());
        return deviceRecord;

    }

    public static DeviceRecord fromConfiguration(NearbyConfiguration config) {
        // Only configurations of business type 5 are handled here.
        if (config.a() != 5) {
            return null;
        }

        String vdid = HwNearbyUtil.middleSegment(config.h()) +
                HwNearbyUtil.hashSummary(config.g()) + false;

        DeviceRecord deviceRecord = getOrCreate(vdid);

        ApChannelConfig connectParams = deviceRecord.getConnectParams();
        connectParams.configure(config.h(), config.g(), config.d(), config.e(), config.f(),
                true);
        deviceRecord.setConfiguration(config);
        return deviceRecord;
    }

    public int getConnectionId() {
        return mConnectionId;
    }

    public void setConnectionId(int id) {
        mConnectionId = id;
    }

    public NearbyConfiguration getConfiguration() {
        return mConfiguration;
    }

    public void setConfiguration(NearbyConfiguration config) {
        mConfiguration = config;
    }

    public ApChannelConfig getConnectParams() {
        return mChannel;
    }

    public boolean isCompatible(DeviceRecord peer) {
        return true;
    }

    /**
     * Check and insert run under the class lock, so two racing callers with one key get the same
     * record and neither loses addDevice's putIfAbsent.
     */
    public static synchronized DeviceRecord getOrCreate(String desc) {
        DeviceRecord device = DeviceStore.getDevice(desc);
        if (device != null) {
            return device;
        }
        device = new DeviceRecord(desc);
        DeviceStore.addDevice(device);
        return device;
    }
}
