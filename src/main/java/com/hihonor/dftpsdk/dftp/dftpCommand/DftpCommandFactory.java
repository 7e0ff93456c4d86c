/*
 * Converts between command objects and frames. The build methods create outgoing typed commands,
 * and decodeFrame turns a received buffer into a generic command and then into the matching typed
 * subclass. sendCommand encodes a command into a transmit buffer taken from the session and writes
 * it.
 */
package com.hihonor.dftpsdk.dftp.dftpCommand;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.command.Command;
import com.hihonor.dftpsdk.command.CommandFactory;
import com.hihonor.dftpsdk.dftp.DftpStateListener;
import com.hihonor.dftpsdk.stcp.TopBuffer;
import com.hihonor.dftpsdk.stcp.TopSession;

import java.nio.ByteBuffer;

public class DftpCommandFactory {

    public static final String TAG = "DftpCommandFactory";

    public static Command buildDELCommand(String cId, String path) {
        return new CommandDEL(cId, path);
    }

    public static Command buildPOSTCommand(String cId, String path, String length) {
        return new CommandPOST(cId, path, length);
    }

    public static Command buildSTPCommand(String cId) {
        return new CommandSTP(cId);
    }

    public static Command buildRSPCommand(String rspId, String code) {
        return new CommandRSP(rspId, code);
    }

    /**
     * Chooses the subclass by the decoded method name and copies only the attributes that subclass
     * knows. RSP copies RSPID and CODE, STOP copies ID, and any other name returns null.
     */
    private static Command buildEmptyCommand(Command cmd) {
        String m = cmd.getmMethod();
        switch (m) {
            case "POST":
                return new CommandPOST(cmd);
            case "DEL":
                return new CommandDEL(cmd);
            case "RSP":
                return new CommandRSP(cmd);
            case "STOP":
                return new CommandSTP(cmd);
            default:
                DftpSdkLog.e(TAG, "unhandled command method");
                return null;
        }
    }

    /**
     * Returns null for an unknown method, so callers must check the result before executing it.
     */
    public static Command decodeFrame(TopBuffer tb) {
        ByteBuffer dataBuffer = tb.getDataBuffer();
        Command cmd = CommandFactory.decodeFrame(dataBuffer);
        Command r = buildEmptyCommand(cmd);
        if (r == null) {
            DftpSdkLog.e(TAG, "invalid dftp command");
            return null;
        } else {
            return r;
        }
    }

    public static byte[] encodeFrame(Command command) {
        return CommandFactory.encodeFrame(command);
    }

    public static void sendCommand(Command command, TopSession topSession, DftpStateListener listener) {
        TopBuffer txBuf = topSession.allocateTxBuffer(60000);
        // An allocation failure is reported through the listener with status 21 when a listener is
        // set. The command is not sent in either case.
        if (txBuf == null) {
            DftpSdkLog.e(TAG, "sendCommand topSession.allocateTxBuffer null");
            if (listener != null) {
                listener.running(21, "allocate topBuffer error");
            } else {
                DftpSdkLog.e(TAG, "setDftpStateListener null");
            }
        } else {
            ByteBuffer txBufData = txBuf.getDataBuffer();
            // clear resets the buffer to full capacity, put writes the encoded frame, and flip
            // limits the buffer to exactly those bytes from position 0. The session therefore
            // writes only the frame.
            txBufData.clear();
            txBufData.put(encodeFrame(command));
            txBufData.flip();
            topSession.writeCmd(txBuf);
        }
    }
}
