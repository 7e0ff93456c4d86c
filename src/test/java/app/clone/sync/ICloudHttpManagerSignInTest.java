package app.clone.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cloudstandin.ICloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ICloudHttpManagerSignInTest {
    private ICloudStandIn cloud;

    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Before
    public void startCloud() throws Exception {
        cloud = new ICloudStandIn("{\"account\":{\"appleId\":\"ann@example.com\",\"password\":\"secret-1\","
            + "\"securityCode\":\"246810\",\"phone\":\"+86 ***** **12\"}}").start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void wrongPasswordAndCodeAreRefusedTheRightOnesSignIn() throws Exception {
        ICloudHttpManager manager = ICloudHttpManager.getInstance();
        manager.registerUIHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        });
        HashMap<String, Object> account = new HashMap<>();
        account.put("accountName", "ann@example.com");
        account.put("password", "wrong");
        manager.handleEvent(1001, account);
        awaitEvent(3001);

        account.put("password", "secret-1");
        manager.handleEvent(1001, account);
        awaitEvent(2001);

        manager.handleEvent(1002, code("111111"));
        awaitEvent(3003);
        manager.handleEvent(1002, code("246810"));
        awaitEvent(2002);
    }

    private static HashMap<String, Object> code(String value) {
        HashMap<String, Object> code = new HashMap<>();
        code.put("code", value);
        HashMap<String, Object> message = new HashMap<>();
        message.put("securityCode", code);
        return message;
    }

    private void awaitEvent(int what) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(what); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("event " + what + " in " + events, events.remove((Integer) what));
    }
}
