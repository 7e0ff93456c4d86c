/*
 * Forwards one camera preview frame to a Handler. setHandler arms it with a target and message
 * code, and the next frame with a known resolution is sent with the resolution's x and y as arg1
 * and arg2 and the bytes as obj; it then disarms itself.
 */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** Preview callback. */

public final class PreviewCallbackHandler implements Camera.PreviewCallback {

    public static final String TAG = "e";

    public Handler handler;
    public int what;
    public final CameraManager cameraManager;

    /**
     * PreviewCallbackHandler.
     * @param cameraManager cameraManager.
     */
    public PreviewCallbackHandler(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * setHandler.
     * @param handler Handler.
     * @param what what.
     */
    public void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = cameraManager.getCameraResolution();
        // The field is read once so that the null check and the send use the same Handler.
        Handler thisHandler = handler;
        if (cameraResolution != null && thisHandler != null) {
            Message message = thisHandler.obtainMessage(what, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            // One-shot: later frames are only logged until setHandler is called again.
            handler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler or resolution available");
        }
    }
}
