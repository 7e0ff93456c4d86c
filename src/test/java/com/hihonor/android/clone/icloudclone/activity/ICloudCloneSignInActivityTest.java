package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cloudstandin.ICloudStandIn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ICloudCloneSignInActivityTest {
    private ICloudStandIn cloud;

    private ICloudCloneSignInActivity screen;

    @Before
    public void openScreen() throws Exception {
        cloud = ICloudScreens.open();
        screen = Robolectric.buildActivity(ICloudCloneSignInActivity.class).setup().get();
    }

    @After
    public void stopCloud() {
        ICloudScreens.close(cloud);
    }

    private void signIn(String password) {
        ((EditText) screen.findViewById(ICloudScreens.id("ios_icloud_clone_account"))).setText("ann@example.com");
        ((EditText) screen.findViewById(ICloudScreens.id("ios_icloud_clone_password"))).setText(password);
        screen.findViewById(ICloudScreens.id("ios_icloud_signin_button")).performClick();
        // On Wi-Fi the screen asks before it goes online: go ahead.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theStandInsAccountLeadsToTheSecurityCode() throws Exception {
        signIn("Secret-1");
        ICloudScreens.until(() -> ICloudScreens.started(screen) != null);
        assertEquals(ICloudCloneSecurityCodeActivity.class.getName(),
            ICloudScreens.started(screen).getComponent().getClassName());
    }

    private String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
            ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : "";
    }

    @Test
    public void anAccountTheCloudHoldsBackIsExplained() throws Exception {
        String[][] cases = {{"webAccessAllowed", "iCloud data is protected"}, {"termsUpdateNeeded", "Accept the iCloud terms"}};
        for (String[] account : cases) {
            JsonObject data;
            try (InputStream in = getClass().getResourceAsStream("/cloudstandin/account.json")) {
                data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            data.getAsJsonObject("account").addProperty(account[0], "termsUpdateNeeded".equals(account[0]));
            cloud.stop();
            cloud = new ICloudStandIn(data.toString()).start();
            signIn("Secret-1");
            ICloudScreens.until(() -> account[1].equals(latestDialogTitle()));
            assertNull(ICloudScreens.started(screen));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        signIn("wrong-password");
        ICloudScreens.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect Apple ID or password", ShadowToast.getTextOfLatestToast());
        assertNull(ICloudScreens.started(screen));
    }
}
