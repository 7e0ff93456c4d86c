package app.backup.module;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.backup.module2.AppLeafModule;
import app.breakpoint.OldPhoneGridOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Which of the old phone's apps the grid may offer for sending. */
@RunWith(RobolectricTestRunner.class)
public class AppShowUtilsTest {
    /** An app of one package file (no split parts) whose size came in stays in the grid when no bundle app can move. */
    @Test
    public void anAppWithoutSplitPartsIsNotHeldBackAsABundleApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AppLeafModule notes = new AppLeafModule(507, info.packageName);
        notes.setSizeKnown(true); // as the grid marks each app once the backup service gave its size
        OldPhoneGridOperation grid = new OldPhoneGridOperation(1);
        grid.appList = new ArrayList<>(java.util.List.of(notes));
        grid.classifyApps();
        assertNotEquals("6: not shown, cannot move", 6, notes.getExtraCount());
    }
}
