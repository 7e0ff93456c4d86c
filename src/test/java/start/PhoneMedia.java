package start;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.backup.media.PhotoBackupTaskTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The phone's photos, videos, music and documents for the start command (-Dphone.files=DIR): each file under DIR
 * is copied to the same place on the phone's shared storage (DIR/DCIM/Camera/a.jpg to sdcard/DCIM/Camera/a.jpg) and
 * listed in the media store (Store) with its size, date and media type; files that the app scans (Scanner) are listed
 * too. The shared storage and the data partition have 8 GB free each.
 */
public final class PhoneMedia {
    private PhoneMedia() {
    }

    public static void install(File dir) throws IOException {
        Robolectric.setupContentProvider(Store.class, "media");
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
            ContentValues values = new ContentValues();
            values.put("_data", target.getPath());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            Context app = RuntimeEnvironment.getApplication();
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            System.out.println("phone: " + target + " (" + Store.mime(target) + ", " + target.length() + " B)");
        }
    }

    /**
     * The media store (PhotoBackupTaskTest's media provider) as the phone's media provider keeps it: a row of a file
     * gets what the app left out of it from the file itself (name, size, type, folder), and a file has one row.
     */
    public static class Store extends PhotoBackupTaskTest.MediaProvider {
        static String mime(File file) {
            String name = file.getName();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT));
            return mime == null ? "application/octet-stream" : mime;
        }

        @Override
        public synchronized android.net.Uri insert(android.net.Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            File file = values.getAsString("_data") == null ? null : new File(values.getAsString("_data"));
            if (file != null && file.isFile()) {
                String mime = values.getAsString("mime_type") == null ? mime(file) : values.getAsString("mime_type");
                fill(row, "_display_name", file.getName());
                fill(row, "_size", file.length());
                fill(row, "mime_type", mime);
                fill(row, "media_type", mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2
                    : mime.startsWith("video/") ? 3 : 0);
                fill(row, "bucket_id", String.valueOf(file.getParent().hashCode()));
                fill(row, "bucket_display_name", file.getParentFile().getName());
            }
            // one row a file: a path that the store already lists has its row brought up to date
            try (android.database.Cursor listed = file == null ? null : query(MediaStore.Files.getContentUri(
                    "external"), new String[] {"_id"}, "_data = ?", new String[] {values.getAsString("_data")}, null)) {
                if (listed != null && listed.moveToFirst()) {
                    update(uri, row, "_id = ?", new String[] {listed.getString(0)});
                    return android.net.Uri.withAppendedPath(uri, listed.getString(0));
                }
            }
            return super.insert(uri, row);
        }

        private static void fill(ContentValues row, String column, Object value) {
            if (row.get(column) == null) {
                row.put(column, String.valueOf(value));
            }
        }
    }

    /**
     * The phone's media scanner (MediaScannerConnection.scanFile): each file on the shared storage at the paths, or
     * under a folder there (but hidden ones), is listed in the media store (a new row, or its row's size brought up to
     * date), then the caller is told. Without -Dphone.files the phone's media store is Robolectric's, which lists none.
     */
    @org.robolectric.annotation.Implements(MediaScannerConnection.class)
    public static class Scanner {
        @org.robolectric.annotation.Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            boolean listed;
            try (android.content.ContentProviderClient store = resolver.acquireContentProviderClient("media")) {
                listed = store != null && store.getLocalContentProvider() instanceof Store;
            }
            String storage = Environment.getExternalStorageDirectory().getPath() + File.separator;
            for (String path : paths) {
                android.net.Uri uri = null;
                if (listed && path.startsWith(storage)) { // the shared storage, not an app's own folders
                    try (Stream<Path> found = Files.walk(new File(path).toPath())) {
                        for (Path file : (Iterable<Path>) found.filter(Files::isRegularFile)::iterator) {
                            uri = file.getFileName().toString().startsWith(".") ? uri : scan(resolver, file.toFile());
                        }
                    } catch (IOException | java.io.UncheckedIOException e) {
                        // a path that is not there is not listed
                    }
                }
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }

        private static android.net.Uri scan(ContentResolver resolver, File file) {
            android.net.Uri files = MediaStore.Files.getContentUri("external");
            ContentValues size = new ContentValues();
            size.put("_size", file.length());
            try (android.database.Cursor row = resolver.query(files, new String[] {"_id"}, "_data = ?",
                    new String[] {file.getPath()}, null)) {
                if (row != null && row.moveToFirst()) {
                    resolver.update(files, size, "_id = ?", new String[] {row.getString(0)});
                    return android.content.ContentUris.withAppendedId(files, row.getLong(0));
                }
            }
            size.put("_data", file.getPath());
            size.put("date_modified", file.lastModified() / 1000);
            return resolver.insert(files, size);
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
