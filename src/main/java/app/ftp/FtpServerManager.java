package app.ftp;

import app.ftp.observer.CompositeFtpStateListener;
import app.ftp.observer.FtpStateListener;
import app.log.Logger;

import bg.FtpServer;

import java.io.File;
import java.io.IOException;

import playback.PlaybackListener;
import playback.PlaybackSession;

/**
 * The plain FTP server side, used when the peer supports no DFTP: started with the port, user,
 * password and shared directory of an FtpManagerContext. Listeners get onStarted(1) once it
 * listens, onStarted(0) when it cannot, and onError(3) when it stops.
 */
public class FtpServerManager extends FtpManager implements PlaybackSession {
    private static final String TAG = "FtpServerManager";

    private final CompositeFtpStateListener serverListener = new CompositeFtpStateListener();
    private FtpServer server;

    @Override
    public void setListener(PlaybackListener listener) {
        if (listener instanceof FtpManagerContext) {
            context = (FtpManagerContext) listener;
        }
        startServer();
    }

    @Override
    public void begin() {
        stopServer();
        startServer();
    }

    @Override
    public void end() {
        if (stopServer()) {
            serverListener.onError(3, "ftp server stopped!");
        }
        serverListener.clearListeners();
        context = null;
    }

    @Override
    public void setCallback(FtpStateListener callback) {
        serverListener.addListener(callback);
    }

    /**
     * 0 marks plain FTP; the DFTP servers answer 1.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public synchronized boolean isRunning() {
        return server != null && server.isRunning();
    }

    /**
     * The port the server listens on, 0 while it is not running.
     */
    @Override
    public synchronized int getPosition() {
        return isRunning() ? server.getPort() : 0;
    }

    private synchronized void startServer() {
        if (isRunning()) {
            serverListener.onStatusChanged(true, 2);
            return;
        }
        if (context == null || getSharedPath() == null) {
            Logger.e(TAG, "no context or shared path, ftp server not started");
            serverListener.onStarted(0, "ftp server start fail!");
            return;
        }
        server = new FtpServer(getPort(), getUsername(), getPassword(), new File(getSharedPath()));
        try {
            int port = server.start();
            Logger.i(TAG, "ftp server started on ", port);
            serverListener.onStarted(1, "ftp server started!");
        } catch (IOException e) {
            Logger.e(TAG, "ftp server start fail");
            server = null;
            serverListener.onStarted(0, "ftp server start fail!");
        }
    }

    private synchronized boolean stopServer() {
        if (server == null) {
            return false;
        }
        server.stop();
        server = null;
        return true;
    }
}
