/*
 * Gives handlers the payload ByteBuffer of a packet; TopPacketImpl returns its data buffer.
 */
package com.hihonor.dftpsdk.stcp;

import java.nio.ByteBuffer;

public interface TopBuffer {
    /**
     * Get data buffer.
     */
    public ByteBuffer getDataBuffer();
}
