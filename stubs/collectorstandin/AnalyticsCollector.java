// Stand-in for the analytics collector (a server that can't be had): a plain HTTP server on 127.0.0.1 at the
// address that the app's url.properties names (hianalytics.collect.china.url). It takes the reports that the
// analytics SDK posts there (a UTF-8 JSON body, uncompressed: header, params and the events; the path ends in
// the event table, e.g. /hioperqrt), prints each event with its table, app and tag, and answers 200; a body
// that is no such report is answered 400.
package collectorstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class AnalyticsCollector {
    private final HttpServer server;

    /** A collector at url (http://127.0.0.1:PORT/PATH). */
    public AnalyticsCollector(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::collect);
    }

    public AnalyticsCollector start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String table = path.substring(path.lastIndexOf('/') + 1);
        String from = "app " + exchange.getRequestHeaders().getFirst("App-Id") + ", tag "
            + exchange.getRequestHeaders().getFirst("Servicetag");
        int code = 200;
        try {
            JSONArray events = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                System.out.println("collector: " + table + " event " + event.optString("event") + " "
                    + event.optString("content") + " (" + from + ")");
            }
        } catch (JSONException e) {
            System.out.println("collector: " + table + " refused, no report: " + e.getMessage() + " (" + from + ")");
            code = 400;
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
