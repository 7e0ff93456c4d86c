package com.hihonor.dftpsdk.dftp;

/**
 * DFTP protocol constants
 */
public final class DftpConstant {
    /**
     * Command method CD code.
     */
    public static final String METHOD_CD = "CD";

    /**
     * Command method POST code.
     */
    public static final String METHOD_POST = "POST";

    /**
     * Command method DEL code.
     */
    public static final String METHOD_DEL = "DEL";

    /**
     * Command method STOP code.
     */
    public static final String METHOD_STP = "STOP";

    /**
     * Command method RSP code.
     */
    public static final String METHOD_RSP = "RSP";

    /**
     * Command method RST code.
     */
    public static final String METHOD_RST = "RST";

    /**
     * Command method MD code.
     */
    public static final String METHOD_MD = "MD";

    /**
     * Command header id code.
     */
    public static final String HEADER_ID = "ID";

    /**
     * Command header response id code.
     */
    public static final String HEADER_RSPID = "RSPID";

    /**
     * Command header code code.
     */
    public static final String HEADER_CODE = "CODE";

    /**
     * Command header stage code.
     */
    public static final String HEADER_STAGE = "STAGE";

    /**
     * Command header path code.
     */
    public static final String HEADER_PATH = "PATH";

    /**
     * Command header length code.
     */
    public static final String HEADER_LENGTH = "LENGTH";

    /**
     * Stage file end code.
     */
    public static final String STAGE_FILEEND = "FILEEND";

    /**
     * Stage discard code.
     */
    public static final String STAGE_DISCARD = "DISCARD";

    /**
     * Stage restart code.
     */
    public static final String STAGE_RESTART = "RESTART";

    /**
     * Response success code.
     */
    public static final String CODE_SUCCESS = "200";

    /**
     * Response error code.
     */
    public static final String CODE_ERROR = "400";

    /**
     * Response unsupported code.
     */
    public static final String CODE_UNSUPPORTED_REQ = "401";

    /**
     * Response self error code.
     */
    public static final String CODE_SELF_ERROR = "500";

    /**
     * default session time is 60s
     */
    public static final int DEFAULT_SESSION_TIMEOUT = 60000;

}
