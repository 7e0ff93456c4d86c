package otg.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.usbmuxd.IphoneBackupFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtgBackupAndRestoreManagerTest {
    @Test
    public void parseEndHandsOnTheTotalOfAllModulesWhenBothWorkersFinishedBeforeTheFirstMessage() {
        OtgModuleInfo first = new OtgModuleInfo("first");
        OtgModuleInfo second = new OtgModuleInfo("second");
        List<OtgModuleInfo> selected = Arrays.asList(first, second);
        IphoneBackupFixture.Callback callback = new IphoneBackupFixture.Callback();
        OtgBackupAndRestoreManager manager =
            new OtgBackupAndRestoreManager(RuntimeEnvironment.getApplication(), callback, selected);
        manager.startParseTimeout(first);
        manager.startParseTimeout(second);
        // both parse workers set their totals and state 17, then post, before the main thread runs
        first.setParseTotalNumber(2);
        first.setState(17);
        second.setParseTotalNumber(3);
        second.setState(17);
        manager.messageHandler.handleMessage(manager.messageHandler.obtainMessage(2, first));
        manager.messageHandler.handleMessage(manager.messageHandler.obtainMessage(2, second));
        assertEquals(Collections.singletonList(5), callback.parseEnds);
    }

    @Test
    public void restoreEndsOnlyWhenEveryModulesCompletionMessageWasHandled() {
        OtgModuleInfo first = new OtgModuleInfo("first");
        OtgModuleInfo second = new OtgModuleInfo("second");
        IphoneBackupFixture.Callback callback = new IphoneBackupFixture.Callback();
        OtgBackupAndRestoreManager manager = new OtgBackupAndRestoreManager(RuntimeEnvironment.getApplication(),
            callback, Arrays.asList(first, second));
        // both restore workers set state 15 and post; the second's message is still queued
        first.setState(15);
        second.setState(15);
        manager.messageHandler.handleMessage(manager.messageHandler.obtainMessage(6, first));
        assertFalse(callback.done);
        manager.messageHandler.handleMessage(manager.messageHandler.obtainMessage(6, second));
        assertTrue(callback.done);
    }
}
