package com.hihonor.android.clone.fileprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.hihonor.android.clone.activity.receiver.InstallCloneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.resources.AppActivityManager;
import app.util5.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class CloneFileProviderTest {
    @After
    public void resetClickTime() {
        AppUtils.lastClickTime = 0;
    }

    @Test
    public void theAppSharedOverBluetoothIsReadThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityManager.getInstance().setApplication(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // the install screen's "send the app over Bluetooth" link
        new InstallCloneActivity.BluetoothShareClickListener().onClick(null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        Intent share = Intent.ACTION_CHOOSER.equals(sent.getAction())
            ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.android.bluetooth", share.getPackage());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the Bluetooth app reads the shared stream: the provider serves the app's own package file
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.hihonor.android.clone.fileProvider", stream.getAuthority());
        File apk = new File(app.getPackageResourcePath());
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(apk.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }
}
