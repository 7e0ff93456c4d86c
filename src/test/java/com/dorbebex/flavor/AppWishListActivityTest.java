package com.dorbebex.flavor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.android.common.model.ProgressModule;

import app.capacity.DataCache;
import app.clone.SerializedMaps;
import app.download.AppDetails;
import app.resources.ResourceIds;
import app.util4.SysVersionUtil;
import app.util5.ValueTracker;
import download.HnStoreApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AppWishListActivityTest {
    private static final String NOT_MIGRATED = "not_migrated_app_modules";

    private static void install(String packageName, int versionCode, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ProgressModule notMigrated(String packageName, String label) {
        ProgressModule module = new ProgressModule();
        module.setLogicName(packageName);
        module.setAppName(label);
        return module;
    }

    @After
    public void phoneWithoutStoreAgain() {
        // SysVersionUtil keeps what it found in statics: found again on a phone without the store.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage("com.hihonor.appmarket");
        ShadowSystemProperties.override("ro.product.locale", "");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
        HnStoreApi.reset();
        DataCache.getInstance().put(NOT_MIGRATED, null);
        ValueTracker.getInstance().setCurrentValue(-1);
    }

    @Before
    public void phoneWithTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        // The new phone has the store (a China build) and the account app; the user came through the app's screens.
        install("com.hihonor.appmarket", 100500117, true);
        install("com.huawei.hwid", 1, false);
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
        ValueTracker.getInstance().setCurrentValue(2);
        HnStoreApi.reset();
    }

    private static void online() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    /** Opens the wish list as the not-migrated-apps screen does: the report's modules, and their wish info as the extra. */
    private static AppWishListActivity open(List<ProgressModule> modules) {
        DataCache.getInstance().put(NOT_MIGRATED, modules);
        HashMap<String, String> wishes = new HashMap<>();
        for (ProgressModule module : modules) {
            wishes.put(module.getLogicName(), module.getWishInfoJsonString());
        }
        SerializedMaps maps = new SerializedMaps();
        maps.setStrings(wishes);
        Bundle bundle = new Bundle();
        bundle.putSerializable("application_list_name", maps);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWishListActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(AppWishListActivity.class, intent).setup().get();
    }

    /** Add, the store's agreement page agreed (1001), the store's answer handled. */
    private static void addAndAgree(AppWishListActivity activity) throws InterruptedException {
        activity.findViewById(ResourceIds.add_wish_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent resolution = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.hihonor.appmarket", resolution.getPackage());
        shadow.receiveResult(resolution, 1001, null);
        activity.executorService.shutdown();
        assertTrue(activity.executorService.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(AppWishListActivity activity) {
        List<String> names = new ArrayList<>();
        for (AppDetails details : activity.appList) {
            names.add(details.getAppName());
        }
        return names;
    }

    @Test
    public void listsTheAppsTheNewPhoneLacksAndAddsTheCheckedOnesToTheStoreWishList() throws Exception {
        online();
        List<ProgressModule> modules = new ArrayList<>(Arrays.asList(
            notMigrated("com.example.notes", "Notes Pro"), notMigrated("com.example.maps", "City Maps")));
        AppWishListActivity activity = open(modules);
        ListView list = activity.findViewById(ResourceIds.app_info_list_view);
        assertEquals(2, list.getAdapter().getCount());
        List<String> names = names(activity);
        assertTrue(names.containsAll(Arrays.asList("Notes Pro", "City Maps")));

        // Take one app off the selection: the count and the button follow.
        int maps0 = names.indexOf("City Maps");
        list.performItemClick(list.getAdapter().getView(maps0, null, list), maps0, maps0);
        TextView selected = activity.findViewById(ResourceIds.all_selected_text);
        assertEquals("1 app selected", selected.getText().toString());
        assertTrue(activity.findViewById(ResourceIds.add_wish_btn).isEnabled());

        // Add: the store asks for its agreement first; agreeing sends the wish to the store.
        addAndAgree(activity);

        assertEquals(Arrays.asList("Notes Pro"), HnStoreApi.getWishList());
        assertTrue(HnStoreApi.isAutoDownload("Notes Pro")); // "install automatically" is ticked by default
        assertTrue(modules.get(0).isAddToWish());
        assertFalse(modules.get(1).isAddToWish());
        assertEquals(8, activity.appList.get(names.indexOf("Notes Pro")).getGreyDisplayType());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void anAppTheStoreHasOnItsWishListAlreadyCountsAsAdded() throws Exception {
        online();
        HnStoreApi.addWish("City Maps");
        List<ProgressModule> modules = new ArrayList<>(Arrays.asList(
            notMigrated("com.example.notes", "Notes Pro"), notMigrated("com.example.maps", "City Maps")));
        AppWishListActivity activity = open(modules);

        addAndAgree(activity);

        // 0 for the new wish, 50101 (added repeatedly) for the other: both flagged, nothing left to add.
        assertTrue(modules.get(0).isAddToWish());
        assertTrue(modules.get(1).isAddToWish());
        assertFalse(activity.findViewById(ResourceIds.add_wish_btn).isEnabled());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.ll_auto_install).getVisibility());
    }

    @Test
    public void withoutANetworkTheNoNetworkPageShowsAndNothingIsSent() {
        AppWishListActivity activity = open(new ArrayList<>(Arrays.asList(notMigrated("com.example.notes", "Notes Pro"))));

        activity.findViewById(ResourceIds.add_wish_btn).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.non_network_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.ll_main_layout).getVisibility());
        assertTrue(HnStoreApi.getWishList().isEmpty());
    }
}
