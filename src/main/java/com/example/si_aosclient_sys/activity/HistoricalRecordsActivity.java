/*
 * Displays one history record from intent extras: time, result and type go straight into text
 * views, and the status row appears only for a record under appeal. The bottom bar's back button
 * gets a BackListener.
 */
package com.example.si_aosclient_sys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.view.MyBottomView;

public class HistoricalRecordsActivity extends AbstractActivity {
	MyBottomView bottomView;
	private TextView timeView;
	private TextView resultView;
	private TextView typeView;
	private TextView statusView;
	private LinearLayout statusLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historical);
		timeView=(TextView)findViewById(R.id.h_time);
		resultView = (TextView)findViewById(R.id.h_result);
		typeView=(TextView)findViewById(R.id.h_si_type);
		bottomView=(MyBottomView)findViewById(R.id.h_bottom);
		statusView=(TextView)findViewById(R.id.h_ss);
		statusLayout = (LinearLayout)findViewById(R.id.layout_ss);
		bottomView.backButton.setOnClickListener(new BackListener(this));
		timeView.setText(getIntent().getStringExtra("time"));
		resultView.setText(getIntent().getStringExtra("result"));
		typeView.setText(getIntent().getStringExtra("sitype"));
		String services_type=getIntent().getStringExtra("services_type");
		String appeal_status=getIntent().getStringExtra("appeal_status");
		// Constant-first equals keeps a missing extra from throwing; e.g. services_type "2" with
		// appeal_status "1" shows 申诉中 (under appeal), while "2" with "0" or any null hides the
		// whole row with GONE so it takes no space.
		if("2".equals(services_type)&&"1".equals(appeal_status)){
			statusView.setText("申诉中");
		}else{
			statusLayout.setVisibility(View.GONE);
		}
	}
   
}
