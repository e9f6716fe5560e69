/*
 * Forwards clicks on the pay screen's bottom button to PayActivity.btnClick with the clicked view.
 */
package com.example.si_aosclient_sys.activity;

import android.view.View;

class PayBottomClickListener implements View.OnClickListener {
	final PayActivity activity;

	PayBottomClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.btnClick(v);
	}
}
