/*
 * Keeps one payment method selected: all holders in the pay adapter are cleared, the tapped row's
 * holder is marked, and the list is redrawn.
 */
package com.example.si_aosclient_sys.activity;

import android.view.View;
import android.widget.AdapterView;

import com.example.si_aosclient_sys.activity.adapter.PayMethodViewHolder;

/**
 * 选择支付方式: 0支付宝("02"), 1微信("01")
 */
class PayItemClickListener implements AdapterView.OnItemClickListener {
	final PayActivity activity;

	PayItemClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (Object holder : activity.payAdapter.holders) {
			((PayMethodViewHolder) holder).selected = false;
		}
		((PayMethodViewHolder) view.getTag()).selected = true;
		// Position 0 maps to "02" and every other position to "01"; PayInfoCallback takes the
		// Alipay path only for "02".
		activity.paymentType = position == 0 ? "02" : "01";
		activity.payAdapter.notifyDataSetChanged();
	}
}
