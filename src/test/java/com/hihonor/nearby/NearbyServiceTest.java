package com.hihonor.nearby;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.hihonor.nearbysdk.IInternalConnectionListener;
import com.hihonor.nearbysdk.INearbyAdapter;
import com.hihonor.nearbysdk.NearbyConfiguration;
import com.hihonor.nearbysdk.NearbyConstants;
import com.hihonor.nearbysdk.NearbyDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearbyServiceTest {
    private static IInternalConnectionListener listener() {
        return new IInternalConnectionListener.Stub() {
            @Override
            public void onConnectionChange(NearbyDevice device, int status) {
            }

            @Override
            public void onReceive(NearbyDevice device, byte[] data) {
            }

            @Override
            public void onStatusChange(int status) {
            }
        };
    }

    @Test
    public void boundAdapterTakesOneTokenListenerPerConnection() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setNameForUid(Process.myUid(), "com.hihonor.android.clone");
        NearbyService service = Robolectric.buildService(NearbyService.class).create().get();
        INearbyAdapter adapter = INearbyAdapter.Stub.asInterface(service.onBind(new Intent()));
        assertTrue(adapter.hasInit());

        int token = NearbyConstants.BusinessType.Token.ordinal();
        NearbyConfiguration config = new NearbyConfiguration(1, "clone_ssid", "key12345", 0, 1, null, 0, 5000);
        IInternalConnectionListener first = listener();
        assertTrue(adapter.registerConnectionListener(token, 7, config, first));
        // a second listener on the same connection, or another business type, is refused
        assertFalse(adapter.registerConnectionListener(token, 7, config, listener()));
        assertFalse(adapter.registerConnectionListener(token - 1, 8, config, listener()));
        assertTrue(adapter.unRegisterConnectionListener(first));
        assertTrue(adapter.registerConnectionListener(token, 7, config, listener()));
    }
}
