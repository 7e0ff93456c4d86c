package app.otg.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.usbmuxd.IphoneBackupFixture;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.OtgConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import start.CallOnlyProvider;

@RunWith(RobolectricTestRunner.class)
public class RingtoneRestoreModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's theme manager: takes a tone a SIM and sets the ringtones it was given. */
    public static class ThemeCloneProvider extends CallOnlyProvider {
        static File received;
        static Bundle asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File dir = new File(received, uri.getLastPathSegment());
            dir.mkdirs();
            return ParcelFileDescriptor.open(new File(dir, uri.getQueryParameter("fileName")),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            asked = extras;
            Bundle result = new Bundle();
            result.putBoolean("sim0_result", new File(received, "SIM0/" + extras.getString("SIM0")).isFile());
            result.putBoolean("sim1_result", new File(received, "SIM1/" + extras.getString("SIM1")).isFile());
            return result;
        }
    }

    @After
    public void tearDown() {
        RingtoneRestorer.getInstance().reset();
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void ringtonesOfBothActiveAccountsGoToTheThemeManagerOneSimEach() throws Exception {
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.visualvoicemail.preferences.plist",
            "<key>LastActiveAccounts</key><array><string>ACC1</string><string>ACC2</string></array>");
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.springboard.plist",
            "<key>ringtone-per-account</key><dict><key>ACC1TLAlertTopicIncomingCall</key>"
                + "<string>itunes:GUID1</string><key>ACC2TLAlertTopicIncomingCall</key><string>itunes:GUID2</string></dict>");
        backup.addPlist("MediaDomain", "Media/Purchases/Ringtones.plist",
            "<key>Ringtones</key><dict><key>XJ3K2.m4r</key><dict><key>Name</key><string>Bells</string>"
                + "<key>GUID</key><string>GUID1</string></dict>"
                + "<key>QW9PL.m4r</key><dict><key>Name</key><string>Horn</string>"
                + "<key>GUID</key><string>GUID2</string></dict></dict>");
        byte[] bells = "ring ring".getBytes(StandardCharsets.UTF_8);
        byte[] horn = "honk honk honk".getBytes(StandardCharsets.UTF_8);
        backup.addFile("MediaDomain", "Media/Purchases/XJ3K2.m4r", bells);
        backup.addFile("MediaDomain", "Media/Purchases/QW9PL.m4r", horn);
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        ThemeCloneProvider.received = tmp.newFolder("theme");
        Robolectric.setupContentProvider(ThemeCloneProvider.class, "com.android.settings.thememanager.CloneProvider");

        Context context = RuntimeEnvironment.getApplication();
        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(context, "rings");

        // The first account's tone is SIM 1's (SIM0), the second's SIM 2's (SIM1), each under its shown name.
        assertEquals("Bells.m4r", ThemeCloneProvider.asked.getString("SIM0"));
        assertEquals("Horn.m4r", ThemeCloneProvider.asked.getString("SIM1"));
        assertArrayEquals(bells, Files.readAllBytes(new File(ThemeCloneProvider.received, "SIM0/Bells.m4r").toPath()));
        assertArrayEquals(horn, Files.readAllBytes(new File(ThemeCloneProvider.received, "SIM1/Horn.m4r").toPath()));
        OtgModuleInfo rings = selected.get(0);
        assertEquals(2, rings.getRestoreTotalNumber());
        assertEquals(2, rings.getSuccessNumber());
        assertEquals(bells.length + horn.length, rings.getTotalDataSize());
    }
}
