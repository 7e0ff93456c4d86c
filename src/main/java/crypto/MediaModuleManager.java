package crypto;

import app.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 steps of the backup password and the reconnect packets.
 */
public class MediaModuleManager {
    private static final String TAG = "MediaModuleManager";
    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * HMAC-SHA256 of data under key; an empty array when the key is empty.
     */
    public static byte[] computeHmac(byte[] key, byte[] data) {
        if (key == null || key.length == 0 || data == null) {
            Logger.e(TAG, "computeHmac parameter is empty");
            return new byte[0];
        }
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(key, HMAC_SHA256));
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.e(TAG, "computeHmac failed");
            return new byte[0];
        }
    }

    /**
     * Binds the hex salt to the key: HMAC of the salt under the key, as hex; null on failure.
     */
    public static String wrapSecret(String saltHex, byte[] key) {
        if (saltHex == null) {
            return null;
        }
        byte[] result = computeHmac(key, HexUtil.hexToBytes(saltHex));
        return result.length > 0 ? HexUtil.bytesToHex(result) : null;
    }

    /**
     * Mixes the password into a hex secret: HMAC of the password under the secret, as hex; null
     * on failure.
     */
    public static String applyPassword(String secretHex, String password) {
        if (secretHex == null || password == null) {
            return null;
        }
        byte[] result = computeHmac(HexUtil.hexToBytes(secretHex), password.getBytes(StandardCharsets.UTF_8));
        return result.length > 0 ? HexUtil.bytesToHex(result) : null;
    }
}
