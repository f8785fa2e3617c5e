/*
 * Stand-in for the native library "AnySign" that a device build ships and that can't be had here:
 * a Robolectric shadow in place of EncryptEngine's native methods, the work done by the JDK's JCA
 * and java.util.zip.
 */
package anysign;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.fenvavia.xinshoushu.utils.EncryptEngine;

@Implements(EncryptEngine.class)
public class ShadowEncryptEngine {
	private static final byte[] STORED_KEY = "AnySign stand-in stored key".getBytes();

	/**
	 * Robolectric runs this empty body in place of EncryptEngine's own static initializer, so
	 * nothing that initializer does happens under these tests.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** The first size bytes (up to 64) of the key's SHA-512. */
	@Implementation
	protected static byte[] makeKey(byte[] key, int size) {
		try {
			return Arrays.copyOf(MessageDigest.getInstance("SHA-512").digest(key), size);
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected static byte[] getKey() {
		return STORED_KEY.clone();
	}

	@Implementation
	protected static byte[] encryptDataGram(byte[] message, byte[] key) {
		return cipher("DESede", Cipher.ENCRYPT_MODE, key, message);
	}

	@Implementation
	protected static byte[] decryptDataGram(byte[] enced, byte[] key) {
		return cipher("DESede", Cipher.DECRYPT_MODE, key, enced);
	}

	@Implementation
	protected static byte[] nEncryptExternal(byte[] message, byte[] key) {
		return cipher("AES", Cipher.ENCRYPT_MODE, key, message);
	}

	@Implementation
	protected static byte[] nDecryptExternal(byte[] message, byte[] key) {
		return cipher("AES", Cipher.DECRYPT_MODE, key, message);
	}

	/** Triple DES under the key made from rand, as bjcaDecrypt(result, rand) reads it. */
	@Implementation
	protected static byte[] crmEncrypt(byte[] rand, byte[] message) {
		return encryptDataGram(message, makeKey(rand, 24));
	}

	@Implementation
	protected static byte[] zipCompress(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (DeflaterOutputStream zip = new DeflaterOutputStream(out)) {
			zip.write(data);
		} catch (Exception e) {
			return null;
		}
		return out.toByteArray();
	}

	/** {X.509 public key, PKCS#8 private key}, DER encoded. */
	@Implementation
	protected static byte[][] genRSAKeyPair(int modulus) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(modulus);
			KeyPair pair = generator.generateKeyPair();
			return new byte[][] { pair.getPublic().getEncoded(), pair.getPrivate().getEncoded() };
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] cipher(String algorithm, int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, algorithm));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
