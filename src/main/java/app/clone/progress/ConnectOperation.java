/*
 * Sends clone-protocol queries to a remote service inherited from ServiceOperation: one asks for
 * the new device's information, and the other asks for risk information on a list of apps. Both
 * build a Bundle with ActionFlag 2 and pass it with the inherited taskId. When remoteService is
 * null they only log, and a RemoteException is logged and swallowed.
 */
package app.clone.progress;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;

import app.backup.module.ServiceOperation;
import app.log.Logger;

import java.util.List;

public class ConnectOperation extends ServiceOperation {
    private static final String TAG = "ConnectOperation";

    public void queryNewDeviceInfo() {
        try {
            if (remoteService != null) {
                Logger.info(TAG, "Query new device's information.");
                Bundle bundle = new Bundle();
                bundle.putInt("ActionFlag", 2);
                // Marks the request as not being an old-phone command.
                bundle.putBoolean("isOldPhoneCmd", false);

                remoteService.getNewDeviceInfo(taskId, bundle);
            } else {
                Logger.e(TAG, "remoteService is null");
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "When queryNewDeviceInfo, RemoteException:", e.getMessage());
        }
    }

    /**
     * A null list returns before any call is made. Each package name becomes a key in the nested
     * AppPackageList bundle with its version as the int value, so a repeated name keeps only its
     * last version; for example, [(a,1),(a,3)] sends a→3.
     */
    public void queryAppRiskInfo(List<CloneProtDataDefine.AppRiskInfoQuery> infoQueryList) {
        if (infoQueryList == null) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("ActionFlag", 2);
            Bundle appPackageList = new Bundle();
            for (CloneProtDataDefine.AppRiskInfoQuery query : infoQueryList) {
                appPackageList.putInt(query.pkgName, query.version);
            }
            bundle.putBundle("AppPackageList", appPackageList);
            if (remoteService != null) {
                Logger.info(TAG, "Query app's risky information.");
                remoteService.checkAppRiskInfo(taskId, bundle);
            } else {
                Logger.e(TAG, "queryAppRiskInfo, remoteService is null");
            }
        } catch (RemoteException e) {
            Logger.d(TAG, "queryAppRiskInfo RemoteException:", e.getMessage());
        }
    }

}
