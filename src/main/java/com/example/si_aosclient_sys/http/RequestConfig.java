package com.example.si_aosclient_sys.http;

public class RequestConfig {
	public static boolean stickyFlag = false;
	public static boolean firstResetFlag = false;
	public static boolean secondResetFlag = false;
	public static int lastErrorCode = -1;
	/**
	 * Clears only the two reset flags. stickyFlag and lastErrorCode keep their values.
	 */
	public static void reset(){
		firstResetFlag = false;
		secondResetFlag = false;
	
	}

}
