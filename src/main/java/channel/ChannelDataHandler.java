/*
 * Writes typed byte payloads for one channel id and reports that id.
 */
package channel;

public interface ChannelDataHandler {
    boolean writeBytes(int channel, int type, byte[] data);

    int getChannelId();
}
