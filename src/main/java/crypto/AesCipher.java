/*
 * AES encryption and decryption with a caller-supplied transformation, key and IV. The string
 * methods convert between hex ciphertext and UTF-8 plaintext. decryptStream pipes decrypted bytes
 * from a StreamPair's input to its output, reports progress, and stops early once BackupSession
 * reports cancellation. Each call builds its own Cipher, so calls share no state. Every failure is
 * rethrown as CryptoException, and the message names NoSuchAlgorithmException separately.
 */
package crypto;

import android.text.TextUtils;

import app.util4.CryptoException;
import app.util6.IoUtils;
import app.log.Logger;
import d5.BackupSession;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Hex-decodes the input, decrypts it in a single doFinal and reads the result as UTF-8.
     * Malformed hex, a wrong key or IV length and bad padding all surface as the generic "decrypt
     * fail" CryptoException.
     */
    public static String decrypt(String hexCipherText, String transformation, byte[] key, byte[] iv) throws CryptoException {
        try {
            byte[] cipherBytes = HexUtil.hexToBytes(hexCipherText);
            Cipher cipher = Cipher.getInstance(transformation, "");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), ivParameterSpec);
            return new String(cipher.doFinal(cipherBytes), "UTF-8");
        } catch (NoSuchAlgorithmException unused) {
            throw new CryptoException("decrypt fail, NoSuchAlgorithmException");
        } catch (Exception unused2) {
            throw new CryptoException("decrypt fail");
        }
    }

    /**
     * A null pair is logged and ignored rather than thrown. The output stream is written but never
     * closed here, so the caller keeps ownership of it.
     */
    public static void decryptStream(StreamPair streamPair, String transformation, byte[] key, byte[] iv, String filePath) throws CryptoException {
        CipherInputStream cipherInputStream = null;
        if (streamPair == null) {
            Logger.warn("AESHandler", "encryptStreamInfo is null");
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation, "");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), ivParameterSpec);
            cipherInputStream = new CipherInputStream(streamPair.getInput(), cipher);
            byte[] buffer = new byte[8192];
            long totalWritten = 0;
            // Bytes written since the last progress report
            int sinceReport = 0;
            while (true) {
                int read = cipherInputStream.read(buffer);
                // Cancellation is checked after every read. Cancelling ends the loop without an
                // exception and drops the chunk just read, which leaves partial plaintext in the
                // output.
                if (read < 0 || BackupSession.isCancelled()) {
                    break;
                }
                streamPair.getOutput().write(buffer, 0, read);
                totalWritten += read;
                sinceReport += read;
                // Progress is reported once at least 8192 unreported bytes have built up. For
                // example, reads of 5000 and then 5000 bytes give sinceReport 10000, which reports
                // a total of 10000 and resets the count. A final remainder under 8192 bytes is
                // never reported.
                if (sinceReport >= 8192) {
                    ProgressBroadcaster.sendProgress(totalWritten, filePath);
                    sinceReport = 0;
                }
            }
        } catch (NoSuchAlgorithmException unused) {
            throw new CryptoException("decrypt fail, NoSuchAlgorithmException");
        } catch (Exception unused2) {
            throw new CryptoException("decrypt fail");
        } finally {
            // Runs on success, failure and cancellation alike. Closing the CipherInputStream also
            // closes the StreamPair input it wraps.
            IoUtils.closeQuietly(cipherInputStream);
        }
    }

    public static String encrypt(String plainText, String transformation, byte[] key, byte[] iv) throws CryptoException {
        // Null or empty plaintext returns an empty string without touching the cipher.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation, "");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), ivParameterSpec);
            // Hex-encoding the ciphertext lets decrypt take this output directly.
            return HexUtil.bytesToHex(cipher.doFinal(plainText.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException unused) {
            throw new CryptoException("encrypt fail, NoSuchAlgorithmException");
        } catch (Exception unused2) {
            throw new CryptoException("encrypt fail");
        }
    }
}
