// Stand-in for ZXing's Android CaptureActivity (outside code) as the app built it on its own
// BindServiceBaseActivity. The camera is a device: camera.CameraManager hands over the frames of a
// picture, each frame is decoded with com.google.zxing:core (the real library) and a decoded QR
// code goes to handleDecode on the main thread. A frame without a code ends the scan until
// restartDecode is called again.
package com.google.zxing.client.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hihonor.android.clone.R;
import com.hihonor.android.common.activity.BindServiceBaseActivity;

import java.io.IOException;

public abstract class CaptureActivity extends BindServiceBaseActivity {
    public static final int DECODE = 1;

    public static final int DECODE_NEXT = 2;

    public CameraManager cameraManager;

    public ViewfinderView viewfinderView;

    public int displayRotation;

    public Handler decodeHandler;

    public abstract void handleDecode(Result result);

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        cameraManager = new CameraManager(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        displayRotation = getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Makes the handler that takes the camera's frames and decodes them.
     */
    public void initCallbacks() {
        decodeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE && msg.obj instanceof byte[]) {
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == DECODE_NEXT && cameraManager != null) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
            }
        };
    }

    public void decodeFrame(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            handleDecode(result);
        } catch (ReaderException e) {
            // No code in this frame: the scan waits for restartDecode.
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraManager != null && !cameraManager.isOpen()) {
            try {
                cameraManager.openDriver(null, displayRotation);
                startPreview();
                restartDecode(0L);
            } catch (IOException e) {
                stopScan();
            }
        }
    }

    @Override
    public void onPause() {
        stopScan();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        super.onPause();
    }

    public void startPreview() {
        if (cameraManager != null) {
            cameraManager.startPreview();
        }
    }

    public void restartDecode(long delayMillis) {
        if (decodeHandler == null) {
            initCallbacks();
        }
        decodeHandler.removeMessages(DECODE_NEXT);
        decodeHandler.sendEmptyMessageDelayed(DECODE_NEXT, delayMillis);
    }

    public void stopScan() {
        if (decodeHandler != null) {
            decodeHandler.removeMessages(DECODE);
            decodeHandler.removeMessages(DECODE_NEXT);
        }
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
    }

    public void resetCamera() {
        if (cameraManager != null) {
            cameraManager.closeDriver();
            try {
                cameraManager.openDriver(null, displayRotation);
            } catch (IOException e) {
                stopScan();
            }
        }
    }
}
