/*
 * Operations a caller uses on an open session: sending commands and data, getting and freeing
 * buffers, reading the water-mark level, stopping, and setting a rate limit.
 */
package com.hihonor.dftpsdk.stcp;

public interface TopSession {
    public void writeCmd(TopBuffer rawBuffer);

    public void writeData(TopBuffer rawBuffer);

    public TopBuffer allocateTxBuffer(long timeout);

    public void freeTxBuffer(TopBuffer rawBuffer);

    public void freeRxBuffer(TopBuffer rawBuffer);

    public int getWaterMarkLevel();

    public void stop();

    public void setRateLimit(int percentage);
}
