/*
 * Chooses one of two power-kit proxies from the SDK level, holds a single shared client, and
 * forwards resource requests to the chosen proxy. The static initializer builds a connection
 * callback for the chosen kit only. getInstance hands that callback to the proxy's own
 * getInstance. When the callback fires, it updates a static connected flag that isConnected reads.
 * Each client stores only one proxy and leaves the other field null. The request methods test the
 * same static flag to pick which proxy to call.
 */
package app.clone.branetix;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import app.log.Logger;
import hihonorkit.HonorConnectionCallback;
import hihonorkit.HonorBraneTixProxy;
import branetix.BraneTixConnectionCallback;
import app.power.BraneTixProxy;

public class BraneTixClient {
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built client.
     */
    public static volatile BraneTixClient instance;

    public BraneTixProxy braneTixProxy;

    public HonorBraneTixProxy honorProxy;

    /**
     * Static, so every client reports the same state; it is written only by the connection
     * callbacks.
     */
    public static volatile boolean connected;

    /**
     * Evaluated once, when the class loads, before the static block below reads it.
     */
    public static boolean isHonorKitAvailable = isHonorKitSupported();

    public static HonorConnectionCallback honorCallback;

    public static BraneTixConnectionCallback braneTixCallback;

    /**
     * Returns its argument unchanged, so a caller can use the new value directly.
     */
    public static boolean setConnected(final boolean connected) {
        BraneTixClient.connected = connected;
        return connected;
    }

    static {
        Logger.info("HonorBraneTix", "isHiHonorConnectionExist isHiHonorExist = " + isHonorKitAvailable);
        // Only the callback for the selected kit is built; the other callback field stays null.
        if (isHonorKitAvailable) {
            honorCallback = new HonorConnectionCallback() {
                /**
                 * The callback that is invoked when the service is disconnected.
                 */
                @Override
                public void onServiceDisconnected() {
                    Logger.info("HonorBraneTix", "BraneTixConnection onServiceDisconnected");
                    setConnected(false);
                }

                /**
                 * The callback is invoked when the connection to the service is established.
                 */
                @Override
                public void onServiceConnected() {
                    Logger.info("HonorBraneTix", "BraneTixConnection onServiceConnected");
                    setConnected(true);
                }
            };
        } else {
            braneTixCallback = new BraneTixConnectionCallback() {
                /**
                 * The callback that is invoked when the service is disconnected.
                 */
                @Override
                public void onServiceDisconnected() {
                    Logger.info("HonorBraneTix", "BraneTixConnection onServiceDisconnected");
                    setConnected(false);
                }

                /**
                 * The callback is invoked when the connection to the service is established.
                 */
                @Override
                public void onServiceConnected() {
                    Logger.info("HonorBraneTix", "BraneTixConnection onServiceConnected");
                    setConnected(true);
                }
            };
        }
    }

    /**
     * Leaves honorProxy null, so this client suits only the non-Honor path.
     */
    public BraneTixClient(final BraneTixProxy braneTixProxy) {
        this.braneTixProxy = braneTixProxy;
    }

    /**
     * Leaves braneTixProxy null, so this client suits only the Honor path.
     */
    public BraneTixClient(final HonorBraneTixProxy honorProxy) {
        this.honorProxy = honorProxy;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * For example, SDK_INT 31 is greater than R (30), which gives true; on 30 or below the older
     * proxy is used.
     */
    public static boolean isHonorKitSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
    }

    public static BraneTixClient getInstance(final Context context) {
        // Double-checked locking: the unlocked test skips synchronisation once a client exists,
        // and the locked test stops two threads from both creating one.
        if (instance == null) {
            synchronized (BraneTixClient.class) {
                if (instance == null) {
                    if (isHonorKitAvailable) {
                        HonorBraneTixProxy honorProxy
                            = HonorBraneTixProxy.getInstance(context, honorCallback);
                        instance = new BraneTixClient(honorProxy);
                    } else {
                        BraneTixProxy braneTixProxy
                            = BraneTixProxy.getInstance(context, braneTixCallback);
                        instance = new BraneTixClient(braneTixProxy);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Applies for resource use for the given package through the available power kit.
     *
     * @throws RemoteException RemoteException
     */
    public boolean applyForResourceUse(final String packageName, final int type, final long param1, final String param2)
        throws RemoteException {
        // Both paths pass the four arguments through unchanged; only the proxy method differs.
        if (isHonorKitAvailable) {
            return honorProxy.applyForResourceUse(packageName, type, param1, param2);
        }
        // Without Honor support, the request goes to reportOverUsing on the older proxy.
        return braneTixProxy.reportOverUsing(packageName, type, param1, param2);
    }

    /**
     * Checks resource use for the given package through the available power kit.
     *
     * @throws RemoteException RemoteException
     */
    public boolean checkResourceUse(final String packageName, final int type, final String param)
        throws RemoteException {
        // Uses the same flag as applyForResourceUse to choose between checkResourceUse and
        // reportUsage.
        if (isHonorKitAvailable) {
            return honorProxy.checkResourceUse(packageName, type, param);
        } else {
            return braneTixProxy.reportUsage(packageName, type, param);
        }
    }
}
