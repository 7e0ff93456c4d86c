package start;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.hihonor.android.backup.service.logic.BackupSizeCalculator;

import alarm.restore.RestoreAlarmModuleTest;
import mms.RestoreSmsTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone that the start command plays, as a person's phone is: its shared storage mounted (16 GB, 8 GB of it
 * free), its setup finished (DEVICE_PROVISIONED 1), telephony with a SIM in (mobile data off, on with
 * -Dphone.mobiledata=on), its contacts, calendar, tasks, notes, SMS/MMS and clock (alarm) providers, and with -Dphone.sdk=N the
 * Android version N (Build.VERSION.SDK_INT; Robolectric runs SDK 35). Apps that the start command installs get
 * what a phone gives an app (install).
 */
final class PhoneSetup {
    private PhoneSetup() {
    }

    static void start(Application app) throws IOException {
        if (!System.getProperty("phone.sdk", "").isEmpty()) { // -Dphone.sdk=36: the phone runs Android 16
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.parseInt(System.getProperty("phone.sdk")));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 2 * 1024 * 1024,
            2 * 1024 * 1024);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf(telephony).setDataEnabled("on".equals(System.getProperty("phone.mobiledata")));
        PhoneStore.register("com.android.contacts", "com.android.calendar", "com.android.calendar.task");
        PhoneNotes.install();
        RestoreSmsTest.TelephonyProvider.install(RuntimeEnvironment.getTempDirectory().create("mms-parts").toFile());
        RestoreAlarmModuleTest.DeskClockProvider.install();
    }

    /** Installs an app as a phone does: on the phone's internal storage, with its data folder and its storage stats. */
    static void install(PackageInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        if (info.applicationInfo.dataDir == null) {
            info.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists(info.packageName + "-data").toString();
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = info.applicationInfo.sourceDir == null ? 0 : new File(info.applicationInfo.sourceDir).length();
        stats.dataBytes = BackupSizeCalculator.folderSize(new File(info.applicationInfo.dataDir));
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT,
            info.packageName, UserHandle.getUserHandleForUid(info.applicationInfo.uid), stats);
    }

    /** rows:URI prints each row of the provider's URI, column=value. */
    static void printRows(String uri) {
        Context app = RuntimeEnvironment.getApplication();
        try (Cursor rows = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            if (rows == null) {
                System.out.println("rows: no provider answers " + uri);
                return;
            }
            System.out.println("rows: " + rows.getCount() + " in " + uri);
            while (rows.moveToNext()) {
                StringBuilder row = new StringBuilder("  row:");
                for (int i = 0; i < rows.getColumnCount(); i++) {
                    if (rows.getType(i) != Cursor.FIELD_TYPE_NULL) {
                        row.append(' ').append(rows.getColumnName(i)).append('=')
                            .append(rows.getType(i) == Cursor.FIELD_TYPE_BLOB ? "(blob)" : rows.getString(i));
                    }
                }
                System.out.println(row);
            }
        }
    }
}
