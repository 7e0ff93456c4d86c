/*
 * Drives the lifecycle of a transfer server built on a library adapter over the shared server
 * channel. startServer creates the adapter and server, starts the server on the root path from the
 * FTP utility and reports the start to listeners inherited from the base manager. The server's own
 * results come back through the nested state handler, which registers or unregisters the
 * rate-limit hook with the activity tracker. stopServer tears the server down and clears both
 * references, so isRunning reads false until the next start.
 */
package dftp;

import com.hihonor.dftpsdk.DftpAdapter;
import com.hihonor.dftpsdk.dftp.DftpServer;
import com.hihonor.dftpsdk.dftp.DftpStateListener;

import app.capacity.FtpServerUtil;
import app.ftp.observer.CompositeFtpStateListener;
import app.log.Logger;

import tracker.ActivityTracker;
import tracker.CancelCheck;

public class DftpServerManager extends AbstractDftpServerManager {

    /**
     * Registered with the activity tracker once the server reports a successful start, and
     * unregistered after a clean stop.
     */
    public CancelCheck rateLimitSetter = null;

    public DftpServer server = null;

    public DftpAdapter adapter = null;

    public DftpServerManager() {
        this.serverListener = new CompositeFtpStateListener();
        this.rateLimitSetter = new RateLimitSetter();
    }

    @Override
    public boolean isRunning() {
        return server != null && server.isRunning();
    }

    /**
     * Each start builds a new adapter over the shared channel singleton. Exceptions are logged
     * here, and unexpected ones also report a failed start. Start results reported by the server
     * itself arrive through DftpStateHandler.started.
     */
    @Override
    public void startServer() {
        Logger.info("DftpServerManager", "begin start DftpServer");
        adapter = new DftpAdapter(DftpServerChannel.getInstance());

        try {
            server = adapter.getServer();
            String rootPath = FtpServerUtil.getInstance().getRootPath(true);
            server.start(rootPath, new DftpStateHandler());
            // When the inherited restarting flag is set, it is cleared and a restart response is
            // sent instead of the normal started notice, so a restart is answered once.
            if (restarting.get()) {
                restarting.set(false);
                taskState.notifyRspRestartDftpServer("");
            } else {
                notifyStarted(1, "dftp server started!");
            }
            Logger.infoParts("DftpServerManager", "DftpServer set rootDir:", rootPath);
        } catch (IllegalArgumentException e) {
            Logger.e("DftpServerManager", "Dftp startServer fail, IllegalArgumentException");
        } catch (SecurityException e) {
            Logger.e("DftpServerManager", "Dftp startServer fail, SecurityException");
        } catch (Exception e) {
            Logger.e("DftpServerManager", "Dftp startServer fail");
            notifyStarted(0, "dftp server start fail!");
        } finally {
            // Runs after every start attempt, whether or not it succeeded.
            FtpServerUtil.getInstance().clearServerCallback();
        }
    }

    @Override
    public void stopServer() {
        Logger.info("DftpServerManager", "begin stop DftpServer");
        try {
            if (server != null) {
                server.stop();
            }
        } catch (IllegalArgumentException e) {
            Logger.e("DftpServerManager", "stop DftpServer error, IllegalArgumentException");
        } catch (Exception e) {
            Logger.e("DftpServerManager", "stop DftpServer error");
        } finally {
            // Both references are cleared even when stop throws, so isRunning returns false and
            // the next start builds everything anew.
            server = null;
            adapter = null;
        }
    }

    @Override
    public int getDuration() {
        return 1;
    }

    @Override
    public int getPosition() {
        // The port comes from the inherited context, or 0 when no context is set.
        return context != null ? context.getPort() : 0;
    }

    public final class RateLimitSetter implements CancelCheck {

        @Override
        public boolean applyRateLimit(int limit) {
            // Forwards the limit only while a server exists, and always returns false.
            if (server != null) {
                server.setRateLimit(limit);
            }
            return false;
        }
    }

    public final class DftpStateHandler implements DftpStateListener {
        @Override
        public void started(int errCode, String errMsg) {
            Logger.infoParts("DftpServerManager", "DftpServer start code = ", errCode, ", errMessage: ", errMsg);
            // Code 0 arms the rate limiter; -1 and every other code report a failed start, and the
            // default case adds the code to the message.
            switch (errCode) {
                case 0:
                    ActivityTracker.getInstance().register(rateLimitSetter);
                    break;
                case -1:
                    Logger.e("DftpServerManager", "DftpServer start fail");
                    notifyStarted(0, "dftp server start fail!");
                    break;
                default:
                    notifyStarted(0, "dftp server start fail! errCode:" + errCode);
                    break;
            }
        }

        @Override
        public void stopped(int errCode, String errMsg) {
            Logger.infoParts("DftpServerManager", "DftpServer stopped code = ", errCode, ", errMessage: ", errMsg);
            // Code 10 unregisters the limiter and reports the stop as a result; 11 is reported
            // through notifyStarted with status 4; any other code is only logged.
            switch (errCode) {
                case 10:
                    ActivityTracker.getInstance().unregister(rateLimitSetter);
                    notifyResult(3, "dftp server stopped!");
                    break;
                case 11:
                    notifyStarted(4, "dftp server stop failed!");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void running(int errCode, String errMsg) {
            Logger.infoParts("DftpServerManager", "DftpServer running code = ", errCode, ", errMessage: ", errMsg);
            // Only code 20 is acted on: it reports status 4 together with whether the server still
            // runs.
            if (errCode == 20) {
                Logger.e("DftpServerManager", "DftpServer running fail");
                notifyStatus(4, isRunning());
            }
        }
    }
}
