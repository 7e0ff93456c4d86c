/*
 * Wraps one connectivity channel and hands out DFTP client and server endpoints built on it. The
 * version-one pair each get a new ChannelHatch around the channel, while the version-two pair
 * receive the channel directly. Every getter builds a new object on each call, so repeated calls
 * share only the channel. A null channel is logged once at construction, and after that every
 * getter logs and returns null.
 */
package com.hihonor.dftpsdk;

import com.hihonor.dftpsdk.adapter.AbsConnectivityChannel;
import com.hihonor.dftpsdk.channelHatch.ChannelHatch;
import com.hihonor.dftpsdk.dftp.DftpClient;
import com.hihonor.dftpsdk.dftp.DftpServer;
import com.hihonor.dftpsdk.dftp.v2.DftpClientVersion2;
import com.hihonor.dftpsdk.dftp.v2.DftpServerVersion2;

public class DftpAdapter {
    private static String TAG = "DftpAdapter";
    private final AbsConnectivityChannel mChannel;

    public DftpAdapter(AbsConnectivityChannel channel) {
        if (channel == null) {
            DftpSdkLog.e(TAG, "channel is null");
            this.mChannel = null;
            return;
        }
        this.mChannel = channel;
    }

    public DftpClient getClient() {
        if (this.mChannel == null) {
            DftpSdkLog.e(TAG, "getDftpClient null");
            return null;
        }
        // Each call makes a new ChannelHatch, which registers its own data listener on the channel
        // and starts its own handler thread.
        return new DftpClient(new ChannelHatch(this.mChannel));
    }

    public DftpServer getServer() {
        if (this.mChannel == null) {
            DftpSdkLog.e(TAG, "getDftpServer null");
            return null;
        }
        return new DftpServer(new ChannelHatch(this.mChannel));
    }

    public DftpClientVersion2 getClientVersion2() {
        if (this.mChannel == null) {
            DftpSdkLog.e(TAG, "getDftpClient null");
            return null;
        }
        return new DftpClientVersion2(this.mChannel);
    }

    public DftpServerVersion2 getServerVersion2() {
        if (this.mChannel == null) {
            DftpSdkLog.e(TAG, "getDftpServer null");
            return null;
        }
        return new DftpServerVersion2(this.mChannel);
    }
}
