// Stand-in for OkHttp's ResponseBody (shortened name hf.e0_2): the bytes a response carried.
package hf;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class e0_2 implements Closeable {
    private final byte[] bytes;

    e0_2(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The body as UTF-8 text. */
    public String x() throws java.io.IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The body as a stream. */
    public InputStream b() {
        return new ByteArrayInputStream(bytes);
    }

    /** The body's bytes. */
    public byte[] d() throws java.io.IOException {
        return bytes.clone();
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
