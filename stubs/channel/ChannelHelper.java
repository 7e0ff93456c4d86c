// Stand-in for the phone maker's framework Wi-Fi channel extension (the vendor manager that lists
// the 5 GHz channels and sets a soft AP configuration). Plain Android has no channel manager and no
// channel list; the soft AP configuration is set through the vendor Wi-Fi manager's stand-in
// (android.net.wifienhance.WifiEnhanceManager), which hands it to Android's WifiManager.
package channel;

public final class ChannelHelper {
    private ChannelHelper() {
    }

    public static Object getChannelManager() {
        return null;
    }

    public static int[] getChannelListFor5G() {
        return new int[0];
    }

    public static Class<?> getChannelClass() throws ClassNotFoundException {
        return Class.forName("android.net.wifienhance.WifiEnhanceManager");
    }
}
