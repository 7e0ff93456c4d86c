/*
 * Adapts a java.net.Socket to ChannelConnection for a fixed channel id. Either the device is known
 * at construction, or a callback is given and onDeviceConnected fills in the device and tells the
 * callback. The stream getters return null instead of throwing when there is no socket or the
 * stream cannot be obtained. close flushes the output before closing the socket.
 */
package channel;

import app.log.Logger;
import device.DeviceRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Socket based channel connection.
 */
public class SocketChannel2 implements ChannelConnection {
    public final int channelId;
    public final Socket socket;
    public ConnectionCallback callback;
    public DeviceRecord device;

    public SocketChannel2(int channel, DeviceRecord device, Socket socket) {
        this.channelId = channel;
        this.device = device;
        this.socket = socket;
    }

    /**
     * Leaves device null until onDeviceConnected supplies one.
     */
    public SocketChannel2(int channel, ConnectionCallback callback, Socket socket) {
        this.channelId = channel;
        this.callback = callback;
        this.socket = socket;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public DeviceRecord getDevice() {
        return device;
    }

    @Override
    public OutputStream getOutputStream() {
        try {
            if (socket == null) {
                return null;
            }
            return socket.getOutputStream();
        } catch (IOException e) {
            Logger.error("ChannelSocket", "IOException getOutputStream");
            return null;
        }
    }

    @Override
    public InputStream getInputStream() {
        try {
            if (socket == null) {
                return null;
            }
            return socket.getInputStream();
        } catch (NullPointerException | IOException e) {
            Logger.error("ChannelSocket", "IOException getInputStream");
            return null;
        }
    }

    @Override
    public void onDeviceConnected(DeviceRecord device) {
        // A device set by the constructor or by an earlier call is kept, but the callback still
        // receives the argument.
        if (this.device == null) {
            this.device = device;
        }
        if (callback != null) {
            callback.onConnected(device);
        }
    }

    public void close() {
        if (socket == null) {
            return;
        }
        // Flush and close sit in separate try blocks, so a failed flush still lets the socket
        // close.
        try {
            OutputStream outputStream = socket.getOutputStream();
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (IOException e) {
            Logger.error("ChannelSocket",
                    "close IOException getOutputStream or flush: " + e.getLocalizedMessage());
        }
        try {
            socket.close();
        } catch (IOException e) {
            Logger.error("ChannelSocket", "close IOException: " + e.getLocalizedMessage());
        }
    }

    public static abstract class ConnectionCallback {
        /**
         * on Connected.
         *
         * @param device the connected device
         */
        public abstract void onConnected(DeviceRecord device);
    }
}
