package crypto;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.Logger;

/**
 * Keys, passwords and auth hashes of the clone handshake. Both phones derive the same values
 * from the same inputs, so each side can check what the other sent.
 */
public class AuthHashUtil {
    private static final String TAG = "AuthHashUtil";
    private static final String PREFS_NAME = "clone_auth_hash";
    private static final String KEY_VALID_TYPE = "valid_type";
    private static final int LEGACY_ITERATIONS = 1000;
    private static final int ITERATIONS = 10000;

    /**
     * The pairing key carried by the QR code, 32 hex characters.
     */
    public static String generateKey() {
        return RandomKeyUtil.randomString(16);
    }

    /**
     * A fresh FTP salt; it is hex, so it can salt the password derivation.
     */
    public static String generateFtpPassword() {
        return RandomKeyUtil.randomString(16);
    }

    /**
     * FTP password of the old phone, from the key half it holds and the new phone's salt.
     */
    public static String generatePassword(String secret, String salt, Context context) {
        return hash(secret, salt, context);
    }

    /**
     * The new phone's side of generatePassword: the same inputs give the same password.
     */
    public static String hash(String secret, String salt, Context context) {
        if (secret == null || salt == null) {
            Logger.e(TAG, "hash parameter is null");
            return null;
        }
        return Pbkdf2Hash.pbkdf2Hex(secret, salt, computeAuthHash(context));
    }

    /**
     * Iterations both phones agreed on in the handshake: 10000 once the peer supports valid
     * type 1, else the old 1000.
     */
    public static int computeAuthHash(Context context) {
        return getValidType(context) >= 1 ? ITERATIONS : LEGACY_ITERATIONS;
    }

    public static String computeAuthHash(String secret, String session, String salt, int type, int iterations) {
        if (secret == null || session == null || salt == null) {
            Logger.e(TAG, "computeAuthHash parameter is null");
            return null;
        }
        return Pbkdf2Hash.pbkdf2Hex(secret + session + type, salt, iterations);
    }

    public static String computeLegacyAuthHash(String secret, String session, String salt, int type) {
        return computeAuthHash(secret, session, salt, type, LEGACY_ITERATIONS);
    }

    public static String calcAuthHash(String secret, String session, String salt, int type) {
        return computeLegacyAuthHash(secret, session, salt, type);
    }

    public static String calcAuthHashNew(String secret, String session, String salt, int type, int iterations) {
        return computeAuthHash(secret, session, salt, type, iterations);
    }

    /**
     * New phone: records the valid type both phones support (the smaller one).
     */
    public static void updateValidType(Context context, int peerType, int selfType) {
        saveValidType(context, Math.min(peerType, selfType));
    }

    /**
     * Old phone: records the valid type both phones support (the smaller one).
     */
    public static void recordValidType(Context context, int selfType, int peerType) {
        saveValidType(context, Math.min(peerType, selfType));
    }

    public static StreamCipherHandler createStreamCipherHandler() {
        return new SecureKeyStore();
    }

    private static void saveValidType(Context context, int type) {
        if (context == null) {
            return;
        }
        Logger.i(TAG, "valid type ", type);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_VALID_TYPE, type).apply();
    }

    private static int getValidType(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_VALID_TYPE, 0);
    }
}
