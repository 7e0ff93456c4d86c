package com.hihonor.android.clone.fileprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CloneFileProviderTest {
    @Test
    public void sharedFileIsServedByTheManifestProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getFilesDir(), "clone.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.android.clone.fileProvider", apk);
        assertEquals("content://com.hihonor.android.clone.fileProvider/files/clone.apk", uri.toString());
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("clone.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3L, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
