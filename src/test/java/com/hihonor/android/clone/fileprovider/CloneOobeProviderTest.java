package com.hihonor.android.clone.fileprovider;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloneOobeProviderTest {
    private static final Uri AUTHORITY =
        Uri.parse("content://com.hihonor.android.clone.fileprovider.CloneOobeProvider");

    @Test
    public void oobeQueryThroughTheManifestProviderAnswersShow() {
        Bundle result = RuntimeEnvironment.getApplication().getContentResolver()
            .call(AUTHORITY, "oobe_query", null, null);
        assertTrue(result.getBoolean("isShow"));
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
            .call(AUTHORITY, "other", null, null));
    }
}
