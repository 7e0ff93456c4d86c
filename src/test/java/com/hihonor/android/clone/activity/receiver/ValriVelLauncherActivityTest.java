package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;

import com.hihonor.android.clone.fragment.IOSAppInfoFragment;
import com.hihonor.android.clone.fragment.ValriVelReportFragment;
import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appmarket.service.appprocess.AppProcessService;

import com.hihonor.android.clone.R;

import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util4.SysVersionUtil;
import app.util5.ValueTracker;

import crypto.HashUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import start.PhoneInstaller;

/** Another app hands over the iPhone's app list; the new phone finds those apps in the store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneInstaller.class)
public class ValriVelLauncherActivityTest {
    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's screen once it is a KIND (the store answers on its own threads), or the one it shows after 5 s. */
    private static Fragment shownOnce(ValriVelActivity page, Class<?> kind) throws InterruptedException {
        for (int i = 0; i < 100 && !kind.isInstance(page.getFragmentManager().findFragmentById(
                ViewIds.ios_progress_appinfo_display)); i++) {
            Thread.sleep(50);
            idle();
        }
        return page.getFragmentManager().findFragmentById(ViewIds.ios_progress_appinfo_display);
    }

    @Before
    @After
    public void storeSettingsOff() {
        // The store stand-in keeps download callbacks, tasks and the agreement in statics: a fresh store each time.
        AgdApi.reset();
        System.clearProperty("hnstore.api_version");
        System.clearProperty("hnstore.catalog");
        // SysVersionUtil keeps what it found in statics: found again on a phone without the store.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage("com.hihonor.appmarket");
        ShadowSystemProperties.override("ro.product.locale", "");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
    }

    @Test
    public void thePreparePageLoadsTheListsDetailsAndTellsWhenThereIsNoList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ValueTracker.getInstance().setCurrentValue(2); // the app is running (came through its launcher)
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        File list = new File(app.getCacheDir(), "app_list.json");
        Files.write(list.toPath(), "[{\"packageName\":\"com.example.notes\"}]".getBytes(StandardCharsets.UTF_8));
        String[][] cases = {{HashUtil.getFileHash(list.getPath()), "Getting app details on this phone"},
            {"0", "No app list was found on the iPhone"}};
        for (String[] listCase : cases) {
            Intent intent = new Intent(app, ValriVelActivity.class).putExtra("APPLICATION_LIST", list.getPath())
                .putExtra("APPLICATION_LIST_MD5", listCase[0]);
            ValriVelActivity page = Robolectric.buildActivity(ValriVelActivity.class, intent).setup().get();
            idle();
            android.view.View prepare = page.getFragmentManager().findFragmentById(ViewIds.ios_progress_appinfo_display)
                .getView();
            assertEquals(listCase[1], ((android.widget.TextView) prepare.findViewById(R.id.ios_buffer_text)).getText());
            assertEquals(listCase[0].length() > 1, prepare.findViewById(R.id.ios_circleProgressBar).isShown());
        }
    }

    @Test
    public void theHandedOverAppListIsFoundInTheStoreDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.hihonor.appmarket", 100500117);
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // An older store (API 3): the app asks it through its app-process service; its catalogue has one app.
        System.setProperty("hnstore.api_version", "3");
        File catalog = new File(app.getCacheDir(), "store_catalog.json");
        Files.write(catalog.toPath(), ("[{\"packageName\":\"com.example.notes\",\"appName\":\"Notes Pro\",\"appSize\":\"2048\","
            + "\"packageFile\":\"" + new File("src/test/resources/start/newphone/apps/com.example.notes/com.example.notes.apk")
            .getAbsolutePath() + "\"}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("hnstore.catalog", catalog.getPath());
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("com.hihonor.appmarket", "com.hihonor.appmarket.service.appprocess.AppProcessService"),
            new AppProcessService().onBind(null));

        File list = new File(app.getCacheDir(), "app_list.json");
        Files.write(list.toPath(), "[{\"packageName\":\"com.example.notes\"},{\"packageName\":\"com.example.maps\"}]"
            .getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, ValriVelLauncherActivity.class)
            .putExtra("APPLICATION_LIST", list.getPath())
            .putExtra("APPLICATION_LIST_MD5", HashUtil.getFileHash(list.getPath()));

        ValriVelLauncherActivity launcher = Robolectric.buildActivity(ValriVelLauncherActivity.class, intent).setup().get();
        idle();
        launcher.findViewById(ResourceIds.agree_button).performClick();
        idle();
        launcher.findViewById(ResourceIds.known_button).performClick();
        idle();
        launcher.findViewById(ResourceIds.transfer_start).performClick();
        idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ValriVelActivity.class.getName(), next.getComponent().getClassName());

        ValriVelActivity restore = Robolectric.buildActivity(ValriVelActivity.class, next).setup().get();
        idle();
        // The store knows one of the two apps: the list offers it, checked, for download (its answer comes on the
        // query's own thread).
        Fragment shown = shownOnce(restore, IOSAppInfoFragment.class);
        assertTrue(shown instanceof IOSAppInfoFragment);
        ((IOSAppInfoFragment) shown).collectCheckedApps();
        assertEquals(Arrays.asList("com.example.notes"), ((IOSAppInfoFragment) shown).getNeedPkgList());

        // Download: the store downloads and installs it; the report screen follows.
        restore.findViewById(R.id.ios_download_btn).performClick();
        shownOnce(restore, ValriVelReportFragment.class);
        assertEquals(Integer.valueOf(100), AgdApi.getTasks().get("com.example.notes"));
        assertEquals(3, app.getPackageManager().getPackageInfo("com.example.notes", 0).versionCode);
        assertTrue(restore.getFragmentManager().findFragmentById(ViewIds.ios_progress_appinfo_display)
            instanceof ValriVelReportFragment);
    }
}
