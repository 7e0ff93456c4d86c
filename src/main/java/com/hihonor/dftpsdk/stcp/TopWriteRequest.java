/*
 * Tracks a packet together with a running count of bytes written, which the caller sets and reads;
 * clear drops the packet but leaves the count.
 */
package com.hihonor.dftpsdk.stcp;

class TopWriteRequest {
    private TopPacketImpl mTopPacket;

    private long mCurrentWritedBytes = 0;

    public TopWriteRequest() {
        mTopPacket = null;
    }

    public TopWriteRequest(TopPacketImpl rawBuffer) {
        mTopPacket = rawBuffer;
    }

    public void clear() {
        mTopPacket = null;
    }

    public TopPacketImpl getTopPacket() {
        return mTopPacket;
    }

    public long getWriteBytes() {
        return mCurrentWritedBytes;
    }

    public void setWriteBytes(long bytes) {
        this.mCurrentWritedBytes = bytes;
    }
}
