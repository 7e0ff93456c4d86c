package start;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Robolectric's ConnectivityManager on a phone rather than a Wi-Fi-only device: it supports every
 * network type (mobile data included), where Robolectric's answers false for all.
 * Registered in robolectric.properties.
 */
@Implements(ConnectivityManager.class)
public class ShadowPhoneConnectivityManager extends ShadowConnectivityManager {
    @Implementation
    protected boolean isNetworkSupported(int networkType) {
        return true;
    }
}
