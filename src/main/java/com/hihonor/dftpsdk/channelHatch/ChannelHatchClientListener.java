/*
 * Client callbacks for a socket request: the peer's endpoint and port, or the refusal code.
 */
package com.hihonor.dftpsdk.channelHatch;

public interface ChannelHatchClientListener {
    void onCreateSuccess(String remoteEndpoint, int port);

    void onCreateFail(int result);
}
