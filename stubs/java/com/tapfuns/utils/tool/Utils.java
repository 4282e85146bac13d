/*
 * Stand-in for the com.tapfuns.utils library (see TapfunsCommandExecute): the MD5 helper.
 */
package com.tapfuns.utils.tool;

import java.security.MessageDigest;

public class Utils {

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
