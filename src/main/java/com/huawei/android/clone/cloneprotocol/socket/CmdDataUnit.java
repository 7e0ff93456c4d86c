package com.huawei.android.clone.cloneprotocol.socket;

public class CmdDataUnit {
    /**
     * TCP心跳用字串
     */
    public static final String TCP_HEART_BEAT = "TCP_HEART_BEAT";

    public static final int ACK_TYPE_UNSUPPORT = 0;
    public static final int ACK_TYPE_NEED = 1;
    public static final int ACK_TYPE_NONEED = 2;
    /**
     * 重传次数
     */
    public static final int RETRY_TIMES = 3;
    public static final String SPLIT_WAIT_ACK_CHAR = "WAITACK";
    public static final String SPLIT_NO_ACK_CHAR = "NOACK";
    public static long index = 0L;

    public final String data;

    public final String dataIndex;

    public final boolean isWaitAck;

    /**
     * The receiver thread sets this and the sender thread polls it while waiting, hence volatile.
     */
    public volatile boolean isAcked;

    /**
     * CmdDataUnit constructor
     *
     * @param commandData command data
     * @param ackType     ack type
     */
    public CmdDataUnit(String commandData, int ackType) {
        // Each unit takes the next value of a shared counter. The peer echoes this index text back
        // as the ack, and the receiver matches it with isIndexEqual.
        dataIndex = String.valueOf(getNextIndex());
        isWaitAck = (ackType == ACK_TYPE_NEED);
        if (ackType == ACK_TYPE_NEED) {
            // The frame is marker, index, marker, payload. For example, index 7 with payload "abc"
            // gives "WAITACK7WAITACKabc", which the receiver splits into "", "7" and "abc".
            data = SPLIT_WAIT_ACK_CHAR + dataIndex + SPLIT_WAIT_ACK_CHAR + commandData;
        } else if (ackType == ACK_TYPE_NONEED) {
            data = SPLIT_NO_ACK_CHAR + dataIndex + SPLIT_NO_ACK_CHAR + commandData;
        } else {
            // Any other ack type, including ACK_TYPE_UNSUPPORT, sends the payload unframed, and
            // the receiver delivers the whole line.
            data = commandData;
        }
    }

    /**
     * get next Index :Unique command Mark
     *
     * @return nextIndex
     */
    public static long getNextIndex() {
        return index++;
    }

    /**
     * get the data
     *
     * @return separation good data
     */
    public String getData() {
        return this.data;
    }

    /**
     * Has the peer acknowledged this data?
     *
     * @return true if acknowledged
     */
    public boolean isAcked() {
        return isAcked;
    }

    /**
     * Is the index of the received data corresponding to the CmdDataUnit index
     *
     * @param msgIndex index
     * @return is true
     */
    public boolean isIndexEqual(String msgIndex) {
        return msgIndex != null && msgIndex.equals(dataIndex);
    }

    /**
     * Is an ACK required ?
     *
     * @return is true
     */
    public boolean isWaitAck() {
        return isWaitAck;
    }

    public void setAcked(boolean flagIsacked) {
        this.isAcked = flagIsacked;
    }
}
