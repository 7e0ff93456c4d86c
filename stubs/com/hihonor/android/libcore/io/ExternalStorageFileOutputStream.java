// Stand-in for the phone maker's framework extension ExternalStorageFileOutputStream
// (com.hihonor.android.libcore.io): writes a file on external storage as a FileOutputStream.
package com.hihonor.android.libcore.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ExternalStorageFileOutputStream extends FileOutputStream {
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
