/*
 * Encrypts and decrypts short text with a password, producing and reading one Base64 string per
 * message.
 */
package com.ixterio.memorygame.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM with a key derived from the password; the data is Base64 text of the IV and the cipher text. A wrong password or bad data throws. */
public class Security {
	private static final int IV_LENGTH = 12;

	private static Cipher cipher(int mode, String password, byte[] iv) throws Exception {
		// The key is the 32-byte SHA-256 digest of the password's UTF-8 bytes, so one password
		// always gives the same AES-256 key; the tag is 128 bits.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	public static String AESEncrypt(String text, String password) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh random 12-byte IV per call makes repeated encryptions of the same text differ.
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(text.getBytes("UTF-8"));
		// The layout is the IV, then the cipher text with its 16-byte tag: a 5-byte text gives 12
		// + 5 + 16 = 33 bytes, which is 44 Base64 characters.
		byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
		System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String AESDecrypt(String data, String password) throws Exception {
		byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
		// The first 12 bytes are the IV and the rest goes to doFinal as offset and length,
		// matching AESEncrypt's layout.
		byte[] plain = cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOf(bytes, IV_LENGTH)).doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
		return new String(plain, "UTF-8");
	}
}
