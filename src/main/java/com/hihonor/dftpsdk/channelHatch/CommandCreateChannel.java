/*
 * Request command with method CREATE, sent by a client to ask the peer for a socket; it adds no
 * attributes.
 */
package com.hihonor.dftpsdk.channelHatch;

import com.hihonor.dftpsdk.command.Command;

public class CommandCreateChannel extends Command {
    public static final String METHOD = "CREATE";

    public CommandCreateChannel() {
        super(METHOD);
    }
}
