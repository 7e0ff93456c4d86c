package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.clone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SelectNextCloneMethodActivityTest {
    @Rule
    public final ThePhone phone = new ThePhone(true, true, false); // China builds show these options

    /** The old phone's "HarmonyOS" row on the first screen, then this screen's option OPTION: the screen it starts. */
    static Intent chooseHarmonyOs(int option) {
        Intent intent = SelectOldPhoneActivityTest.choose(R.id.ll_hos_layout);
        assertEquals(SelectNextCloneMethodActivity.class.getName(), intent.getComponent().getClassName());
        SelectNextCloneMethodActivity activity =
            Robolectric.buildActivity(SelectNextCloneMethodActivity.class, intent).setup().get();
        activity.findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextScreen(activity);
    }

    /** The next of the app's screens that ACTIVITY started (the system's permission requests passed over). */
    static Intent nextScreen(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void aHarmonyOsOldPhoneEitherScansTheCodeOrInstallsTheAppFirst() {
        Intent install = chooseHarmonyOs(R.id.ll_next_layout_5);
        assertEquals(InstallCloneActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(6, install.getIntExtra("choose_phone_type", -1));
        assertEquals(3, install.getIntExtra("entry_type", -1));

        Intent qrCode = chooseHarmonyOs(R.id.ll_next_layout_4);
        assertEquals(ShowQRCodeActivity.class.getName(), qrCode.getComponent().getClassName());
        assertEquals(5, qrCode.getIntExtra("choose_phone_type", -1));
    }

    @Test
    public void withDataTransferBarredTheScreenAsksFirstAndStays() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
            "allow_all_devices_connection", 0);
        assertNull(chooseHarmonyOs(R.id.ll_next_layout_4));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String asked = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(asked, asked.contains(RuntimeEnvironment.getApplication().getString(R.string.phone_clone_app_name)));
    }
}
