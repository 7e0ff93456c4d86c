package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hihonor.android.clone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.uiutil.UiUtil;

@RunWith(RobolectricTestRunner.class)
public class QuantumCryptoIntroPageActivityTest {
    @Rule
    public final ThePhone phone = new ThePhone(true, false, true); // the title bar carries title and back icon

    @Test
    public void theIntroShowsItsPictureHalfTheScreenHighAndItsBackIconCloses() {
        ActivityController<QuantumCryptoIntroPageActivity> controller =
            Robolectric.buildActivity(QuantumCryptoIntroPageActivity.class).setup();
        QuantumCryptoIntroPageActivity activity = controller.get();
        assertEquals(activity.getString(R.string.clone_honor_quantum_cryptography_protection),
            activity.getActionBar().getTitle() == null ? activity.toolbar.getTitle().toString()
                : activity.getActionBar().getTitle().toString());
        View picture = activity.findViewById(R.id.quantum_intro_svg_layout);
        int side = UiUtil.getScreenHeight(activity) / 2;
        assertEquals(side, picture.getLayoutParams().width);
        assertEquals(side, picture.getLayoutParams().height);

        View back = new View(activity);
        back.setId(R.id.left_icon);
        activity.onClick(back);
        assertTrue(activity.isFinishing());
    }
}
