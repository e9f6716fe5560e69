/*
 * Attribute index table for MyView: each index constant selects one entry of the MyView array.
 */
package com.example.si_aosclient_sys;

public final class Styleable {
	public static final int[] MyView = {
		2130771968,
		2130771969,
		2130771970
	};
	public static final int MyView_bgColor = 1;
	public static final int MyView_text = 2;
	public static final int MyView_textColor = 0;
}
