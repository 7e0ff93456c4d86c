/*
 * Receives per-module resource-use events along with the client that serves them.
 */
package app.clone.branetix;

import android.os.RemoteException;

public interface ResourceUseListener {
    void onResourceUse(BraneTixClient braneTix, String module, int type, long param1, String param2) throws RemoteException;
}
