package com.xl.utils;

/**
 * Standard Base64 on one line, without line breaks.
 */
public class Base64
{
	public static String encode(byte[] data)
	{
		// NO_WRAP leaves out the line breaks the default flags insert every 76 characters.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
