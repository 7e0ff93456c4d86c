package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import app.resources.StringIds;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;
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
        // On Wi-Fi the screen signs in at once.
        screen.findViewById(ICloudScreens.id("ios_icloud_signin_button")).performClick();
    }

    @Test
    public void onMobileDataAloneSignInAsksFirstAndContinueSignsIn() throws Exception {
        ConnectivityManager manager = screen.getSystemService(ConnectivityManager.class);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), cellular);
        signIn("Secret-1");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(StringIds.clone_download_tip_new),
            String.valueOf(shadowOf(ask).getMessage()));
        assertNull(ICloudScreens.started(screen));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ICloudScreens.until(() -> ICloudScreens.started(screen) != null);
        assertEquals(ICloudCloneSecurityCodeActivity.class.getName(),
            ICloudScreens.started(screen).getComponent().getClassName());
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
    public void aPhoneNumberAppleIdSignsInAsTypedWhereTheRegionHasNoCountryCode() throws Exception {
        signInWithPhoneIn("GB", "12345678901");
    }

    @Test
    public void aPhoneNumberAppleIdSignsInWithTheRegionsCallingCode() throws Exception {
        signInWithPhoneIn("HN", "+50412345678901");
    }

    private void signInWithPhoneIn(String region, String appleId) throws Exception {
        JsonObject data;
        try (InputStream in = getClass().getResourceAsStream("/cloudstandin/account.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        data.getAsJsonObject("account").addProperty("appleId", appleId);
        cloud.stop();
        cloud = new ICloudStandIn(data.toString()).start();
        ShadowSystemProperties.override("ro.product.locale.region", region);
        ((EditText) screen.findViewById(ICloudScreens.id("ios_icloud_clone_account"))).setText("12345678901");
        ((EditText) screen.findViewById(ICloudScreens.id("ios_icloud_clone_password"))).setText("Secret-1");
        screen.findViewById(ICloudScreens.id("ios_icloud_signin_button")).performClick();
        ICloudScreens.until(() -> ICloudScreens.started(screen) != null || ShadowToast.getLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(ICloudCloneSecurityCodeActivity.class.getName(),
            ICloudScreens.started(screen).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        signIn("wrong-password");
        ICloudScreens.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect Apple ID or password", ShadowToast.getTextOfLatestToast());
        assertNull(ICloudScreens.started(screen));
    }
}
