/*
 * Represents the receiving side of a transfer. It maps a requested remote path to a canonical
 * local path that must lie inside a root directory, creates and records any missing parent
 * directories, opens the file read-write, and writes incoming buffers at an advancing offset. The
 * recorded directories let failure paths and delete remove exactly the directories this instance
 * created. A path outside the root leaves mLocalFilePath and mFile null, so createFile, delete,
 * exists and open return false.
 */
package com.hihonor.dftpsdk.dftp.dftpFile;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public class DftpServerFile extends DftpFile {

    private static final String TAG = "DftpServerFile";
    private static final String READ_WRITE = "rw";
    private final int BUFFER_MAP_LIMIT = 268435456;//256MB
    private final int BUFFER_MAP_MAX = 268435456;//256MB

    private String mCommandId;
    private File mRootDirFile = null;
    /**
     * Directories created by mkdirs, deepest first. It is null when nothing is recorded, which
     * mkdirs requires and rmdirs restores.
     */
    private LinkedList<File> mDirsCreated = null;
    private long mAlreadyWriteCount;

    public DftpServerFile(String cId, String remoteFilePath, String rootDir) {
        mCommandId = cId;
        mAlreadyWriteCount = 0;
        mRootDirFile = new File(rootDir);
        mLocalFilePath = getAbsPath(remoteFilePath, mRootDirFile);
        if (mLocalFilePath != null) {
            mFile = new File(mLocalFilePath);
        }
    }

    public static final boolean checkDirectory(String checked) {
        if (checked == null) {
            return false;
        }
        File checkDir = new File(checked);
        if (checkDir.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * Resolves newName under parentPath and canonicalizes both, so dot segments are resolved
     * before the containment test. For root /data/r, "a/f" yields /data/r/a/f, while "../x" yields
     * /data/x and is refused with null. Empty or null names and canonicalization errors also give
     * null.
     */
    private static final String getAbsPath(String newName, File parentPath) {
        if ((newName == null) || (newName.length() == 0) || (parentPath == null)) {
            return null;
        }
        File newPath = new File(parentPath, newName);
        DftpSdkLog.i(TAG, newPath.getAbsolutePath());
        String retPath = null;
        try {
            retPath = newPath.getCanonicalPath();
        } catch (IOException e) {
            DftpSdkLog.e(TAG, "retPath error:" + e.getLocalizedMessage());
            return null;
        }
        try {
            String rootPath = parentPath.getCanonicalPath();
            // only the root itself or a path inside it, not a sibling sharing its name prefix
            String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            if (retPath.equals(rootPath) || retPath.startsWith(rootPrefix)) {
                return retPath;
            }
        } catch (IOException e) {
            DftpSdkLog.e(TAG, "retPath error:" + e.getLocalizedMessage());
            return null;
        }
        return null;
    }

    /**
     * Resets the write offset, then opens in rw mode, which creates the file if it is absent. A
     * total length of 0 or less is refused, so setTotalLength must be called first, and empty
     * files go through createFile instead.
     */
    @Override
    public boolean open() {
        mAlreadyWriteCount = 0;
        if ((getTotalLength() <= 0) || (mLocalFilePath == null)) {
            DftpSdkLog.e(TAG, "invalid file size or path");
            return false;
        }
        try {
            mFileForIo = new RandomAccessFile(mLocalFilePath, READ_WRITE);
            mFileChannel = mFileForIo.getChannel();
        } catch (FileNotFoundException e) {
            DftpSdkLog.e(TAG, "file not found:" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean close() {
        if (!super.close()) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when the path was not resolved or a file already exists there.
     */
    public boolean createFile() {
        if (mFile == null) {
            return false;
        }

        try {
            if (!mFile.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            DftpSdkLog.e(TAG, "mFile createNewFile error:" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Only a regular file is deleted; a directory or a missing path returns false. After the
     * delete it calls rmdirs, so directories this instance recorded are removed too, whatever the
     * delete result.
     */
    public boolean delete() {
        if (mFile == null) {
            return false;
        }

        if (!mFile.isFile()) {
            DftpSdkLog.e(TAG, "file is a dorectory");
            return false;
        }
        boolean ret = mFile.delete();
        rmdirs();
        return ret;
    }

    public boolean exists() {
        if (mFile == null) {
            return false;
        }
        return mFile.exists();
    }

    /**
     * Gives the bytes still expected: a total of 1000 with 400 written gives 600. With no total
     * length set, it returns BUFFER_MAP_LIMIT instead.
     */
    public final long getRemaining() {
        if (getTotalLength() == 0) {
            return BUFFER_MAP_LIMIT;
        }
        return getTotalLength() - mAlreadyWriteCount;
    }

    /**
     * Refuses the root itself, and refuses a second call while directories are still recorded. It
     * walks up from the file's parent, recording each missing directory until it meets the root or
     * an existing entry, which must be a directory. For root /r and file /r/a/b/f with only /r
     * present, it records /r/a/b and then /r/a. The descending iterator creates /r/a before
     * /r/a/b, and a failed mkdir removes the ones already made.
     */
    public boolean mkdirs() {
        if ((mLocalFilePath == null) || mLocalFilePath.equals(mRootDirFile.getAbsolutePath())) {
            DftpSdkLog.e(TAG, "err input");
            return false;
        }

        if (mDirsCreated != null) {
            return false;
        }

        mDirsCreated = new LinkedList();
        File testFile = new File(mLocalFilePath);
        File needCreateDirFile = testFile.getParentFile();
        String needCreateDirName = needCreateDirFile.getAbsolutePath();

        while (!needCreateDirName.equals(mRootDirFile.getAbsolutePath())) {

            if (needCreateDirFile.exists()) {
                if (!needCreateDirFile.isDirectory()) {
                    return false;
                }
                break;
            }

            File subSingleDirnameDir = new File(needCreateDirFile.getAbsolutePath());
            mDirsCreated.add(subSingleDirnameDir);
            needCreateDirFile = needCreateDirFile.getParentFile();
            needCreateDirName = needCreateDirFile.getAbsolutePath();
        }

        Iterator<File> iter = mDirsCreated.descendingIterator();
        while (iter.hasNext()) {
            File mkdirFile = iter.next();
            if (!mkdirFile.mkdir()) {
                DftpSdkLog.e(TAG, "mkdir error! " + mkdirFile.getPath());
                rmdirs();
                return false;
            }
        }

        return true;
    }

    /**
     * Deletes the recorded directories in recording order, deepest first, so each one no longer
     * holds the ones below it. A directory that still holds other entries fails to delete and is
     * only logged. It then drops the record, and returns false only when nothing was recorded.
     */
    public boolean rmdirs() {
        if (mDirsCreated == null) {
            return false;
        }
        Iterator<File> iterator = mDirsCreated.iterator();
        while (iterator.hasNext()) {
            File rmdirFile = iterator.next();
            DftpSdkLog.i(TAG, "rmdir " + rmdirFile.getPath());
            if (!rmdirFile.exists()) {
                DftpSdkLog.i(TAG, "rmdir not exist");
            } else {
                if (!rmdirFile.delete()) {
                    DftpSdkLog.e(TAG, "rmdir error");
                }
            }
        }
        mDirsCreated.clear();
        mDirsCreated = null;
        return true;
    }

    /**
     * Writes at the absolute offset mAlreadyWriteCount rather than the channel position. It loops
     * because one write may take only part of the buffer. An IOException closes the file and
     * returns false, leaving the offset at the bytes written so far.
     */
    public boolean write(ByteBuffer byteBuffer) {
        int writeLength = 0;
        while (byteBuffer.hasRemaining()) {
            try {
                writeLength = mFileChannel.write(byteBuffer, mAlreadyWriteCount);
                mAlreadyWriteCount += writeLength;
            } catch (IOException e) {
                DftpSdkLog.e(TAG, "mFileChannel write error:" + e.getLocalizedMessage());
                close();
                return false;
            }
        }
        return true;
    }

    public String getId() {
        return mCommandId;
    }
}
