/*
 * For the "Memo" module, builds the notepad package name with the vendor part taken from
 * BackupConstant.VENDOR_NAME, requests resource use, and logs the result. A null client or module
 * logs an error and returns.
 */
package app.clone.branetix;

import android.os.RemoteException;

import app.log.Logger;
import com.hihonor.android.backup.service.utils.BackupConstant;

public class MemoResourceHandler implements ResourceUseListener {
    @Override
    public void onResourceUse(final BraneTixClient braneTix, final String module, final int type
        , final long param1, final String param2) throws RemoteException {
        if (braneTix == null || module == null) {
            Logger.error("CloneBraneTixMemoNewName", "power kit is null or clone module name is null!");
            return;
        }
        // MemoHonorResourceHandler answers the same module name, so a composite that holds both
        // sends two requests for one Memo event.
        if (module.equals("Memo")) {
            // Swap the vendor part of the memo package name for the current one
            String packageName = "com.hihonor.notepad".replace("hihonor", BackupConstant.VENDOR_NAME);
            // If VENDOR_NAME equals "hihonor", the name is unchanged and this matches the other
            // memo handler's request.
            boolean res = braneTix.applyForResourceUse(packageName, type, param1, param2);
            Logger.infoValue("CloneBraneTixMemoNewName", "applyForResourceUse new memo result = ", res);
        }
    }
}
