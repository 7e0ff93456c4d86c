package com.huawei.android.clone.cloneprotocol.model;

/**
 * 允许的值集合
 */
public class ContentVal {
    /**
     * TRANSF_FAIL
     */
    public static final int FLAG_ONE_FILE_TRANSF_FAIL = 0;

    /**
     * TRANSF_SUCCESS
     */
    public static final int FLAG_ONE_FILE_TRANSF_SUCCESS = 1;

    /**
     * MODULE_BACK_SUCCESS
     */
    public static final int FLAG_ONE_MODULE_BACK_SUCCESS = 1;

    /**
     * MODULE_BACK_FAIL
     */
    public static final int FLAG_ONE_MODULE_BACK_FAIL = 0;

    /**
     * COMPLETED
     */
    public static final int FLAG_ONE_MODULE_TRANSF_COMPLETED = 1;

    /**
     * NOT_COMPLETED
     */
    public static final int FLAG_ONE_MODULE_TRANSF_NOT_COMPLETED = 0;

    /**
     * SHAKE_HAND_OK
     */
    public static final String SHAKE_HAND_OK = "1011";

    /**
     * START_CLONE_OK
     */
    public static final int START_CLONE_OK = 2121;
}
