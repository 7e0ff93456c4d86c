/*
 * Converts between hex strings and byte arrays, two hex characters per byte, for the salts and
 * derived keys in Pbkdf2Hash.
 */
package crypto;

import app.util6.NumberParser;

public class HexUtil
{
	public static byte[] hexToBytes(String hex)
	{
		if (hex == null)
			return new byte[0];

		// An odd-length string drops its last character, so "abc" gives one byte.
		byte[] bytes = new byte[hex.length()/2];
		for (int i=0; i<bytes.length; i++)
		{
			String s = hex.substring(i*2, i*2+2);
			int value = NumberParser.parseInt(s, 16);
			bytes[i] = (byte)value;
		}

		return bytes;
	}
	
    public static String bytesToHex(byte[] bytes)
    {
    	if (bytes == null)
    		return null;
    	
        final StringBuilder buffer = new StringBuilder(bytes.length);
        for (int i=0; i<bytes.length; i++)
        {
        	// Masking with 255 maps bytes to 0–255, so -1 becomes "ff", and 10 is padded to "0a".
        	final String s = Integer.toHexString(bytes[i] & 255);
            if (s.length() == 1)
            	buffer.append("0");
            
            buffer.append(s);
        }

        return buffer.toString();
    }
}
