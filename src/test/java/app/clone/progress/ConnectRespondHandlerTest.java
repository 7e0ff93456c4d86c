package app.clone.progress;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import message.BaseMessageManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectRespondHandlerTest {
    @Test
    public void ftpOpensOnlyOnceDeviceInfoAndOpenRequestHaveArrived() {
        List<Integer> received = new ArrayList<>();
        ConnectRespondHandler handler = new ConnectRespondHandler();
        handler.setListener(new BaseMessageManager() {
            @Override
            public void onCapacityReceived(Message msg) {
                received.add(msg.what);
            }
        });

        handler.sendMessage(1075);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());

        handler.sendMessage(1073);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(1073, (int) received.get(0));
    }
}
