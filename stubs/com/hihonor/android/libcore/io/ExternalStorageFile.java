// Stand-in for the phone maker's framework extension ExternalStorageFile (com.hihonor.android.libcore.io):
// a File on external storage. Android opens such files as any File.
package com.hihonor.android.libcore.io;

import java.io.File;
import java.net.URI;

public class ExternalStorageFile extends File {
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
