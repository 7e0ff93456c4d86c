package app.log;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The clone's performance log goes to one file per session under the phone's storage, with a
 * line per timed step.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceLogTest {
    @Test
    public void timedStepIsWrittenToTheSessionLogFile() throws Exception {
        PerformanceLog.reset();
        RestoreTimeRecorder.recordStart("contact", 2, System.currentTimeMillis(), RuntimeEnvironment.getApplication());
        PerformanceLog.markTiming("contact", "Start");
        PerformanceLog.markTiming("contact", "End");

        File log = new File(PerformanceLog.logFilePath);
        assertTrue(log.getPath(), log.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertTrue(log.getParentFile().getPath().endsWith("/CloudClone/logs/performance"));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("# contact type 2 start : "));
        assertTrue(text, text.contains("# contact\n"));
        assertTrue(text, text.matches("(?s).*Time Cost : -?\\d+ms.*"));
    }
}
