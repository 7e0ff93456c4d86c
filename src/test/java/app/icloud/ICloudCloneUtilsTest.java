package app.icloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules the iCloud download rests on: dates of the cloud's records, the space check before a transfer,
 * the temp files each module saves its records in, and names of restored files.
 */
@RunWith(RobolectricTestRunner.class)
public class ICloudCloneUtilsTest {
    @Test
    public void cloudDateListsBecomeTimestampsInTheirZone() {
        // [yyyymmdd, year, month, day, hour, minute, minutes-of-day]: 5 March 2024 10:00
        List<Integer> date = Arrays.asList(20240305, 2024, 3, 5, 10, 0, 600);
        assertEquals(1709632800000L, ICloudCloneUtils.parseDateListToTimestamp(date, "UTC", 0));
        assertEquals(1709632800000L - 8 * 3600_000L, ICloudCloneUtils.parseDateListToTimestamp(date, "Asia/Shanghai", 0));
        // a positive day stands for the list's day (a recurring event's next date)
        assertEquals(1709632800000L + 2 * 86400_000L, ICloudCloneUtils.parseDateListToTimestamp(date, "UTC", 7));
        assertEquals(0, ICloudCloneUtils.parseDateListToTimestamp(Arrays.asList(2024, 3), "UTC", 0));
        assertEquals(0, ICloudCloneUtils.parseDateToLong("not a date", "UTC"));
    }

    @Test
    public void aTransferNeedsMoreThan410MbLeftOver() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200_000, 200_000, 200_000); // 4096-byte blocks
        long free = ICloudCloneUtils.getAvailableStorageBytes();
        assertEquals(200_000L * 4096, free);
        assertTrue(ICloudCloneUtils.isSpaceSufficient(free - 410_000_001L));
        assertFalse(ICloudCloneUtils.isSpaceSufficient(free - 410_000_000L));
    }

    @Test
    public void modulesSavingAtOnceAllKeepTheirRecords() throws Exception {
        assertTrue(ICloudCloneUtils.clearCloneTempDir());
        int modules = 6;
        CountDownLatch go = new CountDownLatch(1);
        AtomicInteger saved = new AtomicInteger();
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < modules; i++) {
            String name = "module_" + i;
            Thread thread = new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                if (ICloudCloneUtils.saveJsonFile(name, "{\"name\":\"" + name + "\"}")) {
                    saved.incrementAndGet();
                }
            });
            thread.start();
            threads.add(thread);
        }
        go.countDown();
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(modules, saved.get());
        assertEquals("{\"name\":\"module_3\"}", ICloudCloneUtils.readJsonFile("module_3"));
        assertTrue(ICloudCloneUtils.deleteJsonFile("module_3"));
        assertEquals(null, ICloudCloneUtils.readJsonFile("module_3"));
    }

    @Test
    public void aRestoredFileNeverOverwritesOneOfTheSameName() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
        assertTrue(ICloudCloneUtils.ensureDirExists(folder));
        assertTrue(new File(folder, "report.txt").createNewFile());
        assertTrue(new File(folder, "report(1).txt").createNewFile());
        assertEquals("report(2).txt", ICloudCloneUtils.getUniqueFile(new File(folder, "report.txt")).getName());
        assertEquals("notes", ICloudCloneUtils.getUniqueFile(new File(folder, "notes")).getName());
    }
}
