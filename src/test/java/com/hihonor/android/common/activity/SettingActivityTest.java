package com.hihonor.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hihonor.android.backup.base.activity.AboutActivity;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.sender.ChooseReceiveSendActivity;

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
 * Settings, opened once the app runs, lists the personal information checklists and About; each
 * row opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @After
    public void tearDown() {
        AppUtils.lastClickTime = 0; // no tap of this test counts as a double tap in the next
    }

    @Test
    public void eachRowOpensItsScreen() {
        ShadowChoreographer.setPaused(true);
        new DeviceInfoStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        Robolectric.buildActivity(ChooseReceiveSendActivity.class).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(SettingCollectionlistActivity.class.getName(), tap(settings, R.id.ll_personal_collection));
        assertEquals(SettingSharinglistActivity.class.getName(), tap(settings, R.id.ll_personal_sharing));
        assertEquals(AboutActivity.class.getName(), tap(settings, R.id.ll_about));
    }

    private static String tap(Activity activity, int id) {
        AppUtils.lastClickTime = 0; // the person takes a moment between taps
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
