/*
 * Receives connection state changes for a device on a channel id.
 */
package channel;

import device.DeviceRecord;

public interface ConnectListener {
    void onConnectionStateChange(DeviceRecord device, int channel, int eventId, Object o);
}
