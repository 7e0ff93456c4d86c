package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.hianalytics.core.NetSendFailEventInfo;
import com.hihonor.hianalytics.core.ProcessStatRecord;
import com.hihonor.hianalytics.core.ServiceHolder;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import app.util4.SysVersionUtil;
import app.util5.UrlConfigUtils;

import com.dorbebex.flavor.BdReportConstant;

/**
 * Events reported through an analytics instance reach the collector stand-in that the app's
 * url setting names (127.0.0.1); a send the collector refuses is kept and sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReportTest {
    private static final String APP_ID = "com.hihonor.android.clone";
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger refusals = new AtomicInteger();
    private HttpServer collector;
    private String url;

    @Before
    public void startCollector() throws Exception {
        url = UrlConfigUtils.getHianalyticsChinaUrl();
        URI uri = URI.create(url);
        assertEquals("127.0.0.1", uri.getHost());
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        collector.createContext(uri.getPath(), exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            int code = refusals.getAndDecrement() > 0 ? 500 : 200;
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            // Counted once answered, so a test never stops the collector before its answer is out.
            received.add(exchange.getRequestURI().getPath() + " " + body.toString(StandardCharsets.UTF_8.name()));
        });
        collector.start();
    }

    @After
    public void stopCollector() {
        collector.stop(0);
        // SysVersionUtil keeps what it found in statics: found again on a default phone.
        ShadowSystemProperties.override("ro.product.locale", "");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(RuntimeEnvironment.getApplication());
    }

    private HiAnalyticsInstance instance(String tag) {
        Application app = RuntimeEnvironment.getApplication();
        HiAnalyticsInit.init(app);
        sa.a_2 config = new sa.a_2.a_3().y(url).A(false).z(false).B(false).C(false).x(APP_ID).w();
        new HiAnalyticsInstance.a_2(app).c(config).b(tag);
        return HiAnalyticsManager.getInstanceByTag(tag);
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 200 && received.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void reportedEventsArePostedToTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A China build reports: the app configures its analytics instance, then reports and sends.
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        SysVersionUtil.isInitialized = false;
        SysVersionUtil.initialize(app);
        BdReportConstant.config(app);
        for (int i = 0; i < 200 && HiAnalyticsManager.getInstanceByTag("PhoneClone_Operation_Tag") == null; i++) {
            Thread.sleep(50);
        }
        BdReportConstant.report(app, BdReportConstant.CLONE_KEY_NEW_PHONE, "{\"type\":\"newPhone\"}");
        BdReportConstant.report(app, BdReportConstant.CLONE_KEY_HANDSHAKE, "{\"handshake\":\"ok\"}");
        BdReportConstant.reportToServer(app);
        waitFor(1);

        assertEquals(1, received.size());
        String request = received.get(0);
        assertTrue(request, request.startsWith(URI.create(url).getPath() + "/hioperqrt "));
        JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
        assertEquals(2, body.getJSONArray("events").length());
        assertEquals("102", body.getJSONArray("events").getJSONObject(0).getString("event"));
        assertEquals("{\"handshake\":\"ok\"}", body.getJSONArray("events").getJSONObject(1).getString("content"));
        assertEquals(APP_ID, body.getJSONObject("header").getString("appKey"));
    }

    @Test
    public void refusedSendIsKeptAndSentAgainOnTheNextReport() throws Exception {
        refusals.set(1);
        HiAnalyticsInstance instance = instance("Operation_Tag_B");
        instance.onEvent(RuntimeEnvironment.getApplication(), "105", "{\"cancel\":1}");
        instance.onReport(0);
        waitFor(1);
        NetSendFailEventInfo kept = null;
        for (int i = 0; i < 100 && kept == null; i++) {
            kept = ServiceHolder.getCacheStore().get(APP_ID);
            Thread.sleep(20);
        }
        assertNotNull(kept);
        assertEquals(1, kept.failCount);
        assertEquals(1, kept.events.size());

        instance.onEvent(RuntimeEnvironment.getApplication(), "106", "{\"end\":1}");
        instance.onReport(0);
        waitFor(3);

        assertEquals(3, received.size());
        assertEquals(received.get(0), received.get(1));
        assertTrue(received.get(2).contains("\"106\""));
        assertNull(ServiceHolder.getCacheStore().get(APP_ID));
    }

    @Test
    public void aProcessRecordMadeLaterTheSameDayIsTheSameRecordInASet() {
        Set<ProcessStatRecord> records = new HashSet<>();
        records.add(new ProcessStatRecord("clone", APP_ID, "20261220", "UTC", "1.0", "2.0", 1000L, "app", "tag", 1));
        records.add(new ProcessStatRecord("clone", APP_ID, "20261220", "UTC", "1.0", "2.0", 2000L, "app", "tag", 2));
        assertEquals(1, records.size());
    }
}
