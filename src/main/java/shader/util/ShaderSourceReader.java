/*
 * Reads a raw Android resource as text line by line. It returns the collected text, which may be
 * partial or empty if reading fails, and logs the error.
 */
package shader.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderSourceReader {
    public static String readRawText(Context context, int rawId) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream inputStream = context.getResources().openRawResource(rawId);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String textLine;
                while ((textLine = reader.readLine()) != null) {
                    // readLine strips the original line endings, so every line, including the
                    // last, ends with a single "\n".
                    sb.append(textLine).append("\n");
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // Errors are logged and not thrown, so callers get whatever text was read before the
            // failure.
            Log.e("ShaderUtils", "readTxt Exception = ", e);
        }
        return sb.toString();
    }
}
