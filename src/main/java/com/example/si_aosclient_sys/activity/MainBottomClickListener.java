/*
 * Forwards clicks on the main screen's bottom button to MainActivity.clickSubmit with the clicked
 * view.
 */
package com.example.si_aosclient_sys.activity;

import android.view.View;

class MainBottomClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainBottomClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickSubmit(v);
	}
}
