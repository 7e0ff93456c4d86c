// Stand-in for OkHttp's RequestBody (shortened name hf.c0_2): bytes sent with a request.
package hf;

import java.nio.charset.StandardCharsets;

public class c0_2 {
    final byte[] content;

    final y_2 contentType;

    c0_2(byte[] content, y_2 contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public static c0_2 d(String content, y_2 contentType) {
        return new c0_2(content.getBytes(StandardCharsets.UTF_8), contentType);
    }
}
