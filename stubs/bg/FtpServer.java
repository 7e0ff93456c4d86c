// Stand-in for the embedded FTP server library: one user with a password, a root directory the
// sessions cannot leave, passive-mode uploads (STOR), CWD/MKD/DELE/PWD, TYPE/MODE, NOOP, QUIT.
package bg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class FtpServer {
    private final int requestedPort;
    private final String user;
    private final String password;
    private final File root;
    private volatile ServerSocket serverSocket;

    public FtpServer(int port, String user, String password, File root) {
        this.requestedPort = port;
        this.user = user;
        this.password = password;
        this.root = root;
    }

    /** Binds and starts accepting sessions; returns the bound port. */
    public synchronized int start() throws IOException {
        serverSocket = new ServerSocket(requestedPort);
        Thread acceptor = new Thread(this::acceptLoop, "FtpServer");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
            serverSocket = null;
        }
    }

    public boolean isRunning() {
        ServerSocket socket = serverSocket;
        return socket != null && !socket.isClosed();
    }

    public int getPort() {
        ServerSocket socket = serverSocket;
        return socket != null ? socket.getLocalPort() : -1;
    }

    private void acceptLoop() {
        ServerSocket socket = serverSocket;
        while (socket != null && !socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread session = new Thread(() -> serve(client), "FtpSession");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket control = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);
            reply(out, "220 ready");
            String pendingUser = null;
            boolean loggedIn = false;
            File cwd = root;
            ServerSocket passive = null;
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String verb = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                String arg = space < 0 ? "" : line.substring(space + 1);
                if ("USER".equals(verb)) {
                    pendingUser = arg;
                    reply(out, "331 password required");
                } else if ("PASS".equals(verb)) {
                    loggedIn = user.equals(pendingUser) && password != null && password.equals(arg);
                    reply(out, loggedIn ? "230 logged in" : "530 login incorrect");
                } else if ("QUIT".equals(verb)) {
                    reply(out, "221 bye");
                    return;
                } else if (!loggedIn) {
                    reply(out, "530 not logged in");
                } else if ("NOOP".equals(verb) || "TYPE".equals(verb) || "MODE".equals(verb)
                    || "OPTS".equals(verb) || "ALLO".equals(verb)) {
                    reply(out, "200 ok");
                } else if ("PWD".equals(verb)) {
                    reply(out, "257 \"" + virtualPath(cwd) + "\"");
                } else if ("CWD".equals(verb)) {
                    File dir = resolve(cwd, arg);
                    if (dir != null && dir.isDirectory()) {
                        cwd = dir;
                        reply(out, "250 ok");
                    } else {
                        reply(out, "550 no such directory");
                    }
                } else if ("MKD".equals(verb)) {
                    File dir = resolve(cwd, arg);
                    reply(out, dir != null && (dir.isDirectory() || dir.mkdirs()) ? "257 created" : "550 cannot create");
                } else if ("DELE".equals(verb)) {
                    File file = resolve(cwd, arg);
                    reply(out, file != null && file.isFile() && file.delete() ? "250 deleted" : "550 cannot delete");
                } else if ("PASV".equals(verb)) {
                    if (passive != null) {
                        passive.close();
                    }
                    passive = new ServerSocket(0, 1, control.getLocalAddress());
                    byte[] ip = control.getLocalAddress().getAddress();
                    int port = passive.getLocalPort();
                    reply(out, "227 Entering Passive Mode (" + (ip[0] & 255) + "," + (ip[1] & 255) + ","
                        + (ip[2] & 255) + "," + (ip[3] & 255) + "," + (port >> 8) + "," + (port & 255) + ")");
                } else if ("STOR".equals(verb)) {
                    File file = resolve(cwd, arg);
                    if (passive == null || file == null) {
                        reply(out, "425 use PASV first");
                        continue;
                    }
                    reply(out, "150 opening data connection");
                    try (Socket data = passive.accept(); InputStream dataIn = data.getInputStream();
                         OutputStream fileOut = new FileOutputStream(file)) {
                        byte[] buffer = new byte[65536];
                        int n;
                        while ((n = dataIn.read(buffer)) != -1) {
                            fileOut.write(buffer, 0, n);
                        }
                    } finally {
                        passive.close();
                        passive = null;
                    }
                    reply(out, "226 transfer complete");
                } else {
                    reply(out, "502 not implemented");
                }
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }

    /** The file for a path relative to cwd or to the root; null when it leaves the root. */
    private File resolve(File cwd, String path) throws IOException {
        File file = path.startsWith("/") ? new File(root, path) : new File(cwd, path);
        String canonical = file.getCanonicalPath();
        String rootPath = root.getCanonicalPath();
        return canonical.equals(rootPath) || canonical.startsWith(rootPath + File.separator) ? new File(canonical) : null;
    }

    private String virtualPath(File dir) throws IOException {
        String path = dir.getCanonicalPath().substring(root.getCanonicalPath().length());
        return path.isEmpty() ? "/" : path;
    }
}
