/*
 * Dialog button handler on the pay screen: it closes the current dialog, clears the static
 * hasPayResult flag that WXPayEntryActivity raises, and then calls queryPayResult.
 */
package com.example.si_aosclient_sys.activity;

import android.content.DialogInterface;

import com.example.si_aosclient_sys.http.RequestConfig;

class PayResultDialogListener implements DialogInterface.OnClickListener {
	final PayActivity activity;

	PayResultDialogListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.loadingDialog.dismiss();
		RequestConfig.hasPayResult = false;
		activity.queryPayResult();
	}
}
