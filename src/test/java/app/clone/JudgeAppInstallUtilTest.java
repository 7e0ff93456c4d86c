package app.clone;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.util4.SysVersionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Whether the phone's app store takes wish lists (the iPhone migration then offers its wish list page): the store
 * must have come with the phone and speak store API version 4 or later.
 */
@RunWith(RobolectricTestRunner.class)
public class JudgeAppInstallUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("hnstore.api_version");
        // SysVersionUtil keeps what it found in statics: found again on a phone without the store
        shadowOf(app.getPackageManager()).removePackage("com.hihonor.appmarket");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
    }

    @Test
    public void theStoreTakesWishesFromApiVersion4WhenItCameWithThePhone() {
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
        assertFalse(JudgeAppInstallUtil.isStoreWishSupported(app));

        installStore(0, 0);
        System.setProperty("hnstore.api_version", "4");
        assertFalse(JudgeAppInstallUtil.isStoreWishSupported(app)); // installed by the person, not with the phone

        installStore(0, ApplicationInfo.FLAG_SYSTEM);
        System.setProperty("hnstore.api_version", "3");
        assertFalse(JudgeAppInstallUtil.isStoreWishSupported(app));
        System.setProperty("hnstore.api_version", "4");
        assertTrue(JudgeAppInstallUtil.isStoreWishSupported(app));
    }

    /** The maker's app store put on the phone at VERSIONCODE with FLAGS, and SysVersionUtil finding it. */
    public static void installStore(int versionCode, int flags) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.hihonor.appmarket";
        store.versionCode = versionCode;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(store);
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
    }
}
