package app.util6;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;

/**
 * Closes streams, sockets and connections, ignoring the errors of closing.
 */
public class IoUtils {
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do when closing fails
            }
        }
    }

    public static void close(AutoCloseable closeable) {
        closeQuietly(closeable);
    }

    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing to do when closing fails
            }
        }
    }

    public static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
