package app.clone.sync;

import hf.b0_2;
import hf.d0_2;
import hf.x_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements x_2 {
    /**
     * Entries are added in HashMap iteration order, which is unspecified. The map is read on every
     * request, so later changes apply to later requests.
     */
    public HashMap<String, String> headers;

    public HeaderInterceptor(HashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public d0_2 a(x_2.a_2 chain) throws IOException {
        final b0_2.a_2 requestBuilder = chain.b().h();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Each entry is passed to the request builder as a key and value pair.
            requestBuilder.a(entry.getKey(), entry.getValue());
        }
        return chain.a(requestBuilder.b());
    }
}
