package app.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.capacity.CapacityInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The new phone's capacity on the old phone: a new phone that can continue a broken transfer sends its unfinished
 * tasks next, which lead on to the data selection; any other one sends the old phone there at once (2052).
 */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceLogicHandlerTest {
    @After
    public void tearDown() {
        OldDeviceLogic.getInstance().setRunning(false);
        OldDeviceMsgDispatcher.getInstance().handlers.clear();
    }

    private static List<Integer> eventsAfter(CapacityInfo newPhone) {
        List<Integer> events = new ArrayList<>();
        OldDeviceMsgDispatcher.getInstance().setHandler(new Handler(Looper.getMainLooper(), msg -> {
            events.add(msg.what);
            return true;
        }));
        OldDeviceLogic.getInstance().setRunning(true);
        new OldDeviceLogicHandler(Looper.getMainLooper()).onDeviceInfoReceived(newPhone);
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void onlyANewPhoneThatCannotResumeSendsTheOldPhoneOnToTheDataSelection() {
        CapacityInfo resumes = new CapacityInfo();
        resumes.transContinueSupport = true;
        resumes.setFtpSalt("salt-1");
        assertFalse(eventsAfter(resumes).contains(2052));

        CapacityInfo older = new CapacityInfo();
        older.setFtpSalt("salt-2");
        List<Integer> events = eventsAfter(older);
        assertTrue(events.contains(2052));
        assertEquals("salt-2", app.capacity.DataCache.getInstance().getProductName());
    }
}
