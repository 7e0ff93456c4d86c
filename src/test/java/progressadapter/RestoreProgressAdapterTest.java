package progressadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.resources.AppActivityManager;

@RunWith(RobolectricTestRunner.class)
public class RestoreProgressAdapterTest {
    private static ProgressModule module(String logicName, int type) {
        ProgressModule module = new ProgressModule();
        module.setLogicName(logicName);
        module.setType(type);
        module.setAppName(logicName);
        return module;
    }

    @Test
    public void appsAndSystemDataAreListedUnderTheirGroupsAndRowsFollowTheTransfer() {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityManager.getInstance().setApplication(app);
        List<ProgressModule> modules = new ArrayList<>();
        modules.add(module("contact", 500));
        modules.add(module("com.example.a", 507));
        modules.add(module("wifiConfig", 508));
        modules.add(module("com.example.b", 507));
        RestoreProgressAdapter adapter = new RestoreProgressAdapter(app);
        adapter.setData(modules);

        assertEquals(3, adapter.getGroupCount());
        assertEquals(510, ((ProgressModule) adapter.getGroup(1)).getType());
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals(1, adapter.getGroupPosition(507));
        assertEquals(2, adapter.getGroupPosition(508));
        assertTrue(adapter.isDisplayingModule("com.example.b"));
        assertFalse(adapter.isDisplayingModule("sms"));

        ProgressModule contact = modules.get(0);
        contact.setTotal(10);
        contact.setCompleted(5);
        assertEquals(app.getString(R.string.clone_receiving, "50%"), adapter.getStatus(contact));
        adapter.onModuleReceived("contact");
        assertEquals(app.getString(R.string.clone_completed_percentage, "100%"), adapter.getStatus(contact));
        adapter.setInterrupted(true);
        assertEquals(app.getString(R.string.clone_transfer_failed), adapter.getStatus(modules.get(1)));
    }
}
