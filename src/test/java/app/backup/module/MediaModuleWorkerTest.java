package app.backup.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import app.backup.media.PhotoBackupTaskTest;
import app.backup.module2.SecondLevelModule;
import app.mediascan.FileLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The old phone's grid shows each media module's count and size as MediaModuleWorker loads them
 * from the media store (DataGridSelectOperation.fillMediaModuleStats), and the module's file list
 * (FileLoader) is what the transfer then sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaModuleWorkerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhotoBackupTaskTest.MediaProvider.class, "media");
        MediaModuleWorker.getInstance().clearAbort();
    }

    @After
    public void tearDown() {
        MediaModuleWorker.getInstance().resetLoader();
        MediaModuleWorker.getInstance().resetFlags();
        MediaModuleWorker.getInstance().clearCache();
    }

    private static List<String> folders(List<SecondLevelModule> modules) {
        List<String> result = new ArrayList<>();
        for (SecondLevelModule module : modules) {
            result.add(module.getKey() + ":" + module.getSubCount() + "/" + module.getSize());
        }
        return result;
    }

    @Test
    public void eachMediaModuleIsCountedWithItsSizeAndListedForSending() throws Exception {
        String root = Environment.getExternalStorageDirectory().getPath();
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_1.jpg", 1, 100, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_2.jpg", 1, 200, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/Pictures/Screenshots/S_1.png", 1, 50, "image/png");
        // A row whose file is gone is not counted.
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_3.jpg", 1, 70, "image/jpeg");
        new File(root + "/DCIM/Camera/IMG_3.jpg").delete();
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/VID_1.mp4", 3, 3000, "video/mp4");
        PhotoBackupTaskTest.addMedia(context, root + "/Music/song.mp3", 2, 400, "audio/mpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/Sounds/memo.m4a", 2, 40, "audio/mp4");
        PhotoBackupTaskTest.addMedia(context, root + "/Documents/report.pdf", 0, 900, "application/pdf");
        PhotoBackupTaskTest.addMedia(context, root + "/Download/list.docx", 0, 600,
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        PhotoBackupTaskTest.addMedia(context, root + "/Documents/notes.txt", 0, 30, "text/plain");
        // An empty document is left out, and so is a file of no document kind.
        PhotoBackupTaskTest.addMedia(context, root + "/Documents/empty.pdf", 0, 0, "application/pdf");
        PhotoBackupTaskTest.addMedia(context, root + "/Download/movie.part", 0, 80, "application/octet-stream");

        MediaModuleWorker worker = MediaModuleWorker.getInstance();
        worker.loadAllMediaModules(2);

        // Photo folders by bucket, sorted by name; the others by folder; documents by kind (word
        // 5062, pdf 5064, other text 5066).
        assertEquals(Arrays.asList("Camera:2/300", "Screenshots:1/50"), folders(worker.getModules(503)));
        assertEquals(Arrays.asList("Camera:1/3000"), folders(worker.getModules(505)));
        List<String> documents = new ArrayList<>();
        for (SecondLevelModule kind : worker.getModules(506)) {
            documents.add(kind.getOrderIndex() + ":" + kind.getSubCount() + "/" + kind.getSize());
        }
        assertEquals(Arrays.asList("5062:1/600", "5064:1/900", "5066:1/30"), documents);
        // What the grid shows, and the lists the transfer sends.
        Object[][] expected = {{503, "photo", 3, 350L}, {505, "video", 1, 3000L}, {504, "audio", 2, 440L},
            {506, "doc", 3, 1530L}};
        for (Object[] module : expected) {
            String name = (String) module[1];
            assertEquals(name, module[2], worker.getTotalNum((Integer) module[0]));
            assertEquals(name, module[3], worker.getTotalSize((Integer) module[0]));
            FileLoader loader = new FileLoader(context, name, false);
            assertEquals(name, ((Integer) module[2]).longValue(), loader.getCount());
            assertEquals(name, module[3], loader.getTotalSize());
        }
    }
}
