package start;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.clone.progress.NewPhoneExecuteOperation;
import app.clone.progress.StartCloneManager;
import app.ftp.FtpManagerContext;
import app.ftp.observer.FtpStateListener;
import app.ftp2.CloudFtpAdapter;
import app.quavalix.MessageDispatcher;
import app.quavalix.UnfinishedTransManager;
import app.ui.CloneModuleCache;

import bg.FtpClient;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ClientInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataItem;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.PhoneCloneAppInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.QuavaLixFinalResult;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.StorageAvailable;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.clone.cloneprotocol.socket.SocketBase;

import com.hihonor.dftpsdk.DftpAdapter;
import com.hihonor.dftpsdk.dftp.DftpClient;
import com.hihonor.dftpsdk.dftp.DftpClientStateListener;
import com.hihonor.dftpsdk.dftp.DftpServer;

import crypto.AuthHashUtil;
import crypto.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dftp.DftpClientConnectivityChannel;
import dftp.DftpServerChannel;

import playback.PlaybackSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The other phone for the start command: this process plays the new phone (peer.role=new: listens on
 * 48080 through CloneProtNewPhoneAgent, checks the old phone's pairing hash, runs the FTP server and
 * receives files) or the old phone (peer.role=old: joins peer.host:48080 through CloneProtOldPhoneAgent,
 * shakes hands, answers the password check, selects the modules under peer.files and sends their files
 * over FTP, or with peer.channel=dftp over DFTP whose control channel rides the clone protocol), so that the screens StartApp runs in another process have a real other side. It speaks
 * the protocol with the app's own classes; it prints each step. Not part of the default test run.
 *
 * mvn -q test -Dbuild.dir=/tmp/NAME/peer -Dtest=Peer -Dsurefire.failIfNoSpecifiedTests=false
 *   -Dpeer.role=new|old [-Dpeer.key=HEX] [-Dpeer.ssid=HOTSPOT (new: the file server's user)] [-Dpeer.host=127.0.0.1] [-Dpeer.files=DIR] [-Dpeer.seconds=300] [-Dpeer.backup.ms=3000] [-Dpeer.free=BYTES (new: its free storage)]
 *   [-Dpeer.channel=ftp|dftp] [-Dpeer.break=N (the link is lost after N files; new: it listens again peer.break.s later, 80 s; old: it ends)]
 */
@RunWith(RobolectricTestRunner.class)
public class Peer {
    private final CountDownLatch done = new CountDownLatch(1);
    private final Application app = RuntimeEnvironment.getApplication();
    private String key;
    private String host;
    private boolean dftp;
    private long deadline;
    private File root;
    private CapacityInfo newPhoneCapacity;
    private boolean passwordChecked;
    private boolean cloneStarted;
    private PhoneCloneAppInfo self;
    private int filesReceived;
    private int filesSent;
    private List<String> unfinished; // the modules that the new phone lists as unfinished (event 35); none yet: null
    private final TreeMap<String, List<File>> modules = new TreeMap<>();
    /** The modules whose items are rows of their database (MODULE/MODULE.db), with the table of one row an item. */
    private static final java.util.Map<String, String> ITEM_TABLES = java.util.Map.of("contact", "raw_contacts", "sms",
        "sms", "calllog", "calls");
    private File filesDir; // peer.files, or the files made in its place

    @Test
    public void run() throws Exception {
        String role = System.getProperty("peer.role", "");
        if (!"new".equals(role) && !"old".equals(role)) {
            print("peer: give -Dpeer.role=new (listen as the new phone) or -Dpeer.role=old (join as the old phone)");
            return;
        }
        key = System.getProperty("peer.key", "0123456789abcdef0123456789abcdef");
        host = System.getProperty("peer.host", "127.0.0.1");
        dftp = "dftp".equals(System.getProperty("peer.channel", "ftp"));
        long seconds = Long.getLong("peer.seconds", 300L);
        deadline = System.currentTimeMillis() + seconds * 1000;
        DataCache.getInstance().setDeviceTag(key);
        // This app's version, as the QR screen and the scan screen record it for the handshake.
        android.content.pm.PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        self = new PhoneCloneAppInfo(pkg.versionName, pkg.versionCode,
            new File(app.getApplicationInfo().sourceDir == null ? "" : app.getApplicationInfo().sourceDir).length(), "", "");
        DataCache.getInstance().setNewPhoneAppInfo(self);

        HandlerThread thread = new HandlerThread("peer");
        thread.start();
        Handler handler = new Handler(thread.getLooper(), "new".equals(role) ? this::onNewPhoneEvent : this::onOldPhoneEvent);
        for (int what = 0; what <= 50; what++) {
            MessageDispatcher.getInstance().register(what, handler);
        }
        if ("new".equals(role)) {
            DataCache.getInstance().setSecretKey(key);
            CloneProtNewPhoneAgent.getInstance().createClient(new ClientInfo(0, "Peer new phone", "0"), self);
        } else {
            collectFiles();
            print("old phone: joining " + host + ":48080");
            CloneProtOldPhoneAgent.getInstance().createClient(new ClientInfo(0, "Peer old phone", "0"), host);
        }
        // The DFTP channels hear the other phone on the main looper, so it is kept running.
        boolean finished = false;
        while (!finished && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            finished = done.await(50, TimeUnit.MILLISECONDS);
        }
        print(finished ? "peer: done" : "peer: " + seconds + " s are up");
        if ("new".equals(role)) {
            CloneProtNewPhoneAgent.getInstance().shutdown();
            CloudFtpAdapter.reset();
        } else {
            CloneProtOldPhoneAgent.getInstance().shutdown();
        }
        Thread.sleep(4000);
        thread.quitSafely();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    // ---- the new phone ----

    private boolean onNewPhoneEvent(Message msg) {
        CloneProtNewPhoneAgent agent = CloneProtNewPhoneAgent.getInstance();
        switch (msg.what) {
            case 0:
                // With 48080 taken the server binds 48080 + the key's first four digits instead.
                print("new phone: listening on 48080 (if free), pairing key " + key);
                break;
            case 1:
                print("new phone: cannot listen on 48080");
                done.countDown();
                break;
            case 33:
                print("new phone: old phone connected; sending the password check");
                agent.sendPasswordCheckInfo(key);
                break;
            case 2:
                ShakehandInfo info = (ShakehandInfo) msg.obj;
                printShakeHand("new phone", info);
                if (!new StartCloneManager(null).authenticateOldPhone(info)) {
                    print("new phone: pairing code refused");
                    agent.shutdown();
                    break;
                }
                print("new phone: pairing code accepted");
                info.upgradeResut = "success";
                agent.getShakeHandResult(info);
                break;
            case 25:
                // the old phone's final upgrade result ends the handshake; as the new phone's screen does, the
                // capacity (file server) goes out only now: the old phone acts on it once its handshake is done
                printCommon("new phone", msg);
                startFileServer(agent);
                break;
            case 30:
                print("new phone: old phone passed the password check");
                break;
            case 5:
                CloneDataInfo data = (CloneDataInfo) msg.obj;
                for (CloneDataItem item : data.modulesInfo) {
                    print("new phone: old phone sends module " + item.getDataModuleName());
                }
                new StartCloneManager(null).procNewPhoneModules(msg); // the modules to receive, as the new phone keeps them
                break;
            case 6:
                print("new phone: clone starts; confirming");
                // as the transfer screen does on a fresh start: what is to come is kept as unfinished until it is done
                NewPhoneExecuteOperation.resetInstance();
                NewPhoneExecuteOperation.getInstance().reset();
                agent.sendConfirmStartCloneReq();
                break;
            case 18:
                print("new phone: module " + msg.obj + " begins");
                break;
            case 7:
                OneFileTransfedInfo file = (OneFileTransfedInfo) msg.obj;
                // the agent renames NAME.hwtmp under the app's own file root; -Dpeer.files keeps it in root: renamed there
                String name = file.ftpPath.replaceFirst("\\.hwtmp$", "");
                if ((BackupObject.isSupportSmallFileModule(file.module) || file.versionCode > 0)
                    && new File(root, file.ftpPath).renameTo(new File(root, name))) {
                    file.ftpPath = name;
                }
                File received = new File(root, file.ftpPath);
                print("new phone: received " + file.module + " " + file.ftpPath + " " + received.length() + " B sha256 "
                    + (received.isFile() ? HashUtil.getFileHash(received.getPath()) : "(missing)"));
                if (file.isModuleCompleted) { // as the transfer screen does when a module is done
                    NewPhoneExecuteOperation.getInstance().stopTransfer(DataCache.getInstance().isCloneInterrupted(),
                        false, true, file.module);
                }
                if (++filesReceived == Integer.getInteger("peer.break", 0)) {
                    dropLink(agent);
                }
                break;
            case 19:
                StorageAvailable available = new StorageAvailable();
                available.inSD = root == null ? 0 : Long.getLong("peer.free", root.getUsableSpace()); // -Dpeer.free=BYTES
                agent.sendStorageAvailableInfo(available);
                break;
            case 31:
                // No app of the old phone's list is installed here, so none is at risk.
                print("new phone: app risk query for " + ((List<?>) msg.obj).size() + " apps");
                agent.sendAppRiskInfo(new ArrayList<>());
                break;
            case 44:
                print("new phone: app signature query for " + ((List<?>) msg.obj).size() + " apps");
                agent.sendAppSignInfo(new ArrayList<>());
                break;
            case 9:
                print("new phone: all files received");
                done.countDown();
                break;
            default:
                printCommon("new phone", msg);
                break;
        }
        return true;
    }

    /** The link is lost (-Dpeer.break=N); the new phone listens again once the old phone has stopped retrying. */
    private void dropLink(CloneProtNewPhoneAgent agent) {
        print("new phone: link lost after " + filesReceived + " files; unfinished: "
            + UnfinishedTransManager.getInstance().getLastUnfinishItems());
        loseLink(agent);
        agent.shutdown();
        CloudFtpAdapter.reset();
        new Thread(() -> {
            try {
                Thread.sleep(Long.getLong("peer.break.s", 80L) * 1000);
            } catch (InterruptedException e) {
                return;
            }
            agent.createClient(new ClientInfo(0, "Peer new phone", "0"), self);
        }, "peer-listen-again").start();
    }

    /** The link goes as when Wi-Fi is lost: the connection is reset, with no goodbye, so the other phone's resume runs. */
    private static void loseLink(Object agent) {
        try {
            Object prot = field(agent, agent.getClass(), "mClient");
            java.net.Socket socket = (java.net.Socket) field(field(prot, prot.getClass().getSuperclass(), "mSocket"), SocketBase.class, "mSocket");
            socket.setSoLinger(true, 0);
            socket.close();
        } catch (Exception e) {
            print("peer: the link could not be reset: " + e);
        }
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void startFileServer(CloneProtNewPhoneAgent agent) {
        String salt = AuthHashUtil.generateFtpPassword();
        DataCache.getInstance().setProductName(salt);
        // -Dpeer.files=DIR: what comes is kept in DIR (each module a folder), for an old phone's Peer to send on
        root = new File(System.getProperty("peer.files", FtpServerUtil.getInstance().getRootPath(true)));
        root.mkdirs();
        if (dftp) {
            DftpServer server = new DftpAdapter(DftpServerChannel.getInstance()).getServer();
            server.start(root.getPath(), new DftpEvents());
            CapacityInfo capacity = offer(new CapacityInfo());
            capacity.setFtpSalt(salt);
            print("new phone: DFTP server ready, root " + root);
            sendCapacity(agent, capacity);
            return;
        }
        PlaybackSession server = CloudFtpAdapter.getServerManager();
        server.setCallback(new FtpStateListener() {
            @Override
            public void onStarted(int status, String message) {
                if (status != 1) {
                    print("new phone: file server did not start: " + message);
                    return;
                }
                CapacityInfo capacity = new CapacityInfo();
                capacity.setFtpPort(server.getPosition());
                capacity.setFtpSalt(salt);
                print("new phone: file server on port " + server.getPosition() + ", root " + root);
                sendCapacity(agent, capacity);
            }

            @Override
            public void onStatusChanged(boolean started, int errorCode) {
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        FtpManagerContext context = new FtpManagerContext();
        context.onProgress(2122);
        context.onError(AuthHashUtil.hash(DataCache.getInstance().getSecretSuffix(), salt, app));
        // the file server's user is the hotspot's name, which the old phone read from the QR code (-Dpeer.ssid)
        context.onStart(System.getProperty("peer.ssid", FtpServerUtil.getInstance().getDeviceWifiName()));
        context.onStop(root.getPath());
        server.setListener(context);
    }

    /**
     * As the new phone's screen does: the capacity (it can continue a broken transfer), then the tasks left unfinished
     * by the last session with this phone (none the first time), which the old phone answers by offering to resume.
     */
    private void sendCapacity(CloneProtNewPhoneAgent agent, CapacityInfo capacity) {
        capacity.transContinueSupport = true;
        // the modules that its backup service restores, as a new phone's capacity names them (getNewDeviceInfo)
        capacity.supportModules.addAll(ITEM_TABLES.keySet());
        capacity.setupPrivacyOrSubUser = false; // no private space or child user on it, as a phone has it loaded
        DataCache.getInstance().setNewPhoneCapacity(capacity); // the new phone keeps its own, as its screen does
        agent.sendClientCapacityInfo(capacity);
        UnfinishedTransManager unfinished = UnfinishedTransManager.getInstance();
        print("new phone: unfinished tasks of session " + unfinished.getSelfSession() + ": "
            + unfinished.getLastUnfinishItems());
        agent.sendUncompleteTask(new CloneProtDataDefine.UncompleteTaskInfo(unfinished.getSelfSession(),
            unfinished.getLastUnfinishItems(), true));
    }

    /** What this phone offers for files: DFTP (over its data transfer) when it sends or receives over DFTP, as a phone does. */
    private CapacityInfo offer(CapacityInfo capacity) {
        capacity.supportDftp = dftp;
        capacity.supportDataDataTrans = dftp;
        return capacity;
    }

    // ---- the old phone ----

    private boolean onOldPhoneEvent(Message msg) {
        CloneProtOldPhoneAgent agent = CloneProtOldPhoneAgent.getInstance();
        switch (msg.what) {
            case 0:
                print("old phone: connected; shaking hands");
                agent.shakeHand("");
                break;
            case 1:
                if (System.currentTimeMillis() < deadline) {
                    print("old phone: no new phone at " + host + ":48080 yet; trying again");
                    agent.createClient(new ClientInfo(0, "Peer old phone", "0"), host);
                }
                break;
            case 2:
                ShakehandInfo info = (ShakehandInfo) msg.obj;
                printShakeHand("old phone", info);
                QuavaLixFinalResult result = new QuavaLixFinalResult();
                result.result = "success";
                agent.getFinalUpgradeResult(result);
                break;
            case 4:
                newPhoneCapacity = (CapacityInfo) msg.obj;
                DataCache.getInstance().setNewPhoneCapacity(newPhoneCapacity);
                DataCache.getInstance().setProductName(newPhoneCapacity.getFtpSalt());
                print("old phone: new phone's file server is on port " + newPhoneCapacity.getFtpPort());
                startCloneWhenReady(agent);
                break;
            case 29:
                print("old phone: password check received; answering");
                DataCache.getInstance().setSecretKey((String) msg.obj);
                DataCache.getInstance().setOldPhoneCapacity(offer(new CapacityInfo()));
                agent.sendPasswordCheckOk(DataCache.getInstance().getOldPhoneCapacity());
                passwordChecked = true;
                startCloneWhenReady(agent);
                break;
            case 6:
                print("old phone: new phone confirmed; sending files");
                int port = msg.arg1;
                new Thread(() -> {
                    // an old phone backs its data up before it sends it: meanwhile the new phone opens its
                    // transfer screen and binds its restore service (-Dpeer.backup.ms, 3 s by default)
                    try {
                        Thread.sleep(Long.getLong("peer.backup.ms", 3000L));
                    } catch (InterruptedException e) {
                        return;
                    }
                    // DFTP only when both phones offer it, as the phones agree; otherwise FTP
                    print("old phone: sending over " + (DataCache.getInstance().isDftpSupported() ? "DFTP" : "FTP"));
                    if (DataCache.getInstance().isDftpSupported()) {
                        sendFilesOverDftp(agent);
                    } else {
                        sendFiles(agent, port);
                    }
                }, "peer-send").start();
                break;
            case 35:
                unfinished = new ArrayList<>();
                for (String task : ((CloneProtDataDefine.UncompleteTaskInfo) msg.obj).getUncompleteTasks()) {
                    unfinished.add(task.split("#")[0]); // "module" or "module#done#total"
                }
                print("old phone: new phone's unfinished tasks: " + unfinished);
                startCloneWhenReady(agent);
                break;
            case 36:
                // The link here is loopback, so the "Wi-Fi" is back at once: reconnect as the app does then.
                print("old phone: link lost; reconnecting");
                new Thread(agent::startReconnect, "peer-reconnect").start();
                break;
            case 9:
                print("old phone: new phone has all files");
                done.countDown();
                break;
            default:
                printCommon("old phone", msg);
                break;
        }
        return true;
    }

    private void startCloneWhenReady(CloneProtOldPhoneAgent agent) {
        if (newPhoneCapacity == null || !passwordChecked || unfinished == null || cloneStarted) {
            return;
        }
        cloneStarted = true;
        CloneDataInfo selection = new CloneDataInfo();
        if (!unfinished.isEmpty()) { // a resume: only what the new phone still lacks, as the old phone's resume sends it
            modules.keySet().retainAll(unfinished);
            selection.setBreakPoint(true);
        }
        for (String module : modules.keySet()) {
            long size = 0;
            for (File file : modules.get(module)) {
                size += file.length();
            }
            // a settings module (clock, notepad ...) goes as system data (508), contacts, messages and call log as
            // 500, 502 and 501 (the main modules' types) with their items (the rows of their file's table), as the
            // old phone types and counts them; any other module with its files
            int type = CloneModuleCache.getInstance().getSettingsModuleMap().containsKey(module) ? 508
                : ITEM_TABLES.containsKey(module) ? CloneModuleCache.getInstance().getMainModuleMap().get(module)[2] : 0;
            int count = modules.get(module).size();
            File items = new File(filesDir, module + "/" + module + ".db");
            if (ITEM_TABLES.containsKey(module) && items.isFile()) {
                d5.DatabaseStoreHandler file = new d5.DatabaseStoreHandler();
                file.open(items.getPath());
                count = file.readTableCount(ITEM_TABLES.get(module));
                file.close();
            }
            CloneDataItem item = new CloneDataItem(module, type, count, size);
            item.setChecked(true);
            selection.addModulesInfo(item);
        }
        // -Dpeer.apps=PKG/NAME,...: the old phone's apps, selected (their files: a folder PKG under peer.files);
        // PKG/NAME/x: an app that the new phone cannot take (the old phone lists it as not compatible)
        for (String entry : System.getProperty("peer.apps", "").split(",")) {
            String[] parts = entry.split("/");
            if (parts.length > 1 && (unfinished.isEmpty() || unfinished.contains(parts[0]))) {
                long apk = 0; // what goes of it: its package file, and the rest of its folder as its data
                long data = 0;
                for (File file : modules.getOrDefault(parts[0], new ArrayList<>())) {
                    apk += file.getName().equals(parts[0] + ".apk") ? file.length() : 0;
                    data += file.getName().equals(parts[0] + ".apk") ? 0 : file.length();
                }
                // as the old phone types it: 3 package and data, 1 the package alone, 2 the data alone, 0 nothing
                int exe = apk > 0 ? (data > 0 ? 3 : 1) : (data > 0 ? 2 : 0);
                CloneProtDataDefine.CloneDataAppItem appItem = new CloneProtDataDefine.CloneDataAppItem(parts[1], parts[0], exe);
                appItem.updateSize(apk, data);
                appItem.setCompatibleApp(parts.length < 3);
                appItem.setCheckedApp(parts.length < 3);
                selection.addAppsInfo(appItem);
            }
        }
        print("old phone: selecting " + modules.keySet() + " apps " + System.getProperty("peer.apps", ""));
        agent.startClone(selection);
    }

    /** Files to send: each folder under peer.files is a module, with its subfolders' files; by default three sizes are made. */
    private void collectFiles() throws Exception {
        File dir = new File(System.getProperty("peer.files", ""));
        if (!dir.isDirectory()) {
            dir = Files.createTempDirectory("peer-files").toFile();
            Random random = new Random();
            File doc = new File(dir, "doc");
            doc.mkdirs();
            for (int size : new int[] {1, 64 * 1024, 3 * 1024 * 1024 + 5}) {
                byte[] bytes = new byte[size];
                random.nextBytes(bytes);
                try (OutputStream out = new FileOutputStream(new File(doc, "file" + size + ".bin"))) {
                    out.write(bytes);
                }
            }
        }
        filesDir = dir;
        for (File module : dir.listFiles(File::isDirectory)) {
            List<File> files = new ArrayList<>();
            try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(module.toPath())) {
                paths.filter(Files::isRegularFile).sorted().forEach(path -> files.add(path.toFile()));
            }
            modules.put(module.getName(), files);
        }
    }

    /** The file's path in its module's folder (DCIM/Camera/a.jpg), under which the old phone sends it. */
    private String pathIn(String module, File file) {
        return new File(filesDir, module).toPath().relativize(file.toPath()).toString();
    }

    private void sendFiles(CloneProtOldPhoneAgent agent, int port) {
        String user = System.getProperty("peer.ssid", FtpServerUtil.getInstance().getDeviceWifiName());
        String password = AuthHashUtil.generatePassword(DataCache.getInstance().getSecretSuffix(),
            DataCache.getInstance().getProductName(), app);
        try {
            FtpClient client = new FtpManagerContext(host, port, user, password).login();
            for (String module : modules.keySet()) {
                agent.sendOneDataItemTransfStart(module, 0);
                client.makeDirectory("/" + module);
                List<File> files = modules.get(module);
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    String name = pathIn(module, file);
                    // an app's package file goes as /PKG.apk and a module's database as /MODULE.db, as the old phone
                    // names them (FtpRemotePathUtil.getApkRemotePath, getRemotePath)
                    String remote = name.equals(module + ".apk") || name.equals(module + ".db") ? "/" + name
                        : "/" + module + "/" + name;
                    if (name.equals(module + ".tar")) { // its data as the system backup manager wrote it
                        remote = "/bmspackage" + remote;
                    }
                    for (int slash = remote.indexOf('/', 1); slash > 0; slash = remote.indexOf('/', slash + 1)) {
                        client.makeDirectory(remote.substring(0, slash)); // its folders, as the old phone makes them
                    }
                    try (InputStream in = Files.newInputStream(file.toPath());
                        OutputStream out = client.storeFileStream(remote)) {
                        in.transferTo(out);
                    }
                    boolean stored = client.completePendingCommand();
                    print("old phone: sent " + remote + " " + file.length() + " B sha256 "
                        + HashUtil.getFileHash(file.getPath()) + (stored ? "" : " (refused)"));
                    OneFileTransfedInfo info = new OneFileTransfedInfo();
                    info.module = module;
                    info.ftpPath = remote;
                    info.isSuccess = stored;
                    info.isBackupSuccess = true;
                    info.total = files.size();
                    info.successCount = i + 1;
                    info.isModuleCompleted = i == files.size() - 1;
                    agent.sendOneFileTransfed(info);
                    if (linkLostAfter(agent)) {
                        return;
                    }
                }
            }
            client.logout();
            client.disconnect();
        } catch (Exception e) {
            print("old phone: sending failed: " + e);
        }
        agent.sendAllFileTransfed();
    }

    private void sendFilesOverDftp(CloneProtOldPhoneAgent agent) {
        DftpEvents events = new DftpEvents();
        DftpClient client = new DftpAdapter(DftpClientConnectivityChannel.getInstance()).getClient();
        client.start(events);
        try {
            String started = events.next();
            print("old phone: DFTP " + started);
            for (String module : modules.keySet()) {
                agent.sendOneDataItemTransfStart(module, 0);
                List<File> files = modules.get(module);
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    String name = pathIn(module, file);
                    // an app's package file goes as PKG.apk and a module's database as MODULE.db, as over FTP
                    String remote = name.equals(module + ".apk") || name.equals(module + ".db") ? name
                        : module + "/" + name;
                    client.sendFile(file.getPath(), remote, 0);
                    String finished = events.next();
                    boolean stored = finished.startsWith("finished 0");
                    print("old phone: sent /" + remote + " " + file.length() + " B sha256 "
                        + HashUtil.getFileHash(file.getPath()) + (stored ? "" : " (" + finished + ")"));
                    OneFileTransfedInfo info = new OneFileTransfedInfo();
                    info.module = module;
                    info.ftpPath = "/" + remote;
                    info.isSuccess = stored;
                    info.isBackupSuccess = true;
                    info.total = files.size();
                    info.successCount = i + 1;
                    info.isModuleCompleted = i == files.size() - 1;
                    agent.sendOneFileTransfed(info);
                    if (linkLostAfter(agent)) {
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
            print("old phone: DFTP interrupted");
        }
        client.stop();
        agent.sendAllFileTransfed();
    }

    /** The old phone's link is lost after -Dpeer.break=N files sent; this Peer ends, the new phone keeps what is unfinished. */
    private boolean linkLostAfter(CloneProtOldPhoneAgent agent) {
        if (++filesSent != Integer.getInteger("peer.break", 0)) {
            return false;
        }
        print("old phone: link lost after " + filesSent + " files");
        loseLink(agent);
        done.countDown();
        return true;
    }

    /** What the DFTP client or server reports, in order. */
    private static final class DftpEvents implements DftpClientStateListener {
        private final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            String event = queue.poll(60, TimeUnit.SECONDS);
            return event == null ? "no answer" : event;
        }

        @Override
        public void started(int code, String message) {
            queue.add("started " + code + " " + message);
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
            queue.add("finished " + result + " " + msg);
        }

        @Override
        public void onDeleteOneFileFinished(int result, String msg, String remotePath) {
        }
    }

    // ---- both ----

    private static void printShakeHand(String side, ShakehandInfo info) {
        print(side + ": shake hand with " + info.anotherClientInfo.getName() + " (" + info.anotherDeviceBrand + " "
            + info.anotherDeviceModel + ", Android " + info.anotherOsver + "), protocol " + info.anotherProtVer + "/"
            + info.anotherNewProtVer + (info.isCompatible ? " compatible" : " not compatible") + ", app "
            + info.anotherversionname + " (" + info.anotherversioncode + ")");
    }

    private static void printCommon(String side, Message msg) {
        switch (msg.what) {
            case 12:
                print(side + ": the other phone disconnected");
                break;
            case 13:
                print(side + ": protocol shut down");
                break;
            case 26:
                print(side + ": link lost, reconnecting");
                break;
            case 27:
                print(side + ": reconnected");
                break;
            case 28:
                print(side + ": reconnect failed");
                break;
            case 10:
                print(side + ": the other phone cancelled");
                break;
            default:
                if (msg.what != 8 && msg.what != 37 && msg.what != 39) {
                    print(side + ": event " + msg.what + (msg.obj == null ? "" : " " + msg.obj));
                }
                break;
        }
    }
}
