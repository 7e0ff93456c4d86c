/*
 * Derives 32-byte keys with PBKDF2 over HMAC-SHA1 and returns them raw or as lowercase hex.
 * pbkdf2Hex takes a hex-encoded salt, while deriveKey fixes the iteration count at 10000; both end
 * in deriveBytes. Null inputs are logged and give null from the hex methods and an empty array
 * from deriveKey.
 */
package crypto;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import app.log.Logger;

public class Pbkdf2Hash
{
	public static String pbkdf2Hex(String text, String salt, int cycles)
    {
		if (text == null || salt == null)
    	{
			Logger.e("PBKDF2Hash", "[createHash] parameter is null.");
    		return null;
    	}
    	
		char[] key = text.toCharArray();
		// Salt arrives as hex and is decoded first; an odd trailing digit is dropped.
		byte[] saltBytes = HexUtil.hexToBytes(salt);
    	
    	return deriveHex(key, saltBytes, cycles);
    }
	
	public static String deriveHex(char[] key, byte[] salt, int cycles)
	{
		if (key == null || salt == null)
    	{
			Logger.e("PBKDF2Hash", "[createHash] parameter is null.");
    		return null;
    	}
    	
    	byte[] result = deriveBytes(key, salt, cycles, 32);
    	// deriveBytes returns an empty array on failure, which this check turns into null.
    	if (result != null && result.length > 0)
    	{
    		return HexUtil.bytesToHex(result);
    	}
    	
    	return null;
	}
	
	public static byte[] deriveKey(String text, byte[] salt)
    {
		if (text == null || salt == null)
    	{
			Logger.e("PBKDF2Hash", "[createHash] parameter is null.");
    		return new byte[0];
    	}
    	
		char[] key = text.toCharArray();

		return deriveBytes(key, salt, 10000, 32);
    }
	
	public static byte[] deriveBytes(char[] key, byte[] salt, int cycles, int bytes)
    {
        // PBEKeySpec takes the key length in bits, so 32 bytes becomes 256.
        PBEKeySpec spec = new PBEKeySpec(key, salt, cycles, bytes * 8);
        
        byte[] result = new byte[0];
        try
        {
        	result = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        }
        catch (NoSuchAlgorithmException e)
        {
        	Logger.e("PBKDF2Hash", "[createHash] NoSuchAlgorithmException.");
        }
        catch (InvalidKeySpecException e)
        {
        	Logger.e("PBKDF2Hash", "[createHash] InvalidKeySpecException.");
        }

        return result;
    }
}
