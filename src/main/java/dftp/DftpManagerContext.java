/*
 * Holds the port, server address and shared directory for a DFTP session, filled in through
 * playback listener callbacks: onStop supplies the directory and onProgress the port.
 */
package dftp;

import app.log.Logger;
import playback.PlaybackListener;

import java.io.File;

/**
 * DFTP管理上下文
 */
public class DftpManagerContext implements PlaybackListener {
    private static final String TAG = "DftpManagerContext";

    /**
     * 存放端口地址
     */
    public int port;

    public String serverAddress;

    public String sharedPath;

    public DftpManagerContext() {
        // The no-argument constructor starts from a fixed default port; serverAddress and
        // sharedPath stay null until set.
        this.port = 23333;
    }

    public DftpManagerContext(String serverAddress, int port) {
        this.serverAddress = serverAddress;
        this.port = port;
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onStop(String chrootDir) {
        // The directory is created if missing and recorded only when it ends up a directory; an
        // existing regular file at that path leaves sharedPath unchanged.
        File file = new File(chrootDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger.error(TAG, "setChrootDir mkdir fail");
            }
        }

        if (file.isDirectory()) {
            sharedPath = chrootDir;
        }
    }

    public int getPort() {
        return port;
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is taken as the port number.
        port = progress;
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public String toString() {
        return "FtpManagerContext [mServerAddress=" + serverAddress + ", mSharedPath=" + sharedPath
            + ", mPort=" + port + "]";
    }
}
