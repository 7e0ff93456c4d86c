package com.hihonor.android.clone.cloneprotocol.socket;

/**
 * socket cmd data unit
 *
 */
public class CmdDataUnit {
    /**
     * heart beat on tcp socket
     */
    public static final String TCP_HEART_BEAT = "TCP_HEART_BEAT";

    /**
     * push msg retry times
     */
    public static final int RETRY_TIMES = 3;

    /**
     * need to confirm
     */
    public static final int ACK_TYPE_NEED = 1;

    /**
     * no need to confirm
     */
    public static final int ACK_TYPE_NONEED = 2;

    /**
     * don't support confirm
     */
    public static final int ACK_TYPE_UNSUPPORT = 0;

    /**
     * need confirm flag
     */
    public static final String SPLIT_WAIT_ACK_CHAR = "WAITACK";

    /**
     * no need confirm flag
     */
    public static final String SPLIT_NO_ACK_CHAR = "NOACK";

    /**
     * unique index
     */
    private static long index = 0;

    /**
     * data sequence index to confirm
     */
    private final String dataIndex;

    /**
     * socket data
     */
    private final String data;

    /**
     * need confirm flag
     */
    private final boolean isWaitAck;

    /**
     * is received confirm msg
     */
    private volatile boolean isAcked;

    /**
     * constructor
     *
     * @param data socket data
     * @param ackType confirm flag
     */
    public CmdDataUnit(String data, int ackType) {
        // Indexes come from one static counter shared by all units and start at 0. For example,
        // the first unit built with ACK_TYPE_NEED and data "abc" carries "WAITACK0WAITACKabc".
        this.dataIndex = String.valueOf(getNextIndex());
        this.isWaitAck = (ackType == ACK_TYPE_NEED);
        if (ackType == ACK_TYPE_NEED) {
            // The receiver splits on the marker and keeps only the third piece, so a payload
            // holding "WAITACK" is cut at that point.
            this.data = SPLIT_WAIT_ACK_CHAR + dataIndex + SPLIT_WAIT_ACK_CHAR + data;
        } else if (ackType == ACK_TYPE_NONEED) {
            this.data = SPLIT_NO_ACK_CHAR + dataIndex + SPLIT_NO_ACK_CHAR + data;
        } else {
            // Any other ackType, ACK_TYPE_UNSUPPORT included, sends the data bare, and isWaitAck
            // stays false.
            this.data = data;
        }
    }

    /**
     * The peer acknowledges by sending back the bare index as a line. A null argument gives false.
     */
    public boolean isIndexEqual(String dataIndex) {
        return ((dataIndex != null) && dataIndex.equals(this.dataIndex));
    }

    private static long getNextIndex() {
        return index++;
    }

    public String getData() {
        return data;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public boolean isWaitAck() {
        return isWaitAck;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

}
