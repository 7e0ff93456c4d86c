package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.sender.ChooseReceiveSendActivity;
import com.hihonor.android.common.activity.UserAgreementActivity;

import app.prefs.DeviceInfoStore;
import app.util5.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * About, picked from the home's menu, shows the app's version and opens the licences and the
 * user agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @After
    public void tearDown() {
        AppUtils.lastClickTime = 0; // no tap of this test counts as a double tap in the next
    }

    @Test
    public void showsTheVersionAndOpensLicencesAndAgreement() {
        ShadowChoreographer.setPaused(true);
        new DeviceInfoStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        ChooseReceiveSendActivity home = Robolectric.buildActivity(ChooseReceiveSendActivity.class).setup().get();
        home.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        assertEquals(OpenSourceLicenseActivity.class.getName(), tap(about, R.id.ll_open_source));
        assertEquals(UserAgreementActivity.class.getName(), tap(about, R.id.ll_clone_agreement));
    }

    private static String tap(AboutActivity activity, int id) {
        AppUtils.lastClickTime = 0; // the person takes a moment between taps
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
