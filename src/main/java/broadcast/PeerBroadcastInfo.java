package broadcast;

/**
 * What the old phone advertised before it joins: whether it supports the high band, and its band
 * and channel.
 */
public class PeerBroadcastInfo {
    private final boolean highBand;
    private final int band;
    private final int channel;

    public PeerBroadcastInfo(boolean highBand, int band, int channel) {
        this.highBand = highBand;
        this.band = band;
        this.channel = channel;
    }

    public boolean isHighBand() {
        return highBand;
    }

    public int getBand() {
        return band;
    }

    public int getChannel() {
        return channel;
    }
}
