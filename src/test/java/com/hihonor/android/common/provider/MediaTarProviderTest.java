package com.hihonor.android.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.transfer.model.MediaTarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTarProviderTest {
    private int countRows(ContentResolver resolver) throws InterruptedException {
        // The provider fills its four rows on a thread of its own.
        for (int i = 0; i < 100; i++) {
            try (Cursor cursor = resolver.query(MediaTarContract.MEDIA_TAR_URI, null, null, null, null)) {
                if (cursor != null && cursor.getCount() == 4) {
                    return 4;
                }
            }
            Thread.sleep(20);
        }
        return -1;
    }

    @Test
    public void tarStateOfAModuleIsWrittenAndReadThroughTheManifestProvider() throws InterruptedException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals(4, countRows(resolver));
        ContentValues values = new ContentValues();
        values.put("tarOver", "1");
        assertEquals(1, resolver.update(MediaTarContract.MEDIA_TAR_URI, values, "moduleName = ?", new String[]{"video"}));
        try (Cursor cursor = resolver.query(MediaTarContract.MEDIA_TAR_URI, new String[]{"moduleName", "tarOver"},
                "tarOver = ?", new String[]{"1"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("video", cursor.getString(0));
        }
        // Any other path of the authority is refused.
        assertNull(resolver.query(Uri.parse("content://com.hihonor.android.clone.provider.MediaTarProvider/other"),
                null, null, null, null));
    }
}
