/*
 * Shows the finished payment: name, order sn and amount are read from the launching intent's
 * extras into three text views.
 */
package com.example.si_aosclient_sys.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.si_aosclient_sys.R;

/**
 * 显示本次缴费的信息
 */
public class ShowSuccessActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_success);
		// The intent must carry extras; without any, args is null and the next lines throw.
		Bundle args = getIntent().getExtras();
		((TextView) findViewById(R.id.success_name)).setText(args.getString("si_name"));
		((TextView) findViewById(R.id.success_sn)).setText(args.getString("sn"));
		((TextView) findViewById(R.id.success_money)).setText(args.getString("money"));
	}
}
