package start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's mobile data, as the maker's phone lets its system apps switch it: TelephonyManager's
 * enableDataConnectivity and disableDataConnectivity turn it on and off, and the phone's network follows (mobile
 * data is the active network while no Wi-Fi is; off, the mobile network is gone). For the start command (StartApp).
 */
@Implements(TelephonyManager.class)
public class PhoneMobileData extends ShadowTelephonyManager {
    @Implementation
    protected boolean enableDataConnectivity() {
        switchTo(true);
        return true;
    }

    @Implementation
    protected boolean disableDataConnectivity() {
        switchTo(false);
        return true;
    }

    /** Mobile data on or off, and the phone's networks as they then are. */
    static void switchTo(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(on);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
            ConnectivityManager.TYPE_MOBILE, 0, true, state);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        if (active != null && active.getType() != ConnectivityManager.TYPE_MOBILE) { // a Wi-Fi stays the network
            return;
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? mobile : null);
        if (on) { // a mobile network with internet
            NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
            shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), cellular);
        }
    }
}
