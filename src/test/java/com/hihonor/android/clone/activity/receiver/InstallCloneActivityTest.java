package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hihonor.android.clone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util4.SysVersionUtil;
import app.util5.UrlConfigUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallCloneActivityTest {
    @Rule
    public final ThePhone phone = new ThePhone(true, true, false); // the screen takes the old phone's type

    private static String qrCodeOf(InstallCloneActivity activity) throws Exception {
        ImageView qrCode = activity.findViewById(R.id.iv_qrcode_download);
        for (int i = 0; i < 100 && qrCode.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void anOtherAndroidPhoneGetsTheDownloadPageAsAQrCodeThenTheConnectionCode() throws Exception {
        Intent intent = SelectOldPhoneActivityTest.choose(R.id.ll_android_layout);
        InstallCloneActivity activity = Robolectric.buildActivity(InstallCloneActivity.class, intent).setup().get();
        assertEquals(UrlConfigUtils.getWapUrl(), qrCodeOf(activity));
        assertEquals(activity.getString(R.string.clone_qr_code_scan_application_new),
            ((TextView) activity.findViewById(R.id.dialog_install_tip)).getText().toString());

        activity.findViewById(R.id.installed_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = SelectNextCloneMethodActivityTest.nextScreen(activity);
        assertEquals(ShowQRCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("choose_phone_type", -1));
        assertEquals(3, next.getIntExtra("entry_type", -1));
    }

    @Test
    public void aHarmonyOsNextPhoneIsSentToItsOwnStore() throws Exception {
        InstallCloneActivity activity = Robolectric.buildActivity(InstallCloneActivity.class,
            SelectNextCloneMethodActivityTest.chooseHarmonyOs(R.id.ll_next_layout_5)).setup().get();
        assertEquals(UrlConfigUtils.getWapIosUrl(), qrCodeOf(activity));
        assertEquals(activity.getString(R.string.clone_or_new, activity.getString(R.string.clone_next_app_store)),
            ((TextView) activity.findViewById(R.id.dialog_download_tip)).getText().toString());
    }

    @Test
    public void onAPhoneOfAnotherMakerTheOtherAndroidPhoneIsToldToScanTheCode() throws Exception {
        SysVersionUtil.isHonorPhone = false; // the rule restores it
        InstallCloneActivity activity = Robolectric.buildActivity(InstallCloneActivity.class,
            SelectOldPhoneActivityTest.choose(R.id.ll_android_layout)).setup().get();
        assertEquals(activity.getString(R.string.clone_qr_code_scan_application_new),
            ((TextView) activity.findViewById(R.id.dialog_install_tip)).getText().toString());
    }
}
