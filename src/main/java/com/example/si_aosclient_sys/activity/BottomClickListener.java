/*
 * Click listener that finishes the address screen without setting a result, so no region goes
 * back.
 */
package com.example.si_aosclient_sys.activity;

import android.view.View;

class BottomClickListener implements View.OnClickListener {
	final AddressActivity activity;

	BottomClickListener(AddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
