/*
 * Parses a fixed 13-character base-32 string, in the digits Character.digit accepts for radix 32,
 * into a long.
 */
package prirono.util;

import prirono.ImmediateShutdown;

public final class Base32Long extends ImmediateShutdown
{
	/** Decodes 13 base32 digits; the last character is the most significant digit. */
	public static long decode(String text) throws OctoException
	{	if(text.length() != 13)
			throw new OctoException("base32-encoded long must be exactly 13 characters");
		long dig = 0;
		for(int i = 12; i >= 0; i--)
		{	int v = Character.digit( text.charAt( i ), 32 );
			if(v<0)
				throw new OctoException("'"+text.charAt( i )+"' is not a base32 digit");
			// Reading from the end makes the last character the most significant, so
			// "1000000000000" decodes to 1.
			dig = (dig << (5)) + v;
		}
		return dig;
	}

	protected Base32Long()
	{	super(null);
	}
	
}
