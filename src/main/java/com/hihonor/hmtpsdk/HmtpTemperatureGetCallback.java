/*
 * Single method that supplies a temperature reading as an int.
 */
package com.hihonor.hmtpsdk;

public interface HmtpTemperatureGetCallback {
    int onGetTemperature();
}
