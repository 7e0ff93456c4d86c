package com.hihonor.android.clone.activity.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.breakpoint.OldDeviceLogic;
import app.clone.progress.ReceiveProgressCalculator;
import app.ui.CloneModuleCache;
import app.util5.ValueTracker;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.receiver.OldMigrationReportActivity;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfProgress;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The old phone's sending screen: the file server's reports (module started, file progress, file sent, all sent)
 * reach it through OldDeviceLogic as during a transfer; its row and percent follow them and it ends on its report.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneExecuteActivityTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void server(int what, Object obj) {
        OldDeviceLogic.getInstance().sendMessage(what, 0, 0, obj);
        idle();
    }

    @After
    public void tearDown() {
        CloneModuleCache.getInstance().setExeModules(new ArrayList<>());
        ValueTracker.getInstance().setCurrentValue(-1);
        ReceiveProgressCalculator.clearInstance();
    }

    @Test
    public void theRowAndPercentFollowTheSentFilesAndTheReportFollowsTheLast() throws Exception {
        // the grid's selection: two documents, 4000 bytes
        ProgressModule doc = new ProgressModule();
        doc.setLogicName("doc");
        doc.setType(506);
        doc.setDisplayNameStrId(R.string.doc);
        doc.setTotal(2);
        doc.setRealSize(4000L);
        List<ProgressModule> selection = new ArrayList<>();
        selection.add(doc);
        CloneModuleCache.getInstance().setExeModules(selection);
        ValueTracker.getInstance().setCurrentValue(2); // the app runs (not restarted after being killed)
        ReceiveProgressCalculator.clearInstance(); // an earlier transfer screen's calculator would count its modules
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldPhoneExecuteActivity.class)
            .putExtra("key_total_size", 4000L);
        OldPhoneExecuteActivity execute = Robolectric.buildActivity(OldPhoneExecuteActivity.class, intent)
            .setup().get();
        idle();

        server(2143, "doc");
        // the row names the module by its own string (not its logic name)
        assertEquals(execute.getString(R.string.doc),
            ((TextView) execute.findViewById(R.id.module_name_item)).getText().toString());
        for (int n = 1; n <= 2; n++) {
            server(2132, new OneFileTransfProgress(2000L, 2000L, "doc", "/doc/file" + n));
            OneFileTransfedInfo sent = new OneFileTransfedInfo();
            sent.module = "doc";
            sent.ftpPath = "/doc/file" + n;
            sent.isSuccess = true;
            sent.isBackupSuccess = true;
            sent.total = 2;
            sent.successCount = n;
            sent.isModuleCompleted = n == 2;
            server(2130, sent);
            if (n == 1) {
                // half the bytes are sent: the screen's once-a-second report shows 50 %, the row is sending
                Thread.sleep(1200);
                idle();
                assertEquals("50.00%", ((TextView) execute.findViewById(R.id.percent_number)).getText().toString());
                assertEquals(17, doc.getState());
            }
        }
        // the module's last file is sent: its row is done with its count and size
        assertEquals(12, doc.getState());
        assertTrue(((TextView) execute.findViewById(R.id.module_result_item)).getText().toString().contains("4.0 KB"));
        server(2131, null);
        Intent report = shadowOf(execute).getNextStartedActivity();
        while (report != null && report.getComponent() == null) {
            report = shadowOf(execute).getNextStartedActivity();
        }
        assertEquals(OldMigrationReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("old_phone_clone_complete", false));
        assertTrue(execute.isFinishing());
    }

    @Test
    public void aModuleThatTheScreenDoesNotListLeavesTheRowToTheNextThatStarts() {
        ProgressModule doc = new ProgressModule();
        doc.setLogicName("doc");
        doc.setType(506);
        doc.setDisplayNameStrId(R.string.doc);
        doc.setTotal(1);
        doc.setRealSize(1000L);
        List<ProgressModule> selection = new ArrayList<>();
        selection.add(doc);
        CloneModuleCache.getInstance().setExeModules(selection);
        ValueTracker.getInstance().setCurrentValue(2);
        ReceiveProgressCalculator.clearInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldPhoneExecuteActivity.class)
            .putExtra("key_total_size", 1000L);
        OldPhoneExecuteActivity execute = Robolectric.buildActivity(OldPhoneExecuteActivity.class, intent)
            .setup().get();
        idle();

        // the file server starts a part that has no row of its own, then the documents
        server(2143, "chatSms");
        server(2143, "doc");
        assertEquals(execute.getString(R.string.doc),
            ((TextView) execute.findViewById(R.id.module_name_item)).getText().toString());
        assertEquals(17, doc.getState());
    }
}
