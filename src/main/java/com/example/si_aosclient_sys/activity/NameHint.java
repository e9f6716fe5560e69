/*
 * The hint text is fetched from the name_hint string resource on each call, so length, charAt,
 * subSequence and toString always agree with the activity's current resources.
 */
package com.example.si_aosclient_sys.activity;

import com.example.si_aosclient_sys.R;

/**
 * 姓名输入框的提示文字
 */
class NameHint implements CharSequence {
	final MainActivity activity;

	NameHint(MainActivity activity) {
		this.activity = activity;
	}

	private String text() {
		return activity.getString(R.string.name_hint);
	}

	@Override
	public int length() {
		return text().length();
	}

	@Override
	public char charAt(int index) {
		return text().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return text().subSequence(start, end);
	}

	@Override
	public String toString() {
		return text();
	}
}
