package app.thermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThermalCheckHelperTest {
    private static void sendLevel(ThermalCheckHelper helper, int level) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.hihonor.iaware.sdk.ThermalCallback");
        data.writeInt(level);
        data.setDataPosition(0);
        assertTrue(helper.callback.transact(1, data, reply, 0));
        data.recycle();
        reply.recycle();
    }

    @Test
    public void thermalLevelFromTheServiceSetsAndClearsOverheat() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ThermalCheckHelper helper = ThermalCheckHelper.getInstance();
        helper.init();
        AtomicInteger overheats = new AtomicInteger();
        helper.addListener(overheats::incrementAndGet);

        sendLevel(helper, 1);
        assertFalse(helper.isOverheated());
        assertEquals(0, overheats.get());
        sendLevel(helper, 3);
        assertTrue(helper.isOverheated());
        assertEquals(1, overheats.get());
        sendLevel(helper, 0);
        assertFalse(helper.isOverheated());
    }
}
