// Stand-in for Bouncy Castle's SHA256Digest (shortened name wg.g_2): names SHA-256 as the hash of
// the key derivation in yg.a_2.
package wg;

public class g_2 {
    public String getAlgorithmName() {
        return "SHA-256";
    }
}
