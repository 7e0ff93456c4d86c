package stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads through another stream, and fails with an IOException once more than the limit of bytes
 * has been read, so that an oversized file is never read whole into memory.
 */
public class SizeLimitedStream extends FilterInputStream {
    private final long limit;

    private long count;

    public SizeLimitedStream(InputStream in, long limit) {
        super(in);
        if (limit < 0) {
            throw new IllegalArgumentException("limit < 0");
        }
        this.limit = limit;
    }

    private void count(long n) throws IOException {
        if (n > 0) {
            count += n;
            if (count > limit) {
                throw new IOException("stream longer than " + limit + " bytes");
            }
        }
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            count(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        count(n);
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        count(skipped);
        return skipped;
    }
}
