/*
 * Response to CREATE that carries RESULT and PORT as string attributes. One constructor builds it
 * from ints for sending, and the other copies both attributes from a decoded command so they can
 * be read back.
 */
package com.hihonor.dftpsdk.channelHatch;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.command.Command;

public class CommandCreateChannelRsp extends Command {
    public static final String METHOD = "CREATE_RSP";
    public static final String RESULT = "RESULT";
    public static final String PORT = "PORT";
    public static final int RESULT_ACCEPT = 0;
    public static final int RESULT_REFUSE = 1;
    private static final String TAG = "CommandCreateChannelRsp";

    public CommandCreateChannelRsp(int result, int port) {
        super(METHOD);
        putAttr(RESULT, String.valueOf(result));
        putAttr(PORT, String.valueOf(port));
    }

    /**
     * Keeps the source command's method instead of setting METHOD.
     */
    public CommandCreateChannelRsp(Command command) {
        super(command.getmMethod());
        putAttr(RESULT, command.getAttr(RESULT));
        putAttr(PORT, command.getAttr(PORT));
    }

    /**
     * Falls back to 0 when PORT can't be parsed.
     */
    public int getPort() {
        int port = 0;
        try {
            port = Integer.parseInt(getAttr(PORT));
        } catch (NumberFormatException e) {
            DftpSdkLog.e(TAG, "getPort error");
        }
        return port;
    }

    /**
     * Falls back to RESULT_REFUSE when RESULT can't be parsed, so a malformed response counts as a
     * refusal.
     */
    public int getResult() {
        int result = RESULT_REFUSE;
        try {
            result = Integer.parseInt(getAttr(RESULT));
        } catch (NumberFormatException e) {
            DftpSdkLog.e(TAG, "getResult error");
        }
        return result;
    }
}
