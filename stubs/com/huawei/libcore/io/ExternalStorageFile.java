// Stand-in for the phone maker's older framework extension ExternalStorageFile (com.huawei.libcore.io): the same as
// com.hihonor.android.libcore.io.ExternalStorageFile.
package com.huawei.libcore.io;

import java.io.File;
import java.net.URI;

public class ExternalStorageFile extends com.hihonor.android.libcore.io.ExternalStorageFile {
    public ExternalStorageFile(String pathname) {
        super(pathname);
    }

    public ExternalStorageFile(String parent, String child) {
        super(parent, child);
    }

    public ExternalStorageFile(File parent, String child) {
        super(parent, child);
    }

    public ExternalStorageFile(URI uri) {
        super(uri);
    }
}
