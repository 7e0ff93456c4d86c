/*
 * Opens a backup directly, or, when isDecrypt is set, first decrypts it into dbFilePath and opens
 * that copy instead. open runs setupPaths first, so fileName and dirPath exist before either
 * branch. close deletes dirPath in both modes.
 */
package crypto;

import d5.BackupSession;
import app.log.LogUtil;
import app.util6.FileUtils;

import java.io.File;

/**
 * 如果不需要解密，直接open传进来的文件；否则先将文件解密为db文件，再以db的全路径open，使用者不需要关心,并在close时删除存放db文件的目录；
 *
 */
public class StoreHandlerDecrypt extends StoreHandlerDecorated {
    private static final String TAG = "StoreHandlerDecrypt";
    public boolean isDecrypt;

    public StoreHandlerDecrypt(BackupSession storeHandler, String key, String iv, String salt,
        boolean isDecrypt) {
        super(storeHandler, key, iv, salt);
        this.isDecrypt = isDecrypt;
    }
    @Override
    public void close() {
        // The wrapped handler is closed before its directory, including any decrypted db, is
        // deleted; nulling dirPath makes a second close skip deletion.
        super.close();
        if (getDirPath() != null) {
            FileUtils.delete(getDirPath());
            setDirPath(null);
        }
    }

    @Override
    public boolean open(String filePath) {
        LogUtil.print(TAG, "time test --- restore apk data decrypt " + filePath + " begin ;isDecrypt"
            + isDecrypt);
        if (!setupPaths(filePath)) {
            return false;
        }
        // 非密码模式直接打开
        if (!isDecrypt) {
            LogUtil.print(TAG, "not need decrypt");
            return super.open(filePath);
        }
        // fileName may carry the ".db" suffix added by setupPaths, so for a missing "/x/backup"
        // this checks "/x/backup.db".
        File file = new File(getFileName());
        if (file.exists() && file.isFile()) {
            FileEncryptor fileEncryptor = new FileEncryptor(11);
            boolean decrypted = fileEncryptor.decryptFile(getFileName(), getDbFilePath(),
                getKey(), getIv(), getSalt());
            // A failure is logged and reported; the db path is not opened.
            if (!decrypted) {
                LogUtil.e(TAG, "[open] file decrypt failed");
                return false;
            }
        } else {
            LogUtil.e(TAG, "[open] file is not exist.");
            return false;
        }
        // 打开db文件
        boolean result = super.open(getDbFilePath());
        LogUtil.print(TAG, "time test --- restore apk data decrypt " + filePath + " end");
        return result;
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
