/*
 * Single hashing helper that returns MD5 as 32 upper-case hex characters.
 */
package com.bradevio.utils;

import java.security.MessageDigest;

public class StringUtils {

	/** Upper-case hex MD5 digest of the UTF-8 bytes of text. */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0..255, so -1 prints as FF instead of a
				// sign-extended value; %02X pads 10 to 0A.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present.
			throw new RuntimeException(e);
		}
	}
}
