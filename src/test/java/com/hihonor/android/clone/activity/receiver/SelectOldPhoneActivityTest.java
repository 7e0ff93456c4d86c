package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hihonor.android.clone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectOldPhoneActivityTest {
    /** The old phone's row chosen on the new phone's first screen: the screen it starts. */
    static Intent choose(int rowId) {
        ShadowEnvironment.addExternalDir("sdcard");
        SelectOldPhoneActivity activity = Robolectric.buildActivity(SelectOldPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anHonorOldPhoneLeadsToTheQrCodeWithItsType() {
        Intent next = choose(R.id.ll_honor_layout);
        assertEquals(ShowQRCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("choose_phone_type", -1));
    }

    @Test
    public void anOtherAndroidOldPhoneLeadsToTheInstallScreen() {
        Intent next = choose(R.id.ll_android_layout);
        assertEquals(InstallCloneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("choose_phone_type", -1));
    }
}
