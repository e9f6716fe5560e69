/*
 * Clears the main screen's ID number error after every edit: idNumValid is set back to true and
 * the error view is hidden, so a stale error disappears as soon as the text changes.
 */
package com.example.si_aosclient_sys.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class IdNumTextWatcher implements TextWatcher {
	final MainActivity activity;

	IdNumTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 身份证号改变后清除错误标识
		activity.idNumValid = true;
		activity.idNumError.setVisibility(View.GONE);
	}
}
