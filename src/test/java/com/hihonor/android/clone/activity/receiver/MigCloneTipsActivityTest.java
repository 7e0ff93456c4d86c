package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hihonor.android.clone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util5.UrlConfigUtils;

@RunWith(RobolectricTestRunner.class)
public class MigCloneTipsActivityTest {
    @Rule
    public final ThePhone phone = new ThePhone(false, true, true);

    @Test
    public void theTipsLinkTheHelpPageAndHandTheTransferFlagsOnToTheReport() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MigCloneTipsActivity.class)
            .putExtra("new_phone_dialog_temperature", true).putExtra("new_phone_has_restore_data", true);
        MigCloneTipsActivity activity = Robolectric.buildActivity(MigCloneTipsActivity.class, intent).setup().get();

        TextView tips = activity.findViewById(R.id.tv_important_tips_content);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(activity.getString(R.string.clone_ios_otg_imessage_tips_content_apple_web),
            text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(tips);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(UrlConfigUtils.getWapOtgCnImessageUrl(), web.getDataString());

        activity.findViewById(R.id.btn_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(MigrationReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("new_phone_clone_temperature", false)); // the extra's default: true
        assertTrue(report.getBooleanExtra("new_phone_dialog_temperature", false));
        assertTrue(report.getBooleanExtra("new_phone_has_restore_data", false));
        assertTrue(activity.isFinishing());
        assertFalse(activity.isDestroyed());
    }
}
