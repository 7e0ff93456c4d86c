// Stands in for the analytics SDK's stream helper: reads a response body, keeps a session id.
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class StreamUtils {
    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    public static String readToString(InputStream input, int bufferSize) throws IOException {
        if (input == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = input.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
