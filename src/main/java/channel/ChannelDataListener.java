/*
 * Receives payloads of one data type from a device on a channel.
 */
package channel;

import device.DeviceRecord;

public interface ChannelDataListener {
    void onData(DeviceRecord device, int channel, byte[] data);
}
