package start;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.backup.media.PhotoBackupTaskTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The phone's photos, videos, music and documents for the start command (-Dphone.files=DIR): each file under DIR
 * is copied to the same place on the phone's shared storage (DIR/DCIM/Camera/a.jpg to sdcard/DCIM/Camera/a.jpg) and
 * listed in the media store (PhotoBackupTaskTest's media provider) with its size, date and media type; the shared
 * storage and the data partition have 8 GB free each.
 */
public final class PhoneMedia {
    private PhoneMedia() {
    }

    public static void install(File dir) throws IOException {
        Robolectric.setupContentProvider(PhotoBackupTaskTest.MediaProvider.class, "media");
        // the shared storage: 16 GB, 8 GB of it free
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
            4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        // and its data partition (where the app keeps its files and caches) as much; this machine has no /data,
        // so the phone's data partition is a folder of Robolectric's (DataPartition)
        DataPartition.dir = RuntimeEnvironment.getTempDirectory().create("data").toFile();
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(),
            4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        org.robolectric.shadows.ShadowStatFs.registerStats(
            RuntimeEnvironment.getApplication().getCacheDir().getParentFile(),
            4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        add(dir, dir, Environment.getExternalStorageDirectory());
    }

    private static void add(File dir, File from, File sdcard) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                add(dir, file, sdcard);
                continue;
            }
            File target = new File(sdcard, dir.toPath().relativize(file.toPath()).toString());
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String name = file.getName();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT));
            mime = mime == null ? "application/octet-stream" : mime;
            ContentValues values = new ContentValues();
            values.put("_data", target.getPath());
            values.put("_display_name", name);
            values.put("_size", target.length());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            values.put("bucket_id", String.valueOf(target.getParent().hashCode()));
            values.put("bucket_display_name", target.getParentFile().getName());
            values.put("mime_type", mime);
            values.put("media_type", mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2
                : mime.startsWith("video/") ? 3 : 0);
            Context app = RuntimeEnvironment.getApplication();
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            System.out.println("phone: " + target + " (" + mime + ", " + target.length() + " B)");
        }
    }

    /** The phone's data partition (Environment.getDataDirectory): an existing folder once PhoneMedia installs it. */
    @org.robolectric.annotation.Implements(Environment.class)
    public static class DataPartition extends org.robolectric.shadows.ShadowEnvironment {
        static File dir;

        @org.robolectric.annotation.Implementation
        protected static File getDataDirectory() {
            return dir != null ? dir
                : org.robolectric.util.ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_DATA");
        }

        @org.robolectric.annotation.Resetter
        public static void reset() {
            dir = null;
            org.robolectric.shadows.ShadowEnvironment.reset();
        }
    }
}
