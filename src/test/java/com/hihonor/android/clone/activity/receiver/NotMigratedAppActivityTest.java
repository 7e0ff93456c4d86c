package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import app.capacity.DataCache;
import app.clone.progress.NewPhoneExecuteOperation;
import app.clone.select.MigrationDescriptionAdapter;
import app.ui.CloneModuleCache;
import app.util5.AppUtils;
import app.util5.ValueTracker;

/**
 * The new phone's list of apps that did not come over: the report's failed apps (fail list's app row) and the apps
 * of the old phone that this phone cannot take (the not-migrated link).
 */
@RunWith(RobolectricTestRunner.class)
public class NotMigratedAppActivityTest {
    private final int appState = ValueTracker.getInstance().getCurrentValue();

    @Before
    public void onWifi() {
        // the fail list opens the app list only with a network (else it asks to turn one on)
        online(NetworkCapabilities.TRANSPORT_WIFI);
        AppUtils.lastClickTime = 0;
    }

    // The phone's network is of the TRANSPORT type, with internet.
    private static void online(int transport) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addTransportType(transport);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), network);
    }

    @After
    public void resetClone() {
        CloneModuleCache.getInstance().setExeModules(new ArrayList<>());
        CloneModuleCache.getInstance().setSelectedModules(new ArrayList<>());
        DataCache.getInstance().clear();
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(appState);
        AppUtils.lastClickTime = 0;
    }

    private static ProgressModule app(String pkg, String name, boolean normal) {
        ProgressModule module = new ProgressModule();
        module.setLogicName(pkg);
        module.setAppName(name);
        module.setType(507);
        module.setTotal(1);
        module.setCompleted(1);
        module.setSuccess(normal ? 1 : 0);
        module.setNormal(normal);
        module.setState(12);
        return module;
    }

    private static View layOut(android.app.Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        return root;
    }

    @Test
    public void theReportsAppRowsListTheFailedAppAndTheAppThisPhoneCannotTake() {
        // the transfer: Notes came over but did not install; Bank the old phone listed as not compatible
        List<ProgressModule> restored = new ArrayList<>();
        restored.add(app("com.example.notes", "Notes", false));
        CloneModuleCache.getInstance().setExeModules(restored);
        List<ProgressModule> incompatible = new ArrayList<>();
        incompatible.add(app("com.example.bank", "Bank", true));
        CloneModuleCache.getInstance().setSelectedModules(incompatible);
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(2); // the app runs (it came here from the transfer screen)
        MigrationReportActivity report = Robolectric.buildActivity(MigrationReportActivity.class,
            new Intent().putExtra("new_phone_clone_temperature", false)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // report -> failed row -> the fail list's app row -> the failed apps
        report.findViewById(R.id.failed_layout).performClick();
        MigrationFailActivity fail = Robolectric.buildActivity(MigrationFailActivity.class,
            shadowOf(report).getNextStartedActivity()).setup().get();
        ListView rows = layOut(fail).findViewById(R.id.list_lv);
        AppUtils.lastClickTime = 0;
        rows.getChildAt(0).findViewById(R.id.module).performClick();
        Intent failedApps = shadowOf(fail).getNextStartedActivity();
        assertEquals(NotMigratedAppActivity.class.getName(), failedApps.getComponent().getClassName());
        NotMigratedAppActivity list = Robolectric.buildActivity(NotMigratedAppActivity.class, failedApps).setup().get();
        assertEquals(list.getString(R.string.clone_migration_failed_app_tips),
            ((TextView) list.findViewById(R.id.tv_not_migrated_app_tips)).getText().toString());
        ExpandableListView apps = layOut(list).findViewById(R.id.expandable_app_list_view);
        assertEquals(1, apps.getExpandableListAdapter().getGroupCount());
        assertEquals("Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.item_app_name)).getText().toString());
        assertEquals(list.getString(R.string.clone_transfer_failed),
            ((TextView) apps.getChildAt(0).findViewById(R.id.item_app_fail_reason)).getText().toString());

        // the not-migrated link (the incomplete reminder's) -> the apps this phone cannot take
        new MigrationDescriptionAdapter(report, new ArrayList<>(), 0).openNotMigratedApps(report);
        NotMigratedAppActivity notTaken = Robolectric.buildActivity(NotMigratedAppActivity.class,
            shadowOf(report).getNextStartedActivity()).setup().get();
        ExpandableListView notTakenApps = layOut(notTaken).findViewById(R.id.expandable_app_list_view);
        assertEquals(1, notTakenApps.getExpandableListAdapter().getGroupCount());
        assertEquals("Bank",
            ((TextView) notTakenApps.getChildAt(0).findViewById(R.id.item_app_name)).getText().toString());
        assertEquals(notTaken.getString(R.string.clone_not_compatible_app_tips),
            ((TextView) notTaken.findViewById(R.id.tv_not_migrated_app_tips)).getText().toString());
    }
    /**
     * Which of the old phone's incompatible apps the list names, and why: one this phone has installed after all is
     * left out; an app twin (error 1105, this phone has no twins) is listed, marked so and not selectable.
     */
    @Test
    public void theNotMigratedListLeavesOutInstalledAppsAndMarksTwins() {
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        List<ProgressModule> incompatible = new ArrayList<>();
        incompatible.add(app("com.example.maps", "Maps", true));
        ProgressModule twin = app("com.example.chat", "Chat", true);
        twin.setErrorCode(1105);
        incompatible.add(twin);
        CloneModuleCache.getInstance().setSelectedModules(incompatible);
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(2);
        MigrationReportActivity report = Robolectric.buildActivity(MigrationReportActivity.class,
            new Intent().putExtra("new_phone_clone_temperature", false)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        new MigrationDescriptionAdapter(report, new ArrayList<>(), 0).openNotMigratedApps(report);
        NotMigratedAppActivity list = Robolectric.buildActivity(NotMigratedAppActivity.class,
            shadowOf(report).getNextStartedActivity()).setup().get();
        ExpandableListView apps = layOut(list).findViewById(R.id.expandable_app_list_view);
        assertEquals(1, apps.getExpandableListAdapter().getGroupCount());
        View row = apps.getChildAt(0);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.item_app_name)).getText().toString());
        assertEquals(list.getString(R.string.clone_phone_not_support_twin),
            ((TextView) row.findViewById(R.id.item_app_fail_reason)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unmigrated_app_item_twin_logo).getVisibility());
        assertEquals(false, row.findViewById(R.id.unmigrated_app_item_check_box).isEnabled());
    }

    /** On mobile data the download first tells how much data it takes (and offers Wi-Fi) before it starts. */
    @Test
    public void onMobileDataTheDownloadAsksFirst() {
        List<ProgressModule> incompatible = new ArrayList<>();
        incompatible.add(app("com.example.bank", "Bank", true));
        CloneModuleCache.getInstance().setSelectedModules(incompatible);
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(2);
        MigrationReportActivity report = Robolectric.buildActivity(MigrationReportActivity.class,
            new Intent().putExtra("new_phone_clone_temperature", false)).setup().get();
        new MigrationDescriptionAdapter(report, new ArrayList<>(), 0).openNotMigratedApps(report);
        NotMigratedAppActivity list = Robolectric.buildActivity(NotMigratedAppActivity.class,
            shadowOf(report).getNextStartedActivity()).setup().get();
        online(NetworkCapabilities.TRANSPORT_CELLULAR);

        list.startDownloadWithNetworkCheck();

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(true, dialog != null && dialog.isShowing());
        assertEquals(list.getString(R.string.clone_waste_date_tip_content, "0 B"),
            ((TextView) dialog.findViewById(app.resources.ResourceIds.msg)).getText().toString());
    }
}
