/*
 * Produces a four-digit numeric code from a SecureRandom, zero-padded to four characters.
 */
package app.clone;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import app.log.Logger;

/**
 * random util.
 *
 */
public abstract class RandomUtil {
    /**
     * generate a random code
     * @return String
     */
    public static String generateRandomCode() {
        Random intRandom;
        try {
                // secure the random number
                intRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException exc) {
                Logger.e("RandomUtil", "getRandomStr NoSuchAlgorithmException ");
                // If the SHA1PRNG algorithm is unavailable, the default SecureRandom is used
                // instead.
                intRandom = new SecureRandom();
        }

        final int code = 10000;
        int result = intRandom.nextInt(code);

        StringBuffer strBuffer = new StringBuffer(4);
        String distStrTemp = String.valueOf(result);
        // Pads to four digits: nextInt(10000) gives 0 to 9999, so 42 becomes 0042 and 9999 stays
        // as it is.
        final int resultCheckLength = 4 - distStrTemp.length();
        for (int index = 0; index < resultCheckLength; index++) {
            strBuffer.append("0");
        }
        strBuffer.append(distStrTemp);
        return strBuffer.toString();
    }
}
