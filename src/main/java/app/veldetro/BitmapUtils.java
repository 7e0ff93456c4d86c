/*
 * Decodes an encoded image held in a byte array into a Bitmap.
 */
package app.veldetro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.log.Logger;

public class BitmapUtils {
    /**
     * 将二进制转为Bitmap
     *
     * @param bytes 二进制
     * @return Bitmap
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            // Returns null both when BitmapFactory cannot decode the bytes and when bytes is null,
            // since that NullPointerException is caught.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Logger.e("BitMapUtils", "bytesToBitmap error: " + e.getMessage());
        }
        return bitmap;
    }
}
