/*
 * For the "soundrecorder" module, requests resource use under a fixed recorder package name and
 * logs the result. Other modules are ignored. A null client or module logs an error and returns.
 */
package app.clone.branetix;

import android.os.RemoteException;

import app.log.Logger;

public class RecorderResourceHandler implements ResourceUseListener {
    @Override
    public void onResourceUse(final BraneTixClient braneTix, final String module, final int type
        , final long param1, final String param2) throws RemoteException {
        if (braneTix == null || module == null) {
            Logger.error("CloneBraneTixRecorderNewName", "power kit is null or clone module name is null!");
            return;
        }
        // The match is exact, so any other spelling or case of the module name is skipped
        // silently.
        if (module.equals("soundrecorder")) {
            boolean res = braneTix.applyForResourceUse("com.hihonor.soundrecorder", type, param1, param2);
            Logger.infoValue("CloneBraneTixRecorderNewName", "applyForResourceUse new recorder result = ", res);
        }
    }
}
