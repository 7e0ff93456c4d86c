package newphone;

import android.os.Handler;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;

import app.clone.progress.StartCloneManager;
import app.nearby.WifiUnit;
import app.wifi.HotWifiCallable;
import app.wifi.WifiOperationExecutor;

/**
 * Opens and closes the new phone's hotspot and starts the clone link on it, reporting to one
 * screen's handler: the hotspot's results (1100 opened, 1101 failed ...) and the link's messages.
 */
public class WifiConnector {
    private static final int OPEN_AP = 1;
    private static final int AUTH_WPA2 = 1;

    private final Handler handler;

    /** Turns the link's notices into the screen's messages (1703 clone start, 1822 pairing refused ...). */
    private final StartCloneManager manager;

    public WifiConnector(Handler handler) {
        this.handler = handler;
        this.manager = new StartCloneManager(handler);
        NewPhoneManager.getInstance().registerHandler(handler);
    }

    /**
     * Opens the hotspot: type 1 on 2.4 GHz, 2 on 5 GHz, 3 on 5 GHz at 160 MHz. The hotspot picks
     * its own channel within the band.
     */
    public void openAp(int type, int channel) {
        int band = type == 1 ? 0 : (type == 2 ? 1 : 2);
        WifiOperationExecutor.getInstance().submit(new HotWifiCallable(OPEN_AP, handler, band, AUTH_WPA2));
    }

    /** Starts the new phone's side of the clone link for the old phone that joins. */
    public void startClient(CloneProtDataDefine.ClientInfo info, CloneProtDataDefine.PhoneCloneAppInfo appInfo) {
        manager.startNewPhoneClient(info, appInfo);
    }

    public void restoreNetwork() {
        WifiUnit.getInstance().restoreWifiState();
    }

    public void shutdown() {
        CloneProtNewPhoneAgent.getInstance().shutdown();
    }

    /** Stops the link and closes the hotspot; the manager tells the screen (1) that it may finish. */
    public void exit() {
        manager.exitClone();
    }

    public void release() {
        manager.unregisterObservers();
        NewPhoneManager.getInstance().unregisterHandler(handler);
    }
}
