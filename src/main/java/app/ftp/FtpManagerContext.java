package app.ftp;

import app.log.Logger;

import bg.h_2;
import bg.k_2;

import errors.CloneException;

import java.io.File;
import java.io.IOException;

import playback.PlaybackListener;

public class FtpManagerContext implements PlaybackListener {
    private static final String TAG = "FtpManagerContext";

    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * 60 * 1000 = 60000, passed to three calls in login.
     */
    private static final int SOCKET_TIMEOUT = 60 * 1000;
    /**
     * 2048 * 1024 = 2,097,152.
     */
    private static final int ALLO_BUFFER_SIZE = 2048 * 1024;

    public String serverAddress;
    public String sharedPath;
    public String mUsername = "anonymous";
    public String mPassword;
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
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger.e(TAG, "setChrootDir mkdir fail");
            }
        }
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
     * Connects and logs in with the stored address, port and credentials. If k_2.a rejects the
     * reply code, it calls g() on the client and throws CloneException carrying the code.
     * Otherwise it returns the configured client.
     */
    public h_2 login() throws IOException, CloneException {
        int reply;
        h_2 client = new h_2();
        client.o(CONNECT_TIMEOUT);
        client.f(serverAddress, mPort);
        client.t0(mUsername, mPassword);
        reply = client.E();
        Logger.logParts(TAG, "loginFtp reply code:", reply);
        if (!k_2.a(reply)) {
            client.g();
            throw new CloneException("[loginFtp] + PositiveCompletion :" + reply);
        }
        client.i0();
        client.W("UTF-8");
        client.C0(SOCKET_TIMEOUT);
        client.q(SOCKET_TIMEOUT);
        client.s(SOCKET_TIMEOUT);
        client.r(true);
        client.A0(true);
        client.E0(2);
        client.D0(10);
        client.B0(ALLO_BUFFER_SIZE);
        return client;
    }

    @Override
    public String toString() {
        // Credentials are masked so the string can go to logs.
        return "FtpManagerContext ["
                + "mServerAddress=" + serverAddress
                + ", mSharedPath=" + sharedPath
                + ", mUsername=****"
                + ", mPassword=****"
                + ", mPort=" + mPort
                + "]";
    }
}
