package com.example.si_aosclient_sys.http;

public class RequestConfig {
	public static boolean stickyFlag = false;
	public static boolean userInfoLoaded = false;
	public static boolean hasPayResult = false;
	public static int lastErrorCode = -1;
	/**
	 * Clears only userInfoLoaded and hasPayResult. stickyFlag and lastErrorCode keep their values.
	 */
	public static void reset(){
		userInfoLoaded = false;
		hasPayResult = false;
	
	}

}
