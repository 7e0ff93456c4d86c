package start;

import android.app.Application;
import android.content.Intent;
import android.net.TetheringManager;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.concurrent.Executor;

/**
 * The phone's tethering as Android's TetheringManager runs it: Wi-Fi tethering brings the hotspot
 * up (WifiManager reports WIFI_AP_STATE_ENABLED, see ShadowHotspotWifiManager) and tells the
 * caller and the WIFI_AP_STATE_CHANGED receivers; stopping it takes the hotspot down. Robolectric's
 * own TetheringManager does nothing. Registered in robolectric.properties.
 */
@Implements(value = TetheringManager.class, isInAndroidSdk = false)
public class ShadowTetheringManager {
    private static volatile int apState = WifiManager.WIFI_AP_STATE_DISABLED;

    static int getApState() {
        return apState;
    }

    @Implementation
    protected void startTethering(TetheringManager.TetheringRequest request, Executor executor,
            TetheringManager.StartTetheringCallback callback) {
        if (request.getTetheringType() != TetheringManager.TETHERING_WIFI) {
            executor.execute(() -> callback.onTetheringFailed(TetheringManager.TETHER_ERROR_UNSUPPORTED));
            return;
        }
        setApState(WifiManager.WIFI_AP_STATE_ENABLED);
        executor.execute(callback::onTetheringStarted);
    }

    @Implementation
    protected void startTethering(int type, Executor executor, TetheringManager.StartTetheringCallback callback) {
        startTethering(new TetheringManager.TetheringRequest.Builder(type).build(), executor, callback);
    }

    @Implementation
    protected void stopTethering(int type) {
        if (type == TetheringManager.TETHERING_WIFI) {
            setApState(WifiManager.WIFI_AP_STATE_DISABLED);
        }
    }

    private static void setApState(int state) {
        int previous = apState;
        apState = state;
        Application app = RuntimeEnvironment.getApplication();
        if (app != null && previous != state) {
            app.sendBroadcast(new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state)
                .putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_AP_STATE, previous));
        }
    }

    @Resetter
    public static void reset() {
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
    }
}
