package app.browser;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.service.logic.BackupLogicServiceTest;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import start.CallOnlyProvider;

@RunWith(RobolectricTestRunner.class)
public class BaiduBrowserBackupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The new phone's browser: names the folder it takes its data from, and unpacks it when told. */
    public static class MigrateBackupProvider extends CallOnlyProvider {
        static File restorePath;
        static File dataDir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("backup_recover_start".equals(method)) {
                result.putString("restore_path", restorePath.getPath());
            } else if ("backup_recover_complete".equals(method)) {
                for (File tar : restorePath.listFiles()) {
                    try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
                        TarArchiveEntry entry;
                        while ((entry = in.getNextEntry()) != null) {
                            File target = new File(dataDir, entry.getName());
                            if (entry.isDirectory()) {
                                target.mkdirs();
                            } else {
                                target.getParentFile().mkdirs();
                                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return result;
        }
    }

    private static List<String> bookmarks(File db) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = database.rawQuery("SELECT title, url FROM bookmarks ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getString(1));
            }
        } finally {
            database.close();
        }
        return rows;
    }

    private static void await(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void browserBookmarksGoAsTheBrowsersDataTarAndComeBackThroughTheNewBrowser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The old phone's browser with two bookmarks.
        File oldData = tmp.newFolder("old-browser");
        new File(oldData, "databases").mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(oldData, "databases/bookmarks.db"), null);
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT)");
        db.execSQL("INSERT INTO bookmarks (title, url) VALUES ('News', 'https://news.example.com/'),"
                + " ('Maps', 'https://maps.example.com/')");
        db.close();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.hihonor.baidu.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.dataDir = oldData.getPath();
        Shadows.shadowOf(context.getPackageManager()).installPackage(browser);

        List<String> events = new CopyOnWriteArrayList<>();
        List<String> files = new CopyOnWriteArrayList<>();
        List<Bundle> counts = new CopyOnWriteArrayList<>();
        IRemoteService service = BackupLogicServiceTest.bound((msgId, msgType, param, text, data) -> {
            if (msgId == 2) {
                files.addAll(data.getStringArrayList("module_file_list"));
            }
            if (msgId == 1061) {
                counts.add(data.getBundle("baiduBrowser"));
            }
            events.add(msgId + ":" + text);
        });
        // The selection screen's count: the browser is one item.
        assertEquals(1, service.getBackupModuleInfo(1, new String[]{"baiduBrowser"}, new Bundle()));
        await(events, 1);
        assertEquals(1, counts.get(0).getInt("ModuleCount"));
        events.clear();

        File summary = tmp.newFolder("old-backup");
        assertEquals(0, service.doBackup(1, summary.getPath(), 1, new String[]{"baiduBrowser"}, new Bundle()));
        await(events, 2);
        assertEquals(Arrays.asList("28:baiduBrowser", "2:baiduBrowser"), events);
        // The module's database (with its version row) and the browser's data tar are sent.
        assertEquals(2, files.size());
        assertEquals(new File(summary, "baiduBrowser/baiduBrowser.db").getPath(), files.get(0));
        SQLiteDatabase moduleDb = SQLiteDatabase.openDatabase(files.get(0), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor version = moduleDb.rawQuery("SELECT version FROM baidu_browser_version_info", null)) {
            version.moveToFirst();
            assertEquals(1, version.getInt(0));
        } finally {
            moduleDb.close();
        }
        File tar = new File(files.get(1));
        assertEquals("com.hihonor.baidu.browser_CloneDataDataPmsTar", tar.getParentFile().getName());

        // The new phone: the files arrived in its backup folder; its browser is empty.
        File received = tmp.newFolder("new-backup");
        File moduleDir = new File(received, "baiduBrowser");
        new File(moduleDir, tar.getParentFile().getName()).mkdirs();
        Files.copy(new File(files.get(0)).toPath(), new File(moduleDir, "baiduBrowser.db").toPath());
        Files.copy(tar.toPath(), new File(moduleDir, tar.getParentFile().getName() + "/" + tar.getName()).toPath());
        MigrateBackupProvider.restorePath = tmp.newFolder("new-browser-restore");
        MigrateBackupProvider.dataDir = tmp.newFolder("new-browser");
        Robolectric.setupContentProvider(MigrateBackupProvider.class, "com.dorbebex.browser.provider.MigrateBackupProvider");

        events.clear();
        assertEquals(0, service.doRestoreOneModule(1, null, received.getPath(), "baiduBrowser", new Bundle()));
        await(events, 2);
        assertEquals(Arrays.asList("29:baiduBrowser", "3:baiduBrowser"), events);
        assertEquals(Arrays.asList("News|https://news.example.com/", "Maps|https://maps.example.com/"),
                bookmarks(new File(MigrateBackupProvider.dataDir, "databases/bookmarks.db")));
    }
}
