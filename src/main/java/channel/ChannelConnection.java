/*
 * Exposes a connection's stream pair, channel id and device, and reports when a device connects.
 */
package channel;

import device.DeviceRecord;

import java.io.InputStream;
import java.io.OutputStream;

public interface ChannelConnection {
    int getChannelId();

    DeviceRecord getDevice();

    OutputStream getOutputStream();

    InputStream getInputStream();

    void onDeviceConnected(DeviceRecord device);
}
