package com.hihonor.android.clone.activity.sender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.receiver.ShowQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseIosTypeItemActivityTest {
    @Test
    public void eachIphoneKindShowsTheNewPhonesCodeForItsType() {
        ChooseIosTypeItemActivity activity = Robolectric.buildActivity(ChooseIosTypeItemActivity.class).setup().get();

        activity.findViewById(R.id.ll_select_ios5_after).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent newer = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.ll_select_ios_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent older = shadowOf(activity).getNextStartedActivity();

        assertEquals(ShowQRCodeActivity.class.getName(), newer.getComponent().getClassName());
        assertEquals(3, newer.getIntExtra("choose_phone_type", 0));
        assertEquals(2, older.getIntExtra("choose_phone_type", 0));
    }
}
