package com.dorbebex.flavor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.clone.JudgeAppInstallUtilTest;
import app.download.AppDetails;
import app.download.DownloadProgress;
import app.util4.SysVersionUtil;
import download.HnStoreApi;
import start.PhoneInstaller;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appmarket.framework.coreservice.Status;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneInstaller.class)
public class AppMarketTaskManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Message> messages = new ArrayList<>();

    @Before
    public void phoneWithTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JudgeAppInstallUtilTest.installStore(100500117, ApplicationInfo.FLAG_SYSTEM);
        HnStoreApi.reset();
        AgdApi.reset(); // callbacks another test's manager left would get the store's reports first
        // The store offers the notes app (with its package file), not the bank app.
        File catalog = folder.newFile("catalog.json");
        Files.write(catalog.toPath(), ("[{\"packageName\":\"com.example.notes\",\"appName\":\"Notes Pro\",\"appSize\":\"2000\","
            + "\"packageFile\":\"" + new File("src/test/resources/start/newphone/apps/com.example.notes/com.example.notes.apk")
            .getAbsolutePath() + "\"}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("hnstore.catalog", catalog.getPath());
    }

    @After
    public void phoneWithoutStoreAgain() {
        System.clearProperty("hnstore.catalog");
        System.clearProperty("hnstore.api_version");
        HnStoreApi.reset();
        AgdApi.reset();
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

    private AppMarketTaskManager manager(Context context) {
        return new AppMarketTaskManager(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        }, context);
    }

    private void downloadNotesAndBank(AppMarketTaskManager manager) throws Exception {
        manager.startDownloadAndInstall(Arrays.asList(app("com.example.notes"), app("com.example.bank")));
        for (long end = System.currentTimeMillis() + 5000;
                (received(6).isEmpty() || received(8).isEmpty()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theStoreDownloadsAndInstallsWhatItOffersAndFailsTheRest() throws Exception {
        AppMarketTaskManager manager = manager(RuntimeEnvironment.getApplication());
        downloadNotesAndBank(manager);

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

    @Test
    public void anOlderStoreInstallsWhatItsCatalogueOffersThroughThePhone() throws Exception {
        System.setProperty("hnstore.api_version", "3");
        SysVersionUtil.isChinaVersion = true;
        downloadNotesAndBank(manager(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList("com.example.bank"), received(8));
        assertEquals(Arrays.asList("com.example.notes"), received(6));
        assertEquals("com.example.notes", RuntimeEnvironment.getApplication().getPackageManager()
            .getPackageInfo("com.example.notes", 0).packageName);
    }

    @Test
    public void thePersonsAgreementOnTheStoresPageIsKept() {
        SysVersionUtil.isChinaVersion = true;
        Activity screen = Robolectric.setupActivity(Activity.class);
        AppMarketTaskManager manager = manager(screen);
        // The store asks for its terms first: its page opens; the person agrees there, and the store asks no more.
        assertFalse(manager.checkingAgreement());
        Status.pageAnswered(shadowOf(screen).getNextStartedActivityForResult().intent, 1001);
        assertTrue(manager.checkingAgreement());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
