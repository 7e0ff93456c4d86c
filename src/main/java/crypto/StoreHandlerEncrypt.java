/*
 * Opens the caller's path through the wrapped handler after setupPaths has run. On release it
 * deletes fileName and marks the instance closed. Unlike StoreHandlerDecrypt, open passes the
 * original path rather than dbFilePath.
 */
package crypto;

import d5.BackupSession;
import app.log.LogUtil;
import app.util6.FileUtils;

import java.io.File;

public class StoreHandlerEncrypt extends StoreHandlerDecorated {
    private static final String TAG = "StoreHandlerEncrypt";
    public boolean isEncrypt = true;
    public boolean closed;

    public StoreHandlerEncrypt(BackupSession storeHandler, String key, String iv, String salt,
        boolean isEncrypt) {
        super(storeHandler, key, iv, salt);
        LogUtil.printWithValue(TAG, "StoreHandlerEncrypt isEncrypt ", isEncrypt);
        this.isEncrypt = isEncrypt;
    }
    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean open(String fullFileName) {
        if (!setupPaths(fullFileName)) {
            return false;
        }
        return super.open(fullFileName);
    }

    @Override
    public void release() {
        super.release();
        // Deletion follows super.release(); clearing fileName makes a repeated release skip
        // deletion and makes getParentDir return null.
        if (getFileName() != null) {
            FileUtils.delete(getFileName());
            setFileName(null);
        }
        closed = true;
    }

    @Override
    public String getParentDir() {
        if (getFileName() == null) {
            return null;
        }
        File file = new File(getFileName());
        return file.getParent();
    }
}
