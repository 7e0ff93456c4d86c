/*
 * Handles a delete request on the receiving side. The ID attribute names the command and PATH
 * names a path under the context's root directory. execute removes that regular file and answers
 * the sender with a status code for the same ID.
 */
package com.hihonor.dftpsdk.dftp.dftpCommand;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.command.Command;
import com.hihonor.dftpsdk.dftp.DftpServerContext;
import com.hihonor.dftpsdk.dftp.dftpFile.DftpServerFile;

public class CommandDEL extends Command {
    public static final String TAG = "CommandDEL";

    public CommandDEL() {
        super("DEL");
    }

    public CommandDEL(String cId, String path) {
        this();
        putAttr("ID", cId);
        putAttr("PATH", path);
    }

    public CommandDEL(Command command) {
        super(command.getmMethod());
        putAttr("ID", command.getAttr("ID"));
        putAttr("PATH", command.getAttr("PATH"));
    }

    @Override
    public void execute(DftpServerContext dctx) {
        String cId = getAttr("ID");
        String path = getAttr("PATH");
        DftpSdkLog.i(TAG, "handleCommandDEL begin " + path);
        // PATH is resolved against the root. An empty path, or one that escapes the root, stays
        // unresolved, so delete returns false and the reply is 400. A missing path or a directory
        // gets 400 the same way.
        DftpServerFile dftpServerFile = new DftpServerFile(cId, path, dctx.getRootDir());
        synchronized (dftpServerFile) {
            if (dftpServerFile.delete()) {
                DftpSdkLog.i(TAG, "path " + dftpServerFile.getLocalFilePath() + "success");
                dctx.response(cId, "200");
            } else {
                DftpSdkLog.e(TAG, "path " + dftpServerFile.getLocalFilePath() + "failed");
                dctx.response(cId, "400");
            }
        }
        DftpSdkLog.i(TAG, "handleCommandDEL end");
    }
}
