/*
 * Checked exception that only carries a cause; DesUtil.encrypt wraps every failure in it.
 */
package com.example.si_aosclient_sys.util;

public class CryptoException extends Exception {

	public CryptoException(Throwable cause) {
		super(cause);
	}
}
