package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.clone.JudgeAppInstallUtilTest;
import app.resources.StringIds;
import app.util4.SysVersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/** The main menu's "check for updates": the store's update service offers a version or none. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePopupMenuTest {
    private Activity activity;
    private long installed;

    @Before
    public void storeAndNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JudgeAppInstallUtilTest.installStore(0, ApplicationInfo.FLAG_SYSTEM);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void noOffer() {
        System.clearProperty("updatesdk.offered_version_code");
    }

    @After
    public void phoneWithoutStoreAgain() {
        // SysVersionUtil keeps what it found in statics: found again on a phone without the store.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage("com.hihonor.appmarket");
        ShadowSystemProperties.override("ro.product.locale", "");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseOkOpensTheStore() {
        System.setProperty("updatesdk.offered_version_code", String.valueOf(installed + 1));
        new UpdatePopupMenu(activity).checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + activity.getPackageName()));
    }

    @Test
    public void noNewerVersionShowsNoDialogOnlyTheNoNewVersionToast() {
        new UpdatePopupMenu(activity).checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(StringIds.update_no_new_version), ShadowToast.getTextOfLatestToast());
    }
}
