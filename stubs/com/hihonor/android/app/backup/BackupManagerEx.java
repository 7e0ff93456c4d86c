// Stand-in for the phone maker's system backup manager BackupManagerEx (com.hihonor.android.app.backup), part
// of the system of the maker's phones: it backs an app's data folder up into the pipe that it is given, as a tar
// stream whose entries are PACKAGE/path, and restores such a stream into the app's data folder (or a tar of a
// folder into the folder named). A backup or restore waits for the caller's confirmation (onBackupConfirm with a
// token, answered by doAckBackupOrRestoreForUser), then tells the observer the package and the end with 0 or -1.
// A phone of another maker (Build's brand and manufacturer not HONOR) has no such service: each call fails there.
package com.hihonor.android.app.backup;

import android.app.backup.IBackupConfirmObserver;
import android.app.backup.IFullCustomBackupObserver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackupManagerEx {
    private static final AtomicInteger TOKENS = new AtomicInteger(1);
    private static final Map<Integer, Task> WAITING = new ConcurrentHashMap<>();
    private static final Set<Task> RUNNING = ConcurrentHashMap.newKeySet();

    private BackupManagerEx() {
    }

    /** The version of the manager: 3 serves the forms with flags that the league plan uses. */
    public static int getBmsVersionCode(Context context) {
        onMakersPhone();
        return 3;
    }

    public static void doBackup(Context context, int userId, ParcelFileDescriptor fd, String packageName,
            IBackupConfirmObserver observer) {
        confirm(new Task(context, userId, fd, packageName, true, null), observer);
    }

    public static void doBackup(Context context, int userId, ParcelFileDescriptor fd, String packageName, int flags,
            IBackupConfirmObserver observer) {
        doBackup(context, userId, fd, packageName, observer);
    }

    public static void doRestore(Context context, int userId, ParcelFileDescriptor fd,
            IBackupConfirmObserver observer) {
        confirm(new Task(context, userId, fd, null, false, null), observer);
    }

    public static void doRestore(Context context, int userId, ParcelFileDescriptor fd, int flags,
            IBackupConfirmObserver observer) {
        doRestore(context, userId, fd, observer);
    }

    /** The caller confirms the backup or restore that onBackupConfirm told it of by its token: it runs now. */
    public static void doAckBackupOrRestoreForUser(Context context, int userId, int token,
            IFullCustomBackupObserver observer) {
        onMakersPhone();
        Task task = WAITING.remove(token);
        if (task == null) {
            throw new IllegalArgumentException("no backup or restore waits for confirmation " + token);
        }
        task.observer = observer;
        new Thread(task, "BackupManagerEx").start();
    }

    /** Restores a tar of a folder (entries relative to it) into the folder basePath, for the app packageName. */
    public static void doAckCustomRestoreForUser(Context context, int userId, ParcelFileDescriptor fd,
            IFullCustomBackupObserver observer, String basePath, String packageName, boolean isKill) {
        Task task = new Task(context, userId, fd, packageName, false, new File(basePath));
        task.observer = observer;
        new Thread(task, "BackupManagerEx").start();
    }

    public static void doCancelByPackage(Context context, int userId, String packageName) {
        onMakersPhone();
        for (Task task : RUNNING) {
            task.cancelled |= task.userId == userId && packageName.equals(task.packageName);
        }
    }

    public static void doCancleBackup(Context context, int userId) {
        onMakersPhone();
        for (Task task : RUNNING) {
            task.cancelled |= task.userId == userId;
        }
    }

    private static void onMakersPhone() {
        if (!"HONOR".equalsIgnoreCase(Build.BRAND) && !"HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new UnsupportedOperationException("this phone has no system backup manager");
        }
    }

    private static void confirm(Task task, IBackupConfirmObserver observer) {
        int token = TOKENS.getAndIncrement();
        WAITING.put(token, task);
        new Thread(() -> {
            try {
                observer.onBackupConfirm(task.userId, true, token);
            } catch (RemoteException e) {
                WAITING.remove(token);
            }
        }, "BackupManagerEx-confirm").start();
    }

    /** One backup or restore, on the manager's own copy of the caller's descriptor. */
    private static final class Task implements Runnable {
        final Context context;
        final int userId;
        final ParcelFileDescriptor fd;
        final boolean backup;
        final File folder;
        String packageName;
        IFullCustomBackupObserver observer;
        volatile boolean cancelled;

        Task(Context context, int userId, ParcelFileDescriptor fd, String packageName, boolean backup, File folder) {
            onMakersPhone();
            this.context = context;
            this.userId = userId;
            this.packageName = packageName;
            this.backup = backup;
            this.folder = folder;
            try {
                this.fd = ParcelFileDescriptor.dup(fd.getFileDescriptor());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void run() {
            RUNNING.add(this);
            int result = 0;
            try {
                if (backup) {
                    observer.onStartBackup();
                    observer.onBackupPackage(userId + "##" + packageName);
                    try (TarArchiveOutputStream tar = new TarArchiveOutputStream(
                            new ParcelFileDescriptor.AutoCloseOutputStream(fd))) {
                        tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
                        put(tar, dataFolder(), packageName + "/");
                    }
                } else {
                    observer.onStartRestore();
                    result = restore() ? 0 : -1;
                }
            } catch (IOException | RemoteException | PackageManager.NameNotFoundException e) {
                result = -1;
            } finally {
                RUNNING.remove(this);
                try {
                    fd.close();
                } catch (IOException e) {
                    result = -1;
                }
            }
            try {
                if (cancelled) {
                    return; // the caller stopped it and ended its task itself
                } else if (backup) {
                    observer.onCustomEndBackup(result);
                } else {
                    observer.onCustomEndRestore(result);
                }
            } catch (RemoteException e) {
                // the caller is gone
            }
        }

        private File dataFolder() throws PackageManager.NameNotFoundException {
            return new File(context.getPackageManager().getApplicationInfo(packageName, 0).dataDir);
        }

        private void put(TarArchiveOutputStream tar, File dir, String prefix) throws IOException {
            File[] children = dir.listFiles();
            for (File child : children == null ? new File[0] : children) {
                String name = prefix + child.getName() + (child.isDirectory() ? "/" : "");
                tar.putArchiveEntry(new TarArchiveEntry(child, name));
                if (child.isFile()) {
                    try (InputStream in = new FileInputStream(child)) {
                        copy(in, tar);
                    }
                }
                tar.closeArchiveEntry();
                if (child.isDirectory()) {
                    put(tar, child, name);
                }
            }
        }

        /** A full restore names the app in its entries (PACKAGE/path); a custom one goes into its folder. */
        private boolean restore() throws IOException, RemoteException, PackageManager.NameNotFoundException {
            boolean told = false;
            // 512-byte blocks, as its backup writes them: the stream ends right after the last entry's end records
            try (TarArchiveInputStream tar = new TarArchiveInputStream(
                    new ParcelFileDescriptor.AutoCloseInputStream(fd), 512)) {
                for (TarArchiveEntry entry = tar.getNextEntry(); entry != null; entry = tar.getNextEntry()) {
                    String name = entry.getName();
                    if (folder == null) {
                        packageName = name.substring(0, name.indexOf('/') < 0 ? name.length() : name.indexOf('/'));
                        name = name.substring(Math.min(name.length(), packageName.length() + 1));
                    }
                    if (!told) {
                        observer.onRestorePackage(userId + "##" + packageName);
                        told = true;
                    }
                    if (name.isEmpty()) {
                        continue; // the app's folder itself
                    }
                    File target = new File(folder != null ? folder : dataFolder(), name);
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        target.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(target)) {
                            copy(tar, out);
                        }
                    }
                }
            }
            return told;
        }

        private void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[32 * 1024];
            for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
                if (cancelled) {
                    throw new InterruptedIOException("cancelled");
                }
                out.write(buffer, 0, count);
            }
        }
    }
}
