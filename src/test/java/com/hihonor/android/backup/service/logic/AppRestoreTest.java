package com.hihonor.android.backup.service.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import start.PhoneInstaller;

/** The new phone restores an app the old phone sent (module type 507): its package file is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneInstaller.class)
public class AppRestoreTest {
    private static List<Integer> restore(String packageName, byte[] packageFile) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the receive folder as the old phone fills it: /PKG.apk beside the module folders
        File received = Files.createTempDirectory("received").toFile();
        Files.write(new File(received, packageName + ".apk").toPath(), packageFile);
        List<Integer> messages = new CopyOnWriteArrayList<>();
        IRemoteService service = BackupLogicServiceTest.bound((msgId, msgType, param, text, data) -> {
            if (packageName.equals(text)) {
                messages.add(msgId);
            }
        });
        // as NewPhoneExecuteOperation.RestoreTask asks for an app module
        Bundle params = new Bundle();
        params.putInt("moduleType", 507);
        params.putInt("VersionCode", 3);
        assertEquals(0, service.doRestoreOneModule(1, "", received.getPath(), packageName, params));
        for (int i = 0; i < 250 && !messages.contains(3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return new ArrayList<>(messages);
    }

    @Test
    public void anAppsPackageFileIsInstalledAndAPlainFileFails() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        byte[] notes = Files.readAllBytes(Paths.get("src/test/resources/start/newphone/apps/com.example.notes/com.example.notes.apk"));
        // start, install start, install end, done: no failure
        assertEquals(List.of(29, 24, 25, 3), restore("com.example.notes", notes));
        PackageInfo installed = pm.getPackageInfo("com.example.notes", 0);
        assertEquals(3, installed.versionCode);
        assertEquals("Notes", installed.applicationInfo.loadLabel(pm).toString());

        // a file that is no package file is refused: the module fails (13) and nothing is installed
        assertEquals(List.of(29, 24, 25, 13, 3), restore("com.example.bank", new byte[2048]));
        assertTrue(pm.getInstalledPackages(0).stream().noneMatch(p -> "com.example.bank".equals(p.packageName)));
    }
}
