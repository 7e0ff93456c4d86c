/*
 * Computes the client side of an SRP-style password exchange with SHA-256 over a fixed modulus and
 * generator 2. generateKeys picks a random private key and its public key; processChallenge then
 * takes the password, the server's salt, iteration count and public key, and derives the session
 * key and both proofs. All hashing shares the digest field, whose digest() call resets it, so each
 * update sequence must run whole and in the order written. processChallenge returns early while
 * clientPublicKey is null, so generateKeys must come first.
 */
package app.clone.sync;

import android.text.TextUtils;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

public class SrpClient {
    public String accountName;

    public int iterations;

    public byte[] salt;

    public String password;

    public BigInteger modulus;

    public BigInteger generator;

    public int modulusLength;

    public BigInteger privateKey;

    public BigInteger clientPublicKey;

    public BigInteger serverPublicKey;

    public BigInteger clientProof;

    public BigInteger serverProof;

    public BigInteger multiplier;

    public MessageDigest digest;

    public SrpClient(String accountName) {
        this.accountName = accountName;
        modulus = new BigInteger("AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73",
                16);
        generator = new BigInteger("2");
        digest = createDigest();
        // Byte length of the modulus rounded up, e.g. a 1021-bit value gives (1021 + 7) / 8 = 128.
        modulusLength = (modulus.bitLength() + 7) / 8;
        multiplier = ICloudCloneUtils.digestIntegers(digest, modulusLength, modulus, generator);
    }

    public final MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.e("SignInInfo", "createMessageDigest NoSuchAlgorithmException");
            return null;
        } catch (Exception e) {
            Logger.e("SignInInfo", "createMessageDigest Exception");
            return null;
        }
    }

    public void generateKeys() {
        final byte[] privateKeyBytes = new byte[256];
        SecureRandom rng = new SecureRandom();
        rng.nextBytes(privateKeyBytes);

        while (rng.nextInt(6) == 0) {
            // 丢弃随机个数的随机值
        }
        // The 256 random bytes are read as a non-negative 2048-bit integer (signum 1), so the key
        // lies in 0 to 2^2048 − 1.
        privateKey = new BigInteger(1, privateKeyBytes);
        clientPublicKey = generator.modPow(privateKey, modulus);
        clientProof = null;
        serverProof = null;
    }

    public void processChallenge(String password, byte[] salt, int iterations, BigInteger serverPublicKey) {
        // Fields are stored before validation, so on any early return they hold the new inputs
        // while clientProof and serverProof keep their earlier values, which are null right after
        // generateKeys.
        this.password = password;
        this.salt = salt;
        this.iterations = iterations;
        this.serverPublicKey = serverPublicKey;

        if (digest == null || modulus == null || generator == null || clientPublicKey == null ||
                serverPublicKey == null || TextUtils.isEmpty(this.accountName) || TextUtils.isEmpty(password) ||
                this.salt == null) {
            Logger.e("SignInInfo", "parse param is null");
            return;
        }

        final BigInteger kBytes = ICloudCloneUtils.digestIntegers(digest, -1, modulus);
        final BigInteger BBytes = ICloudCloneUtils.digestIntegers(digest, modulusLength, generator);
        if (kBytes == null || BBytes == null) {
            Logger.e("SignInInfo", "parse param is null");
            return;
        }

        // k is the xor of those two hashes and is used only in clientProof; it is a separate value
        // from the multiplier field.
        final BigInteger k = kBytes.xor(BBytes);
        // Locale.ROOT keeps the lowercasing independent of the device locale.
        final byte[] accountNameBytes = ICloudCloneUtils.toBytes(accountName.toLowerCase(Locale.ROOT), StandardCharsets.UTF_8);
        if (accountNameBytes == null) {
            Logger.e("SignInInfo", "parse accountNameBytes is null");
            return;
        }

        digest.update(accountNameBytes);
        final byte[] IBytes = digest.digest();
        // Combines both public keys into the value that later multiplies x in the exponent of the
        // premaster secret.
        final BigInteger indexBigInteger = ICloudCloneUtils.digestIntegers(digest, modulusLength, clientPublicKey, serverPublicKey);
        if (indexBigInteger == null) {
            Logger.e("SignInInfo", "parse indexBigInteger is null");
            return;
        }
        final byte[] passwordBytes = ICloudCloneUtils.toBytes(password, StandardCharsets.UTF_8);
        if (passwordBytes == null) {
            Logger.e("SignInInfo", "parse passwordBytes is null");
            return;
        }

        digest.update(passwordBytes);
        final byte[] pHash = digest.digest();
        // PBKDF2 with HMAC-SHA256 over the SHA-256 of the password, using the server's salt and
        // iteration count; generateDerivedParameters(256) counts bits, so key is 32 bytes.
        final PKCS5S2ParametersGenerator kdf = new PKCS5S2ParametersGenerator(new SHA256Digest());

        kdf.init(pHash, this.salt, this.iterations);
        final byte[] key = ((KeyParameter) kdf.generateDerivedParameters(256)).getKey();

        // One 0x3A byte is hashed before the derived key, and that result is hashed again after
        // the salt to give x.
        digest.update((byte) 0x3A);
        digest.update(key);
        final byte[] pbkdf2 = digest.digest();
        digest.update(this.salt);
        digest.update(pbkdf2);
        final BigInteger x = new BigInteger(1, digest.digest());
        final BigInteger s = generator.modPow(x, modulus).multiply(multiplier).mod(modulus);
        // premaster = (serverPublicKey − s)^(indexBigInteger·x + privateKey) mod modulus; the
        // extra mod after subtract turns a negative difference into its non-negative residue
        // before the power.
        final BigInteger premaster = serverPublicKey.subtract(s).mod(modulus).modPow(indexBigInteger.multiply(x).add(privateKey), modulus);
        final BigInteger sessionKey = ICloudCloneUtils.digestIntegers(digest, modulusLength, premaster);

        // clientProof hashes k, the account name hash, salt, both public keys and sessionKey in
        // exactly this order; any other order gives a different proof.
        digest.update(ICloudCloneUtils.bigIntegerToBytes(k));
        digest.update(IBytes);
        digest.update(this.salt);
        digest.update(ICloudCloneUtils.bigIntegerToBytes(clientPublicKey));
        digest.update(ICloudCloneUtils.bigIntegerToBytes(serverPublicKey));
        digest.update(ICloudCloneUtils.bigIntegerToBytes(sessionKey));
        clientProof = new BigInteger(1, digest.digest());

        // serverProof depends on clientProof, so it can only be computed after it.
        digest.update(ICloudCloneUtils.bigIntegerToBytes(clientPublicKey));
        digest.update(ICloudCloneUtils.bigIntegerToBytes(clientProof));
        digest.update(ICloudCloneUtils.bigIntegerToBytes(sessionKey));
        serverProof = new BigInteger(1, digest.digest());
    }
}
