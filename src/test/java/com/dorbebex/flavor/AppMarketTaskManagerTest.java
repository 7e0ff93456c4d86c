package com.dorbebex.flavor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.clone.JudgeAppInstallUtilTest;
import app.download.AppDetails;
import app.download.DownloadProgress;
import app.util4.SysVersionUtil;
import download.HnStoreApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMarketTaskManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Message> messages = new ArrayList<>();

    @Before
    public void phoneWithTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JudgeAppInstallUtilTest.installStore(100500117, ApplicationInfo.FLAG_SYSTEM);
        HnStoreApi.reset();
        // The store offers the notes app, not the bank app.
        File catalog = folder.newFile("catalog.json");
        Files.write(catalog.toPath(),
            "[{\"packageName\":\"com.example.notes\",\"appName\":\"Notes Pro\",\"appSize\":\"2000\"}]"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("hnstore.catalog", catalog.getPath());
    }

    @After
    public void phoneWithoutStoreAgain() {
        System.clearProperty("hnstore.catalog");
        HnStoreApi.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage("com.hihonor.appmarket");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
    }

    private static AppDetails app(String packageName) {
        AppDetails details = new AppDetails();
        details.setAppPackageName(packageName);
        details.setApkSize(2000L);
        return details;
    }

    private List<Object> received(int what) {
        List<Object> found = new ArrayList<>();
        for (Message message : messages) {
            if (message.what == what) {
                found.add(message.obj);
            }
        }
        return found;
    }

    @Test
    public void theStoreDownloadsAndInstallsWhatItOffersAndFailsTheRest() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        AppMarketTaskManager manager = new AppMarketTaskManager(handler, RuntimeEnvironment.getApplication());

        manager.startDownloadAndInstall(Arrays.asList(app("com.example.notes"), app("com.example.bank")));
        for (long end = System.currentTimeMillis() + 5000;
                received(6).isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both went to the store's queue; the bank app failed, the notes app was downloaded and installed.
        assertEquals(Arrays.asList("com.example.notes", "com.example.bank"), received(11).get(0));
        assertEquals(Arrays.asList("com.example.bank"), received(8));
        assertEquals(Arrays.asList("com.example.notes"), received(4));
        assertEquals(Arrays.asList("com.example.notes"), received(6));
        manager.queryAllDownloadProgress();
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        Map<String, DownloadProgress> progress = (Map<String, DownloadProgress>) received(7).get(0);
        assertEquals(8, progress.get("com.example.notes").getStatus());
        assertEquals(2000L, progress.get("com.example.notes").getDownloaded());
        assertEquals(16, progress.get("com.example.bank").getStatus());
        assertTrue(HnStoreApi.getTasks().get("com.example.notes") == 100);
    }
}
