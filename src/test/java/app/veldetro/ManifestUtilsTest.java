package app.veldetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.android.clone.veldetro.model.FileInfo;
import com.hihonor.android.usbmuxd.IphoneBackupFixture;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void backupOverTheCableIsFoundThroughItsManifest() throws Exception {
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        byte[] addressBook = "address book".getBytes(StandardCharsets.UTF_8);
        backup.addFile("HomeDomain", "Library/AddressBook/AddressBook.sqlitedb", addressBook);
        backup.finish();

        // The app backs the iPhone up into its backup cache folder.
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(IphoneBackupFixture.UDID, OtgConstantUtils.getTargetIdentifier());
        List<FileInfo> files = ManifestUtils.getFilesInfos(context, "contact");
        assertEquals(1, files.size());
        FileInfo info = files.get(0);
        assertEquals("Library/AddressBook/AddressBook.sqlitedb", info.getRelativePath());
        assertEquals(0, info.getFileType());
        assertTrue(info.getFilePath().endsWith(".db"));
        assertArrayEquals(addressBook, Files.readAllBytes(new File(info.getFilePath()).toPath()));
        // A module name the manifest map does not know gives an empty list.
        assertTrue(ManifestUtils.getFilesInfos(context, "unknown").isEmpty());
    }
}
