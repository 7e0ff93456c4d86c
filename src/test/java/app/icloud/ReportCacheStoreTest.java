package app.icloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.restore.RestoreModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportCacheStoreTest {
    @Test
    public void savedReportIsOfferedAgainWithItsEndTimeAndFailedItems() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(ReportCacheStore.hasReport(context));
        assertEquals(0L, ReportCacheStore.getLastModifiedTime(context));

        ReportCacheStore.saveModules(context,
            Collections.singletonList(new RestoreModuleInfo("contact", 1, 0, true)), "ICloudCloneBaseModules");
        ReportCacheStore.putLong(context, 1700000000000L, ReportCacheStore.END_TIME);
        Map<String, RestoreItem> failed = new HashMap<>();
        failed.put("a.jpg", new RestoreItem("gallery", "a.jpg", "/p/a.jpg", 1));
        ReportCacheStore.putMap(context, "iCloudFailListCache", failed);

        assertTrue(ReportCacheStore.hasReport(context));
        assertEquals(1700000000000L, ReportCacheStore.getLastModifiedTime(context));
        assertEquals("contact", ReportCacheStore.loadModules(context, "ICloudCloneBaseModules").get(0).getModuleName());
        assertEquals("/p/a.jpg", ReportCacheStore.getMap(context, "iCloudFailListCache").get("a.jpg").getFilePath());
    }
}
