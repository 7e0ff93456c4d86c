// Stand-in for the HMTP SDK's emcom hook, which tells the phone's network accelerator that the
// transfer ended; there is no such service here, so nothing is told.
package hmtp.sdk;

public class EmcomReflection {
    public static void notifyAppExit() {
    }
}
