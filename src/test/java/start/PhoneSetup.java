package start;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.hihonor.android.backup.service.logic.BackupSizeCalculator;

import alarm.restore.RestoreAlarmModuleTest;
import mms.RestoreSmsTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone that the start command plays, as a person's phone is: its shared storage (/storage/emulated/0) mounted
 * (16 GB, 8 GB of it free; its data partition as much), its setup finished (DEVICE_PROVISIONED 1), telephony with a SIM in (mobile data off, on
 * with -Dphone.mobiledata=on; with it off, no network until the start command gives it Wi-Fi), its contacts, calendar, tasks, notes, SMS/MMS, clock (alarm) and call log providers, and with -Dphone.sdk=N the
 * Android version N (Build.VERSION.SDK_INT; Robolectric runs SDK 35). Apps that the start command installs get
 * what a phone gives an app (install).
 */
final class PhoneSetup {
    /** The run's hold on the shared storage, until its JVM ends. */
    private static FileChannel storageLock;

    private PhoneSetup() {
    }

    static void start(Application app) throws IOException {
        if (!System.getProperty("phone.sdk", "").isEmpty()) { // -Dphone.sdk=36: the phone runs Android 16
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.parseInt(System.getProperty("phone.sdk")));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // its StorageManager lists that storage, mounted, as its primary volume (the app's storage roots)
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume.Builder("emulated;0",
            Environment.getExternalStorageDirectory(), "Internal shared storage", UserHandle.of(0),
            Environment.MEDIA_MOUNTED).setPrimary(true).setEmulated(true).build());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 2 * 1024 * 1024,
            2 * 1024 * 1024);
        // and its data partition, where the app keeps its files and caches, as much
        for (File partition : new File[] {Environment.getDataDirectory(), app.getCacheDir().getParentFile()}) {
            ShadowStatFs.registerStats(partition, 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        }
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        // (yet) no Wi-Fi; mobile data on or off, the phone's network with it (PhoneMobileData)
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        PhoneMobileData.switchTo("on".equals(System.getProperty("phone.mobiledata")));
        PhoneStore.register("com.android.contacts", "com.android.calendar", "com.android.calendar.task");
        PhoneNotes.install();
        RestoreSmsTest.TelephonyProvider.install(RuntimeEnvironment.getTempDirectory().create("mms-parts").toFile());
        RestoreAlarmModuleTest.DeskClockProvider.install();
        org.robolectric.Robolectric.setupContentProvider(PhoneCallLog.class, android.provider.CallLog.AUTHORITY);
    }

    /**
     * -Dphone.records=FILE: the person's contacts, messages and calls, put on the phone through its providers. FILE is
     * JSON: "contacts" [{"name", "phone", "email"}] (a raw contact with its name, mobile number and e-mail rows), "sms"
     * and "calls" [{column: value}] (rows of content://sms and content://call_log/calls as they are given).
     */
    static void records(File file) throws IOException, org.json.JSONException {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        org.json.JSONObject records = new org.json.JSONObject(new String(Files.readAllBytes(file.toPath()),
            java.nio.charset.StandardCharsets.UTF_8));
        org.json.JSONArray contacts = records.optJSONArray("contacts");
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            android.content.ContentValues account = new android.content.ContentValues();
            account.putNull("account_name"); // a contact kept on the phone, in no account
            long id = android.content.ContentUris.parseId(resolver.insert(
                android.provider.ContactsContract.RawContacts.CONTENT_URI, account));
            // mimetype, the field that fills data1, its type (data2: mobile 2, home 1)
            String[][] kinds = {{"vnd.android.cursor.item/name", "name", null},
                {"vnd.android.cursor.item/phone_v2", "phone", "2"}, {"vnd.android.cursor.item/email_v2", "email", "1"}};
            for (String[] kind : kinds) {
                if (contacts.getJSONObject(i).has(kind[1])) {
                    android.content.ContentValues data = new android.content.ContentValues();
                    data.put("raw_contact_id", id);
                    data.put("mimetype", kind[0]);
                    data.put("data1", contacts.getJSONObject(i).getString(kind[1]));
                    data.put("data2", kind[2]);
                    resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, data);
                }
            }
        }
        for (String[] table : new String[][] {{"sms", "content://sms"}, {"calls", "content://call_log/calls"}}) {
            org.json.JSONArray rows = records.optJSONArray(table[0]);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                android.content.ContentValues row = new android.content.ContentValues();
                for (java.util.Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, rows.getJSONObject(i).getString(key));
                }
                resolver.insert(Uri.parse(table[1]), row);
            }
        }
    }

    /**
     * The phone's shared storage is /storage/emulated/0, the folder that the app's fixed paths name, on this machine's
     * root: emptied for each run and held by one run at a time (a lock on /tmp/phone-storage.lock, kept until the
     * run's JVM ends; a second run waits for it). Environment's storage, public and app folders are all under it. The
     * app's data folder is linked as /data/data/PACKAGE there, held with it.
     */
    static void sharedStorage() throws IOException {
        Path storage = Paths.get("/storage/emulated/0");
        Files.createDirectories(storage.getParent());
        storageLock = FileChannel.open(Paths.get("/tmp/phone-storage.lock"), StandardOpenOption.CREATE,
            StandardOpenOption.WRITE);
        if (storageLock.tryLock() == null) {
            System.out.println("phone: waiting for " + storage + " (another run's phone has it)");
            storageLock.lock();
        }
        if (Files.exists(storage)) {
            try (java.util.stream.Stream<Path> old = Files.walk(storage)) {
                for (Path path : (Iterable<Path>) old.sorted(java.util.Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
        }
        Files.createDirectories(storage);
        ShadowEnvironment.setStorageDirectory(storage.getParent().getParent());
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "tmpExternalFilesDirBase", storage.getParent());
        ShadowEnvironment.addExternalDir(storage.getFileName().toString());
        // The app's data folder is /data/data/PACKAGE too, as on a phone (its system backups write there by that path).
        Path data = Paths.get("/data/data", RuntimeEnvironment.getApplication().getPackageName());
        Files.createDirectories(data.getParent());
        Files.deleteIfExists(data);
        Files.createSymbolicLink(data, RuntimeEnvironment.getApplication().getDataDir().toPath());
    }

    /** Installs an app as a phone does: on the phone's internal storage, with its data folder and its storage stats. */
    static void install(PackageInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        // a phone's package manager lets an app's data be backed up unless its manifest says allowBackup="false"
        // (these packages don't); the archive parser here leaves the flag out
        info.applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_ALLOW_BACKUP;
        if (info.applicationInfo.dataDir == null) {
            info.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists(info.packageName + "-data").toString();
        }
        for (String pair : System.getProperty("phone.appdata", "").split(",")) { // -Dphone.appdata=PACKAGE=DIR,...
            if (pair.startsWith(info.packageName + "=")) { // what the app saved on this phone: DIR's files
                copyFolder(new File(pair.substring(pair.indexOf('=') + 1)), new File(info.applicationInfo.dataDir));
            }
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = info.applicationInfo.sourceDir == null ? 0 : new File(info.applicationInfo.sourceDir).length();
        stats.dataBytes = BackupSizeCalculator.folderSize(new File(info.applicationInfo.dataDir));
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT,
            info.packageName, UserHandle.getUserHandleForUid(info.applicationInfo.uid), stats);
    }

    private static void copyFolder(File from, File to) {
        try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(from.toPath())) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = to.toPath().resolve(from.toPath().relativize(path).toString());
                if (java.nio.file.Files.isDirectory(path)) {
                    java.nio.file.Files.createDirectories(target);
                } else {
                    java.nio.file.Files.copy(path, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** appdata:PACKAGE prints each file in the data folder of the app PACKAGE, with its size. */
    static void printAppData(String packageName) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getPackageManager()
            .getApplicationInfo(packageName, 0).dataDir);
        System.out.println("appdata: " + packageName + " in " + dir);
        try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(dir.toPath())) {
            paths.filter(java.nio.file.Files::isRegularFile).sorted().forEach(path -> System.out.println("  file: "
                + dir.toPath().relativize(path) + " " + path.toFile().length() + " B"));
        }
    }

    /** The names and sizes of the files in a tar, as ": NAME SIZE B, ..."; nothing when the bytes are no tar. */
    static String tarEntries(byte[] bytes) {
        StringBuilder names = new StringBuilder();
        try (org.apache.commons.compress.archivers.tar.TarArchiveInputStream tar =
                new org.apache.commons.compress.archivers.tar.TarArchiveInputStream(new java.io.ByteArrayInputStream(bytes))) {
            for (org.apache.commons.compress.archivers.tar.TarArchiveEntry entry = tar.getNextEntry(); entry != null;
                    entry = tar.getNextEntry()) {
                names.append(names.length() == 0 ? ": " : ", ").append(entry.getName())
                    .append(entry.isDirectory() ? "" : " " + entry.getSize() + " B");
            }
        } catch (IOException e) {
            return "";
        }
        return names.toString();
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
