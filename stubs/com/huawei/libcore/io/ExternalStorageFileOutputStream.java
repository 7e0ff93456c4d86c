// Stand-in for the phone maker's older framework extension ExternalStorageFileOutputStream (com.huawei.libcore.io): the same as
// com.hihonor.android.libcore.io.ExternalStorageFileOutputStream.
package com.huawei.libcore.io;

import java.io.File;
import java.io.FileNotFoundException;

public class ExternalStorageFileOutputStream extends com.hihonor.android.libcore.io.ExternalStorageFileOutputStream {
    public ExternalStorageFileOutputStream(String name) throws FileNotFoundException {
        super(name);
    }

    public ExternalStorageFileOutputStream(String name, boolean append) throws FileNotFoundException {
        super(name, append);
    }

    public ExternalStorageFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public ExternalStorageFileOutputStream(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }
}
