// Stand-in for OkHttp's Response (shortened name hf.d0_2): status, headers and body of an
// HTTP response.
package hf;

import java.io.Closeable;

public final class d0_2 implements Closeable {
    private final int code;

    private final String message;

    private final v_2 headers;

    private final e0_2 body;

    d0_2(int code, String message, v_2 headers, e0_2 body) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean D() {
        return code >= 200 && code < 300;
    }

    public int j() {
        return code;
    }

    public String L() {
        return message;
    }

    public v_2 H() {
        return headers;
    }

    public e0_2 b() {
        return body;
    }

    @Override
    public void close() {
    }
}
