/*
 * Static constants for the stcp package; several equal literals used elsewhere, such as the
 * 16-byte header in TopPacketImpl and the 5 ms, 20 ms, 3, 10 and 6000 ms values in TopMonitor.
 */
package com.hihonor.dftpsdk.stcp;

public class TopUtils {
    public TopUtils() {
    }

    static final int TOP_BUFFER_COUNT = 1024;

    static final int TOP_CMD_SIZE = 1456;

    static final int TOP_INITIAL_CWND = 4;

    static final int TOP_WINDOW_GROUP = 2;

    static final int TOP_DEFAULT_SCHEDULE_WINDOW = 64;

    static final int TOP_BUFFER_PROTECTION = 1;

    static final int TOP_PACKET_SIZE = 32768;

    static final int TOP_DATA_SIZE = 32768;

    static final byte TOP_VERSION_MAJOR = 1;

    static final byte TOP_VERSION_MINOR = 0;

    /**
     * Matches the 16 bytes TopPacketImpl allocates and formHeader fills.
     */
    static final int TOP_HEADER_SIZE = 16;

    static final byte TOP_TYPE_DATA = 0;

    static final byte TOP_TYPE_CMD_DFTP = 1;

    static final byte TOP_TYPE_CMD_TOP_ACK = 3;

    static final byte TOP_TYPE_CMD_TOP_NOP = 4;

    static final byte TOP_TYPE_CMD_TOP_HAND_SHAKE = 5;

    static final byte TOP_TYPE_CMD_TOP_RATE_LIMIT = 6;

    static final byte TOP_RESERVED = 0;

    static final int TOP_INVALID_TAG = -1;

    /**
     * Same as the 20 ms select wait in TopMonitor.nextEvent.
     */
    static final int TOP_SELECT_TIMEOUT = 20;

    /**
     * Same as the 5 ms fast poll in TopMonitor.nextEvent.
     */
    static final int TOP_FAST_SELECT_TIMEOUT = 5;

    static final long TOP_IDLE_TIMER_PERIOD = 3000;

    static final int TOP_NOP_CMD_REQUEST = 0;

    static final int TOP_NOP_CMD_RESPONSE = 1;

    static final long TOP_MIN_LIMIT_RATE = 419L;

    /**
     * 67108864 bytes is 64 MiB.
     */
    static final long TOP_MAX_BW = 67108864L;

    static final int TOP_PERCENTAGE_FACTOR = 100;

    static final int TOP_DO_NOT_LIMIT_RATE = 100;

    static final long TOP_TX_WAKE_PERIOD = 1000;

    /**
     * 32768 * 10 = 327680 bytes.
     */
    static final long TOP_MAX_WRITE_BYTES_PERTIMES = TOP_DATA_SIZE * 10;

    /**
     * Equals the three 20 ms waits TopMonitor allows before it blocks.
     */
    static final int TOP_SCHEDULE_SLEEP_THRESHOLD = 3;

    /**
     * Equals the pass count TopMonitor must exceed before forcing recoverSchedule.
     */
    static final int TOP_SCHEDULE_RECOVER_THRESHOLD = 10;

    static final int TOP_SCHEDULE_WRITE_REQUEST_THRESHOLD = 10;

    static final double TOP_LEAST_SIZE_TO_FILL_PACKET = 0.5;

    static final long TOP_RATE_CALCULATE_PRESICION = 100000L;

    static final int TOP_RATE_ARRAY_NUM = 3;

    static final int TOP_RATE_ARRAY_LEN = 5;

    static final long TOP_RATE_CALC_PERIOD = 1000000000L;

    static final int TOP_SOCKET_ERROR_DETECT_MAX_COUNT = 4;

    /**
     * Equals the watchdog period and initial delay TopMonitor schedules.
     */
    static final int TOP_MONITOR_THREAD_WATCH_PERIOD = 6000;

    static final int TOP_INITIAL_SERVICE_TAG = 1;

    /**
     * 32768 << 3 = 262144 bytes, the same as the write limit below.
     */
    static final int TOP_SCHEDULED_MAX_READ_IO_SIZE = TOP_PACKET_SIZE << 3;

    static final int TOP_SCHEDULED_MAX_WRITE_IO_SIZE = TOP_PACKET_SIZE << 3;

    /**
     * 32768 << 10 = 33554432 bytes.
     */
    static final int TOP_DEFAULT_BUF_SIZE = TOP_PACKET_SIZE << 10;
    static final int TOP_ALLOCATION_TIMEOUT = 30000;

}
