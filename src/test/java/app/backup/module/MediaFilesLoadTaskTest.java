package app.backup.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.backup.media.PhotoBackupTaskTest;
import app.backup.module2.FileEntry;
import app.backup.module2.SecondLevelModule;
import app.mediascan.FileLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The old phone's transfer screen loads what the person chose (operation 106) before it sends it. */
@RunWith(RobolectricTestRunner.class)
public class MediaFilesLoadTaskTest {
    @Test
    public void anUntickedAlbumAndAnUntickedFileAreNotSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhotoBackupTaskTest.MediaProvider.class, "media");
        String root = Environment.getExternalStorageDirectory().getPath();
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/a.jpg", 1, 100, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/b.jpg", 1, 200, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/Pictures/Screenshots/S_1.png", 1, 50, "image/png");
        PhotoBackupTaskTest.addMedia(context, root + "/Pictures/loose.png", 1, 50, "image/png");
        PhotoBackupTaskTest.addMedia(context, root + "/Documents/report.pdf", 0, 100, "application/pdf");
        PhotoBackupTaskTest.addMedia(context, root + "/Documents/sheet.xlsx", 0, 100, "application/vnd.ms-excel");
        MediaModuleWorker worker = MediaModuleWorker.getInstance();
        worker.clearAbort();
        worker.loadAllMediaModules(2);
        // Grid: photos and documents ticked; second screen: the album Pictures (its loose.png, not
        // the album Screenshots in it) and Spreadsheets (5061) unticked; third screen: b.jpg unticked
        // in Camera.
        worker.startModules(503);
        worker.startModules(506);
        worker.findModule(503, "Pictures").uncheck();
        worker.findModule(506, "5061").uncheck();
        SecondLevelModule camera = worker.findModule(503, "Camera");
        FileLoader loader = new FileLoader(context, "photo", false);
        camera.setChildren(loader.loadFiles(camera.getBucketId()));
        for (FileEntry entry : camera.getChildren()) {
            entry.setChecked(!entry.getPath().endsWith("b.jpg"));
        }
        camera.setCheckedCount(1);

        MediaFilesLoadTask task = new MediaFilesLoadTask(new Handler(Looper.getMainLooper()));
        task.setOperation(106);
        task.setPaths(new String[]{"photo", "doc"});
        task.run();

        assertEquals(Arrays.asList(root + "/DCIM/Camera/a.jpg", root + "/Pictures/Screenshots/S_1.png"),
                loader.getFilePaths(0, 10, false));
        assertEquals(Arrays.asList(root + "/Documents/report.pdf"),
                new FileLoader(context, "doc", false).getFilePaths(0, 10, false));
    }
}
