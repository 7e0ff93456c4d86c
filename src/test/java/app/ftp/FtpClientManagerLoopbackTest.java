package app.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.ftp.observer.FtpStateListener;
import app.ftp.observer.FtpTransferObserver;
import app.upload.UploadParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The old phone's FTP client manager as OldDeviceLogic.startFtpClient starts it (setSession, then an
 * FtpManagerContext as listener) against the new phone's FtpServerManager: it logs in, uploads files
 * of several sizes whole with its upload command and reports each result (1 = sent); a wrong password
 * reports the login refused (9).
 */
@RunWith(RobolectricTestRunner.class)
public class FtpClientManagerLoopbackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final class Session implements FtpTransferObserver {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            String event = queue.poll(20, TimeUnit.SECONDS);
            return event == null ? "timeout" : event;
        }

        @Override
        public void onStarted(int errCode, String errMessage) {
            queue.add("started " + errCode);
        }

        @Override
        public void onStatusChanged(boolean isOk, int errCode) {
        }

        @Override
        public void onError(int errCode, String errMessage) {
        }

        @Override
        public void onTransferStatus(UploadParameter parameter) {
        }

        @Override
        public void onFileEvent(String remoteIp, String remotePort, String srcfile) {
        }

        @Override
        public void onReplyCode(String remoteIp, int remotePort) {
        }

        @Override
        public void onCommandReply(int direction, String srcFile, String commandResult) {
            queue.add("result " + direction + " " + new File(srcFile).getName());
        }

        @Override
        public void onTransferProgress(String srcFile, String destFile, String user, long size, long totalSize) {
        }
    }

    @Test
    public void uploadsArriveWholeAndAWrongPasswordIsRefused() throws Exception {
        File shared = folder.newFolder("shared");
        FtpServerManager server = new FtpServerManager();
        server.setCallback(new FtpStateListener() {
            @Override
            public void onStarted(int errCode, String errMessage) {
            }

            @Override
            public void onStatusChanged(boolean isOk, int errCode) {
            }

            @Override
            public void onError(int errCode, String errMessage) {
            }
        });
        FtpManagerContext serverContext = new FtpManagerContext(0, "newphone", "s3cret");
        serverContext.onStop(shared.getPath());
        server.setListener(serverContext);
        int port = server.getPosition();

        FtpClientManager client = new FtpClientManager();
        Session session = new Session();
        client.reset();
        client.setSession(session);
        client.setListener(new FtpManagerContext("127.0.0.1", port, "newphone", "s3cret"));
        assertEquals("started 1", session.next());

        Random random = new Random(5);
        for (int size : new int[] {1, 128 * 1024, 2 * 1024 * 1024 + 3}) {
            byte[] bytes = new byte[size];
            random.nextBytes(bytes);
            File source = new File(folder.newFolder("local" + size), "part" + size + ".bin");
            Files.write(source.toPath(), bytes);
            client.configure(source.getPath(), "/", "part" + size + ".bin", "photo");
            assertEquals("result 1 part" + size + ".bin", session.next());
            assertArrayEquals(bytes, Files.readAllBytes(new File(shared, "part" + size + ".bin").toPath()));
        }
        client.stop();

        FtpClientManager refused = new FtpClientManager();
        Session refusedSession = new Session();
        refused.reset();
        refused.setSession(refusedSession);
        refused.setListener(new FtpManagerContext("127.0.0.1", port, "newphone", "wrong"));
        assertEquals("started 9", refusedSession.next());
        server.end();
    }
}
