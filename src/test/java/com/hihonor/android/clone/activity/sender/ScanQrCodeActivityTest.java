package com.hihonor.android.clone.activity.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.breakpoint.OldPhoneBreakTransManager;
import app.capacity.CloneUiUtil;
import app.storage.PreferenceStore;
import app.capacity.DataCache;
import app.nearby.WifiUnit;

import camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hihonor.android.clone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQrCodeActivityTest {
    private static final String SSID = "NEWPHONE%ab%CloudClone";
    private static final String KEY = "0123456789abcdef";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the scan line's animation starts itself again at each end: frames only come with the clock
        ShadowChoreographer.setPaused(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        WifiUnit.instance = new WifiUnit(); // the process-wide unit takes this test's system services
        DataCache.getInstance().setDeviceAddress(null);
    }

    @After
    public void tearDown() {
        CameraManager.setPicture(null);
        WifiUnit.setStopConnect(true);
    }

    @Test
    public void theNewPhonesCodeIsReadAndItsHotspotAskedFor() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(
            ShadowScanResult.newInstance(SSID, "02:00:00:00:c1:01", "[WPA2-PSK-CCMP]", -40, 5180)));
        ScanQrCodeActivity activity = scan(CloneUiUtil.buildQRContent(SSID, KEY, "NEWPHONE", false));

        assertEquals(SSID, DataCache.getInstance().getDeviceAddress());
        assertEquals(KEY, DataCache.getInstance().getDeviceTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_conn_wait).getVisibility());
        // the Wi-Fi worker finds the hotspot in the scan and asks the system for its network
        ShadowConnectivityManager connectivity =
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int i = 0; i < 300 && connectivity.getNetworkCallbacks().isEmpty(); i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        assertEquals(SSID, WifiUnit.getInstance().matchedScanResult.SSID);
        connectivity.getNetworkCallbacks().iterator().next().onUnavailable();
    }

    @Test
    public void theScanScreenSaysWhereToFindTheCode() {
        ScanQrCodeActivity activity = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();

        assertEquals("On the new phone, open Phone Clone.\nTap New phone, then choose Other Android phone to show the QR code.",
            ((TextView) activity.findViewById(R.id.ll_scan_qr_tips_content)).getText().toString());
    }

    @Test
    public void aCodeThatIsNotTheAppsIsRefused() throws Exception {
        scan("https://example.org/menu");

        assertTrue(dialogTexts().contains(app.getString(R.string.clone_click_next_dialog_device)));
        assertNotEquals(SSID, DataCache.getInstance().getDeviceAddress());
    }

    @Test
    public void aPrivacySpaceCodeIsRefusedByAnOrdinaryUser() throws Exception {
        scan(CloneUiUtil.buildPrivacySpaceQr("NEWPHONE%ab%SpaceClone", KEY));

        assertTrue(dialogTexts().contains(app.getString(R.string.space_clone_old_phone_scan_failed)));
        assertNotEquals("NEWPHONE%ab%SpaceClone", DataCache.getInstance().getDeviceAddress());
    }

    @Test
    public void aTransferBrokenOffWithThisNewPhoneIsOfferedToGoOnAnyOtherGoesToTheSelection() throws Exception {
        // the old phone's record of the last transfer (as its send screen keeps it): the new phone's session
        new PreferenceStore(app, "deviceInfo").putString("cloneSession", "session-7");
        OldPhoneBreakTransManager record = OldPhoneBreakTransManager.getInstance();
        record.saveNewPhoneSession();
        record.saveTaskTime(System.currentTimeMillis());
        record.saveCloneVersion();
        record.saveMediaFileDone();
        record.saveLeaguePlanFlag();
        ScanQrCodeActivity activity = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();

        // the new phone's unfinished tasks of another session: no offer, on to the data selection
        activity.processUncompleteTask(new CloneProtDataDefine.UncompleteTaskInfo("session-3",
            Collections.singletonList("photo"), true));
        assertFalse(activity.isShowContinueTaskDialog);
        // of the same session: the person is asked whether to go on
        activity.processUncompleteTask(new CloneProtDataDefine.UncompleteTaskInfo("session-7",
            Collections.singletonList("photo"), true));
        assertTrue(activity.isShowContinueTaskDialog);
        new PreferenceStore(app, "deviceInfo").clear();
        record.clearBreakpointPrefs();
        OldPhoneBreakTransManager.sInstance = null; // it holds this test's application
    }

    private ScanQrCodeActivity scan(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        CameraManager.setPicture(picture);
        ScanQrCodeActivity activity = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
