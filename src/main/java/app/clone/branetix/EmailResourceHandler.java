/*
 * For the "email" module, requests resource use under a fixed mail package name and logs the
 * result. Other modules are ignored. A null client or module is logged as an error and dropped.
 */
package app.clone.branetix;

import android.os.RemoteException;

import app.log.Logger;

public class EmailResourceHandler implements ResourceUseListener {
    @Override
    public void onResourceUse(final BraneTixClient braneTix, final String module, final int type
        , final long param1, final String param2) throws RemoteException {
        if (braneTix == null || module == null) {
            Logger.error("CloneBraneTixEmailOldName", "power kit is null or clone module name is null!");
            return;
        }
        // The comparison is case-sensitive, so "Email" does not match.
        if (module.equals("email")) {
            boolean res = braneTix.applyForResourceUse("com.android.email", type, param1, param2);
            Logger.infoValue("CloneBraneTixEmailOldName", "applyForResourceUse old email result = ", res);
        }
    }
}
