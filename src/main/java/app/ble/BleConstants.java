package app.ble;

/**
 * ble related configurations
 */
public abstract class BleConstants {

    /**
     * In dBm, as ScanResult.getRssi reports it. BleApi and BleScanner each read it once into a
     * constant.
     */
    public static int getDefaultRssi() {
        return -87;
    }
}
