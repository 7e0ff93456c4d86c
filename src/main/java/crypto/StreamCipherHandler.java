/*
 * Contract for stream-decrypting a StreamPair using string-supplied key material.
 */
package crypto;

import app.util4.CryptoException;

public interface StreamCipherHandler {
    void process(String str, StreamPair streamPair, String str2, String str3, String str4) throws CryptoException;
}
