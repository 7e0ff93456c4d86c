/*
 * Creates and checks 128-character secrets made of a 64-character hash followed by a 64-character
 * salt. loadSecret picks one of two derivations: a PBKDF2 hash that uses the app's auth hash, or
 * MediaModuleManager.wrapSecret with a hex key. verify must be given the same flag so it repeats
 * that derivation on the stored salt. process implements StreamCipherHandler by deriving an AES
 * key through PBKDF2 and stream-decrypting with AesCipher.
 */
package crypto;

import android.content.Context;

import app.context.AppContextHolder;
import app.util4.CryptoException;
import app.log.Logger;
import com.hihonor.android.backup.service.utils.BackupUtils;

import java.io.File;

public class SecureKeyStore implements StreamCipherHandler {
    @Override
    public void process(String str, StreamPair streamPair, String str2, String str3, String str4) throws CryptoException {
        // The key is the PBKDF2 hex output of str, salted with str2 and the app auth hash, then
        // hex-decoded. str3 is the hex IV, and str4 is passed on as the progress path.
        byte[] hexToBytes = HexUtil.hexToBytes(Pbkdf2Hash.pbkdf2Hex(str, str2, AuthHashUtil.computeAuthHash(AppContextHolder.getContext())));
        AesCipher.decryptStream(streamPair, "", hexToBytes, HexUtil.hexToBytes(str3), str4);
    }

    public final String createSecret(String str, String str2, boolean z) {
        // A random salt is drawn only when z is false.
        String creatRandomString = z ? "" : RandomKeyUtil.randomString(32);
        if (creatRandomString == null) {
            return null;
        }
        String wrapSecret = MediaModuleManager.wrapSecret(creatRandomString, HexUtil.hexToBytes(str));
        if (wrapSecret == null) {
            return null;
        }
        String applyPassword = MediaModuleManager.applyPassword(wrapSecret, str2);
        if (applyPassword == null) {
            return null;
        }
        // Result is the 64-char hash followed by the 64-char salt
        String stringBuffer = new StringBuffer(applyPassword).append(creatRandomString).toString();
        // Anything other than exactly 128 characters is rejected, because both verify paths split
        // the secret at fixed offsets 64 and 128.
        if (stringBuffer.length() != 128) {
            return null;
        }
        return stringBuffer;
    }

    public final String createSecretFromContext(Context context, String str, String str2) {
        String creatRandomString = RandomKeyUtil.randomString(32);
        if (creatRandomString == null) {
            return null;
        }
        String pbkdf2Hex = Pbkdf2Hash.pbkdf2Hex(str, creatRandomString, AuthHashUtil.computeAuthHash(context));
        if (pbkdf2Hex == null) {
            return null;
        }
        String applyPassword = MediaModuleManager.applyPassword(pbkdf2Hex, str2);
        if (applyPassword == null) {
            return null;
        }
        String stringBuffer = new StringBuffer(applyPassword).append(creatRandomString).toString();
        if (stringBuffer.length() != 128) {
            return null;
        }
        return stringBuffer;
    }

    /**
     * str2 must name an existing regular file, and that same string is also passed as the second
     * argument of applyPassword. Null context, empty arguments or a missing file all yield null.
     */
    public String loadSecret(Context context, String str, String str2, boolean z, boolean z2) {
        if (BackupUtils.isAnyEmpty(str, str2) || context == null) {
            return null;
        }
        File file = new File(str2);
        if (file.exists() && file.isFile()) {
            return z ? createSecretFromContext(context, str, str2) : createSecret(str, str2, z2);
        }
        Logger.error("", "");
        return null;
    }

    /**
     * Returns null unless all three hex-decoded arrays are exactly 32 bytes long.
     */
    public String deriveKey() {
        byte[] hexToBytes = HexUtil.hexToBytes(new StringBuffer("").append("").append("").append("").toString());
        byte[] hexToBytes2 = HexUtil.hexToBytes(new StringBuffer("").append("").append("").append("").toString());
        byte[] hexToBytes3 = HexUtil.hexToBytes(new StringBuffer("").append("").append("").append("").toString());
        if (hexToBytes.length == 32 && hexToBytes2.length == 32 && hexToBytes3.length == 32) {
            for (int i = 0; i < 32; i++) {
                // The byte cast drops each byte's top bit, so 0x81 << 1 gives 0x102, which becomes
                // 0x02.
                hexToBytes[i] = (byte) (hexToBytes[i] << 1);
            }
            for (int i2 = 0; i2 < 32; i2++) {
                hexToBytes[i2] = (byte) (hexToBytes[i2] ^ hexToBytes2[i2]);
            }
            byte[] mix = RandomKeyUtil.sha256(hexToBytes);
            // A null or empty digest aborts the derivation. The later loops assume 32 bytes, which
            // SHA-256 provides.
            if (mix == null || mix.length == 0) {
                return null;
            }
            for (int i3 = 0; i3 < 32; i3++) {
                // The shift is arithmetic on signed bytes, so (byte) 0x80 >> 1 gives 0xC0 rather
                // than 0x40.
                mix[i3] = (byte) (mix[i3] >> 1);
            }
            for (int i4 = 0; i4 < 32; i4++) {
                mix[i4] = (byte) (mix[i4] ^ hexToBytes3[i4]);
            }
            byte[] mix2 = RandomKeyUtil.sha256(mix);
            if (mix2 == null) {
                return null;
            }
            return HexUtil.bytesToHex(mix2);
        }
        return null;
    }

    public final boolean verifySecret(String str, String str2, String str3) {
        if (str2 == null || str2.length() != 128) {
            return false;
        }
        // The stored hash is the first 64 characters. The salt, taken from characters 64 to 128,
        // is re-run through the same wrap and password steps as createSecret.
        String substring = str2.substring(0, 64);
        String wrapSecret = MediaModuleManager.wrapSecret(str2.substring(64, 128), HexUtil.hexToBytes(str));
        if (wrapSecret == null) {
            return false;
        }
        String applyPassword = MediaModuleManager.applyPassword(wrapSecret, str3);
        if (applyPassword == null) {
            return false;
        }
        // The hash bytes are compared after hex decoding, so differences in letter case in the hex
        // do not matter.
        return RandomKeyUtil.constantTimeEquals(HexUtil.hexToBytes(substring), HexUtil.hexToBytes(applyPassword));
    }

    public final boolean verifySecretWithContext(Context context, String str, String str2, String str3) {
        if (str2 == null || str2.length() != 128) {
            return false;
        }
        String substring = str2.substring(0, 64);
        // This mirrors createSecretFromContext. It recomputes PBKDF2 from the stored salt, so the
        // context must produce the same auth hash as when the secret was created.
        String pbkdf2Hex = Pbkdf2Hash.pbkdf2Hex(str, str2.substring(64, 128), AuthHashUtil.computeAuthHash(context));
        if (pbkdf2Hex == null) {
            return false;
        }
        String applyPassword = MediaModuleManager.applyPassword(pbkdf2Hex, str3);
        if (applyPassword == null) {
            return false;
        }
        return RandomKeyUtil.constantTimeEquals(HexUtil.hexToBytes(substring), HexUtil.hexToBytes(applyPassword));
    }

    public boolean verify(Context context, String str, String str2, String str3, boolean z) {
        if (context == null) {
            Logger.error("", "");
            return false;
        }
        // z must match the flag that loadSecret used to create the secret, otherwise verification
        // fails.
        return z ? verifySecretWithContext(context, str, str2, str3) : verifySecret(str, str2, str3);
    }
}
