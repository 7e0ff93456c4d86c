// Stand-in for Bouncy Castle's KeyParameter (shortened name ah.b_2): holds derived key bytes.
package ah;

public class b_2 {
    private final byte[] key;

    public b_2(byte[] key) {
        this.key = key.clone();
    }

    /** The key bytes. */
    public byte[] a() {
        return key.clone();
    }
}
