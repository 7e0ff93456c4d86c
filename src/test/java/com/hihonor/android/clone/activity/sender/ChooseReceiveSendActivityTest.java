package com.hihonor.android.clone.activity.sender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.nearby.WifiUnit;
import app.ui.CloneModuleCache;
import app.util5.AppUtils;

import com.hihonor.android.clone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChooseReceiveSendActivityTest {
    @Test
    public void theOldPhoneChoiceLeadsToTheScanOnceAgreedAndAllowed() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // the person allows what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
            .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.READ_SMS",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.NEARBY_WIFI_DEVICES",
            "android.permission.CAMERA", "android.permission.VIBRATE", "android.permission.POST_NOTIFICATIONS",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE");
        ChooseReceiveSendActivity activity = Robolectric.buildActivity(ChooseReceiveSendActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.agree_button).performClick();
        idle();
        activity.findViewById(R.id.known_button).performClick();
        idle();

        // process-wide state that an earlier test class in this JVM may have left: the last tap's
        // time (double-tap guard), a running transfer, the Wi-Fi helper bound to an earlier phone
        AppUtils.lastClickTime = 0;
        CloneModuleCache.getInstance().setTransferRunning(false);
        WifiUnit.instance = new WifiUnit();
        activity.findViewById(R.id.ll_old_phone).performClick();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            // the system screens it opens on the way (all-files access) answer nothing here
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ScanQrCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
