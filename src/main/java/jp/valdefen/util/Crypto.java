package jp.valdefen.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and encryption of the ids that the web API knows a user by.
 */
public class Crypto {
	private static final String KEY = "CRYPTO_KEY_PLACEHOLDER";

	/** A random suffix, so that two installs never share an id. */
	public static String getGuestSeed() {
		byte[] seed = new byte[8];
		new SecureRandom().nextBytes(seed);
		return toHex(seed);
	}

	/** MD5 digest in hex. */
	public static String encryptMD5(String text) throws Exception {
		return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
	}

	/** AES in hex: the same text always gives the same output. */
	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(KEY.getBytes("UTF-8"), 16), "AES"));
		return toHex(cipher.doFinal(text.getBytes("UTF-8")));
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
