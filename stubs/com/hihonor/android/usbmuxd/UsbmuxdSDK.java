// Stand-in for the usbmuxd SDK (the native link to an iPhone over USB). No iPhone is attached here:
// it serves an iPhone backup folder that the run names with the system property usbmuxd.backup.dir
// (Manifest.db, Status.plist, AppInfo.plist and the hashed files the manifest names). A backup
// password, if the run sets one, is given by usbmuxd.backup.password (another one is refused with -207).
// The iPhone's own notices come as frames on the app's message bus, as the real link sends them to the
// port the app names: 2001 (the iPhone asks its user to trust this phone), 2010 "0" (trusted; "1" when
// usbmuxd.trust=refuse), 2000 "0" (lockdown session ready); during a backup 2003 (iPhone passcode given),
// 2005 (sending starts), 2006 progress {progress,size in MB}, 2011 speed {speed in MB/s}, 2008 "0" (backup sent).
// Its disk: the space in use is the size of the backup it serves, the free space usbmuxd.disk.free bytes
// (64 GB when not set), the total both together.
package com.hihonor.android.usbmuxd;

import bus.MessageBus;

import message.frame.MessageFrame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UsbmuxdSDK {
    /** What the link reports for a wrong backup password. */
    private static final int WRONG_PASSWORD = -207;

    private volatile boolean connected;
    /** The app's message port of the session this link was opened in (MessageBus.prepare starts a new one). */
    private volatile int sessionPort;
    private volatile boolean cancelled;
    private volatile boolean encrypted = System.getProperty("usbmuxd.backup.password") != null;

    private static File backupDir() {
        String dir = System.getProperty("usbmuxd.backup.dir");
        return dir == null ? null : new File(dir);
    }

    public int startUsbmuxdService(int usbFd, int usbBusNum, int usbDevAddr) {
        File dir = backupDir();
        connected = dir != null && new File(dir, "Manifest.db").isFile();
        sessionPort = MessageBus.currentPort;
        if (connected) {
            Thread notices = new Thread(() -> {
                post(2001, "", 300);
                post(2010, "refuse".equals(System.getProperty("usbmuxd.trust")) ? "1" : "0", 1500);
                post(2000, "0", 1500);
            }, "iphone-notices");
            notices.setDaemon(true);
            notices.start();
        }
        return connected ? 0 : -1;
    }

    private void post(int type, String body, long afterMillis) {
        try {
            Thread.sleep(afterMillis);
        } catch (InterruptedException e) {
            return;
        }
        if (!connected || sessionPort != MessageBus.currentPort) {
            return;
        }
        MessageFrame frame = new MessageFrame();
        frame.type = type;
        frame.body = body;
        frame.length = body.length();
        MessageBus.post(frame);
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    public int setCurrentPort(int port) {
        return connected ? 0 : -1;
    }

    public int getBackupEncryptStatus() {
        return encrypted ? 1 : 0;
    }

    public int closeBackupEncrypt(String password) {
        String expected = System.getProperty("usbmuxd.backup.password");
        if (expected != null && !expected.equals(password)) {
            return WRONG_PASSWORD;
        }
        encrypted = false;
        return 0;
    }

    public long getBatteryCurrentCapacity() {
        return 100L;
    }

    public long getTotalDataSize() {
        File dir = backupDir();
        return (dir == null ? 0L : size(dir)) + getFreeDataSize();
    }

    public long getFreeDataSize() {
        return Long.getLong("usbmuxd.disk.free", 64L * 1024 * 1024 * 1024);
    }

    /** Writes the iPhone's device and app information (AppInfo.plist of the backup folder) into folder path. */
    public int getInstappInfo(String path) {
        File dir = backupDir();
        File src = dir == null ? null : new File(dir, "AppInfo.plist");
        if (!connected || src == null || !src.isFile()) {
            return -1;
        }
        return copy(src, new File(path, "AppInfo.plist")) ? 0 : -1;
    }

    /** Copies the backup into location/TargetIdentifier. */
    public int startBackup(String location) {
        File dir = backupDir();
        if (!connected || dir == null) {
            return -1;
        }
        cancelled = false;
        post(2003, "0", 200);
        post(2005, "0", 0);
        float megabytes = size(dir) / 1048576f;
        post(2011, "{\"speed\":" + megabytes + "}", 0);
        boolean copied = copyTree(dir, new File(new File(location), dir.getName()));
        post(2006, "{\"progress\":100,\"size\":" + megabytes + "}", 0);
        if (copied) {
            post(2008, "0", 0);
        }
        return copied ? 0 : -1;
    }

    public int cancelBackup() {
        cancelled = true;
        return 0;
    }

    /** Reads a file of the iPhone's media area (folder afc of the backup folder). */
    public int afcGetFile(String srcPath, String destPath, int limitTime, int overwrite) {
        File dir = backupDir();
        if (!connected || dir == null) {
            return -1;
        }
        File dest = new File(destPath);
        if (dest.exists() && overwrite == 0) {
            return 0;
        }
        File src = new File(new File(dir, "afc"), srcPath);
        return src.isFile() && copy(src, dest) ? 0 : -1;
    }

    public void stopAfcService() {
    }

    public void killUsbmuxdService() {
        connected = false;
    }

    private boolean copyTree(File src, File dest) {
        if (cancelled) {
            return false;
        }
        if (src.isDirectory()) {
            File[] children = src.listFiles();
            if (!dest.isDirectory() && !dest.mkdirs()) {
                return false;
            }
            if (children != null) {
                for (File child : children) {
                    if (!copyTree(child, new File(dest, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return copy(src, dest);
    }

    private static boolean copy(File src, File dest) {
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
