/*
 * Encrypts a string with AES under a text key and returns the ciphertext as single-line Base64.
 */
package com.dalralio.ads.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESutils {

	/**
	 * AES/ECB/PKCS5Padding, Base64 out. The key's UTF-8 bytes are cut or zero-padded to 16, so
	 * any key length works.
	 */
	public static String Encrypt(String plain, String key) throws Exception {
		// Truncation counts bytes, not characters: six three-byte UTF-8 characters make 18 bytes,
		// and the last 2 are dropped.
		SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key.getBytes(Charset.forName("UTF-8")), 16), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		// PKCS5 padding rounds up to a multiple of 16 bytes, so a 5-byte input gives 16 bytes,
		// which is 24 Base64 characters.
		return Base64.encodeToString(cipher.doFinal(plain.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
	}
}
