/*
 * Encrypts one UTF-8 string per call; key and IV are given as text, and every failure comes back
 * as CryptoException.
 */
package com.example.si_aosclient_sys.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding加密, 结果为Base64文本
 */
public class DesUtil {

	public String encrypt(String data, String key, String iv) throws CryptoException {
		try {
			// DESKeySpec needs at least 8 UTF-8 key bytes and uses the first 8; the IV must encode
			// to exactly 8 bytes or init throws.
			DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
					new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}
}
