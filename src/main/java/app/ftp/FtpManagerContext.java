/*
 * Holds FTP connection settings (server address, port, username, password and a shared directory)
 * and opens logged-in clients from them. The PlaybackListener callbacks overwrite these settings:
 * onProgress sets the port, onStart the username, onError the password, and onStop the shared
 * directory. login() reads whatever values are current when it is called, so a callback only
 * affects clients opened after it runs.
 */
package app.ftp;

import app.log.Logger;

import bg.FtpClient;

import errors.CloneException;

import java.io.File;
import java.io.IOException;

import playback.PlaybackListener;

public class FtpManagerContext implements PlaybackListener {
    private static final String TAG = "FtpManagerContext";

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 60 * 1000;
    private static final int ALLO_BUFFER_SIZE = 2048 * 1024;

    public String serverAddress;
    public String sharedPath;
    /**
     * Username used when no constructor or onStart call replaces it.
     */
    public String mUsername = "anonymous";
    public String mPassword;
    /**
     * Port used when no constructor or onProgress call replaces it.
     */
    public int mPort = 2122;

    public FtpManagerContext() {
    }

    public FtpManagerContext(final String serverAddress,
                             final int port,
                             final String username,
                             final String password) {
        this.serverAddress = serverAddress;
        this.mPort = port;
        this.mUsername = username;
        this.mPassword = password;
    }


    /**
     * Sets no server address, so serverAddress stays null unless it is assigned directly.
     */
    public FtpManagerContext(final int port,
                             final String username,
                             final String password) {
        this.mPort = port;
        this.mUsername = username;
        this.mPassword = password;
    }

    @Override
    public void onProgress(final int port) {
        mPort = port;
    }

    @Override
    public void onStart(final String username) {
        mUsername = username;
    }

    @Override
    public void onError(final String password) {
        mPassword = password;
    }

    /**
     * Sets the chroot directory, creating it if it does not exist.
     */
    @Override
    public void onStop(final String sharedDir) {
        File file = new File(sharedDir);
        // Tries to create the directory, including missing parents, when it does not exist; a
        // failure is only logged.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger.e(TAG, "setChrootDir mkdir fail");
            }
        }
        // If the path could not be created or is a plain file, sharedPath keeps its previous
        // value.
        if (file.isDirectory()) {
            this.sharedPath = sharedDir;
        }
    }

    public String getPassword() {
        return mPassword;
    }

    public int getPort() {
        return mPort;
    }

    public String getSharedPath() {
        return sharedPath;
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * Connects and logs in with the stored address, port and credentials. If the login reply is
     * not a positive completion, it disconnects and throws CloneException carrying the code.
     * Otherwise it returns the configured client.
     */
    public FtpClient login() throws IOException, CloneException {
        int reply;
        FtpClient client = new FtpClient();
        client.setConnectTimeout(CONNECT_TIMEOUT);
        // connect runs outside the try, so if it fails, the exception leaves without the
        // disconnect cleanup below.
        client.connect(serverAddress, mPort);
        try {
            client.login(mUsername, mPassword);
            reply = client.getReplyCode();
            Logger.logParts(TAG, "loginFtp reply code:", reply);
            if (!FtpClient.isPositiveCompletion(reply)) {
                client.disconnect();
                throw new CloneException("[loginFtp] + PositiveCompletion :" + reply);
            }
            // Passive mode, UTF-8 control encoding, 60-second timeouts and the 2 MiB buffer are
            // applied only after a positive login reply.
            client.enterPassiveMode();
            client.setControlEncoding("UTF-8");
            client.setSoTimeout(SOCKET_TIMEOUT);
            client.setDataTimeout(SOCKET_TIMEOUT);
            client.setDefaultTimeout(SOCKET_TIMEOUT);
            client.setRemoteVerificationEnabled(true);
            client.setKeepAlive(true);
            client.setTransferType(2);
            client.setFileTransferMode(10);
            client.setBufferSize(ALLO_BUFFER_SIZE);
        } catch (IOException e) {
            try {
                client.disconnect();
            } catch (IOException ignored) {
                // Keep the original error.
            }
            throw e;
        }
        return client;
    }

    @Override
    public String toString() {
        // Username and password are masked so that logging this object does not expose them.
        return "FtpManagerContext ["
                + "mServerAddress=" + serverAddress
                + ", mSharedPath=" + sharedPath
                + ", mUsername=****"
                + ", mPassword=****"
                + ", mPort=" + mPort
                + "]";
    }
}
