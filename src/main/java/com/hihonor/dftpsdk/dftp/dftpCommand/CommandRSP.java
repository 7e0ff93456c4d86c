/*
 * Defines the reply command, named RSP. RSPID carries the ID of the command being answered and
 * CODE a status such as 200 or 400; the class adds no execute behavior of its own.
 */
package com.hihonor.dftpsdk.dftp.dftpCommand;

import com.hihonor.dftpsdk.command.Command;

public class CommandRSP extends Command {
    public static final String TAG = "CommandRSP";

    public CommandRSP() {
        super("RSP");
    }

    public CommandRSP(String rspId, String code) {
        this();
        super.putAttr("RSPID", rspId);
        super.putAttr("CODE", code);
    }

    public CommandRSP(Command command) {
        super(command.getmMethod());
        super.putAttr("RSPID", command.getAttr("RSPID"));
        super.putAttr("CODE", command.getAttr("CODE"));
    }
}
