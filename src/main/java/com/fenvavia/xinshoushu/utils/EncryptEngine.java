/*
 * Static helpers that encrypt, decrypt and compress byte arrays, loading the native library once
 * when the class is first used. One family runs DESede in Java with a key derived natively by
 * makeKey, either from the caller or from the native getKey. The other family hands data and a
 * natively resized key to native routines, with 24-byte keys for the datagram calls and 32-byte
 * keys for the external calls. Neither family throws to callers; failures come back as null.
 */
package com.fenvavia.xinshoushu.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class EncryptEngine {
	static{
		try{
			System.loadLibrary("AnySign");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Both no-key overloads use the key returned by getKey, so output of one can be decrypted by
	 * the other.
	 */
	public static byte[] bjcaEncrypt(byte[] mToEncode){
		return bjcaEncrypt(mToEncode, getKey());
	}
	
	public static byte[] bjcaDecrypt(byte[] mToDecrypt){
		return bjcaDecrypt(mToDecrypt, getKey());
	}
	
	/**
	 * The key is resized natively to DES_EDE_KEY_LEN (24) bytes before building the DESede key;
	 * PKCS5 padding rounds the output up to whole 8-byte blocks, so 10 input bytes give 16 and 16
	 * give 24. Any exception, including a null argument, is printed and null is returned.
	 */
	public static byte[] bjcaEncrypt(byte[] mToEncrypt, byte[] key){
		byte[] data = null;
		try {
			byte[] desKey = makeKey(key, DESedeKeySpec.DES_EDE_KEY_LEN);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keyspec = new DESedeKeySpec(desKey);
			SecretKey deskey = keyfactory.generateSecret(keyspec);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,deskey);
			 data = cipher.doFinal(mToEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;		
	}
	
	/**
	 * Must be given the key used to encrypt; a wrong key or altered input usually fails the
	 * padding check inside doFinal, which is caught here so the result is null.
	 */
	public static byte[] bjcaDecrypt(byte[] mToDecrypt, byte[] key){
		byte[] data = null;
		try {
			byte[] desKey = makeKey(key, DESedeKeySpec.DES_EDE_KEY_LEN);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keyspec = new DESedeKeySpec(desKey);
			SecretKey deskey = keyfactory.generateSecret(keyspec);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,deskey);
			 data = cipher.doFinal(mToDecrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;	
	}	
	/**
	 * 调用AnySign加密函数
	 * @param rand
	 * @param message
	 * @return
	 */
	public static  byte[] _crmEncrypt(byte[] rand, byte[] message) {
		return crmEncrypt(rand, message);
	}
	
	/**	 
	 * 调用AnySign原函数对数据进行加密
	 * @param message
	 * @param key
	 * @return
	 */
	public static  byte[] encryptData(byte[] message, byte[] key){
		// Null inputs return null before any native call, and the key is resized to 24 bytes first
		// so the native routine always receives that length.
		if(message == null || key == null)return null;
		key = makeKey(key, 24);
		return encryptDataGram(message, key);
	}
	
	/**
	 * 调用AnySign原函数对数据进行解密
	 * @param enced
	 * @param key
	 * @return
	 */
	public static byte[] decryptData(byte[] enced, byte[] key){
		if(enced == null || key == null)return null;
		key = makeKey(key, 24);
		return decryptDataGram(enced, key);
	}
	
	/**
	 * 调用AnySign原函数对数据进行加密，使用外部密钥
	 * @param message
	 * @param key
	 * @return
	 */
	public static  byte[] encryptExternal(byte[] message, byte[] key){
		if(message == null || key == null)return null;
		// Unlike encryptData, the key is resized to 32 bytes before the native call.
		key = makeKey(key, 32);
		return nEncryptExternal(message, key);
	}
	
	/**
	 * 调用AnySign原函数解密数据，使用外部密钥
	 * @param message
	 * @param key
	 * @return
	 */
	public static byte[] decryptExternal(byte[] message, byte[] key){
		if(message == null || key == null)return null;
		key = makeKey(key, 32);
		return nDecryptExternal(message, key);
	}
	/**
	 * 调用AnySign原函数对数据进行加密，使用外部密钥
	 * @param message
	 * @param key
	 * @return
	 */
	private static native byte[] nEncryptExternal(byte[] message, byte[] key);

	/**
	 * 调用AnySign原函数解密数据，使用外部密钥
	 * @param message
	 * @param key
	 * @return
	 */
	private static native byte[] nDecryptExternal(byte[] message, byte[] key);
	/**
	 *  本地方法，由传入的密钥制作指定长度的密钥
	 * @param key
	 * @param size
	 * @return
	 */
	private static native byte[] makeKey(byte[] key, int size);
	/**
	 * 调用AnySign方法加密数据
	 * @param rand
	 * @param message
	 * @return
	 */
	private static native byte[] crmEncrypt(byte[] rand, byte[] message);
	/**
	 * 调用AnySign原函数，压缩
	 * @param data
	 * @return
	 */
	public static native byte[]  zipCompress(byte[] data);
	/**
	 * 取AnySign中存储的key 
	 * @return
	 */
	private static native byte[] getKey(); 
	
	/**
	 * 调用AnySign原函数，加密
	 * @param message
	 * @param key
	 * @return
	 */
	private static native byte[] encryptDataGram(byte[] message, byte[] key);

	/**
	 * 调用AnySign原函数，解密
	 * @param enced
	 * @param key
	 * @return
	 */
	private static native byte[] decryptDataGram(byte[] enced, byte[] key);
	/**
	 * 调用AnySign生成RSA密钥对
	 * @param modulus
	 * @return 密钥对数据
	 */
	public static native byte[][] genRSAKeyPair(int modulus);
}
