package start;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import app.util5.FtpRemotePathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start command's phone lists its shared storage, so that the old phone sends a photo under its folders. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSetupTest {
    @Test
    public void aPhotoGoesWithItsFolders() throws Exception {
        PhoneSetup.start(RuntimeEnvironment.getApplication());
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.png");

        assertEquals("/photo/DCIM/Camera/IMG_0002.png.hwtmp",
            FtpRemotePathUtil.buildRemoteFileInfo(photo.getPath(), "photo", 503).getRemotePath());
    }
}
