package com.hihonor.android.clone.activity.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.util4.OpenTransferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A partner app's requests: it asks this app for leave to move the data (LeagueAcquireActivity), and it answers
 * this app's own request (LeagueSelectDataActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueActivitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aPartnerTheLeagueConfigDoesNotListIsRefused() {
        Intent ask = new Intent("com.mov.action.acquire")
            .setClass(app, LeagueAcquireActivity.class)
            .putExtra("param_acquire_intent",
                new Intent().setClassName("com.partner.backup", "com.partner.backup.AcquireResultActivity"))
            .putExtra("device_title", "Partner Phone")
            .putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.partner.backup");

        Activity screen = Robolectric.buildActivity(LeagueAcquireActivity.class, ask).setup().get();

        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.partner.backup.AcquireResultActivity", answer.getComponent().getClassName());
        assertEquals(1, answer.getIntExtra("acquire_result", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePartnersAnswerDecidesWhetherItsTransferIsUsedThenTheScanFollows() {
        ShadowChoreographer.setPaused(true);
        for (int result : new int[] {2, 1}) {
            Intent answer = new Intent(app, LeagueSelectDataActivity.class).putExtra("acquire_result", result);
            Robolectric.buildActivity(LeagueSelectDataActivity.class, answer).setup();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(result == 2, OpenTransferUtil.getInstance().isUseLeagueClone(app));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ScanQrCodeActivity.class.getName(), next.getComponent().getClassName());
        }
        assertFalse(OpenTransferUtil.getInstance().isUseLeagueClone(app));
    }
}
