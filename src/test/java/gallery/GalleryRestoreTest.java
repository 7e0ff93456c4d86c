package gallery;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.usbmuxd.IphoneBackupFixture;
import com.hihonor.android.usbmuxd.SampleIphoneBackup;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.OtgConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryRestoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void aPhotoOfAnAlbumInADeletedFolderIsRestored() throws Exception {
        File dir = SampleIphoneBackup.build(tmp.newFolder("iphone"));
        // The sample's album "Holiday" moves into a folder that the person deleted.
        String fileId = IphoneBackupFixture.fileId("CameraRollDomain", "Media/PhotoData/Photos.sqlite");
        SQLiteDatabase photos = SQLiteDatabase.openDatabase(
            new File(new File(dir, fileId.substring(0, 2)), fileId).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        photos.execSQL("INSERT INTO ZGENERICALBUM VALUES (3, 32, 4000, 'Old trips', 'F-OLD', 1, 1)");
        photos.execSQL("UPDATE ZGENERICALBUM SET ZPARENTFOLDER = 3 WHERE Z_PK = 2");
        photos.close();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(RuntimeEnvironment.getApplication(), "gallery");
        assertEquals(1, selected.get(0).getSuccessNumber());
    }
}
