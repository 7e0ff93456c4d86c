package app.util4;

/**
 * Raised when encrypting, decrypting or reading protected data fails.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
