/*
 * Encrypts and decrypts with DES in CBC mode and PKCS5 padding, using the key string's UTF-8 bytes
 * as both the DES key material and the IV. encrypt returns raw bytes, and encryptWithDefaultKey
 * turns them into lowercase hex. decrypt expects that hex form and converts it back with
 * hexToBytes before deciphering. The default-key wrappers swallow every exception and return null
 * on failure.
 */
package com.melvito.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/*
 * DES加解密Utils,DES安全性不是很高
 */
public class DesCipher {

	/**
	 * 将加密内容解密
	 * 
	 * @param message
	 *            被解密内容
	 * @param key
	 *            加密key
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String decrypt(String message, String key) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		byte[] bytesrc = hexToBytes(message); // 解密
		// Cipher.getInstance的参数取决于该系统imp的此Cipher密码算法的加密模式list
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec;
		// DESKeySpec needs at least 8 bytes, and CBC init needs an IV of exactly 8 bytes, so the
		// key must be exactly 8 UTF-8 bytes or an exception is thrown.
		desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));

		// 使用getInstance的参数取决于该系统所提供的此SecretKeyFactory算法的密钥规范list
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec); // 生成密钥
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		// 设置此密钥和要使用的一组算法参数初始化此 Cipher
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv); // 解密
		byte[] retByte = cipher.doFinal(bytesrc);
		// The plaintext bytes are turned into a String with the platform default charset.
		return new String(retByte);
	}

	/**
	 * 加密
	 * 
	 * @param message
	 * @param key
	 * @throws java.io.UnsupportedEncodingException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] encrypt(String message, String key) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec); // 生成密钥
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		// 设置此密钥和要使用的一组算法参数初始化此 Cipher
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);// 加密模式
		// PKCS5 padding always adds 1 to 8 bytes, so a 5-byte message gives 8 bytes of ciphertext
		// and an 8-byte message gives 16.
		return cipher.doFinal(message.getBytes("UTF-8"));
	}

	/*
	 * 将16进制字符串转换为字节数组
	 * _@param hexString - 16进制字符串（大小写不敏感）
	 * _@return byte[]
	 */
	public static byte[] hexToBytes(String hexString) {

		// Uses two hex digits per byte, case-insensitive; e.g. "0aFF" becomes {0x0a, (byte)0xff}.
		// An odd trailing digit is ignored, and a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Integer.parseInt(
					hexString.substring(i * 2, i * 2 + 2), 16) & 0xff);
		}
		return bytes;
	}

	/**
	 * 使用默认密钥解密
	 *
	 * @param data
	 *            需要解密得字符
	 */
	public static String decryptWithDefaultKey(String data) {
		try {
			// Any failure, including malformed hex or a bad key, ends in the null return below.
			return decrypt(data, "YOUR_KEY");
		} catch (UnsupportedEncodingException e1) {
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 使用默认密钥加密,并返回16进制string
	 *
	 * @param data
	 *            需要加密得字符
	 */
	public static String encryptWithDefaultKey(String data) {
		String output = null;
		try {
			output = bytesToHex(encrypt(data, "YOUR_KEY"));
		} catch (Exception e2) {
		}
		return output;
	}

	public static String bytesToHex(byte[] bt) {

		// 创建用于结果的StringBuffer
		StringBuffer hex = new StringBuffer();

		for (int i = 0; i < bt.length; i++) {

			// 取第i个byte,作为整型输出
			int n = bt[i] & 0xFF;

			// 转换整型为16进制
			String str = Integer.toHexString(n);

			// 如果是一位的, 前面补0, 占满2位
			if (str.length() < 2)
				str = "0" + str;

			hex.append(str);

		}

		return hex.toString();
	}

}
