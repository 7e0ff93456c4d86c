package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-256 digest that the nearby summary is hashed with.
 */
public final class AlarmInfo2 {
    private AlarmInfo2() {
    }

    public static byte[] hash(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }
}
