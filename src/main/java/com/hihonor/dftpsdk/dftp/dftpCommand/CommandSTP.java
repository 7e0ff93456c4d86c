/*
 * Defines the stop command, whose method name is STOP rather than the class's STP. It carries only
 * the ID of the command to stop.
 */
package com.hihonor.dftpsdk.dftp.dftpCommand;

import com.hihonor.dftpsdk.command.Command;

public class CommandSTP extends Command {

    public CommandSTP() {
        super("STOP");
    }

    public CommandSTP(String cId) {
        this();
        putAttr("ID", cId);
    }

    public CommandSTP(Command command) {
        super(command.getmMethod());
        putAttr("ID", command.getAttr("ID"));
    }

}
