package app.util6;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After the agreement the chosen role's permissions are checked: the old phone (type 1), which
 * scans the new phone's QR code, needs the camera on top of what the new phone (type 2) needs.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionUtilsTest {
    @Test
    public void oldPhoneStillNeedsTheCameraWhenTheNewPhonePermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RuntimePermissionUtils.buildPermissionList(app, 2));

        assertTrue(RuntimePermissionUtils.checkPermissions(app, 2));
        assertFalse(RuntimePermissionUtils.checkPermissions(app, 1));
        assertTrue(Arrays.asList(RuntimePermissionUtils.getUngrantedPermissions())
                .contains(Manifest.permission.CAMERA));
    }
}
