package com.hihonor.android.usbmuxd.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.android.usbmuxd.IphoneBackupFixture;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdServiceCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UsbmuxdServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<Integer, Integer> results = new ConcurrentHashMap<>();
    private volatile CountDownLatch latch;

    @After
    public void tearDown() {
        System.clearProperty("usbmuxd.backup.dir");
    }

    private IRemoteUsbmuxdService bind() throws Exception {
        UsbmuxdService service = Robolectric.buildService(UsbmuxdService.class).create().get();
        IRemoteUsbmuxdService remote = IRemoteUsbmuxdService.Stub.asInterface(service.onBind(new Intent()));
        remote.registerCallback(0, 0, new IRemoteUsbmuxdServiceCallback.Stub() {
            @Override
            public void callback(int what, int arg1, int arg2, String obj, Bundle data) {
                results.put(what, arg1);
                latch.countDown();
            }
        });
        return remote;
    }

    private void await(Runnable call) throws InterruptedException {
        latch = new CountDownLatch(1);
        call.run();
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void connectThenBackupCopiesTheIphoneBackup() throws Exception {
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        String noteId = backup.addFile("AppDomainGroup-group.com.apple.notes", "NoteStore.sqlite",
            "notes".getBytes(StandardCharsets.UTF_8));
        backup.finish();
        IRemoteUsbmuxdService remote = bind();

        await(() -> call(() -> remote.doConnect(3, 1, 2)));
        assertEquals(Integer.valueOf(0), results.get(1000));

        File location = tmp.newFolder("cache");
        await(() -> call(() -> remote.getInstappInfo(location.getPath())));
        assertEquals(Integer.valueOf(0), results.get(1004));
        await(() -> call(() -> remote.doBackup(location.getPath())));
        assertEquals(Integer.valueOf(0), results.get(1001));
        File copy = new File(location, IphoneBackupFixture.UDID + "/" + noteId.substring(0, 2) + "/" + noteId);
        assertArrayEquals("notes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(copy.toPath()));
        assertTrue(new File(location, "AppInfo.plist").isFile());
    }

    @Test
    public void connectWithoutABackupFails() throws Exception {
        System.setProperty("usbmuxd.backup.dir", tmp.newFolder("empty").getPath());
        IRemoteUsbmuxdService remote = bind();
        await(() -> call(() -> remote.doConnect(3, 1, 2)));
        assertTrue(results.get(1000) != 0);
    }

    private interface RemoteCall {
        int run() throws Exception;
    }

    private static void call(RemoteCall call) {
        try {
            call.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
