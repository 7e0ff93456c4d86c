/*
 * Abstract transport: writeTo sends bytes and reports success, two getters give the endpoint IPs,
 * and one data listener is registered for incoming frames.
 */
package com.hihonor.dftpsdk.adapter;

public abstract class AbsConnectivityChannel {
    public abstract boolean writeTo(byte[] data);

    public abstract String getLocalIp();

    public abstract String getRemoteIp();

    public abstract void registerListener(IDataListener listener);

    public abstract void unregisterListener();
}
