package com.hihonor.android.usbmuxd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import app.transfer.callback.VeldeTroCallback;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdServiceCallback;
import com.hihonor.android.usbmuxd.service.UsbmuxdService;

import org.robolectric.Robolectric;

import otg.restore.OtgBackupAndRestoreManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the iPhone backup folder that the usbmuxd stand-in serves: Manifest.db (table Files with
 * fileID, domain, relativePath, flags, file) and each named file under its two-letter folder.
 */
public final class IphoneBackupFixture {
    public static final String UDID = "00008030-TESTIPHONE";

    public final File dir;
    private final SQLiteDatabase manifest;

    public IphoneBackupFixture(File parent) {
        dir = new File(parent, UDID);
        dir.mkdirs();
        manifest = SQLiteDatabase.openOrCreateDatabase(new File(dir, "Manifest.db"), null);
        manifest.execSQL("CREATE TABLE Files (fileID TEXT PRIMARY KEY, domain TEXT, relativePath TEXT, "
            + "flags INTEGER, file BLOB)");
    }

    /** Adds a file of the backup with the given content; returns its fileID. */
    public String addFile(String domain, String relativePath, byte[] content) throws IOException {
        String fileId = fileId(domain, relativePath);
        ContentValues values = new ContentValues();
        values.put("fileID", fileId);
        values.put("domain", domain);
        values.put("relativePath", relativePath);
        values.put("flags", 1);
        manifest.insert("Files", null, values);
        File target = new File(new File(dir, fileId.substring(0, 2)), fileId);
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(content);
        }
        return fileId;
    }

    /** The fileID that addFile gives a file of the backup. */
    public static String fileId(String domain, String relativePath) {
        return Integer.toHexString((domain + "-" + relativePath).hashCode() | 0x10000000) + "00000000000000000000000000000000";
    }

    public File finish() throws IOException {
        manifest.close();
        write("Status.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>BackupState</key><string>new</string></dict></plist>");
        write("AppInfo.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>Target Identifier</key><string>" + UDID + "</string>"
            + "<key>Product Type</key><string>iPhone12,1</string><key>Product Version</key><string>17.5</string>"
            + "<key>Applications</key><dict><key>com.example.weather</key><dict/></dict></dict></plist>");
        System.setProperty("usbmuxd.backup.dir", dir.getPath());
        return dir;
    }

    /** The cable screens' callback: records the parse totals handed on and the end of the restore. */
    public static class Callback implements VeldeTroCallback {
        public final List<Integer> parseEnds = new ArrayList<>();
        public volatile boolean done;
        public void onParseEnd(int count) { parseEnds.add(count); }
        public void onBackupFinish() { }
        public void onRestoreStart(OtgModuleInfo info) { }
        public void onRestoreOneModuleDoing(OtgModuleInfo info, boolean isSuccess) { }
        public void onRestoreOneModuleFinish(OtgModuleInfo info) { }
        public void onRestoreAllModuleFinish() { done = true; }
        public void onSpeedUpdate(double speed) { }
        public void onDownloadAppStart(String packageName) { }
        public void onDownloadAppSuccess(String packageName) { }
        public void onDownloadAppFailed(String packageName, int errorCode) { }
        public void onInstallAppStart(String packageName) { }
        public void onInstallAppSuccess(String packageName) { }
        public void onInstallAppFailed(String packageName) { }
        public void canPullOutUSBDataCable() { }
    }

    /** Restores the selected iPhone module as the cable screens do; returns the selection once all is restored. */
    public static List<OtgModuleInfo> restoreThroughOtg(Context context, String module) throws InterruptedException {
        List<OtgModuleInfo> selected = new ArrayList<>(Collections.singletonList(new OtgModuleInfo(module)));
        Callback callback = new Callback();
        new OtgBackupAndRestoreManager(context, callback, selected).parseSelectedModules(selected);
        for (int i = 0; i < 500 && !callback.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(callback.done);
        return selected;
    }

    /** Connects through UsbmuxdService and backs the iPhone up into location; returns the backup result. */
    public static int backupThroughUsbmuxd(String location) throws Exception {
        UsbmuxdService service = Robolectric.buildService(UsbmuxdService.class).create().get();
        IRemoteUsbmuxdService remote = IRemoteUsbmuxdService.Stub.asInterface(service.onBind(new Intent()));
        AtomicInteger result = new AtomicInteger(-100);
        CountDownLatch[] latch = {new CountDownLatch(1)};
        remote.registerCallback(0, 0, new IRemoteUsbmuxdServiceCallback.Stub() {
            @Override
            public void callback(int what, int arg1, int arg2, String obj, Bundle data) {
                result.set(arg1);
                latch[0].countDown();
            }
        });
        remote.doConnect(3, 1, 2);
        if (!latch[0].await(10, TimeUnit.SECONDS) || result.get() != 0) {
            return result.get();
        }
        // As VeldeTroConnectWaitActivity does: the device and app information first, then the backup.
        latch[0] = new CountDownLatch(1);
        remote.getInstappInfo(location);
        if (!latch[0].await(10, TimeUnit.SECONDS) || result.get() != 0) {
            return result.get();
        }
        latch[0] = new CountDownLatch(1);
        remote.doBackup(location);
        latch[0].await(10, TimeUnit.SECONDS);
        return result.get();
    }

    public void addPlist(String domain, String relativePath, String dictBody) throws IOException {
        addFile(domain, relativePath, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + dictBody + "</dict></plist>").getBytes(StandardCharsets.UTF_8));
    }

    private void write(String name, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
