// Stand-in for OkHttp's Call (shortened name hf.e_2): one request, made at once or on a
// background thread.
package hf;

import java.io.IOException;

public final class e_2 {
    private final z_2 client;

    private final b0_2 request;

    e_2(z_2 client, b0_2 request) {
        this.client = client;
        this.request = request;
    }

    public d0_2 execute() throws IOException {
        return client.send(request);
    }

    public void enqueue(f_2 callback) {
        z_2.DISPATCHER.execute(() -> {
            d0_2 response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.b(this, e);
                return;
            }
            try {
                callback.a(this, response);
            } catch (IOException e) {
                callback.b(this, e);
            }
        });
    }
}
