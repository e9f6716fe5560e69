/*
 * Holds one payment row's views and its selected flag, which PayMethodAdapter reads to choose the
 * selected or cancel radio image.
 */
package com.example.si_aosclient_sys.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class PayMethodViewHolder {

	public ImageView logo;
	public TextView label;
	public ImageView radio;
	public boolean selected;
	public PayMethodViewHolder(){}
}
