package app.backup.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.remote.RemoteClientMessage;
import callback.OperationProgressListener;
import callback.ServiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteClientHandlerTest {
    @Test
    public void progressGoesToTheListenerAndModuleMessagesCarryTheirLogicName() {
        List<String> steps = new ArrayList<>();
        List<Message> others = new ArrayList<>();
        RemoteClientHandler handler = new RemoteClientHandler() {
            @Override
            public void handleOtherMessage(Message msg) {
                others.add(Message.obtain(msg));
            }
        };
        OperationProgressListener listener = new OperationProgressListener() {
            public void onCategoryPrepareStart() { steps.add("prepare start"); }
            public void onCategoryPrepareEnd() { steps.add("prepare end"); }
            public void onCategoryOperateStart() { steps.add("operate start"); }
            public void onAllCategoryEnd() { steps.add("all end"); }
            public void onInstallAppStart() { steps.add("install"); }
        };
        handler.setProgressListener(listener);
        Bundle data = new Bundle();
        data.putInt("completed", 3);

        handler.sendMessage(19);
        handler.sendRemoteMessage(new ServiceMessage(1, 3, 10, "contact", data), null);
        handler.sendMessage(2000);
        ShadowLooper.shadowMainLooper().idle();
        // Disabled: what is still queued or sent later is dropped at delivery.
        handler.sendMessage(1053);
        handler.setEnabled(false);
        ShadowLooper.shadowMainLooper().idle();

        assertEquals(Looper.getMainLooper(), handler.handler.getLooper());
        assertEquals(2, steps.size());
        assertEquals("prepare start", steps.get(0));
        assertEquals("all end", steps.get(1));
        assertEquals(1, others.size());
        Message progress = others.get(0);
        assertEquals(3, progress.arg1);
        assertEquals(10, progress.arg2);
        assertTrue(progress.obj instanceof RemoteClientMessage);
        assertEquals("contact", ((RemoteClientMessage) progress.obj).getLogicName());
        assertEquals(3, progress.getData().getInt("completed"));
    }
}
