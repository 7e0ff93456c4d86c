// Stand-in for the phone maker's framework extension ExternalStorageFileInputStream
// (com.hihonor.android.libcore.io): reads a file on external storage as a FileInputStream.
package com.hihonor.android.libcore.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ExternalStorageFileInputStream extends FileInputStream {
    public ExternalStorageFileInputStream(String name) throws FileNotFoundException {
        super(name);
    }

    public ExternalStorageFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
