package app.breakpoint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.ftp.observer.FtpTransferObserver;
import app.upload.UploadParameter;
import app.util6.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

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

    @Test
    public void onlyTheClonesOwnTemporaryFilesAreDeletedOnceSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OldDeviceLogic logic = OldDeviceLogic.getInstance();
        logic.resetForNewClone(new Handler(Looper.getMainLooper()), app);
        DataCache.getInstance().newPhoneCapacity = new CapacityInfo();
        Constructor<?> make = Class.forName("app.breakpoint.OldDeviceLogic$FtpListener")
            .getDeclaredConstructor(OldDeviceLogic.class);
        make.setAccessible(true);
        FtpTransferObserver listener = (FtpTransferObserver) make.newInstance(logic);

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
