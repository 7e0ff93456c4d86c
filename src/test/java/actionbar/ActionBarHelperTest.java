package actionbar;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A title bar with a custom title view (the grid's count title) shows one title: from Android 9 on, the bar's own
 * title that the screens write their selection and time into, not the custom view beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {
    @Test
    public void theBarShowsItsOwnTitleAndNotTheCustomViewBesideIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBar actionBar = activity.getActionBar();
        new ActionBarHelper(actionBar, activity).setCustomView(new TextView(activity));
        int shown = actionBar.getDisplayOptions() & (ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(ActionBar.DISPLAY_SHOW_TITLE, shown);
    }
}
