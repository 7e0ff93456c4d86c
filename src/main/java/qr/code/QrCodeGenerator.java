/*
 * Turns text into a QR code bitmap with ZXing and draws an optional logo in its centre, scaled to
 * a fifth of the code's width. encodeQrCode builds the module matrix and pixel bitmap and hands it
 * to drawCenteredOverlay. generateQrCodeAsync runs that work on a new thread, recycles the logo
 * and posts the result to the main thread for display.
 */
package qr.code;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.BarcodeFormat;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.log.Logger;
import app.log.PerformanceLog;

import app.resources.AppActivityManager;

import java.util.Hashtable;

import app.uiutil.UiUtil;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeGenerator {
    /**
     * 图片合成，居中显示logo
     *
     * @param src   src
     * @param watermark watermark
     * @return Bitmap
     */
    public final Bitmap drawCenteredOverlay(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }

        if (watermark == null) {
            return src;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int watermarkWidth = watermark.getWidth();
        int watermarkHeight = watermark.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (watermarkWidth == 0 || watermarkHeight == 0) {
            return src;
        }

        // The scale that makes the watermark a fifth of the source width, e.g. 500 px source and
        // 200 px watermark give 0.5, so the logo is drawn 100 px wide.
        float dstRate = srcWidth * 1.0f / 5.0f / watermarkWidth;

        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the centre keeps the centred coordinates below centred after scaling,
        // because they are worked out from the unscaled sizes.
        canvas.scale(dstRate, dstRate, srcWidth / 2.0f, srcHeight / 2.0f);
        float left = (srcWidth - watermarkWidth) / 2.0f;
        float top = (srcHeight - watermarkHeight) / 2.0f;
        canvas.drawBitmap(watermark, left, top, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    public Bitmap encodeQrCode(String content, Bitmap overlay, int qrSizeWidth, int qrSizeHeight) {
        // Dark mode gets a two-module quiet zone around the code; otherwise the code is drawn with
        // no margin.
        int margin = UiUtil.isDarkMode(AppActivityManager.getInstance().getApplication()) ? 2 : 0;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>(3);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, margin);
        // Level H error correction lets the code still decode when the centre logo covers part of
        // it.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = null;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrSizeWidth, qrSizeHeight, hints);
        } catch (WriterException e) {
            Logger.warn("QrUtil", "BitMatrix WriterException");
        }
        int[] pixels = new int[qrSizeWidth * qrSizeHeight];
        if (matrix == null) {
            // When encoding fails, drawCenteredOverlay gets a null source and returns null, so
            // callers must handle a null bitmap.
            return drawCenteredOverlay(null, overlay);
        } else {
            for (int y = 0; y < qrSizeHeight; y++) {
                for (int x = 0; x < qrSizeWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are row-major, e.g. at width 300 the module (x=5, y=2) fills
                        // index 605. Set modules are opaque black and the rest an opaque light
                        // grey.
                        pixels[y * qrSizeWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrSizeWidth + x] = 0xfffcfcfc;
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(qrSizeWidth, qrSizeHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, qrSizeWidth, 0, 0, qrSizeWidth, qrSizeHeight);
        return drawCenteredOverlay(bitmap, overlay);
    }

    /**
     * 生成并显示二维码
     *
     * @param content ：二维码的内容
     * @param overlay : 二维码的中间logo
     * @param qrWidth  : 二维码边长
     * @param qrHeight : 二维码边长
     * @param imageView : 显示二维码的载体
     */
    public void generateQrCodeAsync(final String content,
                                    final Bitmap overlay,
                                    final int qrWidth,
                                    final int qrHeight,
                                    final HwImageView imageView) {
        if (imageView == null || qrWidth <= 0 || qrHeight <= 0
                || content == null || "".equals(content) || content.length() < 1) {
            return;
        }
        new Thread("encodeContent") {
            @Override
            public void run() {
                Logger.infoJoined("QrUtil", "time test --- ","generate QR begin");
                PerformanceLog.markTiming("generateQR","Start");

                final Bitmap bitmap = encodeQrCode(content, overlay, qrWidth, qrHeight);

                // The overlay is recycled once encoding is done, so callers must not use that
                // bitmap after this call.
                if (overlay != null && !overlay.isRecycled()) {
                    overlay.recycle();
                }
                // The view is updated on the main looper because views may only be changed on the
                // UI thread.
                new Handler(Looper.getMainLooper()).post(() -> setImage(imageView, bitmap));
                Logger.infoJoined("QrUtil", "time test --- ","generate QR end");
                PerformanceLog.markTiming("generateQR","End");
                PerformanceLog.markTiming("totalTime","Start");
            }
        }.start();
    }

    private static void setImage(HwImageView imageView, Bitmap bitmap) {
        // A null bitmap from a failed encode leaves the current image in place.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
