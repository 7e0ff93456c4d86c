/*
 * Callback for storing the peer's USB random number and enable flag.
 */
package com.hihonor.dftpsdk.dftp.v2.listener.channel;

/**
 * UsbStatusListener
 */
public interface UsbStatusListener {
    void savePeerUsbAuthorization(int randomNumber, int isEnable);
}
