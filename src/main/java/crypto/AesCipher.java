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
    public static String decrypt(String str, String str2, byte[] bArr, byte[] bArr2) throws CryptoException {
        try {
            byte[] hexToBytes = HexUtil.hexToBytes(str);
            Cipher instance = Cipher.getInstance(str2, "");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr2);
            instance.init(2, new SecretKeySpec(bArr, "AES"), ivParameterSpec);
            return new String(instance.doFinal(hexToBytes), "UTF-8");
        } catch (NoSuchAlgorithmException unused) {
            throw new CryptoException("decrypt fail, NoSuchAlgorithmException");
        } catch (Exception unused2) {
            throw new CryptoException("decrypt fail");
        }
    }

    public static void decryptStream(StreamPair streamPair, String str, byte[] bArr, byte[] bArr2, String str2) throws CryptoException {
        CipherInputStream cipherInputStream = null;
        if (streamPair == null) {
            Logger.warn("AESHandler", "encryptStreamInfo is null");
            return;
        }
        try {
            Cipher instance = Cipher.getInstance(str, "");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr2);
            instance.init(2, new SecretKeySpec(bArr, "AES"), ivParameterSpec);
            cipherInputStream = new CipherInputStream(streamPair.getInput(), instance);
            byte[] bArr3 = new byte[8192];
            long j = 0;
            // Bytes written since the last progress report
            int i = 0;
            while (true) {
                int read = cipherInputStream.read(bArr3);
                if (read < 0 || BackupSession.isCancelled()) {
                    break;
                }
                streamPair.getOutput().write(bArr3, 0, read);
                j += read;
                i += read;
                if (i >= 8192) {
                    ProgressBroadcaster.sendProgress(j, str2);
                    i = 0;
                }
            }
        } catch (NoSuchAlgorithmException unused) {
            throw new CryptoException("decrypt fail, NoSuchAlgorithmException");
        } catch (Exception unused2) {
            throw new CryptoException("decrypt fail");
        } finally {
            IoUtils.closeQuietly(cipherInputStream);
        }
    }

    public static String encrypt(String str, String str2, byte[] bArr, byte[] bArr2) throws CryptoException {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            Cipher instance = Cipher.getInstance(str2, "");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr2);
            instance.init(1, new SecretKeySpec(bArr, "AES"), ivParameterSpec);
            return HexUtil.bytesToHex(instance.doFinal(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException unused) {
            throw new CryptoException("encrypt fail, NoSuchAlgorithmException");
        } catch (Exception unused2) {
            throw new CryptoException("encrypt fail");
        }
    }
}
