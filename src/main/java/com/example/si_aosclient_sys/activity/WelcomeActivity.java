/*
 * Shows the welcome layout; start, a public method taking a View, opens MainActivity through
 * openActivity with true and no arguments.
 */
package com.example.si_aosclient_sys.activity;

import android.os.Bundle;
import android.view.View;

import com.example.si_aosclient_sys.R;

/**
 * 欢迎页, 按钮进入主界面
 */
public class WelcomeActivity extends AbstractActivity {

	public void start(View v) {
		openActivity(MainActivity.class, true, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}
}
