// Stand-in for ZXing's Android CameraManager (outside code). The camera is a device: this one
// shows no preview and hands the decoder the frames of a picture instead, the image file named by
// the system property "camera.picture" (for example a QR code that the new phone's screen made)
// or a bitmap given to setPicture.
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    public static Bitmap picture;

    public final Context context;
    public final PreviewCallbackHandler previewCallback;
    public boolean opened;
    public boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
        this.previewCallback = new PreviewCallbackHandler(this);
    }

    public static void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    public static Bitmap getPicture() {
        if (picture == null) {
            String path = System.getProperty("camera.picture");
            if (path != null && !path.isEmpty()) {
                picture = BitmapFactory.decodeFile(path);
            }
        }
        return picture;
    }

    public synchronized void openDriver(SurfaceHolder holder, int rotation) throws IOException {
        opened = true;
    }

    public synchronized boolean isOpen() {
        return opened;
    }

    public synchronized void closeDriver() {
        previewing = false;
        opened = false;
    }

    public synchronized void startPreview() {
        previewing = opened;
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewCallback.setHandler(null, 0);
    }

    public Point getCameraResolution() {
        Bitmap bitmap = getPicture();
        return bitmap == null ? null : new Point(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * A centred square of five eighths of the screen's shorter side.
     */
    public Rect getFramingRect(boolean isLand) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / (isLand ? 2 : 3);
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * Hands one frame, the picture's luminance, to the handler as message what.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        Bitmap bitmap = getPicture();
        if (!previewing || bitmap == null) {
            return;
        }
        previewCallback.setHandler(handler, what);
        previewCallback.onPreviewFrame(luminance(bitmap), null);
    }

    public static byte[] luminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] out = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        return out;
    }
}
