/*
 * Reacts to new-phone clone messages: a capacity message starts the data-import session, and app
 * risk info is passed on to the clone protocol agent. startCloneSession goes ahead only when
 * DataCache reports backup mode. It adds to the message bundle the old phone's twin apps that
 * AccountUtil reports as unsupported here, then loads that bundle into a CapacityInfo. It
 * generates an FTP password, stores it as the capacity's salt and as DataCache's product name,
 * then registers the handler and starts FTP through DataImportManager. The handler must therefore
 * be set before the capacity message arrives.
 */
package app.clone.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.clone.progress.DataImportManager;
import app.log.Logger;
import app.util4.BundleUtils;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;

import crypto.AuthHashUtil;

import java.util.ArrayList;

import message.BaseMessageManager;

import app.account.AccountUtil;

/**
 * clone support module listener
 *
 */
public class CloneSupportItemListener extends BaseMessageManager {
    /**
     * Registered with DataImportManager at each session start; setHandler affects only sessions
     * started afterwards.
     */
    public Handler handler;

    public CloneSupportItemListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCapacityReceived(Message message) {
        startCloneSession(message);
    }

    /**
     * send app risk info
     *
     * @param msg message carrying the risk app package name list
     */
    @Override
    public void onAppRiskInfo(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        ArrayList<String> riskAppPackageList = BundleUtils.getStringArrayList(bundle,
            "RiskAppPackageNameList");
        // Risk app package names are forwarded as read from the bundle, without filtering.
        CloneProtNewPhoneAgent.getInstance().sendAppRiskInfo(riskAppPackageList);
    }

    /**
     * start data import
     *
     * @param msg old phone auth success msg
     */
    public final void startCloneSession(Message msg) {
        boolean isOldPhoneAuthSucc = DataCache.getInstance().isBackupMode();
        if (!isOldPhoneAuthSucc) {
            Logger.e("CloneSupportItemListener", "old phone auth fail, can't open ftp");
            return;
        }
        Bundle bundle = msg.getData();
        // Sized to the old phone's twin app list as an upper bound; the bundle entry is written
        // even when the list stays empty.
        ArrayList<String> newPhoneNotSupTwinAppList = new ArrayList<>(
            DataCache.getInstance().getOldPhoneTwinApps().size());
        for (String pkgName : DataCache.getInstance().getOldPhoneTwinApps()) {
            if (!AccountUtil.isTwinAppSupported(pkgName)) {
                newPhoneNotSupTwinAppList.add(pkgName);
            }
        }
        bundle.putStringArrayList("newPhoneNotSupTwinAppList", newPhoneNotSupTwinAppList);

        CapacityInfo info = new CapacityInfo();
        info.loadBundleParams(bundle, false);
        String pwd = AuthHashUtil.generateFtpPassword();
        info.setFtpSalt(pwd);
        info.setEntryType(DataCache.getInstance().getModuleCount());
        DataCache.getInstance().setProductName(pwd);
        // Capacity info is cached in DataCache before DataImportManager starts FTP, so it is
        // already in place when FTP starts.
        DataCache.getInstance().setNewPhoneCapacity(info);
        DataImportManager manager = DataImportManager.getInstance();
        manager.registerUIHandler(handler);
        manager.registerObserver();
        manager.checkAndStartFtp();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
