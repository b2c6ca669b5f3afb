/*
 * Decrypts configured database passwords with a key fixed in the class; the method is static,
 * keeps no state and creates a new Cipher on each call.
 */
package com.welranix.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DBPassword {
	// AES-128 密钥, 16 字节
	private static final byte[] KEY = "welranix-db-key!".getBytes(StandardCharsets.US_ASCII);

	/**
	 * db.password 为 AES/ECB/PKCS5Padding 密文的 Base64, 返回明文密码
	 */
	public static String decrypt(String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// Malformed Base64 throws IllegalArgumentException, which is not caught here; a wrong
			// key or bad padding gives GeneralSecurityException, which is rethrown below.
			return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("db.password 无法解密", e);
		}
	}
}
