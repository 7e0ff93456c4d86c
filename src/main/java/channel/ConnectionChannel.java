package channel;

import app.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A channel over one socket connection: writes each message as a PacketCodec packet and reads
 * the peer's packets on its own thread, handing each to handleDataReceived.
 */
public class ConnectionChannel extends ConnectChannelBase implements ChannelDataHandler {
    private static final String TAG = "ConnectionChannel";
    private final ChannelConnection connection;

    public ConnectionChannel(ChannelConnection connection) {
        super(connection.getDevice());
        this.connection = connection;
        registerDataHandler(this);
    }

    @Override
    public int getChannelId() {
        return connection.getChannelId();
    }

    @Override
    public void onSummarySet() {
        connection.onDeviceConnected(device);
    }

    /**
     * The packet type is the channel letter; the flag is not carried on a socket connection.
     */
    @Override
    public boolean writeBytes(int channel, int type, byte[] data) {
        OutputStream out = connection.getOutputStream();
        if (out == null) {
            return false;
        }
        try {
            synchronized (connection) {
                out.write(PacketCodec.tlv(channel, data));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "writeBytes IOException");
            return false;
        }
    }

    @Override
    public void start() {
        Thread reader = new Thread(this::readPackets, "ConnectionChannel");
        reader.setDaemon(true);
        reader.start();
        super.start();
    }

    private void readPackets() {
        InputStream in = connection.getInputStream();
        if (in == null) {
            return;
        }
        byte[] pending = new byte[0];
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                byte[] chunk = new byte[read];
                System.arraycopy(buffer, 0, chunk, 0, read);
                pending = PacketCodec.concat(pending, chunk);
                while (true) {
                    Packet packet = new Packet();
                    int size = PacketCodec.readPacket(pending, packet);
                    if (size == 0) {
                        break;
                    }
                    pending = PacketCodec.remaining(pending, size);
                    handleDataReceived(packet);
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "read IOException");
        }
        Logger.debug(TAG, "connection closed");
    }
}
