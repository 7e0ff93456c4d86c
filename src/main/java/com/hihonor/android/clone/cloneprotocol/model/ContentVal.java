/*
 * Fixed status values: three 1/0 flag pairs for module backup, module transfer and single-file
 * transfer, plus two handshake and start codes.
 */
package com.hihonor.android.clone.cloneprotocol.model;

public class ContentVal {
    public static final int FLAG_ONE_MODULE_BACK_SUCCESS = 1;

    public static final int FLAG_ONE_MODULE_BACK_FAIL = 0;

    public static final int FLAG_ONE_MODULE_TRANSF_COMPLETED = 1;

    public static final int FLAG_ONE_MODULE_TRANSF_NOT_COMPLETED = 0;

    public static final int FLAG_ONE_FILE_TRANSF_SUCCESS = 1;

    public static final int FLAG_ONE_FILE_TRANSF_FAIL = 0;

    /**
     * This code is a String but START_CLONE_OK is an int, so compare this one with equals.
     */
    public static final String SHAKE_HAND_OK = "1011";

    public static final int START_CLONE_OK = 2121;

    private ContentVal() {
    }
}
