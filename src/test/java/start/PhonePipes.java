package start;

import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * A pipe on the start command's phone is a pipe, as on a phone: a reader waits for what the writer writes and reads
 * the end once every write end is closed (Robolectric's own is a file, read to its end at once). Each pipe is a named
 * pipe (mkfifo) in the run's temporary folder; dup of one of its ends opens that end again, without waiting for the
 * other end.
 */
@Implements(ParcelFileDescriptor.class)
public class PhonePipes extends ShadowParcelFileDescriptor {
    private static final Map<FileDescriptor, Object[]> ENDS = Collections.synchronizedMap(new WeakHashMap<>());

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        File fifo = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("pipes").toFile(),
            UUID.randomUUID().toString());
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) {
                throw new IOException("no pipe " + fifo);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // the write end first (opened for reading and writing, it does not wait), then the read end
        ParcelFileDescriptor write = openEnd(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
        ParcelFileDescriptor read = openEnd(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
        return new ParcelFileDescriptor[] {read, write};
    }

    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor fd) throws IOException {
        Object[] end = ENDS.get(fd);
        if (end == null) {
            return ShadowParcelFileDescriptor.dup(fd);
        }
        // a writer held open meanwhile: the read end opens at once, as a dup does, though the writers have closed
        try (ParcelFileDescriptor held = ParcelFileDescriptor.open((File) end[0], ParcelFileDescriptor.MODE_READ_WRITE)) {
            return openEnd((File) end[0], (Integer) end[1]);
        }
    }

    private static ParcelFileDescriptor openEnd(File fifo, int mode) throws IOException {
        ParcelFileDescriptor end = ParcelFileDescriptor.open(fifo, mode);
        ENDS.put(end.getFileDescriptor(), new Object[] {fifo, mode});
        return end;
    }
}
