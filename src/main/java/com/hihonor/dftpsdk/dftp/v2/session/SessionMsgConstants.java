/*
 * Holds integer message codes for session events such as send and receive failures, client socket
 * connect results, DFTP start failures and timeouts, each an offset from a zero base.
 */
package com.hihonor.dftpsdk.dftp.v2.session;

/**
 * Message constants
 */
public class SessionMsgConstants {
    /**
     * BASE
     */
    private static final int BASE = 0;

    /**
     * FILEDATA_TRANSMIT_TIMEOUT
     */
    public static final int FILEDATA_TRANSMIT_TIMEOUT = BASE + 45;

    /**
     * 客户端有界通道超时
     */
    public static final int CONNECT_NATIVE_SOCKET_TIMEOUT = BASE + 55;

    /**
     * 客户端有界通道成功
     */
    public static final int CONNECT_NATIVE_SOCKET_SUCC = BASE + 53;

    /**
     * MSG_RECV_FAIL
     */
    public static final int MSG_RECV_FAIL = BASE + 14;

    /**
     * MSG_SEND_FAIL
     */
    public static final int MSG_SEND_FAIL = BASE + 24;

    /**
     * START_CLIENT_DFTP_FAIL
     */
    public static final int START_CLIENT_DFTP_FAIL = BASE + 59;

    /**
     * START_SERVER_DFTP_FAIL
     */
    public static final int START_SERVER_DFTP_FAIL = BASE + 61;

    /**
     * DFTP启动超时
     */
    public static final int START_DFTP_TIMEOUT = BASE + 67;

    /**
     * The private constructor blocks instantiation of this constants holder.
     */
    private SessionMsgConstants() {
    }
}
