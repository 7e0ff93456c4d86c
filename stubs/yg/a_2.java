// Stand-in for Bouncy Castle's PKCS5S2ParametersGenerator (shortened name yg.a_2): PBKDF2 with
// HMAC over the given digest, done with the platform's Mac.
package yg;

import ah.b_2;
import wg.g_2;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class a_2 {
    private final String macName;

    private byte[] password;

    private byte[] salt;

    private int iterations;

    public a_2(g_2 digest) {
        macName = "Hmac" + digest.getAlgorithmName().replace("-", "");
    }

    /** Sets the password bytes, salt and iteration count. */
    public void a(byte[] password, byte[] salt, int iterations) {
        this.password = password.clone();
        this.salt = salt.clone();
        this.iterations = iterations;
    }

    /** Derives a key of keyBits bits. */
    public Object d(int keyBits) {
        try {
            Mac mac = Mac.getInstance(macName);
            mac.init(new SecretKeySpec(password, macName));
            int length = keyBits / 8;
            byte[] out = new byte[length];
            int hashLength = mac.getMacLength();
            for (int block = 1, offset = 0; offset < length; block++, offset += hashLength) {
                mac.update(salt);
                mac.update(new byte[] {(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
                byte[] u = mac.doFinal();
                byte[] t = u.clone();
                for (int i = 1; i < iterations; i++) {
                    u = mac.doFinal(u);
                    for (int j = 0; j < t.length; j++) {
                        t[j] ^= u[j];
                    }
                }
                System.arraycopy(t, 0, out, offset, Math.min(hashLength, length - offset));
            }
            return new b_2(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
