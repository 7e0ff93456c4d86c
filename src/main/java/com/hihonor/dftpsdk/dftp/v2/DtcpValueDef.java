package com.hihonor.dftpsdk.dftp.v2;

/**
 * dtps error number
 */
public final class DtcpValueDef {
    /**
     * OK and SUCCESS are both 0. TCB errors count down from TCB_ERR_BASE, so TCB_ERR_SOCKET =
     * -2000 - 1 = -2001.
     */
    private DtcpValueDef() {
    }

    /**
     * normal ok number
     */
    public static final int OK = 0;
    /**
     * normal success number
     */
    public static final int SUCCESS = 0;
    /**
     * need to notify peer that an error has occurred
     */
    public static final int NEED_NOTIFY_ERROR_TO_REMOTE = 1;
    /**
     * tcb error base
     */
    public static final int TCB_ERR_BASE = -2000;
    /**
     * tcb error socket
     */
    public static final int TCB_ERR_SOCKET = TCB_ERR_BASE - 1;
    /**
     * tcb unknown error number
     */
    public static final int TCB_ERR_UNKNOWN = -2100;
}
