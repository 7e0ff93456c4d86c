// Stand-in for the phone maker's framework Wi-Fi channel extension (the vendor manager that lists
// the 5 GHz channels and sets a soft AP configuration). Plain Android has none: no manager, no
// channel list, and its class is not found.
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
        throw new ClassNotFoundException("vendor channel manager");
    }
}
