package app.otg.ringtone;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hihonor.android.usbmuxd.IphoneBackupFixture;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.OtgConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RingtoneRestorerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        RingtoneRestorer.getInstance().reset();
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void incomingCallRingtoneOfTheActiveAccountIsFoundInTheBackup() throws Exception {
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.visualvoicemail.preferences.plist",
            "<key>LastActiveAccounts</key><array><string>ACC1</string></array>");
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.springboard.plist",
            "<key>ringtone-per-account</key><dict><key>ACC1TLAlertTopicIncomingCall</key>"
                + "<string>itunes:GUID1</string><key>ACC2TLAlertTopicIncomingCall</key><string>itunes:GUID2</string></dict>");
        backup.addPlist("MediaDomain", "Media/Purchases/Ringtones.plist",
            "<key>Ringtones</key><dict><key>Bells.m4r</key><dict><key>Name</key><string>Bells</string>"
                + "<key>GUID</key><string>GUID1</string><key>Purchased</key><true/></dict>"
                + "<key>Horn.m4r</key><dict><key>Name</key><string>Horn</string>"
                + "<key>GUID</key><string>GUID2</string></dict></dict>");
        byte[] tone = "ring ring".getBytes(StandardCharsets.UTF_8);
        backup.addFile("MediaDomain", "Media/Purchases/Bells.m4r", tone);
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        Context context = RuntimeEnvironment.getApplication();
        RingtoneRestorer restorer = RingtoneRestorer.getInstance();
        restorer.reset();
        restorer.parseRingtonesFile(context);

        // Only ACC1 is an active account, so only its ringtone (Bells) is taken.
        assertEquals(1, restorer.getModelCount());
        Ringtone ringtone = restorer.ringtoneModels.get(0);
        assertEquals("Bells", ringtone.name);
        assertEquals(".m4r", ringtone.getFileType());
        assertEquals(tone.length, restorer.totalSize);
    }
}
