/*
 * Inflates the bar layout into itself and reads three attributes: text for bottomButton, a text
 * color for both buttons defaulting to white, and a background color defaulting to dark gray.
 */
package com.example.si_aosclient_sys.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.Styleable;

/**
 * 界面底部的按钮栏: 有text时显示bottomButton, 否则显示backButton
 */
public class MyBottomView extends LinearLayout {

	public Button backButton;

	public Button bottomButton;

	public MyBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_bottom, this, true);
		backButton = (Button) findViewById(R.id.bottom_back);
		bottomButton = (Button) findViewById(R.id.bottom_button);

		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.MyView);
		CharSequence text = a.getText(Styleable.MyView_text);
		int textColor = a.getColor(Styleable.MyView_textColor, Color.WHITE);
		setBackgroundColor(a.getColor(Styleable.MyView_bgColor, Color.DKGRAY));
		// Recycled once all three values are read; later lines use only those copies.
		a.recycle();

		backButton.setTextColor(textColor);
		bottomButton.setTextColor(textColor);
		// This view sets no click listeners; callers such as SupplementInfoActivity attach their
		// own to bottomButton.
		if (text != null) {
			bottomButton.setText(text);
			backButton.setVisibility(View.GONE);
		} else {
			bottomButton.setVisibility(View.GONE);
		}
	}
}
