package app.clone.progress;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.quavalix.UnfinishedTransManager;
import app.storage.PreferenceStore;
import app.ui.CloneModuleCache;

import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The new phone's record of a transfer that may break off (what it tells the old phone when it connects again): a
 * fresh transfer keeps all its modules as unfinished under this session; a module is struck off once done, and one
 * that a failure stopped before it was done stays.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPhoneResumeRecordTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CloneModuleCache.getInstance().setExeModules(new ArrayList<>());
        NewPhoneExecuteOperation.resetInstance();
        UnfinishedTransManager.instance = null; // it holds this test's application
    }

    private static ProgressModule module(String name) {
        ProgressModule module = new ProgressModule();
        module.setLogicName(name);
        return module;
    }

    @Test
    public void theModulesStayUnfinishedUntilDone() {
        new PreferenceStore(app, "deviceInfo").putString("cloneSession", "session-1");
        List<ProgressModule> received = new ArrayList<>(Arrays.asList(module("photo"), module("video"), module("doc")));
        CloneModuleCache.getInstance().setExeModules(received);
        NewPhoneExecuteOperation.resetInstance();
        NewPhoneExecuteOperation operation = NewPhoneExecuteOperation.getInstance();
        operation.reset(); // the transfer screen starts afresh
        UnfinishedTransManager record = UnfinishedTransManager.getInstance();
        assertEquals("session-1", record.getSelfSession());
        assertEquals(Arrays.asList("photo", "video", "doc"), record.getLastUnfinishItems());

        operation.stopTransfer(false, false, true, "photo"); // done
        operation.stopTransfer(false, true, false, "video"); // the failure dialog stopped it before it was done
        // the next connection has its own session; the record keeps the one it belongs to
        new PreferenceStore(app, "deviceInfo").putString("cloneSession", "session-2");
        assertEquals("session-1", record.getSelfSession());
        assertEquals(Arrays.asList("video", "doc"), record.getLastUnfinishItems());
    }

    @Test
    public void aLauncherPartlySentIsListedOnce() {
        UnfinishedTransManager record = UnfinishedTransManager.getInstance();
        record.saveUnfinishItems(Arrays.asList("contact", "HWlanucher"));
        record.saveCloneVersion();
        record.saveItemProgress("HWlanucher", 3, 10);
        assertEquals(Arrays.asList("contact", "HWlanucher#3#10"), record.getLastUnfinishItems());
    }
}
