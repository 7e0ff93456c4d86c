package androidx.fragment.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentTransactionTest {
    private static final int CONTAINER = 0x7f0f0001;

    public static class HostActivity extends FragmentActivity {
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            getSupportFragmentManager().beginTransaction().add(CONTAINER, new Page("first"), "first").commit();
        }
    }

    public static class Page extends Fragment {
        final List<String> calls = new ArrayList<>();
        final String text;

        public Page(String text) {
            this.text = text;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            calls.add("create");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            calls.add("createView");
            TextView view = new TextView(inflater.getContext());
            view.setText(text);
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            calls.add("start");
        }

        @Override
        public void onResume() {
            super.onResume();
            calls.add("resume");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            calls.add("destroyView");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            calls.add("destroy");
        }
    }

    @Test
    public void committedFragmentIsCreatedShownInItsContainerAndResumed() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Page first = (Page) activity.getSupportFragmentManager().findFragmentByTag("first");

        assertEquals(List.of("create", "createView", "start", "resume"), first.calls);
        assertSame(activity, first.getActivity());
        assertTrue(first.isResumed());
        assertEquals(1, activity.container.getChildCount());
        assertSame(first.getView(), activity.container.getChildAt(0));
    }

    @Test
    public void replaceOnTheBackStackIsUndoneByBack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Page first = (Page) fm.findFragmentByTag("first");
        Page second = new Page("second");

        fm.beginTransaction().replace(CONTAINER, second).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("second", ((TextView) activity.container.getChildAt(0)).getText().toString());
        assertEquals(1, activity.container.getChildCount());
        assertTrue(first.calls.contains("destroyView"));
        assertFalse(first.calls.contains("destroy"));

        activity.onBackPressed();

        assertEquals("first", ((TextView) activity.container.getChildAt(0)).getText().toString());
        assertTrue(second.calls.contains("destroy"));
        assertNull(second.getActivity());
        assertTrue(first.isResumed());
        assertEquals(0, fm.getBackStackEntryCount());
    }

    @Test
    public void destroyingTheActivityDestroysItsFragments() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        Page first = (Page) controller.get().getSupportFragmentManager().findFragmentByTag("first");

        controller.pause().stop().destroy();

        assertEquals(List.of("create", "createView", "start", "resume", "destroyView", "destroy"), first.calls);
        assertFalse(first.isAdded());
    }
}
