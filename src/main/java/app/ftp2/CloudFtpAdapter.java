/*
 * Keeps one shared client manager and one shared server manager and picks each one's
 * implementation from what DataCache reports: tar-capable DFTP first, then plain DFTP, and FTP
 * otherwise. Each getter holds the shared lock. It creates the matching manager if none is cached,
 * and replaces a cached manager of another type after stopping or ending it. Otherwise it returns
 * the cached one. reset stops and ends both managers and clears them, so the next getter call
 * builds fresh ones. All three methods synchronize on the same lock, so a switch cannot interleave
 * with another getter or a reset.
 */
package app.ftp2;

import app.capacity.DataCache;
import app.ftp.FtpClientManager;
import app.ftp.FtpServerManager;
import app.log.Logger;

import backup.dftp.DftpV2ClientManager;

import dftp.DftpClientManager;
import dftp.DftpServerManager;

import playback.PlaybackController;
import playback.PlaybackSession;

public class CloudFtpAdapter {

    /**
     * Cached client manager. It is null until the first getClientManager call and again after
     * reset.
     */
    public static PlaybackController clientManager = null;
    public static PlaybackSession serverManager = null;
    /**
     * Monitor shared by both getters and reset, so checking and replacing either field happens as
     * one step.
     */
    public static final Object lock = new Object();

    public static PlaybackController getClientManager() {
        // Tar support is checked before plain DFTP, so a peer that reports both gets the
        // DftpV2ClientManager.
        synchronized (lock) {
            //表明对端支持tar的Dftp
            if (DataCache.getInstance().isDftpTarSupported()) {
                if (clientManager == null) {
                    Logger.info("CloudFtpAdapter", "[dftpTar] new DftpV2ClientManager");

                    clientManager = new DftpV2ClientManager();
                    clientManager.init();
                } else if (!(clientManager instanceof DftpV2ClientManager)) {
                    // The old manager is stopped before its reference is overwritten, because
                    // after reassignment nothing here can reach it.
                    clientManager.stop();
                    clientManager = new DftpV2ClientManager();
                    clientManager.init();

                } else {
                    // A cached manager of the matching type is kept as is. Only this log line runs
                    // before it is returned.
                    Logger.error("CloudFtpAdapter", "should never get here");
                }

                //当前为dftp协议的clientManager
            } else if (DataCache.getInstance().isDftpSupported()) {
                if (clientManager == null) {
                    Logger.info("CloudFtpAdapter", "new DftpClientManager");

                    clientManager = new DftpClientManager();
                    clientManager.init();
                } else if (!(clientManager instanceof DftpClientManager)) {
                    clientManager.stop();
                    clientManager = null;
                    clientManager = new DftpClientManager();
                    clientManager.init();

                } else {
                    Logger.error("CloudFtpAdapter", "should never get here");
                }

                //默认通过ftp
            } else {
                if (clientManager == null) {
                    Logger.info("CloudFtpAdapter", "new FtpClientManager");

                    // Unlike the DFTP branches, the FTP client is created here without an init
                    // call.
                    clientManager = new FtpClientManager();
                } else if (!(clientManager instanceof FtpClientManager)) {
                    clientManager.stop();
                    clientManager = null;
                    clientManager = new FtpClientManager();
                } else {
                    Logger.error("CloudFtpAdapter", "should never get here");
                }
            }
            return clientManager;
        }
    }

    /**
     * Uses the same three-way choice as getClientManager, but an outgoing server manager is closed
     * with end() and new ones get no init call here.
     */
    public static PlaybackSession getServerManager() {
        synchronized (lock) {
            //表明对端支持tar的Dftp
            if (DataCache.getInstance().isDftpTarSupported()) {
                Logger.info("CloudFtpAdapter", "[dftpTar] new DftpV2ServerManager");

                if (serverManager == null) {
                    // The fully qualified backup.dftp.DftpServerManager is distinct from the
                    // imported dftp.DftpServerManager used in the plain DFTP branch. Each branch's
                    // instanceof check names its own class.
                    serverManager = new backup.dftp.DftpServerManager();
                } else if (!(serverManager instanceof backup.dftp.DftpServerManager)) {
                    serverManager.end();
                    serverManager = new backup.dftp.DftpServerManager();
                } else {
                    Logger.error("CloudFtpAdapter", "should never get here");
                }

                //当前为dftp协议的serverManager
            } else if (DataCache.getInstance().isDftpSupported()) {
                if (serverManager == null) {
                    Logger.info("CloudFtpAdapter", "new DftpServerManager");

                    serverManager = new DftpServerManager();
                } else if (!(serverManager instanceof DftpServerManager)) {
                    serverManager.end();
                    serverManager = new DftpServerManager();
                } else {
                    Logger.error("CloudFtpAdapter", "should never get here");
                }

                //默认通过ftp
            } else {
                if (serverManager == null) {
                    Logger.info("CloudFtpAdapter", "new FtpServerManager");

                    serverManager = new FtpServerManager();
                } else if (!(serverManager instanceof FtpServerManager)) {
                    serverManager.end();
                    serverManager = new FtpServerManager();
                } else {
                    Logger.error("CloudFtpAdapter", "should never get here");
                }
            }
            return serverManager;
        }
    }

    /**
     * Stops the client and ends the server if present, then nulls both even when they were already
     * null, so the next getter always constructs anew.
     */
    public static void reset() {
        synchronized (lock) {
            if (clientManager != null) {
                clientManager.stop();
            }
            clientManager = null;
            if (serverManager != null) {
                serverManager.end();
            }
            serverManager = null;
        }
    }
}
