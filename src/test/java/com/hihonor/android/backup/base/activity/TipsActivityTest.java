package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.sender.ChooseReceiveSendActivity;

import app.prefs.DeviceInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The common questions, picked from the home's menu: a tapped question opens its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {
    @Test
    public void aTappedQuestionShowsItsAnswer() {
        ShadowChoreographer.setPaused(true);
        new DeviceInfoStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        ChooseReceiveSendActivity home = Robolectric.buildActivity(ChooseReceiveSendActivity.class).setup().get();
        home.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_common_issues));
        assertEquals(TipsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        ExpandableListView list = tips.findViewById(R.id.expandableListview);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(list.isGroupExpanded(0));
    }
}
