package com.hihonor.android.clone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.hihonor.android.clone.activity.receiver.ValriVelLauncherActivity;

import app.clone.JudgeAppInstallUtilTest;
import app.util4.SysVersionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/** The iPhone's data has come over: the app restore screen is opened with the app list, once. */
@RunWith(RobolectricTestRunner.class)
public class ValriVelDoneReceiverTest {
    private static Intent waitForStart(ShadowApplication shadow) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadow.getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @After
    public void phoneWithoutStoreAgain() {
        // SysVersionUtil keeps what it found in statics: found again on a phone without the store.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage("com.hihonor.appmarket");
        ShadowSystemProperties.override("ro.product.locale", "");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
    }

    @Test
    public void theDoneBroadcastOpensTheAppRestoreWithTheListAndARepeatIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        JudgeAppInstallUtilTest.installStore(100500117, ApplicationInfo.FLAG_SYSTEM);
        ShadowApplication shadow = shadowOf(app);

        Intent done = new Intent("ACTION_TRANSFER_DATA_DONE")
            .putExtra("APPLICATION_LIST", "/data/ios/app_list.json")
            .putExtra("APPLICATION_LIST_SHA256_OAEP", "c2lnbmVk");
        app.sendBroadcast(done);
        Intent started = waitForStart(shadow);
        assertEquals(ValriVelLauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/data/ios/app_list.json", started.getStringExtra("APPLICATION_LIST"));

        // The same broadcast again within 30 s is not handled a second time.
        app.sendBroadcast(done);
        assertNull(waitForStart(shadow));
    }
}
