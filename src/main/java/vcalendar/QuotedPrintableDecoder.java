package vcalendar;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Decodes quoted-printable text (=XX escapes, "=" at a line end joining lines).
 */
public class QuotedPrintableDecoder {
    public static String decode(byte[] bytes, String charset) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '=') {
                if (i + 2 < bytes.length && bytes[i + 1] == '\r' && bytes[i + 2] == '\n') {
                    i += 2;
                    continue;
                }
                if (i + 1 < bytes.length && bytes[i + 1] == '\n') {
                    i += 1;
                    continue;
                }
                if (i + 2 < bytes.length) {
                    int hi = Character.digit(bytes[i + 1], 16);
                    int lo = Character.digit(bytes[i + 2], 16);
                    if (hi >= 0 && lo >= 0) {
                        out.write((hi << 4) + lo);
                        i += 2;
                        continue;
                    }
                }
            }
            out.write(b);
        }
        return out.toString(charset);
    }
}
