package com.hihonor.android.clone.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.android.clone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.resources.AppActivityManager;

@RunWith(RobolectricTestRunner.class)
public class CloneForegroundServiceTest {
    @Test
    public void theTransferKeepsItsNotificationUntilTheServiceStops() {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityManager.getInstance().setApplication(app);
        // the intent the QR and execute screens start it with
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(),
            CloneForegroundService.class.getName()));
        ServiceController<CloneForegroundService> controller =
            Robolectric.buildService(CloneForegroundService.class, intent).create().startCommand(0, 1);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.clone_foreground_running_notify_device),
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        controller.destroy();
        assertNull(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1));
        assertEquals(true, shadowOf(controller.get()).isForegroundStopped());
    }
}
