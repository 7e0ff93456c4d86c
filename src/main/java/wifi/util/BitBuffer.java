/*
 * A fixed-capacity byte buffer that writes and reads little-endian slices of ints and byte ranges.
 * capacity bounds every write and read. size is a high-water mark of the furthest byte written,
 * and it never shrinks. Reads are checked against capacity rather than size, so unwritten bytes
 * come back as zero, or as the original contents with the array constructor.
 */
package wifi.util;

/**
 * 不依赖于任何其他类
 */
public class BitBuffer {
    /**
     * The input is cloned so later changes to the caller's array do not reach the buffer. size
     * stays 0 even though data is present.
     */
    public BitBuffer (byte[] data) {
        this.data = data.clone();
        capacity = data.length;
    }
    public BitBuffer(int capacity) {
        data = new byte[capacity];
        this.capacity = capacity;
    }
    public byte[] data = null;
    public int capacity = 0;
    public int size = 0;

    /**
     * Copies size bytes of the int, starting at byte srcPos (0 is least significant), into data at
     * dstPos. With data=0x12345678, srcPos=1, size=2 and dstPos=0, data[0] becomes 0x56 and
     * data[1] becomes 0x34.
     */
    public void putIntBytes(final int data, final int srcPos, final int dstPos, final int size) {
        // Requiring srcPos + size ≤ 4 keeps every shift below 32 bits.
        if (srcPos < 0 || dstPos < 0 || size < 0 || srcPos + size > Integer.BYTES
                || dstPos + size > this.capacity) {
            throw new ArrayIndexOutOfBoundsException("data=" + data + " srcPos=" + srcPos + " dstPos=" + dstPos + " length=" + size);
        }
        for (int i = 0;i < size;i++) {
            this.data[i + dstPos] = (byte) ((data >> ((i + srcPos) * Byte.SIZE)) & 0xFF);
        }
        this.size = Math.max(this.size, dstPos + size);
    }
    public void putBytes(final byte[] src, final int srcPos, final int dstPos, final int size) {
        if (src == null) {
            throw new NullPointerException("src == null");
        }
        // Comparing against length minus size avoids the int overflow that srcPos + size could
        // hit.
        if (srcPos < 0 || dstPos < 0 || size < 0 || srcPos > src.length - size
                || dstPos > this.capacity - size) {
            throw new ArrayIndexOutOfBoundsException("src.length=" + src.length + " srcPos=" + srcPos +
                    " dstPos=" + dstPos + " length=" + size);
        }
        // size is raised before copying, and the same happens on the backward-copy path.
        this.size = Math.max(this.size, dstPos + size);
        if (src == this.data && srcPos < dstPos && dstPos < srcPos + size) {
            // src和data是同一个，而且srcPos < dstPos < srcPos + length，将会丢失src的数据。
            // 所以要倒着复制
            for (int i = size - 1;i >= 0;--i) {
                // For [a,b,c,d] with srcPos=0, dstPos=1 and size=3, copying from the end gives
                // [a,a,b,c].
                this.data[dstPos + i] = src[srcPos + i];
            }
            return;
        }
        for (int i = 0;i < size;i++) {
            this.data[dstPos + i] = src[srcPos + i];
        }
    }
    public byte[] toArray() {
        // Returns the whole backing array of capacity length, not just the first size bytes.
        return data == null ? null : data.clone();
    }

    public byte[] getBytes(final int pos, final int size) {
        if (pos < 0 || size < 0 || pos + size > capacity) {
            throw new ArrayIndexOutOfBoundsException(" pos=" + pos  + " length=" + size);
        }
        byte[] result = new byte[size];
        System.arraycopy(data, pos, result, 0, size);
        return result;
    }

    /**
     * Assembles bytes little-endian, so 0x78,0x56 at pos gives 0x5678. With size 4 and a top byte
     * of 0x80 or more, the result is negative. Smaller sizes are never sign-extended.
     */
    public int getInt(final int pos, final int size) {
        if (pos < 0 || size < 0 || pos + size > capacity) {
            throw new ArrayIndexOutOfBoundsException(" pos=" + pos  + " length=" + size);
        }
        int result = 0;

        for (int i = 0;i < size;i++) {
            result |= (0xFF & this.data[i + pos]) << (i * Byte.SIZE);
        }
        return result;
    }
}
