package com.hihonor.android.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppContextHolder;
import app.log.LogPackageUtils;

/**
 * The sender's clone log is written under the app's data folder and served by the manifest's log
 * provider to the system log collector only.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFileProviderTest {
    private static final String AUTHORITY = "com.hihonor.phoneclone.provider.logFile";
    private static final String HIVIEW = "com.hihonor.hiview";

    private static String waitForContent(File file, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.exists()) {
                String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (content.contains(text)) {
                    return content;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void senderLogIsWrittenAndServedToTheLogCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The log singletons outlive a test; start them on this test's application.
        AppContextHolder.init(app);
        LogPackageUtils.instance = null;
        LogPackageUtils logs = LogPackageUtils.getInstance(true);
        logs.info("OldDeviceLogic", "sendAllFileUploadedToSocket, all file upload done");
        logs.submitFlush("test");
        File logFile = new File(app.getDataDir(), "files/log/sender/cloneLog.txt");
        assertNotNull(waitForContent(logFile, "OldDeviceLogic info sendAllFileUploadedToSocket, all file upload done"));

        PackageInfo hiview = new PackageInfo();
        hiview.packageName = HIVIEW;
        hiview.applicationInfo = new ApplicationInfo();
        hiview.applicationInfo.packageName = HIVIEW;
        hiview.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(hiview);

        Uri uri = Uri.parse("content://" + AUTHORITY + "/readLog?fileName=sender_cloneLog.txt");
        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(AUTHORITY);
        ContentProvider provider = client.getLocalContentProvider();
        assertTrue(provider instanceof LogFileProvider);

        shadowOf(provider).setCallingPackage("com.example.other");
        assertNull(app.getContentResolver().openFileDescriptor(uri, "r"));

        shadowOf(provider).setCallingPackage(HIVIEW);
        ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(uri, "r");
        assertNotNull(pfd);
        try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            String served = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8), served);
        }
        client.close();
    }

    @Test
    public void logPastOneMegabyteKeepsItsLinesAndTakesTheNextOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        LogPackageUtils.instance = null;
        LogPackageUtils logs = LogPackageUtils.getInstance(true);
        File logFile = new File(app.getDataDir(), "files/log/sender/cloneLog.txt");
        logFile.getParentFile().mkdirs();
        StringBuilder earlier = new StringBuilder();
        while (earlier.length() < 1024 * 1024) {
            earlier.append("\n2026-01-01 10:00:00.000 OldDeviceLogic info file uploaded");
        }
        Files.write(logFile.toPath(), earlier.toString().getBytes(StandardCharsets.UTF_8));
        logs.info("OldDeviceLogic", "sendAllFileUploadedToSocket, all file upload done");
        logs.submitFlush("test");
        String content = waitForContent(logFile, "OldDeviceLogic info sendAllFileUploadedToSocket, all file upload done");
        assertNotNull(content);
        assertTrue(content.startsWith(earlier.toString()));
    }
}
