/*
 * Receives the region list reply: its text is parsed as a JSON array into the address activity's
 * addresses, and the activity then rebinds its adapter to show them.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.si_aosclient_sys.http.ResultCallback;

class AreaCallback extends ResultCallback {
	final AddressActivity activity;

	AreaCallback(AddressActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Object data) {
		activity.addresses = JSON.parseArray(data.toString());
		activity.bindAdapter();
	}
}
