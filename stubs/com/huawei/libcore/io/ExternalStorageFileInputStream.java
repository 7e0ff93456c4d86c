// Stand-in for the phone maker's older framework extension ExternalStorageFileInputStream (com.huawei.libcore.io): the same as
// com.hihonor.android.libcore.io.ExternalStorageFileInputStream.
package com.huawei.libcore.io;

import java.io.File;
import java.io.FileNotFoundException;

public class ExternalStorageFileInputStream extends com.hihonor.android.libcore.io.ExternalStorageFileInputStream {
    public ExternalStorageFileInputStream(String name) throws FileNotFoundException {
        super(name);
    }

    public ExternalStorageFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
