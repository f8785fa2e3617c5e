/*
 * Round-trip tests for EncryptEngine's paired encrypt and decrypt calls, plus its compression, RSA
 * key-pair generation and null handling. Each pair encrypts one fixed message, with either a
 * caller key or no key argument. The encrypted bytes must differ from the message, and decryption
 * must restore it exactly, a check shared through assertRoundTrip. The last test encrypts without
 * a key, decrypts with a different key, and requires that the message does not come back.
 */
package com.fenvavia.xinshoushu.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptEngineTest {
	private static final byte[] MESSAGE = "sign here, 1234567890".getBytes();
	private static final byte[] KEY = "caller key".getBytes();
	private static final byte[] OTHER_KEY = "another key".getBytes();

	/**
	 * Requiring enced to differ from MESSAGE makes an identity transform fail, and back must match
	 * MESSAGE byte for byte.
	 */
	private static void assertRoundTrip(byte[] enced, byte[] back) {
		assertFalse(Arrays.equals(MESSAGE, enced));
		assertArrayEquals(MESSAGE, back);
	}

	@Test
	public void callerKey() {
		byte[] enced = EncryptEngine.bjcaEncrypt(MESSAGE, KEY);
		assertRoundTrip(enced, EncryptEngine.bjcaDecrypt(enced, KEY));
	}

	@Test
	public void storedKey() {
		// With no key argument, bjcaEncrypt and bjcaDecrypt must still agree on a common key
		// between them.
		byte[] enced = EncryptEngine.bjcaEncrypt(MESSAGE);
		assertRoundTrip(enced, EncryptEngine.bjcaDecrypt(enced));
	}

	@Test
	public void dataGram() {
		byte[] enced = EncryptEngine.encryptData(MESSAGE, KEY);
		assertRoundTrip(enced, EncryptEngine.decryptData(enced, KEY));
	}

	@Test
	public void externalKey() {
		byte[] enced = EncryptEngine.encryptExternal(MESSAGE, KEY);
		assertRoundTrip(enced, EncryptEngine.decryptExternal(enced, KEY));
	}

	@Test
	public void crmEncryptReadsBackUnderRand() {
		// _crmEncrypt takes the key first and the message second, unlike the other calls. Its
		// output must decrypt through bjcaDecrypt under the same key.
		byte[] enced = EncryptEngine._crmEncrypt(OTHER_KEY, MESSAGE);
		assertRoundTrip(enced, EncryptEngine.bjcaDecrypt(enced, OTHER_KEY));
	}

	@Test
	public void zipCompressInflates() throws Exception {
		// 4096 zero bytes must shrink below 100 bytes and form a zlib stream that
		// InflaterInputStream expands back to the same 4096 zeros.
		byte[] data = new byte[4096];
		byte[] zipped = EncryptEngine.zipCompress(data);
		assertTrue(zipped.length < 100);
		assertArrayEquals(data, new InflaterInputStream(new ByteArrayInputStream(zipped)).readAllBytes());
	}

	@Test
	public void rsaKeyPairOfModulus() throws Exception {
		// pair[0] must parse as an X.509 public key with a 1024-bit modulus, and pair[1] as a
		// PKCS#8 private key. generatePrivate throws, failing the test, if it does not.
		byte[][] pair = EncryptEngine.genRSAKeyPair(1024);
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		assertEquals(1024, ((RSAKey) rsa.generatePublic(new X509EncodedKeySpec(pair[0]))).getModulus().bitLength());
		rsa.generatePrivate(new PKCS8EncodedKeySpec(pair[1]));
	}

	@Test
	public void nullInGivesNullOut() {
		// A null message or a null key must give null from each of these four calls rather than
		// throw.
		assertNull(EncryptEngine.encryptData(null, KEY));
		assertNull(EncryptEngine.decryptData(MESSAGE, null));
		assertNull(EncryptEngine.encryptExternal(MESSAGE, null));
		assertNull(EncryptEngine.decryptExternal(null, KEY));
	}

	@Test
	public void wrongKeyNeverReadsTheStoredKeysMessage() {
		// Arrays.equals is false for a null array too, so this passes whether the wrong key yields
		// other bytes or null.
		assertFalse(Arrays.equals(MESSAGE, EncryptEngine.bjcaDecrypt(EncryptEngine.bjcaEncrypt(MESSAGE), OTHER_KEY)));
	}
}
