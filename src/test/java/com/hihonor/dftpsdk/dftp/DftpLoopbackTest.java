package com.hihonor.dftpsdk.dftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.dftpsdk.DftpAdapter;
import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;
import com.hihonor.dftpsdk.adapter.IDataListener;
import com.hihonor.dftpsdk.command.CommandFactory;
import com.hihonor.dftpsdk.dftp.dftpCommand.CommandPOST;

import app.ftp.observer.FtpStateListener;

import dftp.DftpManagerContext;
import dftp.DftpServerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A DFTP client sends files over STCP on loopback to a DFTP server and deletes one with the DEL
 * command; the channel hatch talks over an in-process control channel, as the clone protocol
 * carries it between the phones.
 */
@RunWith(RobolectricTestRunner.class)
public class DftpLoopbackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One end of the control channel; what it writes reaches the other end's listener. */
    static final class ControlEnd extends AbsConnectivityChannel {
        ControlEnd peer;
        volatile IDataListener listener;

        @Override
        public boolean writeTo(byte[] data) {
            IDataListener target = peer.listener;
            if (target == null) {
                return false;
            }
            new Thread(() -> target.onDataAvailable(data)).start();
            return true;
        }

        @Override
        public String getLocalIp() {
            return "127.0.0.1";
        }

        @Override
        public String getRemoteIp() {
            return "127.0.0.1";
        }

        @Override
        public void registerListener(IDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void unregisterListener() {
            listener = null;
        }
    }

    static final class Events implements DftpClientStateListener {
        final BlockingQueue<String> queue = new ArrayBlockingQueue<>(100);

        @Override
        public void started(int code, String message) {
            queue.add("started " + code);
        }

        @Override
        public void running(int code, String message) {
        }

        @Override
        public void stopped(int code, String message) {
            queue.add("stopped " + code);
        }

        @Override
        public void onUploadOneFileProgress(String localPath, String remotePath, long subLength, long totalLength) {
        }

        @Override
        public void onUploadOneFileStart(String localPath, String remotePath) {
        }

        @Override
        public void onWaterMarkChanged(int sizeInBytes) {
        }

        @Override
        public void onUploadOneFileFinished(int result, String msg, String localPath, String remotePath) {
            queue.add("finished " + result + " " + remotePath);
        }

        @Override
        public void onDeleteOneFileFinished(int result, String msg, String remotePath) {
            queue.add("deleted " + result + " " + remotePath);
        }

        String next() throws InterruptedException {
            String event = queue.poll(20, TimeUnit.SECONDS);
            return event == null ? "timeout" : event;
        }
    }

    @Test
    public void filesOfSeveralSizesArriveWhole() throws Exception {
        ControlEnd clientEnd = new ControlEnd();
        ControlEnd serverEnd = new ControlEnd();
        clientEnd.peer = serverEnd;
        serverEnd.peer = clientEnd;
        File root = folder.newFolder("received");

        DftpServer server = new DftpAdapter(serverEnd).getServer();
        Events serverEvents = new Events();
        server.start(root.getPath(), serverEvents);
        // The server registers its listener on its own thread; setRootDir answers true once it has.
        while (!server.setRootDir(root.getPath())) {
            Thread.sleep(10);
        }
        DftpClient client = new DftpAdapter(clientEnd).getClient();
        Events clientEvents = new Events();
        client.start(clientEvents);
        assertEquals("started 0", clientEvents.next());
        assertEquals("started 0", serverEvents.next());

        Random random = new Random(7);
        int[] sizes = {1, 4096, 700 * 1024 + 13};
        for (int size : sizes) {
            byte[] bytes = new byte[size];
            random.nextBytes(bytes);
            File source = folder.newFile("source" + size + ".bin");
            Files.write(source.toPath(), bytes);
            String remote = "module/file" + size + ".bin";
            client.sendFile(source.getPath(), remote, 0);
            assertTrue(clientEvents.next().startsWith("finished 0"));
            File received = new File(root, remote);
            // The server answers the post before its writer thread has flushed the last bytes.
            for (int i = 0; i < 200 && received.length() < size; i++) {
                Thread.sleep(50);
            }
            assertArrayEquals(bytes, Files.readAllBytes(received.toPath()));
        }
        // The DEL command removes a received file on the server side.
        client.deleteFile("module/file1.bin");
        assertEquals("deleted 10 module/file1.bin", clientEvents.next());
        assertFalse(new File(root, "module/file1.bin").exists());
        client.stop();
        // The client's end of stream ends the server's session, which reports its stop.
        assertEquals("stopped 10", serverEvents.next());
        server.stop();
    }

    @Test
    public void aPathWithAColonKeepsItsWholeNameInTheFrame() {
        byte[] frame = CommandFactory.encodeFrame(new CommandPOST("1", "photo/IMG 12:30.jpg", "300000"));
        assertEquals("photo/IMG 12:30.jpg", CommandFactory.decodeFrame(new String(frame)).getAttr("PATH"));
    }

    @Test
    public void aServerManagerThatWasEndedTakesACallbackAndReportsItsStart() throws Exception {
        // CloudFtpAdapter.reset() may end the manager that a caller has just fetched, before it
        // sets its callback and starts it.
        DftpServerManager manager = new DftpServerManager();
        manager.end();
        BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        manager.setCallback(new FtpStateListener() {
            @Override
            public void onStarted(int errCode, String errMessage) {
                events.add("started " + errCode);
            }

            @Override
            public void onStatusChanged(boolean isOk, int errCode) {
            }

            @Override
            public void onError(int errCode, String errMessage) {
            }
        });
        manager.setListener(new DftpManagerContext());
        assertEquals("started 1", events.poll(20, TimeUnit.SECONDS));
        manager.end();
    }
}
