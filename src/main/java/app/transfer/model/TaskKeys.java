package app.transfer.model;

import app.log.Logger;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes an app's data folder into a tar stream.
 */
public final class TaskKeys {
    private static final String TAG = "TaskKeys";

    private TaskKeys() {
    }

    /**
     * Writes dir and everything under it into out, each entry named prefix plus its path below dir
     * (folders end with '/').
     */
    public static void writeDirToTar(String packageName, File dir, TarArchiveOutputStream out, String prefix)
            throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            Logger.warn(TAG, "nothing to tar for ", packageName);
            return;
        }
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                out.putArchiveEntry(new TarArchiveEntry(child, name + "/"));
                out.closeArchiveEntry();
                writeDirToTar(packageName, child, out, name + "/");
            } else {
                out.putArchiveEntry(new TarArchiveEntry(child, name));
                Files.copy(child.toPath(), out);
                out.closeArchiveEntry();
            }
        }
    }
}
