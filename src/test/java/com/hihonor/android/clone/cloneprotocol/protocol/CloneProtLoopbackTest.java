package com.hihonor.android.clone.cloneprotocol.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.clone.progress.StartCloneManager;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ClientInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataItem;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.PhoneCloneAppInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.StorageAvailable;
import com.hihonor.android.clone.cloneprotocol.socket.SocketBase;
import com.hihonor.dftpsdk.DftpAdapter;
import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;
import com.hihonor.dftpsdk.adapter.IDataListener;
import com.hihonor.dftpsdk.dftp.DftpClient;
import com.hihonor.dftpsdk.dftp.DftpClientStateListener;
import com.hihonor.dftpsdk.dftp.DftpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The old phone's CloneProtOldPhone against the new phone's CloneProtNewPhone on 127.0.0.1:48080, each
 * on its own request thread as its agent runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloneProtLoopbackTest {
    private static final String PAIRING_KEY = "0123456789abcdef0123456789abcdef";

    /** One phone: the request thread its agent gives it and the thread its socket runs on. */
    static final class Side implements Handler.Callback, IInnerMsgSender {
        final RequestSender requests = new RequestSender(this);
        final ExecutorService clientThread = Executors.newFixedThreadPool(1);
        final Events events = new Events();
        CloneProtNewPhone newPhone;
        CloneProtOldPhone oldPhone;

        @Override
        public boolean handleMessage(Message msg) {
            if (newPhone != null) {
                newPhone.procInnerMsg(msg);
            } else {
                oldPhone.procInnerMsg(msg);
            }
            return false;
        }

        @Override
        public void sendInnerMsg(int id, int arg1, Object obj) {
            Message msg = Message.obtain();
            msg.what = id;
            msg.arg1 = arg1;
            msg.obj = obj;
            requests.sendInnerReq(msg);
        }
    }

    /** What a phone's screens hear from its side of the protocol. */
    static final class Events extends CloneProtPhoneObserver {
        final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();
        Side rerunSide;

        void add(String name, Object value) {
            queue.add(new Object[] {name, value});
        }

        Object await(String name) throws InterruptedException {
            while (true) {
                Object[] event = queue.poll(20, TimeUnit.SECONDS);
                if (event == null) {
                    throw new AssertionError("no " + name);
                }
                if (name.equals(event[0])) {
                    return event[1];
                }
            }
        }

        @Override
        public void onCreateClientSuccess() {
            add("created", null);
        }

        @Override
        public void onClientConnected() {
            add("connected", null);
        }

        @Override
        public void onShakeHand(ShakehandInfo info) {
            add("shakeHand", info);
        }

        @Override
        public void onRecvClientCapacity(CapacityInfo capacityInfo) {
            add("capacity", capacityInfo);
        }

        @Override
        public void onRecvPasswdCheckInfo(String password) {
            add("password", password);
        }

        @Override
        public void onRecvPasswordCheckOk(CapacityInfo capacityInfo) {
            add("passwordOk", capacityInfo);
        }

        @Override
        public void onCloneDataConfirmed(CloneDataInfo cloneDataInfo) {
            add("cloneData", cloneDataInfo);
        }

        @Override
        public void onCloneStarted(int port, String salt) {
            add("cloneStarted", port + "/" + salt);
        }

        @Override
        public void onOneDataItemTransfStart(String moduleName) {
            add("moduleStart", moduleName);
        }

        @Override
        public void onOneFileTransfed(OneFileTransfedInfo info) {
            add("fileDone", info);
        }

        @Override
        public void onAllFileTransfed() {
            add("allDone", null);
        }

        @Override
        public void onRecvMsgCommonFromNewPhone(String msg) {
            add("common", msg);
        }

        @Override
        public void onRecvQueryStorageAvailable() {
            add("queryStorage", null);
        }

        @Override
        public void onRecvStorageAvailable(StorageAvailable info) {
            add("storage", info);
        }

        @Override
        public void onReconnectStart() {
            add("reconnectStart", null);
        }

        @Override
        public void onReconnectWifi() {
            add("reconnectWifi", null);
        }

        @Override
        public void onReconnectSucceeded() {
            add("reconnected", null);
        }

        @Override
        public void onRerun() {
            // As the old phone's agent does: the client runs again on its thread.
            rerunSide.clientThread.submit(rerunSide.oldPhone);
        }

        @Override
        public void onShutdown() {
            add("shutdown", null);
        }

        @Override
        public void onConnectDftpServerChannel(String content) {
            dftpControl(content);
        }

        @Override
        public void onRecvResponeDftpChannel(String content) {
            dftpControl(content);
        }

        IDataListener dftpListener;

        private void dftpControl(String content) {
            dftpListener.onDataAvailable(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The DFTP control channel as DftpClientConnectivityChannel and DftpServerChannel carry it: each
     * frame goes to the other phone in a 20009 (old phone) or 20010 (new phone) packet.
     */
    static final class ProtocolChannel extends AbsConnectivityChannel {
        final Side side;

        ProtocolChannel(Side side) {
            this.side = side;
        }

        @Override
        public boolean writeTo(byte[] data) {
            String content = new String(data, StandardCharsets.UTF_8);
            if (side.oldPhone != null) {
                side.oldPhone.connectDftpChannel(content);
            } else {
                side.newPhone.responseDftpChannel(content);
            }
            return true;
        }

        @Override
        public String getLocalIp() {
            return null;
        }

        @Override
        public String getRemoteIp() {
            return "127.0.0.1";
        }

        @Override
        public void registerListener(IDataListener listener) {
            side.events.dftpListener = listener;
        }

        @Override
        public void unregisterListener() {
        }
    }

    /** What the DFTP client reports. */
    static final class DftpEvents implements DftpClientStateListener {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            String event = queue.poll(20, TimeUnit.SECONDS);
            return event == null ? "timeout" : event;
        }

        @Override
        public void started(int code, String message) {
            queue.add("started " + code);
        }

        @Override
        public void running(int code, String message) {
        }

        @Override
        public void stopped(int code, String message) {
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
            queue.add("finished " + result);
        }

        @Override
        public void onDeleteOneFileFinished(int result, String msg, String remotePath) {
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Side newSide = new Side();
    private final Side oldSide = new Side();

    @After
    public void shutDownBothPhones() throws Exception {
        if (oldSide.oldPhone != null) {
            oldSide.oldPhone.abortReconnecting();
            oldSide.oldPhone.shutdown();
        }
        if (newSide.newPhone != null) {
            newSide.newPhone.shutdown();
            newSide.events.await("shutdown");
        }
    }

    /** The new phone listens, the old phone joins and both shake hands as their screens do. */
    private ShakehandInfo connectAndShakeHands() throws Exception {
        // The key the new phone's QR code carries; both phones hold it once the old phone scanned it.
        DataCache.getInstance().setDeviceTag(PAIRING_KEY);
        DataCache.getInstance().setSecretKey(PAIRING_KEY);
        newSide.newPhone = new CloneProtNewPhone(newSide.events, newSide,
            new ClientInfo(0, "NewPhone", "1"), new PhoneCloneAppInfo("1.0", 1, 10L, "md5", "sha"));
        newSide.clientThread.submit(newSide.newPhone);
        newSide.events.await("created");

        oldSide.events.rerunSide = oldSide;
        oldSide.oldPhone = new CloneProtOldPhone(oldSide.events, oldSide, new ClientInfo(0, "OldPhone", "2"),
            "127.0.0.1");
        oldSide.clientThread.submit(oldSide.oldPhone);
        oldSide.events.await("created");
        newSide.events.await("connected");

        oldSide.oldPhone.shakeHand("ftpSalt1");
        return (ShakehandInfo) newSide.events.await("shakeHand");
    }

    /** The rest of the handshake: capacity, the pairing password and its answer. */
    private void exchangeCapacityAndPassword() throws Exception {
        CapacityInfo newCapacity = new CapacityInfo();
        newCapacity.setFtpPort(2121);
        newCapacity.setFtpSalt("ftpSalt1");
        newSide.newPhone.sendCapacityInfo(newCapacity);
        assertEquals(2121, ((CapacityInfo) oldSide.events.await("capacity")).getFtpPort());

        newSide.newPhone.sendPasswordCheckInfo(PAIRING_KEY);
        String password = (String) oldSide.events.await("password");
        assertEquals(PAIRING_KEY, password);
        DataCache.getInstance().setSecretKey(password);
        oldSide.oldPhone.sendPasswordCheckOk(new CapacityInfo());
        assertNotNull(newSide.events.await("passwordOk"));
    }

    @Test
    public void handshakeCarriesVersionsDeviceInfoAndThePairingCode() throws Exception {
        ShakehandInfo atNewPhone = connectAndShakeHands();
        assertEquals("OldPhone", atNewPhone.anotherClientInfo.getName());
        assertEquals(CloneProt.PROTOCOL_VERSION, atNewPhone.anotherProtVer);
        assertTrue(atNewPhone.isCompatible);
        assertTrue(new StartCloneManager(null).authenticateOldPhone(atNewPhone));

        atNewPhone.upgradeResut = "success";
        newSide.newPhone.shakeHandResult(atNewPhone);
        ShakehandInfo atOldPhone = (ShakehandInfo) oldSide.events.await("shakeHand");
        assertEquals("NewPhone", atOldPhone.anotherClientInfo.getName());
        assertEquals("success", atOldPhone.upgradeResut);
        assertTrue(atOldPhone.isCompatible);

        exchangeCapacityAndPassword();
    }

    @Test
    public void aPairingCodeOtherThanTheNewPhonesIsRefused() throws Exception {
        ShakehandInfo atNewPhone = connectAndShakeHands();
        DataCache.getInstance().setDeviceTag("fedcba9876543210fedcba9876543210");
        assertFalse(new StartCloneManager(null).authenticateOldPhone(atNewPhone));
    }

    @Test
    public void commandsAndModuleDataGoBothWays() throws Exception {
        ShakehandInfo atNewPhone = connectAndShakeHands();
        newSide.newPhone.shakeHandResult(atNewPhone);
        oldSide.events.await("shakeHand");
        exchangeCapacityAndPassword();

        CloneDataInfo selection = new CloneDataInfo();
        CloneDataItem contacts = new CloneDataItem("contact", 502, 3, 4096L);
        contacts.setChecked(true);
        selection.addModulesInfo(contacts);
        oldSide.oldPhone.startClone(selection);
        CloneDataInfo selected = (CloneDataInfo) newSide.events.await("cloneData");
        assertEquals("contact", selected.modulesInfo.get(0).getDataModuleName());
        newSide.newPhone.sendConfirmStartCloneReq();
        assertEquals("2121/ftpSalt1", oldSide.events.await("cloneStarted"));

        oldSide.oldPhone.sendOneDataItemTransfStart("contact");
        assertEquals("contact", newSide.events.await("moduleStart"));
        OneFileTransfedInfo sent = new OneFileTransfedInfo();
        sent.module = "contact";
        sent.ftpPath = "/contact/contact.db";
        sent.isSuccess = true;
        sent.isModuleCompleted = true;
        sent.total = 1;
        sent.successCount = 1;
        oldSide.oldPhone.sendOneFileTransferred(sent);
        OneFileTransfedInfo received = (OneFileTransfedInfo) newSide.events.await("fileDone");
        assertEquals("/contact/contact.db", received.ftpPath);
        assertTrue(received.isSuccess && received.isModuleCompleted);

        newSide.newPhone.sendMsgCommonToOldPhone("{\"commonType\":2}");
        assertEquals("{\"commonType\":2}", oldSide.events.await("common"));
        oldSide.oldPhone.queryStorageAvailable();
        newSide.events.await("queryStorage");
        StorageAvailable available = new StorageAvailable();
        available.inSD = 123456789L;
        newSide.newPhone.sendStorageAvailableInfo(available);
        assertEquals(123456789L, ((StorageAvailable) oldSide.events.await("storage")).inSD);

        oldSide.oldPhone.sendAllFileTransferred();
        newSide.events.await("allDone");
        oldSide.events.await("allDone");
    }

    @Test
    public void theOldPhoneReconnectsAfterTheSocketIsReset() throws Exception {
        ShakehandInfo atNewPhone = connectAndShakeHands();
        newSide.newPhone.shakeHandResult(atNewPhone);
        oldSide.events.await("shakeHand");
        exchangeCapacityAndPassword();

        // The link drops as a lost Wi-Fi does: the connection is reset under both phones.
        Field field = SocketBase.class.getDeclaredField("mSocket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(newSide.newPhone.mSocket);
        socket.setSoLinger(true, 0);
        socket.close();

        oldSide.events.await("reconnectStart");
        if (!DataCache.getInstance().isCachedSsidValid()) {
            // No Wi-Fi to rejoin here: once it is back the app asks for the reconnect itself.
            oldSide.events.await("reconnectWifi");
            oldSide.oldPhone.startReconnect();
        }
        oldSide.events.await("reconnected");
        newSide.events.await("reconnected");

        newSide.newPhone.sendMsgCommonToOldPhone("{\"commonType\":3}");
        assertEquals("{\"commonType\":3}", oldSide.events.await("common"));
    }

    @Test
    public void dftpFilesArriveWholeWithTheirControlChannelOnTheCloneProtocol() throws Exception {
        ShakehandInfo atNewPhone = connectAndShakeHands();
        newSide.newPhone.shakeHandResult(atNewPhone);
        oldSide.events.await("shakeHand");

        File root = folder.newFolder("received");
        DftpServer server = new DftpAdapter(new ProtocolChannel(newSide)).getServer();
        DftpEvents serverEvents = new DftpEvents();
        server.start(root.getPath(), serverEvents);
        DftpClient client = new DftpAdapter(new ProtocolChannel(oldSide)).getClient();
        DftpEvents clientEvents = new DftpEvents();
        client.start(clientEvents);
        assertEquals("started 0", clientEvents.next());

        Random random = new Random(11);
        for (int size : new int[] {1, 300 * 1024 + 7}) {
            byte[] bytes = new byte[size];
            random.nextBytes(bytes);
            File source = folder.newFile("source" + size);
            Files.write(source.toPath(), bytes);
            client.sendFile(source.getPath(), "doc/file" + size, 0);
            assertEquals("finished 0", clientEvents.next());
            File received = new File(root, "doc/file" + size);
            for (int i = 0; i < 200 && received.length() < size; i++) {
                Thread.sleep(50);
            }
            org.junit.Assert.assertArrayEquals(bytes, Files.readAllBytes(received.toPath()));
        }
        client.stop();
        server.stop();
    }
}
