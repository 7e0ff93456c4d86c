package host;

/**
 * The activity that starts sending over WLAN when the person taps Start on the migration intro.
 */
public interface MigrationStarter {
    void onWlanTransferStart();
}
