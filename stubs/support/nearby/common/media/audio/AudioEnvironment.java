// Stand-in for the nearby SDK's audio environment check: whether the SDK's native audio
// negotiation library can run here. This machine has no such library, so it answers false.
package support.nearby.common.media.audio;

public final class AudioEnvironment {
    private AudioEnvironment() {
    }

    public static boolean isAvailable() {
        return false;
    }
}
