package com.hihonor.uikit.hwrecyclerview.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list's letter bar: a letter that the person picks is told to the list's index listener. */
@RunWith(RobolectricTestRunner.class)
public class HwAlphaIndexerRecyclerViewTest {
    @Test
    public void aListenerSetWhileTheBarIsOffHearsTheLettersOnceItIsOn() {
        HwAlphaIndexerRecyclerView list = new HwAlphaIndexerRecyclerView(RuntimeEnvironment.getApplication());
        List<String> asked = new ArrayList<>();
        list.setFastScrollEnabled(false);
        list.setOverLayIndexerListener(section -> {
            asked.add(section);
            return -1;
        });
        list.setFastScrollEnabled(true);
        list.selectIndex(0);
        assertEquals(Arrays.asList("A"), asked);
    }
}
