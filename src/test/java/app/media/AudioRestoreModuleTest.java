package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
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
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRestoreModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void audioFilesOfTheIphonesFilesAppGoToMusicAndTheMediaScanner() throws Exception {
        String files = "AppDomainGroup-group.com.apple.FileProvider.LocalStorage";
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        byte[] song = "ID3 song".getBytes(StandardCharsets.UTF_8);
        backup.addFile(files, "File Provider Storage/Music/Song.MP3", song);
        backup.addFile(files, "File Provider Storage/Voice/memo.m4a", "memo".getBytes(StandardCharsets.UTF_8));
        // Not audio, an app's Library, and a domain audio is not taken from.
        backup.addFile(files, "File Provider Storage/Docs/report.pdf", "pdf".getBytes(StandardCharsets.UTF_8));
        backup.addFile(files, "Library/Caches/cache.mp3", "cache".getBytes(StandardCharsets.UTF_8));
        backup.addFile("AppDomain-com.example.player", "Documents/track.mp3", "track".getBytes(StandardCharsets.UTF_8));
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        Context context = RuntimeEnvironment.getApplication();
        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(context, "audio");

        File music = Environment.getExternalStoragePublicDirectory("MUSIC");
        assertEquals(2, selected.get(0).getRestoreTotalNumber());
        // the last file's progress: 2 of 2
        assertEquals(2, selected.get(0).getCurRestoreIndex());
        assertArrayEquals(song, Files.readAllBytes(new File(music, "Song.MP3").toPath()));
        List<String> names = new ArrayList<>();
        for (String name : music.list()) {
            // the restore's own marker (.iosclone) aside
            if (!name.startsWith(".")) {
                names.add(name);
            }
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("Song.MP3", "memo.m4a"), names);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(music, "Song.MP3").getPath()));
    }
}
