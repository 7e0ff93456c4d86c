package discovery;

/**
 * Told when nearby discovery of the old phone has finished.
 */
public interface DiscoveryListener {
    void onFinish();
}
