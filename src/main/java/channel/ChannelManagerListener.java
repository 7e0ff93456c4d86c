/*
 * Callbacks a channel makes when no locks remain or non-protocol data arrives.
 */
package channel;

import device.DeviceRecord;

public interface ChannelManagerListener {
    void onLockReleased(Channel channel);
    void onDataReceived(DeviceRecord device, int channel, int type, byte[] data);
}
