/*
 * Holds one shared proxy that forwards app usage and over-use reports, together with the stored
 * context, to an adapter built once from the first context and connection callback passed in.
 */
package app.power;

import android.content.Context;
import android.os.RemoteException;

import branetix.BraneTixConnectionCallback;
import com.huawei.android.powerkit.adapter.a_2;

/**
 * 记录能耗状态信息
 */
public class BraneTixProxy
{
    public static volatile BraneTixProxy instance;
    public Context context;
    public a_2 adapter = null;

    public BraneTixProxy(Context ctx, BraneTixConnectionCallback connectionCallback)
    {
        this.context = ctx;
        this.adapter = new a_2(this.context, connectionCallback);
    }

    /**
     * Double-checked locking on the volatile field creates the proxy only once; later calls return
     * that instance and ignore their own arguments.
     */
    public static BraneTixProxy getInstance(Context context, BraneTixConnectionCallback connectionCallback) {
        if (instance == null) {
            synchronized (BraneTixProxy.class) {
                if (instance == null) {
                    instance = new BraneTixProxy(context, connectionCallback);
                }
            }
        }
        return instance;
    }

    public boolean reportOverUsing(String appName, int behaviorID, long times, String extreInfo)
            throws RemoteException
    {
        return adapter.h(context, true, appName, behaviorID, times, extreInfo);
    }

    public boolean reportUsage(String appName, int behaviorID, String extreInfo) throws RemoteException {
        // Passes false and -1L where reportOverUsing passes true and the caller's count.
        return adapter.h(context, false, appName, behaviorID, -1L, extreInfo);
    }
}
