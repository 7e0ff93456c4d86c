package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewCallbackHandlerTest {
    @Test
    public void eachRequestHandsTheDecoderOneFrameOfTheCodeShown() throws Exception {
        String shown = "SSID=DIRECT-clone;PWD=12345678;CloudClone";
        BitMatrix matrix = new QRCodeWriter().encode(shown, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        CameraManager.setPicture(picture);
        CameraManager camera = new CameraManager(RuntimeEnvironment.getApplication());
        camera.openDriver(null, 0);
        camera.startPreview();

        List<Message> frames = new ArrayList<>();
        Handler decoder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                frames.add(Message.obtain(msg));
            }
        };
        camera.requestPreviewFrame(decoder, 7);
        // A frame that arrives without a new request finds no handler and is dropped.
        camera.previewCallback.onPreviewFrame(new byte[300 * 300], null);
        ShadowLooper.idleMainLooper();

        assertEquals(1, frames.size());
        Message frame = frames.get(0);
        assertEquals(7, frame.what);
        assertEquals(300, frame.arg1);
        assertNull(camera.previewCallback.handler);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) frame.obj,
                frame.arg1, frame.arg2, 0, 0, frame.arg1, frame.arg2, false);
        assertEquals(shown, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        CameraManager.setPicture(null);
    }
}
