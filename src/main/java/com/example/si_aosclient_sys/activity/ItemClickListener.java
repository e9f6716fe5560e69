/*
 * Reads the region at the clicked position from the address adapter and puts its id, name and
 * level as string extras on an empty result intent.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;

/**
 * 选中地区后返回给调用的界面
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final AddressActivity activity;

	ItemClickListener(AddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject region = activity.adapter.getRegionAt(position);
		Intent intent = new Intent();
		intent.putExtra("regionid", region.getString("regionid"));
		intent.putExtra("regionname", region.getString("regionname"));
		intent.putExtra("regionlevel", region.getString("regionlevel"));
		// RESULT_OK is what SupplementInfoActivity.onActivityResult requires before it takes the
		// chosen region.
		activity.setResult(AddressActivity.RESULT_OK, intent);
		activity.finish();
	}
}
