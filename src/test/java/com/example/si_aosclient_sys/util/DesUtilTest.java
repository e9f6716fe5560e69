/*
 * Checks that DesUtil.encrypt produces Base64 text that the JDK's DES/CBC/PKCS5Padding cipher
 * decrypts back to the input under the same key and IV. It also checks that a too-short key is
 * refused with CryptoException.
 */
package com.example.si_aosclient_sys.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilTest {

	@Test
	public void encryptsWithDesCbcUnderTheKeyAndIv() throws Exception {
		String encrypted = new DesUtil().encrypt("440106198503120015", "YOUR_DES_KEY", "12345678");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec uses only the first 8 bytes of the key bytes.
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes("UTF-8"))),
				new IvParameterSpec("12345678".getBytes("UTF-8")));
		assertEquals("440106198503120015", new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
	}

	@Test(expected = CryptoException.class)
	public void shortKeyIsRefused() throws Exception {
		// "short" is 5 bytes, fewer than the 8 a DES key takes.
		new DesUtil().encrypt("张三", "short", "12345678");
	}
}
