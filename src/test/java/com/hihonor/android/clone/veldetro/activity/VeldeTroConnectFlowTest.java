package com.hihonor.android.clone.veldetro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hihonor.android.clone.R;

import app.util5.ValueTracker;

import bus.MessageBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.PhoneInstaller;
import start.UsbCable;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cable migration's connect screens, from the connect page to data selection, against the usbmuxd stand-in
 * serving the sample iPhone backup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbCable.ShadowOpenConnection.class, UsbCable.ShadowPermissionDialog.class, PhoneInstaller.class})
public class VeldeTroConnectFlowTest {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        System.setProperty("robolectric.bindRealServices", "true");
        // as SelectOldPhoneActivity leaves it when the person picks the iPhone
        ValueTracker.getInstance().setCurrentValue(2);
        MessageBus.prepare();
        // no app mapping config loaded yet (a test of another class in this JVM may have left one)
        app.util4.OpenTransferUtil.otgAppMappingJson = "";
        shadowOf((android.os.BatteryManager) RuntimeEnvironment.getApplication()
            .getSystemService(android.content.Context.BATTERY_SERVICE))
            .setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
    }

    @After
    public void tearDown() {
        // the screens close as at the end of a migration (the restore manager and media restorer are released)
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that was already paused or stopped by the flow
                controller.destroy();
            }
        }
        ShadowLooper.idleMainLooper();
        app.util4.OpenTransferUtil.otgAppMappingJson = "";
        UsbCable.detach();
        System.clearProperty("usbmuxd.backup.password");
        System.clearProperty("usbmuxd.trust");
        System.clearProperty("usbmuxd.backup.dir");
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("hnstore.catalog");
        // SysVersionUtil keeps what it found in statics: found again on a default phone without the store
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.hihonor.appmarket");
        org.robolectric.shadows.ShadowBuild.reset();
        app.util4.SysVersionUtil.isInitialized = false;
        app.util4.SysVersionUtil.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void plugTrustAndWaitLeadToTheDataSelection() throws Exception {
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity top = runUntil(VeldeTroSelectDataActivity.class, 10000);
        assertTrue(names().contains(VeldeTroConnectAuthActivity.class.getName()));
        assertTrue(names().contains(VeldeTroConnectWaitActivity.class.getName()));
        assertNotNull(top.findViewById(R.id.lv_select));
    }

    @Test
    public void anIphoneThatThisPhoneMayAlreadyUseConnectsWhenPluggedIn() throws Exception {
        launch(VeldeTroConnectActivity.class);
        run(500);
        UsbCable.attachIphone(true);
        runUntil(VeldeTroSelectDataActivity.class, 10000);
    }

    @Test
    public void anIphoneThatDoesNotTrustThisPhoneGetsTheAuthFailDialog() throws Exception {
        System.setProperty("usbmuxd.trust", "refuse");
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        runUntil(VeldeTroConnectAuthActivity.class, 6000);
        run(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(!names().contains(VeldeTroConnectWaitActivity.class.getName()));
    }

    @Test
    public void aClosedConnectScreenNoLongerOpensTheTrustScreen() throws Exception {
        launch(VeldeTroConnectActivity.class);
        started.get(0).pause().stop().destroy();
        post(2001, "");
        run(300);
        assertEquals(List.of(VeldeTroConnectActivity.class.getName()), names());
    }

    @Test
    public void aClosedTrustScreenNoLongerOpensTheWaitScreen() throws Exception {
        launch(VeldeTroConnectAuthActivity.class);
        started.get(0).pause().stop().destroy();
        post(2010, "0");
        run(300);
        assertEquals(List.of(VeldeTroConnectAuthActivity.class.getName()), names());
    }

    @Test
    public void anEncryptedBackupAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
        System.setProperty("usbmuxd.backup.password", "1234");
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity encrypt = runUntil(VeldeTroConnectEncryptActivity.class, 10000);

        ((EditText) encrypt.findViewById(R.id.otg_clone_input_password)).setText("0000");
        encrypt.findViewById(R.id.otg_clone_confirm_button).performClick();
        run(1500);
        assertEquals(encrypt.getString(R.string.clone_ios_icloud_error_signin), ShadowToast.getTextOfLatestToast());
        assertTrue(!names().contains(VeldeTroSelectDataActivity.class.getName()));

        ((EditText) encrypt.findViewById(R.id.otg_clone_input_password)).setText("1234");
        encrypt.findViewById(R.id.otg_clone_confirm_button).performClick();
        runUntil(VeldeTroSelectDataActivity.class, 3000);
    }

    @Test
    public void theSelectedDataIsBackedUpOverTheCableAndRestoredOnThisPhone() throws Exception {
        Robolectric.buildContentProvider(PhoneProvider.class).create(android.provider.ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(PhoneProvider.class).create(android.provider.CalendarContract.AUTHORITY);
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        Activity report = migrate(select, 200);

        // contacts and calendar events went to the phone's providers
        String rows = PhoneProvider.INSERTED.toString();
        assertTrue(rows, rows.contains("data2=Anna") && rows.contains("data2=Tom") && rows.contains("anna@example.com"));
        assertTrue(rows, rows.contains("data1=Acme")); // Anna's company
        assertTrue(rows, rows.contains("title=Lunch with Anna") && rows.contains("title=Holiday"));
        // the report counts the restored modules; the alarm fails (no clock app on this phone)
        assertEquals("1 item", ((TextView) report.findViewById(R.id.tv_migration_failed)).getText().toString());
        assertEquals("Migration complete", ((TextView) report.findViewById(R.id.tv_receive_finish)).getText().toString());
        assertTrue(names().indexOf(VeldeTroTipsActivity.class.getName())
            == names().lastIndexOf(VeldeTroTipsActivity.class.getName()));
    }

    @Test
    public void onAPhoneOfAnotherMakerTheSelectionCountGoesToThePagesOwnBar() throws Exception {
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        run(1500);
        assertEquals(null, select.getActionBar());
        assertEquals("7 selected", ((TextView) select.findViewById(R.id.other_phone_title)).getText().toString());
    }

    @Test
    public void theReportListsTheRestoredAndTheFailedModules() throws Exception {
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        Activity report = migrate(select, 200);

        run(1100); // the report ignores a second tap within a second
        report.findViewById(R.id.success_layout).performClick();
        Activity success = runUntil(VeldeTroMigrationSuccessActivity.class, 2000);
        String restored = texts(success.findViewById(R.id.list_lv));
        assertTrue(restored, restored.contains("Contacts\n2 items, ") && !restored.contains("Contacts\n2 items, 0 B"));

        run(1100);
        report.findViewById(R.id.failed_layout).performClick();
        Activity failed = runUntil(VeldeTroMigrationFailActivity.class, 2000);
        assertTrue(texts(failed.findViewById(R.id.list_lv)), texts(failed.findViewById(R.id.list_lv)).contains("1 item"));
    }

    @Test
    public void theIphoneAppsThatCouldNotBeInstalledAreListedAsNotMigrated() throws Exception {
        phoneAppMapping();
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        run(1500);
        assertEquals(2, ((VeldeTroSelectDataActivity) select).appInfoList.size());
        select.findViewById(R.id.ios_otg_transfer_button).performClick();
        run(200);
        // no Wi-Fi on this phone: the person goes on with mobile data (the network that an earlier
        // test class in this JVM left up may make the app skip that question)
        android.app.Dialog network = ShadowDialog.getLatestDialog();
        if (network != null && network.isShowing() && network.findViewById(R.id.cancel) != null) {
            network.findViewById(R.id.cancel).performClick();
        }
        run(3000);
        select.findViewById(R.id.agreement_cb).performClick();
        select.findViewById(R.id.button_next).performClick();
        runUntil(VeldeTroTipsActivity.class, 30000).findViewById(R.id.btn_next_step).performClick();
        Activity report = runUntil(VeldeTroMigrationReportActivity.class, 3000);
        run(1100);
        report.findViewById(R.id.failed_layout).performClick();
        Activity failed = runUntil(VeldeTroMigrationFailActivity.class, 2000);
        run(1100);
        android.widget.ListView rows = failed.findViewById(R.id.list_lv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Apps")) {
                rows.getChildAt(i).performClick();
            }
        }
        Activity notMigrated = runUntil(OtgNotMigratedAppActivity.class, 2000);
        String apps = texts(notMigrated.getWindow().getDecorView());
        assertTrue(apps, apps.contains("Weather Pro") && apps.contains("Notes Two"));
    }

    @Test
    public void onWifiWithoutTheStoreTheSelectedAppsAreReportedAsNotMoved() throws Exception {
        phoneAppMapping();
        wifi();
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        run(1500);
        String apps = texts(notMigratedApps(migrate(select, 3000)).getWindow().getDecorView());
        assertTrue(apps, apps.contains("Weather Pro") && apps.contains("Notes Two"));
    }

    @Test
    public void onTheMakersPhoneTheCalendarAndSettingsPagesListWhatTheBackupHolds() throws Exception {
        makersPhone();
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        run(1500);
        android.widget.ListView modules = select.findViewById(R.id.lv_select);

        chooseModule(modules, "calendarGroup");
        Activity calendar = runUntil(VeldeTroSelectSecondActivity.class, 2000);
        String rows = texts(calendar.findViewById(R.id.lv_select));
        assertTrue(rows, rows.contains("Calendar") && rows.contains("Reminders"));
        assertEquals("2 of 2 selected", String.valueOf(calendar.getActionBar().getSubtitle()));
        // reminders left out: the page counts it and hands the choice back to the data page
        android.widget.ListView calendarRows = calendar.findViewById(R.id.lv_select);
        calendarRows.performItemClick(calendarRows.getAdapter().getView(1, null, calendarRows), 1, 1);
        assertEquals("1 of 2 selected", String.valueOf(calendar.getActionBar().getSubtitle()));
        calendar.finish(); // back: on a phone this screen is not the task's root, so it finishes
        shadowOf(select).receiveResult(new Intent(select, VeldeTroSelectSecondActivity.class),
            shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        for (com.hihonor.android.clone.veldetro.model.OtgModuleInfo module
            : ((VeldeTroSelectDataActivity) select).allModules) {
            if ("calendarGroup".equals(module.getModuleName())) {
                assertEquals(1, module.getSubModuleNumber());
            } else if ("reminders".equals(module.getModuleName())) {
                assertTrue(!module.isChecked());
            }
        }
        run(1100);

        chooseModule(modules, "settingGroup");
        Activity settings = runUntil(VeldeTroSettingSelectActivity.class, 2000);
        rows = texts(settings.findViewById(R.id.list_lv));
        assertTrue(rows, rows.contains("Clock") && rows.contains("Blocked numbers"));
        assertTrue(String.valueOf(settings.getActionBar().getSubtitle()).endsWith("of 6 selected"));
    }

    @Test
    public void onAPhoneOfAnotherMakerTheCalendarPageListsItsModulesUnderItsOwnBar() throws Exception {
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        run(1500);
        chooseModule(select.findViewById(R.id.lv_select), "calendarGroup");
        Activity calendar = runUntil(VeldeTroSelectSecondActivity.class, 2000);
        String rows = texts(calendar.findViewById(R.id.lv_select));
        assertTrue(rows, rows.contains("Calendar") && rows.contains("Reminders"));
        android.widget.ListView calendarRows = calendar.findViewById(R.id.lv_select);
        calendarRows.performItemClick(calendarRows.getAdapter().getView(1, null, calendarRows), 1, 1);
        assertEquals("Calendar\n1 of 2 selected\n", texts((android.view.View) calendar.findViewById(R.id.other_phone_title).getParent()));
    }

    @Test
    public void appsTheStoreOffersAreInstalledAndTheOthersGoToTheWishList() throws Exception {
        phoneAppMapping();
        // the maker's app store on the phone offers one of the iPhone's two apps; the phone is on Wi-Fi
        // (the source copy: the build's resource filtering would alter the package file beside it)
        System.setProperty("hnstore.catalog", new java.io.File("src/test/resources/start/iphone/catalog.json").getAbsolutePath());
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.hihonor.appmarket";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        wifi();
        makersPhone();

        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        run(1500);
        Activity report = migrate(select, 3000);
        run(1100);
        report.findViewById(R.id.success_layout).performClick();
        Activity success = runUntil(VeldeTroMigrationSuccessActivity.class, 2000);
        run(1100);
        tapRow(success.findViewById(R.id.list_lv), "Apps");
        Activity installed = runUntil(VeldeTroMigrationAppListSuccessActivity.class, 2000);
        assertTrue(texts(installed.findViewById(R.id.list_lv)).contains("Weather Pro"));

        Activity notMigrated = notMigratedApps(report);
        String apps = texts(notMigrated.getWindow().getDecorView());
        assertTrue(apps, apps.contains("Notes Two") && !apps.contains("Weather Pro"));

        // "Add to wish list" in the note under the list
        TextView note = notMigrated.findViewById(R.id.tv_not_find_app);
        new android.text.SpannableString(note.getText())
            .getSpans(0, note.length(), android.text.style.ClickableSpan.class)[0].onClick(note);
        Activity wish = runUntil(OtgAppWishListActivity.class, 2000);
        String wished = texts(wish.findViewById(R.id.app_info_list_view));
        assertTrue(wished, wished.contains("Notes Two") && !wished.contains("Weather Pro"));
    }

    @Test
    public void theReportsNotSupportedPageListsTheIphoneAppsWithoutAnAndroidTwin() throws Exception {
        phoneAppMapping();
        launch(VeldeTroConnectActivity.class);
        UsbCable.attachIphone();
        Activity select = runUntil(VeldeTroSelectDataActivity.class, 10000);
        Activity report = migrate(select, 200);
        run(1100);
        report.findViewById(R.id.migration_not_complete_layout).performClick();
        Activity reminder = runUntil(VeldeTroReportNotSupportMigrationReminderActivity.class, 2000);
        String kinds = texts(reminder.findViewById(R.id.not_migrate_list_layout));
        assertTrue(kinds, kinds.contains("Apps and data") && kinds.contains("Data kept only in iCloud"));
        run(1100);
        reminder.findViewById(R.id.app_data_item_layout).performClick();
        Activity notSupported = runUntil(VeldeTroMigrationNotSupportAppActivity.class, 2000);
        assertTrue(texts(notSupported.findViewById(R.id.list_lv)).contains("Old Game"));
    }

    @Test
    public void anAppThatTheStoreCouldNotDownloadForLackOfSpaceIsListedAsFailedWithThatReason() throws Exception {
        com.hihonor.android.clone.veldetro.model.OtgModuleInfo weather = new com.hihonor.android.clone.veldetro.model.OtgModuleInfo();
        weather.setAppName("Weather Pro");
        weather.setContains(true);
        weather.setState(16); // as onDownloadAppFailed leaves it for the store's error 105
        app.veldetro.VeldeTroState.getInstance().setRestoreModules(new ArrayList<>(List.of(weather)));
        launch(VeldeTroMigrationAppListFailActivity.class);
        run(200);
        Activity failed = started.get(0).get();
        String rows = texts(failed.findViewById(R.id.list_lv));
        assertTrue(rows, rows.contains("Weather Pro")
            && rows.contains(failed.getString(R.string.clone_ios_otg_new_phone_space_not_enough_device)));
    }

    /** The iPhone link hands the bus a frame of type with body, as the usbmuxd stand-in does. */
    private static void post(int type, String body) {
        message.frame.MessageFrame frame = new message.frame.MessageFrame();
        frame.type = type;
        frame.body = body;
        MessageBus.post(frame);
    }

    /** The phone's app mapping config: the iOS bundle id of each app that the store has an Android twin of. */
    private void phoneAppMapping() throws Exception {
        try (java.io.InputStream in = getClass().getResourceAsStream("/assets/configParam/otg_app_mapping.json")) {
            app.util4.OpenTransferUtil.otgAppMappingJson = new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** From the report: its not-moved list, then that list's Apps row: the page of the apps that did not move. */
    private Activity notMigratedApps(Activity report) throws Exception {
        run(1100);
        report.findViewById(R.id.failed_layout).performClick();
        Activity failed = runUntil(VeldeTroMigrationFailActivity.class, 2000);
        run(1100);
        tapRow(failed.findViewById(R.id.list_lv), "Apps");
        return runUntil(OtgNotMigratedAppActivity.class, 2000);
    }

    /** The phone is on a Wi-Fi with internet (validated, as -Dnetwork=wifi of the start command). */
    private static void wifi() {
        android.net.ConnectivityManager network =
            RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
    }

    /** The phone is one of the app's maker, as SysVersionUtil finds at the app's first screen. */
    private static void makersPhone() {
        org.robolectric.shadows.ShadowBuild.setBrand("HONOR");
        org.robolectric.shadows.ShadowBuild.setManufacturer("HONOR");
        app.util4.SysVersionUtil.isInitialized = false;
        app.util4.SysVersionUtil.initialize(RuntimeEnvironment.getApplication());
    }

    /** Taps the row of the list that shows text, scrolled on screen (the rows listen to their own taps). */
    private static void tapRow(android.widget.ListView rows, String text) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rows));
    }

    /** Taps the row of the module named name in the data selection list. */
    private static void chooseModule(android.widget.ListView modules, String name) {
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            if (name.equals(((com.hihonor.android.clone.veldetro.model.OtgModuleInfo) modules.getAdapter().getItem(i)).getModuleName())) {
                modules.performItemClick(modules.getAdapter().getView(i, null, modules), i, i);
                return;
            }
        }
        throw new AssertionError("no module " + name);
    }

    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The phone's contacts and calendar providers: they keep what is inserted. */
    public static class PhoneProvider extends android.content.ContentProvider {
        static final List<String> INSERTED = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public synchronized android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            INSERTED.add(uri.getPath() + " " + values);
            return android.content.ContentUris.withAppendedId(uri, INSERTED.size());
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection,
            String[] selectionArgs) {
            return 0;
        }
    }

    private void launch(Class<? extends Activity> cls) {
        started.add(Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : started) {
            names.add(controller.get().getClass().getName());
        }
        return names;
    }

    /** Lets the worker threads run, following the screens that the app starts, until cls is on top. */
    /** The person starts the transfer on the data page, agrees and goes on from the tips: the report. */
    private Activity migrate(Activity select, long settle) throws Exception {
        select.findViewById(R.id.ios_otg_transfer_button).performClick();
        run(settle);
        select.findViewById(R.id.agreement_cb).performClick();
        select.findViewById(R.id.button_next).performClick();
        runUntil(VeldeTroTipsActivity.class, 30000).findViewById(R.id.btn_next_step).performClick();
        return runUntil(VeldeTroMigrationReportActivity.class, 3000);
    }

    private Activity runUntil(Class<? extends Activity> cls, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            Activity top = started.get(started.size() - 1).get();
            if (cls.isInstance(top)) {
                return top;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not reached; screens: " + names());
    }

    @SuppressWarnings("unchecked")
    private void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    started.add(Robolectric.buildActivity(cls, next).setup());
                    ShadowLooper.idleMainLooper();
                }
            }
        } while (System.currentTimeMillis() < end);
    }
}
