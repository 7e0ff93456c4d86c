package wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import start.CallOnlyProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperRestoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The gallery's wallpaper provider of the new phone: takes the images, then sets them. */
    public static class GalleryWallpaperProvider extends CallOnlyProvider {
        static File received;
        static String called;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(received, uri.getLastPathSegment()),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            called = method;
            Bundle result = new Bundle();
            result.putBoolean("result", true);
            return result;
        }
    }

    @After
    public void tearDown() {
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    /** An iPhone's cpbitmap: BGRA rows, then width, height and the format's trailer. */
    private static byte[] cpbitmap(int width, int height, int argb) {
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4 + 20).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < width * height; i++) {
            buffer.putInt(argb);
        }
        buffer.putInt(width).putInt(height).put((byte) 0);
        buffer.put(new byte[]{0, 0, 0, 1, 0, 0, 0, (byte) 0x91, 0x32, (byte) 0xa4, (byte) 0xcb});
        return buffer.array();
    }

    @Test
    public void lockAndHomeWallpapersOfAnIos15BackupGoToTheGallery() throws Exception {
        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        // Both wallpapers are the person's own pictures (no procedural wallpaper, no named one).
        backup.addPlist("HomeDomain", "Library/Preferences/com.apple.springboard.plist",
            "<key>SBLastSystemVersion</key><string>19H12</string>"
                + "<key>SBLockScreenWallpapers</key><dict><key>none</key><dict>"
                + "<key>SBWallpaperNameKey</key><string></string></dict></dict>"
                + "<key>SBHomeScreenWallpapers</key><dict><key>none</key><dict>"
                + "<key>SBWallpaperNameKey</key><string></string></dict></dict>");
        backup.addFile("HomeDomain", "Library/SpringBoard/LockBackground.cpbitmap", cpbitmap(8, 6, 0xFF2060A0));
        backup.addFile("HomeDomain", "Library/SpringBoard/HomeBackground.cpbitmap", cpbitmap(8, 6, 0xFF10C040));
        File dir = backup.finish();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "AppInfo.plist"))) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>Target Identifier</key><string>" + IphoneBackupFixture.UDID + "</string>"
                + "<key>Product Type</key><string>iPhone12,1</string><key>Product Version</key><string>15.7</string>"
                + "</dict></plist>").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        GalleryWallpaperProvider.received = tmp.newFolder("gallery");
        Robolectric.setupContentProvider(GalleryWallpaperProvider.class,
                "com.hihonor.gallery.wallpaper.veldetro.WallpaperVeldeTroProvider");

        Context context = RuntimeEnvironment.getApplication();
        List<OtgModuleInfo> selected = IphoneBackupFixture.restoreThroughOtg(context, "wallPaper");

        assertEquals("otg_clone_wallpaper", GalleryWallpaperProvider.called);
        Bitmap home = BitmapFactory.decodeFile(new File(GalleryWallpaperProvider.received, "restore_otg_desktop_img").getPath());
        Bitmap lock = BitmapFactory.decodeFile(new File(GalleryWallpaperProvider.received, "restore_otg_unlock_img").getPath());
        assertEquals(8, home.getWidth());
        assertEquals(6, home.getHeight());
        assertEquals(0xFF10C040, home.getPixel(3, 2));
        assertEquals(0xFF2060A0, lock.getPixel(7, 5));
        OtgModuleInfo wallpaper = selected.get(0);
        assertEquals(2, wallpaper.getRestoreTotalNumber());
        assertEquals(2, wallpaper.getSuccessNumber());
    }
}
