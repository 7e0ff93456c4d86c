package app.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.ftp.observer.FtpTransferObserver;
import app.storage3.MediaInfoDbHelper;
import app.upload.UploadParameter;
import app.util6.StoragePaths;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The old phone deletes a file it has sent, and the clone's leftovers, only where they are the clone's own temporary
 * files: the person's photos, screenshots and music stay where they were.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceLogicUploadTest {
    @After
    public void tearDown() {
        OldDeviceMsgDispatcher.getInstance().handlers.clear();
        DataCache.getInstance().newPhoneCapacity = null;
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static void sent(FtpTransferObserver listener, String module, File file) {
        UploadParameter param = new UploadParameter();
        param.moduleName = module;
        param.localFilePath = file.getPath();
        param.remotePath = "/" + module + "/" + file.getName();
        param.errorCode = 1;
        param.successCount = 1;
        param.finished = true;
        listener.onTransferStatus(param);
    }

    private static FtpTransferObserver listener(CapacityInfo newPhone) throws Exception {
        OldDeviceLogic logic = OldDeviceLogic.getInstance();
        logic.resetForNewClone(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        DataCache.getInstance().newPhoneCapacity = newPhone;
        Constructor<?> make = Class.forName("app.breakpoint.OldDeviceLogic$FtpListener")
            .getDeclaredConstructor(OldDeviceLogic.class);
        make.setAccessible(true);
        return (FtpTransferObserver) make.newInstance(logic);
    }

    @Test
    public void onlyTheClonesOwnTemporaryFilesAreDeletedOnceSent() throws Exception {
        FtpTransferObserver listener = listener(new CapacityInfo());
        File root = Environment.getExternalStorageDirectory();
        File photo = write(new File(root, "DCIM/Camera/IMG_0001.jpg"));
        File packaged = write(new File(root, "CloudClone/Data/contact/packaged/contact.tar"));
        sent(listener, "photo", photo);
        sent(listener, "contact", packaged);

        for (int i = 0; i < 50 && packaged.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(packaged.exists());
        assertTrue(photo.exists());
    }

    /** The media module's MediaInfo.db is taken off the count of sent files only when it went out first. */
    @Test
    public void aSongsCountLosesTheMediaDbOnlyWhenItWasSent() throws Exception {
        CapacityInfo newPhone = new CapacityInfo();
        newPhone.supportMediaDbFileTrans = true;
        FtpTransferObserver listener = listener(newPhone);
        List<Integer> counts = new ArrayList<>();
        OldDeviceMsgDispatcher.getInstance().setHandler(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 2130) { // a sent file's report, with the module's counts
                counts.add(((CloneProtDataDefine.OneFileTransfedInfo) msg.obj).successCount);
            }
            return true;
        }));
        File song = write(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"));
        sent(listener, "audio", song);
        newPhone.versionT = true; // a new phone to which the module's MediaInfo.db goes out first
        write(new File(MediaInfoDbHelper.mediaInfoDirPath(RuntimeEnvironment.getApplication()),
            MediaInfoDbHelper.databaseFileName("audio")));
        sent(listener, "audio", song);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 0), counts);
    }

    @Test
    public void cleaningUpAfterACloneEmptiesOnlyTheClonesFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File screenshot = write(new File(root, "Pictures/Screenshots/S_1.png"));
        File music = write(new File(root, "Music/song.mp3"));
        File received = write(new File(StoragePaths.getReceivePath(app, 2, true), "receiver1_FTP/photo/IMG_1.jpg"));
        File left = write(new File(StoragePaths.getReceivePath(app, 2, false), "photo/packaged/photo.tar"));
        FtpServerUtil.cleanupOldFiles(app, true);
        FtpServerUtil.cleanupOldFiles(app, false);

        for (int i = 0; i < 50 && (received.exists() || left.exists()); i++) {
            Thread.sleep(100);
        }
        assertFalse(received.exists() || left.exists());
        assertTrue(screenshot.exists() && music.exists());
    }
}
