package com.hihonor.android.clone.veldetro.receiver;

import android.app.Dialog;

import com.hihonor.android.clone.veldetro.activity.VeldeTroConnectWaitActivity;

import app.util5.ValueTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import start.UsbCable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * UsbStateReceiver as the connect-wait screen registers it: the cable's attach and detach broadcasts reach the
 * screen's pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbCable.ShadowOpenConnection.class, UsbCable.ShadowPermissionDialog.class})
public class UsbStateReceiverTest {
    @After
    public void tearDown() {
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void pullingTheCableOnTheWaitScreenShowsTheDisconnectDialog() throws Exception {
        ValueTracker.getInstance().setCurrentValue(2);
        Robolectric.buildActivity(VeldeTroConnectWaitActivity.class).setup();
        UsbCable.attachIphone();
        ShadowLooper.idleMainLooper();
        // plugging in only resumes: no dialog
        assertNull(ShadowDialog.getLatestDialog());

        UsbCable.detach();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
