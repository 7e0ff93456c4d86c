/*
 * Reports whether the active network is Wi-Fi or cellular, and both checks follow the same path.
 * Each fetches the ConnectivityManager, then on API 23 and above inspects the active network's
 * capabilities, and below that falls back to the older NetworkInfo type and connected flag. Any
 * null along the way yields false.
 */
package app.veldetro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkChecker {

    /**
     * 判断当前是否已连接 WiFi 网络
     * @param context 上下文
     * @return true 表示已连接并有效 WiFi
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // From API 23 a network counts only if it has the Wi-Fi transport and is both
        // internet-capable and validated. A joined Wi-Fi network that has not passed validation,
        // such as one behind a sign-in page, therefore returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            return caps != null &&
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            // On older releases only the network type and connected state are checked; there is no
            // validation test here.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null
                    && info.getType() == ConnectivityManager.TYPE_WIFI
                    && info.isConnected();
        }
    }

    /**
     * 判断当前是否已连接蜂窝数据
     * @param context 上下文
     * @return true 表示已连接并有效数据流量
     */
    public static boolean isCellularConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Applies the same test as the Wi-Fi check, with the cellular transport in place of Wi-Fi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            return caps != null &&
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null
                    && info.getType() == ConnectivityManager.TYPE_MOBILE
                    && info.isConnected();
        }
    }
}
