/*
 * Bounded pool of TopPacketImpl packets, created lazily up to a capacity. allocateBuffer takes an
 * idle packet if one exists, otherwise creates one while fewer than capacity exist, and otherwise
 * waits for one to be freed. freeBuffer returns a packet to the idle queue. Both keep an in-use
 * count, and whenever its integer percentage of capacity changes, the water-mark callback is told.
 */
package com.hihonor.dftpsdk.stcp;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class TopPacketPool {
    private static final String TAG = "TopPacketPool";

    public interface TopWaterMarkCallback {
        void onWaterMarkChanged(int percentage);
    }

    private final String mTag;

    private int mCapacity = 0;

    private LinkedBlockingQueue<TopBuffer> mPool = null;

    /**
     * Packets created and not discarded by cleanUp; allocateBuffer creates none once this reaches
     * mCapacity.
     */
    private int mCounterAllocated = 0;

    /**
     * Packets handed out and not yet freed; guarded by the pool's lock.
     */
    private int mCounterInUse = 0;

    private int mDataBufferSize = 0;

    private int mWaterMarkLevel = 0;

    /**
     * A no-op default, so updates need no null check until a callback is set.
     */
    private TopWaterMarkCallback mWaterMarkCallback = new TopWaterMarkCallback() {
        public void onWaterMarkChanged(int percentage) {
        }
    };

    public TopPacketPool(int capacity, int dataBufferSize, String tag) {
        DftpSdkLog.w(TAG, "TopPacketPool " + tag + ": capacity=" + capacity + " dataBufferSize=" + dataBufferSize);
        mCapacity = capacity;
        mDataBufferSize = dataBufferSize;
        mPool = new LinkedBlockingQueue<TopBuffer>();
        mTag = tag;
    }

    /**
     * Callers hold the pool lock, and capacity 0 is skipped to avoid dividing by zero. Because of
     * integer division with capacity 1024, going from 511 to 512 in use moves the level from 49 to
     * 50 and fires the callback, while 513 stays at 50.
     */
    private void updateWaterMarkLevel() {
        if (mCapacity == 0) {
            return;
        }
        final int markLevel = (mCounterInUse * 100) / mCapacity;
        if (markLevel != mWaterMarkLevel) {
            mWaterMarkCallback.onWaterMarkChanged(markLevel);
            mWaterMarkLevel = markLevel;
        }
    }

    public TopBuffer allocateBuffer(long timeout) {
        // The idle queue is thread-safe, so this first poll needs no lock.
        TopPacketImpl rawBuffer = (TopPacketImpl) mPool.poll();

        if (rawBuffer == null) {
            // The capacity check and the count change share the lock, so two callers cannot both
            // take the last free slot.
            synchronized (this) {
                if (mCounterAllocated < mCapacity) {
                    try {
                        rawBuffer = new TopPacketImpl(mDataBufferSize);
                        mCounterAllocated++;
                    } catch (IllegalArgumentException ime) {
                        DftpSdkLog.e(mTag, "TopPacketImpl allocation ERROR:" +
                                ime.getLocalizedMessage());
                        rawBuffer = null;
                    }
                }
            }
        }

        if (rawBuffer == null) {
            // At capacity, waits up to timeout milliseconds for a freed packet; a timeout of zero
            // or less returns at once.
            try {
                rawBuffer = (TopPacketImpl) mPool.poll(timeout,
                        TimeUnit.MILLISECONDS);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag; the allocation then fails with null.
                Thread.currentThread().interrupt();
            }
        }

        if (rawBuffer != null) {
            synchronized (this) {
                mCounterInUse++;
                updateWaterMarkLevel();
            }

            // Clears the header fields and buffers before the packet is handed out.
            rawBuffer.reset();
            return rawBuffer;
        } else {
            DftpSdkLog.i(mTag, "Buffer allocation failed!");
            return null;
        }
    }

    /**
     * Discards only idle packets and lowers the allocated count, so later allocations may create
     * replacements; packets in use are not touched.
     */
    public void cleanUp() {
        TopPacketImpl rawBuffer = (TopPacketImpl) mPool.poll();
        while (rawBuffer != null) {
            synchronized (this) {
                mCounterAllocated--;
            }
            rawBuffer.clear();

            rawBuffer = (TopPacketImpl) mPool.poll();
        }
        DftpSdkLog.i(TAG, "cleanUp() Allocated:" + mCounterAllocated
                + ", InUse:" + mCounterInUse);
    }

    /**
     * Makes the packet available to the next allocateBuffer, including a caller waiting in the
     * timed poll.
     */
    public void freeBuffer(TopBuffer rawBuffer) {
        mPool.offer(rawBuffer);
        synchronized (this) {
            mCounterInUse--;
            updateWaterMarkLevel();
        }
    }

    public int getPoolSize() {
        return mPool.size();
    }

    public int getWaterMarkLevel() {
        return mWaterMarkLevel;
    }

    public void setWaterMarkCallback(TopWaterMarkCallback callback) {
        mWaterMarkCallback = callback;
    }
}
