/*
 * Two callbacks: one receives a byte array, the other reports that initialization failed.
 */
package com.hihonor.dftpsdk.dftp.v2.usb;

public interface UsbAuthCallback {
    void onRandomReceived(byte[] randomNumber);

    void onInitFailed();
}
