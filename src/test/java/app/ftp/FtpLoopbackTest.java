package app.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ftp.observer.FtpStateListener;

import bg.FtpClient;

import errors.CloneException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The new phone's FTP server and the old phone's FTP login, as the FTP fallback joins them: files
 * of several sizes are stored whole; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpLoopbackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesAreStoredWholeAndAWrongPasswordIsRefused() throws Exception {
        File shared = folder.newFolder("shared");
        List<String> events = new ArrayList<>();
        FtpServerManager server = new FtpServerManager();
        server.setCallback(new FtpStateListener() {
            @Override
            public void onStarted(int errCode, String errMessage) {
                events.add("started " + errCode);
            }

            @Override
            public void onStatusChanged(boolean isOk, int errCode) {
            }

            @Override
            public void onError(int errCode, String errMessage) {
                events.add("result " + errCode);
            }
        });
        FtpManagerContext serverContext = new FtpManagerContext(0, "newphone", "s3cret");
        serverContext.onStop(shared.getPath());
        server.setListener(serverContext);
        assertEquals("started 1", events.get(0));
        int port = server.getPosition();
        assertTrue(port > 0);

        FtpClient client = new FtpManagerContext("127.0.0.1", port, "newphone", "s3cret").login();
        assertTrue(client.makeDirectory("contact"));
        assertTrue(client.changeWorkingDirectory("contact"));
        Random random = new Random(3);
        for (int size : new int[] {1, 64 * 1024, 3 * 1024 * 1024 + 5}) {
            byte[] bytes = new byte[size];
            random.nextBytes(bytes);
            try (OutputStream out = client.storeFileStream("part" + size + ".bin")) {
                out.write(bytes);
            }
            assertTrue(client.completePendingCommand());
            assertArrayEquals(bytes, Files.readAllBytes(new File(shared, "contact/part" + size + ".bin").toPath()));
        }
        client.logout();
        client.disconnect();

        try {
            new FtpManagerContext("127.0.0.1", port, "newphone", "wrong").login();
            fail("a wrong password must be refused");
        } catch (CloneException expected) {
            assertTrue(expected.getMessage().contains("530"));
        }
        server.end();
        assertEquals("result 3", events.get(1));
    }
}
