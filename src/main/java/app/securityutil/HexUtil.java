/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters per byte, and logs
 * through SecurityLog when decoding fails.
 */
package app.securityutil;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class HexUtil
{
    public static String bytesToHex(byte[] byteArray)
    {
        if (byteArray != null && byteArray.length != 0)
        {
            StringBuilder returnStr = new StringBuilder();
            for (int i = 0; i < byteArray.length; ++i)
            {
                // Masking with 255 turns a negative byte into 0..255, so -1 becomes "ff";
                // single-digit values such as 10 ("a") are padded to "0a" below.
                String hexString = Integer.toHexString(byteArray[i] & 255);
                if (hexString.length() == 1)
                {
                    returnStr.append('0');
                }
                returnStr.append(hexString);
            }
            return returnStr.toString();
        }
        else
        {
            return "";
        }
    }

    public static byte[] hexToBytes(String string)
    {
        if (TextUtils.isEmpty(string))
        {
            return new byte[0];
        }
        String stringUpperCase = string.toUpperCase(Locale.ENGLISH);
        // An odd trailing character is dropped, so "ABC" gives one byte.
        int length = stringUpperCase.length() / 2;
        byte[] bytes = new byte[length];
        try
        {
            byte[] upperStringBytes = stringUpperCase.getBytes("UTF-8");
            for (int index = 0; index < length; ++index)
            {
                byte[] upper = new byte[1];
                upper[0] = upperStringBytes[index * 2];
                byte high = (byte)(Byte.decode("0x" + new String(upper, "UTF-8")).byteValue() << 4);
                byte[] lower = new byte[1];
                lower[0] = upperStringBytes[index * 2 + 1];
                byte low = Byte.decode("0x" + new String(lower, "UTF-8")).byteValue();
                // The shifted high nibble and the low nibble share no bits, so XOR joins them:
                // "7F" gives 0x70 ^ 0x0F = 127.
                bytes[index] = (byte)(high ^ low);
            }
        }
        catch (UnsupportedEncodingException | NumberFormatException exception)
        {
            // On a non-hex character the array is still returned, with that byte and every byte
            // after it left zero.
            SecurityLog.logError("HexUtil", "hex string 2 byte array exception : " + exception.getMessage());
        }
        return bytes;
    }
}
