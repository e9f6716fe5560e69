/*
 * Requests the areas for a region level and id taken from the launching intent and lists them.
 * onCreate wires the bottom back button, then initViews finds the list, sets up the shared
 * HttpManager and reads level, region id and the addressNow flag. loadAreas posts these as one
 * JSON info parameter, with the reply handed to an AreaCallback. bindAdapter shows the addresses
 * array through a RegionAdapter and turns on item clicks.
 */
package com.example.si_aosclient_sys.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.http.HttpManager;
import com.example.si_aosclient_sys.activity.adapter.RegionAdapter;
import com.example.si_aosclient_sys.view.MyBottomView;

import java.util.HashMap;
import java.util.Map;

public class AddressActivity extends AbstractActivity {
	MyBottomView bottomView;
	private ListView listView;
	private HttpManager httpManager;
	JSONArray addresses;
	int regionLevel;
	private String regionId;
	RegionAdapter adapter;
	boolean addressNow;
	private AddressActivity self;

	private void initViews() {
		listView = (ListView) findViewById(R.id.item);
		// initManagers must run before readIntent, because readIntent ends in loadAreas, which
		// uses httpManager and self.
		initManagers();
		readIntent();
	}

	private void initManagers() {
		self = this;
		httpManager = HttpManager.getInstance(this);
	}

	private void readIntent() {
		// Expects the launching intent to carry extras; getInt and getBoolean fall back to 0 and
		// false when a key is absent.
		Bundle bundle = getIntent().getExtras();
		regionLevel = bundle.getInt("level");
		regionId = bundle.getString("rid");
		addressNow = bundle.getBoolean("addressNow");
		loadAreas();
	}

	/**
	 * Level and id go into one map that is passed through JSON.toJSONString and sent as the single info
	 * parameter. The level is sent as a decimal string, e.g. 2 becomes "2".
	 */
	private void loadAreas() {
		Map<String, String> paras = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		paras.put("regionlevel", regionLevel + "");
		paras.put("regionid", regionId);
		params.put("info", JSON.toJSONString(paras));
		httpManager.post(
				"http://si.service.example/clientinterface/getAreas.do", params,
				new AreaCallback(this, self));
	}

	/**
	 * Reads the addresses field, so it must be filled before the call; each call builds a fresh
	 * adapter and re-enables the list.
	 */
	final void bindAdapter() {
		adapter = new RegionAdapter(addresses, self);
		listView.setAdapter(adapter);
		listView.setEnabled(true);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can find the bottom view.
		setContentView(R.layout.activity_address);
		bottomView = (MyBottomView) findViewById(R.id.address_bottom);
		bottomView.backButton.setOnClickListener(new BottomClickListener(this));
		initViews();
	}
}
