package start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;

import cloudstandin.ICloudStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone on a Wi-Fi with internet, with 8 GB free on its data partition, with its contacts, calendar
 * and task providers (PhoneStore) and its notes app (PhoneNotes), and the iCloud stand-in (stubs/cloudstandin) on 127.0.0.1 serving
 * src/test/resources/cloudstandin/account.json (ann@example.com / Secret-1, security code 246810), or the
 * account file that -Dcloud.account names, for the start command (-Dcloud=on) and the iCloud tests.
 */
public final class CloudLink {
    private CloudLink() {
    }

    public static ICloudStandIn start() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        if (!"off".equals(System.getProperty("cloud.wifi"))) { // -Dcloud.wifi=off: no Wi-Fi (mobile data, if on)
            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        }
        PhoneStore.register("com.android.contacts", "com.android.calendar", "com.android.calendar.task");
        PhoneNotes.install();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        String file = System.getProperty("cloud.account", "");
        try (java.io.InputStream data = file.isEmpty() ? CloudLink.class.getResourceAsStream("/cloudstandin/account.json")
            : new java.io.FileInputStream(file)) {
            return new ICloudStandIn(new String(data.readAllBytes(), StandardCharsets.UTF_8)).start();
        }
    }
}
