/*
 * Wraps a CREATE_USB command whose attributes carry a USB-enable flag and a random number as
 * decimal strings. One constructor builds the request from ints, and another copies the two
 * attributes from a received generic Command. The getters parse the attributes back and fall back
 * to a default when parsing fails.
 */
package com.hihonor.dftpsdk.dftp.v2.command;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.command.Command;

/**
 * CommandUsbChannelRequest
 */
public class CommandUsbChannelRequest extends Command {
    public static final String METHOD = "CREATE_USB";

    private static final String TAG = "CommandUsbChannelRequest";

    private static final String IS_USB_ENABLE = "USB_ENABLE";

    private static final String RANDOM_NUMBER = "RANDOM_NUMBER";


    /**
     * Constructor function
     *
     * @param method method
     */
    public CommandUsbChannelRequest(String method) {
        super(method);
    }

    public int getRandomNumber() {
        int randomNumber = 0;
        try {
            // A value that cannot be parsed keeps the default 0, so 0 also stands for an
            // unreadable number.
            randomNumber = Integer.parseInt(getAttr(RANDOM_NUMBER));
        } catch (NumberFormatException e) {
            DftpSdkLog.e(TAG, "getRandomNumber error");
        }
        return randomNumber;
    }

    public int isUsbEnable() {
        // -1 marks a flag that could not be parsed.
        int isUsbEnable = -1;
        try {
            isUsbEnable = Integer.parseInt(getAttr(IS_USB_ENABLE));
        } catch (NumberFormatException e) {
            DftpSdkLog.e(TAG, "isUsbEnable error");
        }
        return isUsbEnable;
    }

    public CommandUsbChannelRequest(int randomNumber, int isEnable) {
        super(METHOD);
        putAttr(IS_USB_ENABLE, String.valueOf(isEnable));
        putAttr(RANDOM_NUMBER, String.valueOf(randomNumber));
    }

    /**
     * Constructor function
     *
     * @param command command
     */
    public CommandUsbChannelRequest(Command command) {
        // The method name is copied from the source command rather than set to METHOD.
        super(command.getmMethod());
        putAttr(IS_USB_ENABLE, command.getAttr(IS_USB_ENABLE));
        putAttr(RANDOM_NUMBER, command.getAttr(RANDOM_NUMBER));

    }
}
