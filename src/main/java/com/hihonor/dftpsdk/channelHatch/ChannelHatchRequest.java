/*
 * Handle given to a server for answering one incoming channel request.
 */
package com.hihonor.dftpsdk.channelHatch;

public interface ChannelHatchRequest {
    boolean accept(int port);

    void reject();

    String getLocalIpAddress();
}
