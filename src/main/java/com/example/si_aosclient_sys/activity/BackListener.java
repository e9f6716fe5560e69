/*
 * Click listener that closes the historical records screen by finishing the activity passed in.
 */
package com.example.si_aosclient_sys.activity;

import android.view.View;

class BackListener implements View.OnClickListener {
	final HistoricalRecordsActivity activity;

	BackListener(HistoricalRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
