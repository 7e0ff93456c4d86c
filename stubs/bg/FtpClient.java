// Stand-in for the FTP client library the app bundles (an Apache Commons Net style FTPClient):
// control connection, login, passive-mode data connections, STOR, CWD/MKD/DELE, NOOP and QUIT.
package bg;

import java.io.BufferedReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FtpClient {
    private Socket control;
    private BufferedReader reader;
    private Writer writer;
    private Socket data;
    private int replyCode;
    private String replyString = "";
    private int connectTimeout;
    private int soTimeout;
    private int dataTimeout;
    private int bufferSize = 8192;
    private boolean loggedIn;
    private boolean remoteVerification = true;
    private Charset encoding = StandardCharsets.ISO_8859_1;

    /** 2xx: the command completed. */
    public static boolean isPositiveCompletion(int reply) {
        return reply >= 200 && reply < 300;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setSoTimeout(int timeout) {
        soTimeout = timeout;
        if (control != null) {
            try {
                control.setSoTimeout(timeout);
            } catch (IOException e) {
                replyString = e.getMessage();
            }
        }
    }

    public void setDataTimeout(int timeout) {
        dataTimeout = timeout;
    }

    public void setDefaultTimeout(int timeout) {
        soTimeout = timeout;
    }

    public void setControlEncoding(String charset) throws IOException {
        encoding = Charset.forName(charset);
        if (control != null) {
            reader = new BufferedReader(new InputStreamReader(control.getInputStream(), encoding));
            writer = new OutputStreamWriter(control.getOutputStream(), encoding);
        }
    }

    public void setRemoteVerificationEnabled(boolean enabled) {
        remoteVerification = enabled;
    }

    public void setKeepAlive(boolean keepAlive) throws IOException {
        if (control != null) {
            control.setKeepAlive(keepAlive);
        }
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    /** Only binary (2) and stream mode (10) are supported, as the app asks for. */
    public boolean setTransferType(int type) throws IOException {
        return isPositiveCompletion(sendCommand("TYPE " + (type == 2 ? "I" : "A")));
    }

    public boolean setFileTransferMode(int mode) throws IOException {
        return isPositiveCompletion(sendCommand("MODE S"));
    }

    public void enterPassiveMode() {
        // every data transfer opens its own passive connection
    }

    public void connect(String host, int port) throws IOException {
        control = new Socket();
        control.connect(new InetSocketAddress(host, port), connectTimeout);
        control.setSoTimeout(soTimeout);
        reader = new BufferedReader(new InputStreamReader(control.getInputStream(), encoding));
        writer = new OutputStreamWriter(control.getOutputStream(), encoding);
        readReply();
    }

    public boolean login(String user, String password) throws IOException {
        int reply = sendCommand("USER " + user);
        if (reply == 331) {
            reply = sendCommand("PASS " + password);
        }
        loggedIn = isPositiveCompletion(reply);
        return loggedIn;
    }

    public boolean logout() throws IOException {
        loggedIn = false;
        return isPositiveCompletion(sendCommand("QUIT"));
    }

    public void disconnect() throws IOException {
        loggedIn = false;
        if (control != null) {
            control.close();
            control = null;
        }
    }

    public boolean isConnected() {
        return control != null && control.isConnected() && !control.isClosed();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public String getReplyString() {
        return replyString;
    }

    public boolean sendNoOp() throws IOException {
        return isPositiveCompletion(sendCommand("NOOP"));
    }

    public boolean changeWorkingDirectory(String path) throws IOException {
        return isPositiveCompletion(sendCommand("CWD " + path));
    }

    public boolean makeDirectory(String path) throws IOException {
        return isPositiveCompletion(sendCommand("MKD " + path));
    }

    public boolean deleteFile(String path) throws IOException {
        return isPositiveCompletion(sendCommand("DELE " + path));
    }

    public String getWorkingDirectory() throws IOException {
        if (sendCommand("PWD") != 257) {
            return null;
        }
        int start = replyString.indexOf('"');
        int end = replyString.lastIndexOf('"');
        return start >= 0 && end > start ? replyString.substring(start + 1, end) : null;
    }

    /**
     * Opens a passive data connection and starts STOR; the caller writes the file, closes the
     * stream and then calls completePendingCommand. Null when the server refuses.
     */
    public OutputStream storeFileStream(String remote) throws IOException {
        if (sendCommand("PASV") != 227) {
            return null;
        }
        int open = replyString.indexOf('(');
        int close = replyString.indexOf(')', open);
        if (open < 0 || close < 0) {
            return null;
        }
        String[] parts = replyString.substring(open + 1, close).split(",");
        String host = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
        int port = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
        if (remoteVerification && !control.getInetAddress().getHostAddress().equals(host)) {
            throw new IOException("data connection host is not the server");
        }
        data = new Socket();
        data.connect(new InetSocketAddress(host, port), connectTimeout);
        data.setSoTimeout(dataTimeout);
        int reply = sendCommand("STOR " + remote);
        if (reply != 125 && reply != 150) {
            data.close();
            data = null;
            return null;
        }
        final Socket dataSocket = data;
        return new FilterOutputStream(new java.io.BufferedOutputStream(dataSocket.getOutputStream(), bufferSize)) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                super.close();
                dataSocket.close();
            }
        };
    }

    /** Reads the reply that ends a transfer (226). */
    public boolean completePendingCommand() throws IOException {
        data = null;
        return isPositiveCompletion(readReply());
    }

    public int sendCommand(String command) throws IOException {
        if (writer == null) {
            throw new IOException("not connected");
        }
        writer.write(command + "\r\n");
        writer.flush();
        return readReply();
    }

    private int readReply() throws IOException {
        String line = reader.readLine();
        if (line == null || line.length() < 3) {
            throw new IOException("connection closed");
        }
        StringBuilder text = new StringBuilder(line);
        if (line.length() > 3 && line.charAt(3) == '-') {
            String end = line.substring(0, 3) + " ";
            do {
                line = reader.readLine();
                if (line == null) {
                    throw new IOException("connection closed");
                }
                text.append('\n').append(line);
            } while (!line.startsWith(end));
        }
        replyCode = Integer.parseInt(text.substring(0, 3));
        replyString = text.toString();
        return replyCode;
    }
}
