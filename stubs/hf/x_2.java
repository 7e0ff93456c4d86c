// Stand-in for OkHttp's Interceptor (shortened name hf.x_2): may change a request before the
// client sends it.
package hf;

import java.io.IOException;

public interface x_2 {
    d0_2 a(a_2 chain) throws IOException;

    /** The chain: b() is the request so far, a(request) sends it on. */
    interface a_2 {
        b0_2 b();

        d0_2 a(b0_2 request) throws IOException;
    }
}
