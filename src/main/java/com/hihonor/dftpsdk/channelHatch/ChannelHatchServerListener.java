/*
 * Server callback, invoked on the hatch thread for each incoming channel request.
 */
package com.hihonor.dftpsdk.channelHatch;

public interface ChannelHatchServerListener {
    void onConnectRequest(ChannelHatchRequest request);
}
