/*
 * Immutable record of a connection state change for a device on a channel id, with an event id and
 * an optional payload. postEvent logs the event and hands a new instance to the post method of the
 * default HwNearbyUtil helper. ChannelManager's connection callback and ChannelProtocol both
 * publish through it.
 */
package channel;

import app.util.HwNearbyUtil;
import app.log.Logger;
import device.DeviceRecord;

/**
 * Channel connection state change event.
 */
public class ChannelEvent {
    public final int channel;
    public final DeviceRecord device;
    public final int eventId;
    /**
     * Optional payload passed through unchanged; ChannelProtocol posts null here.
     */
    public final Object data;

    public ChannelEvent(int channel,DeviceRecord device, int eventId, Object data) {
        this.channel = channel;
        this.device = device;
        this.eventId = eventId;
        this.data = data;
    }

    public static void postEvent(int channel,DeviceRecord device, int eventId, Object data) {
        Logger.debug("ChannelConnectEvent", "send channel:"+channel+" event:"+eventId);
        HwNearbyUtil.getDefaultHelper().post(new ChannelEvent(channel,device, eventId, data));
    }

    public int getChannel() {
        return channel;
    }

    public DeviceRecord getDevice() {
        return device;
    }

    public int getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "channel: " + channel + ", event ID: " + eventId;
    }
}
