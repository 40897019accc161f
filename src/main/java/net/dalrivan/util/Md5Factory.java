/*
 * Hashes bytes with MD5 and writes the digest as hex.
 */
package net.dalrivan.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Factory {
	/**
	 * The MD5 digest of data as 32 lower-case hex digits.
	 */
	public static String md5sum(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// A negative byte prints as its unsigned value, so -1 gives ff and every byte
				// gives two digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
