package com.hihonor.android.clone.activity.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.receiver.SelectOldPhoneActivity;
import com.hihonor.android.common.activity.UserAgreementActivity;

import app.prefs.DeviceInfoStore;
import app.util5.AppUtils;
import app.util5.UrlConfigUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The app's entry: the welcome page with its agreement, then the choice of new or old phone.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAgreementTest {
    @After
    public void tearDown() {
        AppUtils.lastClickTime = 0; // no tap of this test counts as a double tap in the next
    }

    private Application app;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard"); // a phone has shared storage
    }

    @Test
    public void acceptingShowsThePermissionsThenTheHomeAndIsRemembered() {
        ChooseReceiveSendActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privacy_layout).getVisibility());

        tap(activity, R.id.agree_button);
        // not the maker's phone: the permission intro comes before the home
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_intro_layout).getVisibility());
        assertTrue(((android.widget.ListView) activity.findViewById(R.id.list_lv)).getAdapter().getCount() > 0);
        tap(activity, R.id.known_button);

        assertEquals(View.GONE, activity.findViewById(R.id.welcome_fragment).getVisibility());
        assertTrue(activity.findViewById(R.id.ll_new_phone).isShown());
        assertFalse(new DeviceInfoStore(app, "config_info").getBoolean("show_agreement_dialog", true));

        // the next start goes straight to the home
        ChooseReceiveSendActivity again = start();
        assertEquals(View.GONE, again.findViewById(R.id.welcome_fragment).getVisibility());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextTime() {
        ChooseReceiveSendActivity activity = start();
        tap(activity, R.id.cancel_button);
        assertTrue(activity.isFinishing());
        assertTrue(new DeviceInfoStore(app, "config_info").getBoolean("show_agreement_dialog", false));
    }

    @Test
    public void theAgreementLinkOpensTheUserAgreement() {
        ChooseReceiveSendActivity activity = start();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.use_declaration_text_view)).getText();
        String agreement = app.getString(R.string.clone_agreement);
        ClickableSpan[] links = text.getSpans(text.toString().indexOf(agreement),
            text.toString().indexOf(agreement) + 1, ClickableSpan.class);
        links[0].onClick(activity.findViewById(R.id.use_declaration_text_view));
        Intent next = nextScreen(activity);
        assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
        // the agreement says where to ask: the contact address of the app's settings
        UserAgreementActivity screen = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        idle();
        String content = ((TextView) screen.findViewById(R.id.agreement_content)).getText().toString();
        assertFalse(UrlConfigUtils.getContactUrl().isEmpty());
        assertTrue(content.contains("see " + UrlConfigUtils.getContactUrl() + ","));
    }

    @Test
    public void theNewPhoneChoiceLeadsToTheChoiceOfOldPhone() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
            .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
            .requestedPermissions);
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.READ_SMS",
            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.NEARBY_WIFI_DEVICES",
            "android.permission.CAMERA", "android.permission.POST_NOTIFICATIONS",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE", "android.permission.RECORD_AUDIO");
        ChooseReceiveSendActivity activity = start();
        tap(activity, R.id.agree_button);
        tap(activity, R.id.known_button);
        tap(activity, R.id.ll_new_phone);
        assertEquals(SelectOldPhoneActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    private ChooseReceiveSendActivity start() {
        ChooseReceiveSendActivity activity = Robolectric.buildActivity(ChooseReceiveSendActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void tap(ChooseReceiveSendActivity activity, int id) {
        AppUtils.lastClickTime = 0; // the person takes a moment between taps
        activity.findViewById(id).performClick();
        idle();
    }

    private static Intent nextScreen(ChooseReceiveSendActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
