/*
 * Loads an RSA public key from an app asset into a shared static field, and uses it to turn
 * strings into base64 text built from block-by-block RSA-OAEP ciphertext. initRsa must run before
 * encryptString, which otherwise returns the fixed text "encrypt log error". For files, the
 * constructor picks a stream cipher handler by type. decryptFile then opens the source and
 * destination, hands them to that handler as a StreamPair, and finally syncs and closes both.
 * Failures are logged and reported as null, a fixed string or false rather than thrown.
 */
package crypto;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.log.Logger;
import app.util4.CryptoException;
import app.util6.IoUtils;

public class FileEncryptor {
    /**
     * Set only when the constructor gets type 11; any other type leaves it null, and decryptFile
     * then refuses to run.
     */
    public StreamCipherHandler algorithm = null;
    /**
     * Shared by all instances and static callers; null until initRsa loads a key, and
     * encryptString checks it before anything else.
     */
    public static RSAPublicKey publicKey;

    public FileEncryptor(int type) {
        switch (type) {
            case 11:
                algorithm = AuthHashUtil.createStreamCipherHandler();
                break;
        }
    }

    public static void initRsa(Context context) {
        Logger.i("Encrypt", "initRSA start ");
        // Each call replaces the shared key, so a failed load sets it back to null.
        publicKey = loadPublicKey(context);
    }

    public static RSAPublicKey loadPublicKey(Context context) {
        if (context == null) {
            return null;
        }
        String publicKeyPEM = "";
        AssetManager assetManager = context.getAssets();
        StringBuilder builder = new StringBuilder();

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            // Only lines that do not start with '-' are kept, leaving the base64 body between the
            // header and footer.
            inputStream = assetManager.open("publickey.txt");
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // skip PEM header and footer lines
                if (line.charAt(0) == '-') {
                    continue;
                }
                builder.append(line);
                builder.append('\r');
            }
        } catch (IOException e) {
            Logger.e("Encrypt", "get publickey error");
        } finally {
            // Closed in the reverse order of opening: reader, then its wrapper, then the asset
            // stream.
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(inputStream);
        }
        // If reading failed, decoding still goes ahead with whatever lines were gathered before
        // the error.
        publicKeyPEM = builder.toString();

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodeByte = android.util.Base64.decode(publicKeyPEM, android.util.Base64.DEFAULT);
            // The decoded bytes are parsed as an X.509 public key; a key that is not RSA, or a
            // spec the factory rejects, yields null.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodeByte));
            if (pubKey instanceof RSAPublicKey) {
                return (RSAPublicKey) pubKey;
            }

            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger.e("Encrypt", "NoSuchAlgorithmException occurred");
        } catch (InvalidKeySpecException ignore) {
            Logger.e("Encrypt", "InvalidKeySpecException occurred");
        }

        return null;
    }

    public static String encryptString(String text) {
        if (publicKey == null || text == null) {
            return "encrypt log error";
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] textBytes = text.getBytes("UTF-8");
            if (textBytes != null) {
                // One initialised cipher serves every block, because each doFinal call leaves it
                // ready for the next.
                Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithMD5AndMGF1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                int part = 0;
                // encrypt in blocks of at most 222 bytes
                while (true) {
                    // For a 500-byte text, parts 0, 1 and 2 start at offsets 0, 222 and 444 with
                    // lengths 222, 222 and 56. At part 3 currentLength is -166 and the loop stops.
                    int currentLength = textBytes.length - part * 222;
                    if (currentLength <= 0) {
                        break;
                    }
                    byte[] data = null;
                    if (currentLength > 222) {
                        data = cipher.doFinal(textBytes, part * 222, 222);
                    } else {
                        data = cipher.doFinal(textBytes, part * 222, currentLength);
                    }
                    // Encrypted blocks are appended in order, so the result is the concatenated
                    // ciphertexts, base64-encoded once at the end.
                    outputStream.write(data, 0, data.length);
                    part++;
                }

                return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e("Encrypt", "encryptFile UnsupportedEncodingException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e("Encrypt", "encryptFile NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.e("Encrypt", "encryptFile NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Logger.e("Encrypt", "encryptFile InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            Logger.e("Encrypt", "encryptFile IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.e("Encrypt", "encryptFile BadPaddingException");
        } catch (Exception e) {
            Logger.e("Encrypt", "encryptFile Exception");
        } finally {
            IoUtils.closeQuietly(outputStream);
        }

        return "encrypt log error";
    }

    public boolean decryptFile(String sourceFilePath, String encryptFilePath, String key, String ext, String encoding) {
        boolean isSuccessed = false;
        // Null paths, a null key or a missing handler are logged and return false before any file
        // is opened.
        boolean isParamError = sourceFilePath == null || encryptFilePath == null;
        boolean isKeyNull = key == null;

        if (isParamError || isKeyNull || algorithm == null) {
            Logger.e("Encrypt", "sourceFilePath: " + sourceFilePath + "  encryptFilePath: " + encryptFilePath + "  key is null? " + isKeyNull
                                    + "  mAlgorithm is null? " + (algorithm == null));
            return false;
        }

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            fileInputStream = new FileInputStream(sourceFilePath);
            // The destination is created, or truncated if it exists, before the handler runs, so a
            // failed run can leave it partly written.
            fileOutputStream = new FileOutputStream(encryptFilePath);

            StreamPair streamPair = new StreamPair(fileInputStream, fileOutputStream);
            // The handler reads from the pair's input and writes to its output; the destination
            // path is passed to it as well.
            algorithm.process(key, streamPair, ext, encoding, encryptFilePath);

            isSuccessed = true;
        } catch (IOException ex) {
            Logger.e("Encrypt", "decryptFile Exception, NoSuchAlgorithm");
        } catch (CryptoException ex) {
            Logger.e("Encrypt", "decryptFile Exception");
        } finally {
            // on success the result of closing the streams decides the outcome
            boolean isClosed = RandomKeyUtil.syncAndClose(fileInputStream, fileOutputStream);
            // Exceptions from the handler other than IOException and CryptoException are not
            // caught here; they propagate after the streams are closed.
            isSuccessed = isSuccessed && isClosed;
        }
        return isSuccessed;
    }
}
