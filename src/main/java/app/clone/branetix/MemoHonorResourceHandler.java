/*
 * For the "Memo" module, requests resource use under a fixed notepad package name and logs the
 * result. Other modules are ignored. A null client or module logs an error and returns.
 */
package app.clone.branetix;

import android.os.RemoteException;

import app.log.Logger;

public class MemoHonorResourceHandler implements ResourceUseListener {
    @Override
    public void onResourceUse(final BraneTixClient braneTix, final String module, final int type
        , final long param1, final String param2) throws RemoteException {
        if (braneTix == null || module == null) {
            Logger.error("CloneBraneTixMemoHonorName", "power kit is null or clone module name is null!");
            return;
        }
        // The match is exact and case-sensitive; "memo" would not match.
        if (module.equals("Memo")) {
            boolean res = braneTix.applyForResourceUse("com.hihonor.notepad", type, param1, param2);
            Logger.infoValue("CloneBraneTixMemoHonorName", "applyForResourceUse new memo result = ", res);
        }
    }
}
