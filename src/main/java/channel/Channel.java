package channel;

import device.DeviceRecord;

/**
 * A connection channel to a device.
 */
public interface Channel {
    /**
     * Channel id for which connect events do not unregister channels
     */
    int OTHER = 1;
    /**
     * Channel id of the AP station channel
     */
    int AP_STATION = 5;
    /**
     * Lock cleared when the protocol check times out
     */
    int DEVICE_VERSION_CHECK_LOCK = 0;

    void acquireLock(int lock);

    void clearLock(int lock);

    int getChannelId();

    DeviceRecord getDevice();

    boolean isFrozen();

    boolean isInitiator();

    void releaseLock(int lock);

    /**
     * The write flag comes from the control flag set during the handshake.
     */
    boolean sendData(int letter, byte[] data);

    void setControlFlag(boolean flag);

    void freeze();

    void setInitiator(boolean initiator);

    void setListener(ChannelManagerListener listener);

    void setSummary(String summary);

    /**
     * Writes with an explicit flag; returns false when the channel is frozen.
     */
    boolean writeBytes(int channel, int flag, byte[] data);

    void start();
}
