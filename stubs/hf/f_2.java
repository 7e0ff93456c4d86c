// Stand-in for OkHttp's Callback (shortened name hf.f_2): a(call, response) on a response,
// b(call, exception) when the request could not be made.
package hf;

import java.io.IOException;

public interface f_2 {
    void a(e_2 call, d0_2 response) throws IOException;

    void b(e_2 call, IOException e);
}
