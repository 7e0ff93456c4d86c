package com.hihonor.android.clone.icloudclone.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private int disconnects;

    @Test
    public void onlyALostNetworkReachesTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.setNetworkListener(new NetworkChangeReceiver.NetworkListener() {
            @Override
            public void showDisconnectDialog() {
                disconnects++;
            }
        });
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.onReceive(context, change);
        assertEquals(0, disconnects);

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        receiver.onReceive(context, change);
        assertEquals(1, disconnects);
    }
}
