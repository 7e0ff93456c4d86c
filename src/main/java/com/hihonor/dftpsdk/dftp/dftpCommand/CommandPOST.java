/*
 * Handles an upload request on the receiving side. It checks the PATH and LENGTH attributes, then
 * prepares the target file under the context's root by replacing any existing file and creating
 * missing parent directories. A zero-length upload gets an empty file at once; otherwise the file
 * is opened and handed to the context to receive the data. Failures answer the sender with an
 * error code for the command ID.
 */
package com.hihonor.dftpsdk.dftp.dftpCommand;

import com.hihonor.dftpsdk.DftpSdkLog;
import com.hihonor.dftpsdk.command.Command;
import com.hihonor.dftpsdk.dftp.DftpServerContext;
import com.hihonor.dftpsdk.dftp.dftpFile.DftpServerFile;

public class CommandPOST extends Command {

    private final String TAG = "CommandPOST";

    public CommandPOST() {
        super("POST");
    }

    public CommandPOST(String cId, String path, String length) {
        this();
        putAttr("ID", cId);
        putAttr("PATH", path);
        putAttr("LENGTH", length);
    }

    public CommandPOST(Command command) {
        super(command.getmMethod());
        putAttr("ID", command.getAttr("ID"));
        putAttr("PATH", command.getAttr("PATH"));
        putAttr("LENGTH", command.getAttr("LENGTH"));
    }

    @Override
    public void execute(DftpServerContext dctx) {
        String cId = getAttr("ID");
        String path = getAttr("PATH");
        String length = getAttr("LENGTH");
        long fileTotalLength;
        try {
            // A missing or non-numeric LENGTH becomes -1. For example, "abc" and "-5" both fail
            // the check below and get a 400 reply.
            fileTotalLength = length != null ? Long.parseLong(length) : -1;
        } catch (NumberFormatException e) {
            fileTotalLength = -1;
        }
        if (path != null && length != null && (fileTotalLength >= 0)) {
            DftpServerFile dftpServerFile = new DftpServerFile(cId, path, dctx.getRootDir());
            synchronized (dftpServerFile) {
                dftpServerFile.setTotalLength(fileTotalLength);
                DftpSdkLog.i(TAG, "server recvFile" + " cId=" + cId + " len=" + fileTotalLength + " path=" + path);
                // An existing file is replaced rather than appended to. If it cannot be deleted,
                // for instance because the path is a directory, the request is refused with 400.
                if (dftpServerFile.exists()) {
                    DftpSdkLog.e(TAG, "file already exist.");
                    if (!dftpServerFile.delete()) {
                        DftpSdkLog.e(TAG, "file delete fail when file already exists");
                        dctx.response(cId, "400");
                        return;
                    }
                }
                if (!dftpServerFile.mkdirs()) {
                    DftpSdkLog.e(TAG, "mkdir for file error.");
                    dctx.response(cId, "400");
                    return;
                }
                // A zero-length upload never opens the file, since open rejects a total length of
                // 0. An empty file is created instead; if that fails, the reply is 500 and the new
                // directories are removed.
                if (fileTotalLength == 0) {
                    if (!dftpServerFile.createFile()) {
                        DftpSdkLog.e(TAG, "create file error");
                        dftpServerFile.rmdirs();
                        dctx.response(cId, "500");
                    } else {
                        DftpSdkLog.i(TAG, "file is empty, just create new file " + " path=" + path);
                        dctx.response(cId, "200");
                    }
                    return;
                } else if (!dftpServerFile.open()) {
                    DftpSdkLog.e(TAG, "open file error.");
                    if (dftpServerFile.exists()) {
                        if (!dftpServerFile.delete()) {
                            DftpSdkLog.e(TAG, "file delete fail when file open error");
                        }
                    }
                    dftpServerFile.rmdirs();
                    dctx.response(cId, "400");
                    return;
                } else {
                    // No reply is sent on this path; the context is handed the open file for the
                    // incoming data.
                    dctx.startRecv(cId, dftpServerFile);
                }
            }
            return;
        }
        DftpSdkLog.e(TAG, "invalid input. path " + path + ", length " + length + " cId=" + cId);
        dctx.response(cId, "400");
    }

}
