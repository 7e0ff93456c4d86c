/*
 * Plain mutable holder for two int values, a USB-enable flag and a random number, whose setters
 * and getters store and return them unchanged.
 */
package com.hihonor.dftpsdk.dftp.v2.usb;

public class UsbAuthorization {
    private int isUsbEnable;
    private int randomNumber;

    public void setUsbEnable(int usbEnable) {
        isUsbEnable = usbEnable;
    }

    public void setRandomNumber(int randomNumber) {
        this.randomNumber = randomNumber;
    }

    public int getUsbEnable() {
        return isUsbEnable;
    }

    public int getRandomNumber() {
        return randomNumber;
    }
}
