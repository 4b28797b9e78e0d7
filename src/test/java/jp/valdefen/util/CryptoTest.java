/*
 * Checks that the MD5 helper gives lowercase hex, that encryption gives the same result for the
 * same text and a different one for different text, and that two guest seeds differ.
 */
package jp.valdefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptoTest {
	@Test
	public void md5IsHexAndEncryptionIsTheSameForTheSameText() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.encryptMD5("abc"));
		assertEquals(Crypto.encrypt("4:abc"), Crypto.encrypt("4:abc"));
		assertNotEquals(Crypto.encrypt("4:abc"), Crypto.encrypt("4:abd"));
		assertNotEquals(Crypto.getGuestSeed(), Crypto.getGuestSeed());
	}
}
