/*
 * A reusable packet: a fixed 16-byte header buffer and a payload buffer of the size given at
 * construction, exposed as a two-element array for gathering writes and scattering reads.
 * formHeader encodes the fields and flips the header for sending, parseHeader decodes a header
 * that a read has filled, and reset restores the defaults before reuse.
 */
package com.hihonor.dftpsdk.stcp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class TopPacketImpl implements TopBuffer {
    /** Packet types carried in the header's type byte. */
    static final int TopDataActionRequest = 1;
    static final int TopCmdActionRequest = 2;
    static final int TopAckActionRequest = 3;
    static final int TopHandshakeActionRequest = 4;
    static final int TopNopActionRequest = 5;
    static final int TopRateLimitActionRequest = 6;

    private byte mType = 0;
    private byte mCode = 0;
    private ByteBuffer[] mBuffers = null;
    private int mLength = 0;

    ByteBuffer mHeadBuffer = null;
    ByteBuffer mDataBuffer = null;

    private byte mMajorVersion = 1;
    private byte mMinorVersion = 0;
    private long mTagIndex = -1;

    /**
     * Running out of memory is reported as IllegalArgumentException, which TopPacketPool catches
     * so that allocation fails instead of crashing.
     */
    public TopPacketImpl(int dataBufferSize) throws IllegalArgumentException {
        try {
            mHeadBuffer = ByteBuffer.allocate(16);
            mDataBuffer = ByteBuffer.allocate(dataBufferSize);
        } catch (OutOfMemoryError ome) {
            throw new IllegalArgumentException(ome.getLocalizedMessage());
        }
        // The header comes first in the array, so channel I/O handles the header and then the
        // payload.
        mBuffers = new ByteBuffer[2];
        mBuffers[0] = mHeadBuffer;
        mBuffers[1] = mDataBuffer;
    }

    /**
     * Writes the tag (8 bytes), major, minor, type and code (1 byte each) and the length (4
     * bytes), 16 bytes in ByteBuffer's default big-endian order. It then flips, so position 0 and
     * limit 16 frame the header to send. The Buffer casts bind to Buffer's own methods, which
     * keeps builds made on newer JDKs runnable where ByteBuffer lacks its own overrides.
     */
    public void formHeader(byte type, byte code, long tagIndex, int length) {
        this.mType = type;
        this.mCode = code;
        this.mTagIndex = tagIndex;
        this.mLength = length;

        // Form out bound header buffer.
        ((Buffer) mHeadBuffer).clear();
        mHeadBuffer.putLong(mTagIndex);
        mHeadBuffer.put(mMajorVersion);
        mHeadBuffer.put(mMinorVersion);
        mHeadBuffer.put(mType);
        mHeadBuffer.put(mCode);
        mHeadBuffer.putInt(mLength);
        ((Buffer) mHeadBuffer).flip();
    }

    /**
     * Total bytes framed by both limits; for example, the 16-byte header plus a payload flipped to
     * 1000 gives 1016.
     */
    public int packetSize() {
        return mDataBuffer.limit() + mHeadBuffer.limit();
    }

    /**
     * Expects the header buffer to have been filled by a read up to position 16. flip frames those
     * bytes, and the fields are read in the order formHeader wrote them.
     */
    public void parseHeader() {
        ((Buffer) mHeadBuffer).flip();
        mTagIndex = mHeadBuffer.getLong();
        mMajorVersion = mHeadBuffer.get();
        mMinorVersion = mHeadBuffer.get();
        mType = mHeadBuffer.get();
        mCode = mHeadBuffer.get();
        mLength = mHeadBuffer.getInt();
    }

    /**
     * Restores the field defaults and clears both buffers, so a pooled packet carries nothing over
     * from its last use.
     */
    public void reset() {
        mMajorVersion = 1;
        mMinorVersion = 0;
        mType = 0;
        mCode = 0;
        mLength = 0;
        mTagIndex = -1;
        ((Buffer) mHeadBuffer).clear();
        ((Buffer) mDataBuffer).clear();
    }

    /**
     * Bytes still to send, 0 once a write has drained both buffers.
     */
    public int writtenRemaining() {
        return mDataBuffer.remaining() + mHeadBuffer.remaining();
    }

    /**
     * Used by TopPacketPool.cleanUp; afterwards getDataBuffer returns null.
     */
    public void clear() {
        mHeadBuffer = null;
        mDataBuffer = null;
    }

    public ByteBuffer[] getBuffers() {
        return mBuffers;
    }

    public byte getCode() {
        return mCode;
    }

    @Override
    public ByteBuffer getDataBuffer() {
        return mDataBuffer;
    }

    public int getLength() {
        return mLength;
    }

    public byte getMajorVersion() {
        return mMajorVersion;
    }

    public byte getMinorVersion() {
        return mMinorVersion;
    }

    public long getTagIndex() {
        return mTagIndex;
    }

    public byte getType() {
        return mType;
    }
}
