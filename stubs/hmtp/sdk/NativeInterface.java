// Stand-in for the HMTP SDK's JNI loader. The HMTP native library is not on this machine, so
// loading fails and HMTP reports "native not support"; transfers go over DFTP or FTP instead.
package hmtp.sdk;

public class NativeInterface {
    private static boolean loaded;

    public static synchronized boolean loadJni() {
        try {
            System.loadLibrary("hmtp");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
        return loaded;
    }

    public static synchronized boolean isNativeSupported() {
        return loaded;
    }
}
