package crypto;

/**
 * Derives the reconnect message key from the shared secret and a packet's random source.
 */
public class KeyDerivation {
    /**
     * HMAC-SHA256 of the source under the secret, 32 bytes; empty when the secret is empty.
     */
    public static byte[] deriveKey(byte[] secret, byte[] src) {
        return MediaModuleManager.computeHmac(secret, src);
    }
}
