package com.aldenex.transfersdk.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ge.ReplyHandler;

/**
 * A client binds the backup service, asks for the size and a backup through its messenger, and
 * reads the backup stream whole from the pipe; a caller the service refuses gets no data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupServiceTest.DeviceDupShadow.class)
public class BackupServiceTest {
    /**
     * Robolectric's dup shares the descriptor it is given, so the read end went dead when the service
     * closed its original; on a phone dup gives a descriptor of its own, as this one does.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class DeviceDupShadow extends ShadowParcelFileDescriptor {
        @Implementation
        protected static ParcelFileDescriptor dup(FileDescriptor orig) throws IOException {
            try {
                java.lang.reflect.Field fd = FileDescriptor.class.getDeclaredField("fd");
                fd.setAccessible(true);
                return ParcelFileDescriptor.open(new File("/proc/self/fd/" + fd.getInt(orig)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
    }

    static final byte[] DATA = "package data of com.example.app".getBytes(StandardCharsets.UTF_8);

    public static class AppBackupService extends BackupService {
        static boolean allowed = true;

        @Override
        public boolean checkSignatures(String pkgName, List<String> signatures) {
            return allowed;
        }

        @Override
        public void backupApp(Context appContext, int userId, Bundle args, OutputStream out, AtomicBoolean isCancel,
            String taskId) {
            try {
                out.write(DATA);
                out.flush();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean isUidAllowed(int uid) {
            return true;
        }

        @Override
        public long estimateDataSize(int userId, Bundle args) {
            return DATA.length;
        }
    }

    private Message request(int code, BlockingQueue<Message> replies, Messenger service) throws Exception {
        HandlerThread thread = new HandlerThread("client");
        thread.start();
        Messenger client = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        Message msg = Message.obtain(null, code);
        Bundle data = new Bundle();
        data.putString("task_id", "t1");
        data.putBundle("args", new Bundle());
        msg.setData(data);
        msg.replyTo = client;
        service.send(msg);
        ShadowLooper.idleMainLooper();
        Message reply = replies.poll(10, TimeUnit.SECONDS);
        thread.quitSafely();
        return reply;
    }

    @Test
    public void backupStreamArrivesWholeAndRefusedCallerGetsNothing() throws Exception {
        IBinder binder = Robolectric.buildService(AppBackupService.class).create().get().onBind(new Intent());
        Messenger service = new Messenger(binder);
        BlockingQueue<Message> replies = new ArrayBlockingQueue<>(10);

        AppBackupService.allowed = true;
        Message size = request(ReplyHandler.MSG_ESTIMATE_SIZE, replies, service);
        assertEquals(DATA.length, ((Bundle) size.obj).getLong("size"));

        Message backup = request(ReplyHandler.MSG_BACKUP, replies, service);
        assertEquals(ReplyHandler.MSG_BACKUP, backup.what);
        ParcelFileDescriptor fd = ((Bundle) backup.obj).getParcelable("fd");
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            byte[] buffer = new byte[64];
            long until = System.currentTimeMillis() + 5000;
            // Robolectric's pipe is a file, so its end shows before the worker has written: read on.
            while (read.size() < DATA.length && System.currentTimeMillis() < until) {
                int n = in.read(buffer);
                if (n > 0) {
                    read.write(buffer, 0, n);
                } else {
                    Thread.sleep(20);
                }
            }
        }
        assertArrayEquals(DATA, read.toByteArray());

        AppBackupService.allowed = false;
        Message refused = request(ReplyHandler.MSG_BACKUP, replies, service);
        assertEquals(ReplyHandler.MSG_PERMISSION_DENIED, refused.what);
        assertFalse(((Bundle) refused.obj).containsKey("fd"));
    }

    @Test
    public void finishedBackupClosesItsPipeAsSuccess() throws Exception {
        AppBackupService backup = Robolectric.buildService(AppBackupService.class).create().get();
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        backup.new BackupTask(backup, 0, new Bundle(), pipe[1], new AtomicBoolean(false), "t2").run();
        assertTrue(ShadowLog.getLogsForTag("BRE-BackupService").stream()
            .anyMatch(log -> "close success".equals(log.msg)));
    }
}
