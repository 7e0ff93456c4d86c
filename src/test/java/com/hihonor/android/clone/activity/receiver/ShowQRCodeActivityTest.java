package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hihonor.android.clone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;

import app.capacity.DataCache;
import app.nearby.WifiUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowQRCodeActivityTest {
    @Test
    public void theHotspotOpensTheQrCodeCarriesItsNameAndPasswordAndBackClosesItAndLeaves() throws Exception {
        Intent intent = SelectOldPhoneActivityTest.choose(R.id.ll_honor_layout);
        ShowQRCodeActivity activity = Robolectric.buildActivity(ShowQRCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WifiManager wifiManager = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        ImageView qrCode = activity.findViewById(R.id.iv_qrcode);
        for (int i = 0; i < 150 && (!wifiManager.isWifiApEnabled() || qrCode.getDrawable() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(wifiManager.isWifiApEnabled());

        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        String ssid = DataCache.getInstance().getDeviceAddress();
        String password = DataCache.getInstance().getDeviceTag();
        assertTrue(content, content.startsWith("SSID,\"" + ssid + "\",PWD,\"" + password + "\""));
        assertEquals(ssid, ((android.widget.TextView) activity.findViewById(R.id.tv_generate_wifi_info_ios)).getText().toString());

        awaitWifiTasks(); // the screen hears that the hotspot is up (its link's server starts)
        shadowOf(Looper.getMainLooper()).idle();
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        for (int i = 0; i < 50 && (wifiManager.isWifiApEnabled() || !activity.isFinishing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("back leaves the screen with the hotspot closed", activity.isFinishing() && !wifiManager.isWifiApEnabled());
        awaitWifiTasks(); // and the exit's close has stopped the link's server
    }

    @Test
    public void theHotspotStaysUpWhenTheOldPhoneConnectsAndClosesWhenTheLinkFails() throws Exception {
        ShowQRCodeActivity activity = Robolectric.buildActivity(ShowQRCodeActivity.class,
            SelectOldPhoneActivityTest.choose(R.id.ll_honor_layout)).setup().get();
        awaitWifiTasks(); // hotspot tasks that earlier tests left run first
        WifiUnit.instance = new WifiUnit(); // it keeps the WifiManager of an earlier test's phone
        // Wi-Fi was on before the clone: putting it back as it was closes the hotspot
        new app.storage.PreferenceStore(activity, "deviceInfo").putBoolean("wifi_state", true);
        WifiManager wifiManager = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        assertTrue(WifiUnit.getInstance().setApEnabled(true, "Phone%CloudClone", "key-1234", false));

        activity.jumpToConnectView();
        assertTrue("the old phone's link stays up", wifiManager.isWifiApEnabled());

        activity.showReconnectFailedDialog();
        assertTrue("a failed link puts Wi-Fi back", !wifiManager.isWifiApEnabled());
    }

    private static void awaitWifiTasks() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        app.wifi.WifiOperationExecutor.getInstance().submit(new app.wifi.WifiTask() {
            public int getType() {
                return 0;
            }

            public void run() {
                done.countDown();
            }
        });
        done.await(60, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void aLostLinkThenBackCloseTheHotspotAndOpenTheWifiPanelOnce() throws Exception {
        ShowQRCodeActivity activity = Robolectric.buildActivity(ShowQRCodeActivity.class,
            SelectOldPhoneActivityTest.choose(R.id.ll_honor_layout)).setup().get();
        awaitWifiTasks();
        WifiUnit.instance = new WifiUnit();
        new app.storage.PreferenceStore(activity, "deviceInfo").putBoolean("wifi_state", true); // Wi-Fi was on
        assertTrue(WifiUnit.getInstance().setApEnabled(true, "Phone%CloudClone", "key-1234", false));
        activity.jumpToConnectView();

        activity.procSocketDisconnect(); // the link is lost
        activity.exitClone(); // then back
        awaitWifiTasks();
        shadowOf(Looper.getMainLooper()).idle();
        int panels = 0;
        for (Intent sent; (sent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            panels += "android.settings.panel.action.WIFI".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, panels);
    }

    @Test
    public void aLoadedSimWhileTheHotspotIsUpOffersOnceToTurnMobileDataOff() {
        // a SIM (subscription 1, mobile data on) in a phone whose hotspot is up
        android.app.Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setDataEnabled(true);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        Robolectric.buildActivity(ShowQRCodeActivity.class, SelectOldPhoneActivityTest.choose(R.id.ll_honor_layout))
            .setup();
        WifiUnit.getInstance().setTetheringEnabled(true);
        int shown = ShadowDialog.getShownDialogs().size();

        // a LOADED before READY shows nothing; READY then LOADED shows the dialog once
        for (String state : new String[] {"LOADED", "READY", "LOADED"}) {
            app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", state));
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onTheMakersPhoneTheChosenOldPhoneIsKeptForTheReport() {
        Intent intent = SelectOldPhoneActivityTest.choose(R.id.ll_honor_layout);
        org.robolectric.shadows.ShadowBuild.setManufacturer("HONOR");
        app.util4.SysVersionUtil.isInitialized = false;
        app.util4.SysVersionUtil.initialize(RuntimeEnvironment.getApplication());
        try {
            Robolectric.buildActivity(ShowQRCodeActivity.class, intent).setup();
            // the report's list of what an Honor phone cannot hand over is chosen by this type
            assertEquals(1, DataCache.getInstance().getConnectionMode());
        } finally {
            DataCache.getInstance().setConnectionMode(0);
            org.robolectric.shadows.ShadowBuild.setManufacturer("robolectric");
            app.util4.SysVersionUtil.isInitialized = false;
            app.util4.SysVersionUtil.initialize(RuntimeEnvironment.getApplication());
        }
    }
}
