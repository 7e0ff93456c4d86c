/*
 * Callback that receives each incoming raw frame from a connectivity channel.
 */
package com.hihonor.dftpsdk.adapter;

public interface IDataListener {
    void onDataAvailable(byte[] framePack);
}
