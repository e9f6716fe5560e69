/*
 * Lists two fixed payment methods, each row showing a logo, a label and a radio image. Each newly
 * inflated row gets a PayMethodViewHolder, which is also appended to the public holders list.
 * Other code can therefore flip the holders' selected flags and refresh the list, and getView
 * draws each radio image from its flag.
 */
package com.example.si_aosclient_sys.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.si_aosclient_sys.R;

import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Index 0 is Alipay and index 1 is WeChat; getView picks the logo and the default selection by
	 * the same index.
	 */
	private String []payNames={"支付宝","微信"};
	/**
	 * Holds one holder for each inflated row, in creation order; recycled rows add nothing.
	 */
	public List holders=new ArrayList();
	public PayMethodAdapter(Context context){
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return payNames.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply the positions, 0 or 1.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String payName = payNames[position];
		View view = null;
		PayMethodViewHolder holder = null;
		if(convertView==null){
			holder=new PayMethodViewHolder();
			view=inflater.inflate(R.layout.pay_item, null);
			holder.logo=(ImageView)view.findViewById(R.id.pay_logo);
			holder.label=(TextView)view.findViewById(R.id.pay_text);
			holder.radio=(ImageView)view.findViewById(R.id.pay_radio);
			// The first row starts selected, making Alipay the default choice.
			if(position==0){
				holder.logo.setBackgroundResource(R.drawable.alipay);
				holder.selected=true;
			}else{
				holder.logo.setBackgroundResource(R.drawable.wx);
				holder.selected=false;
			}
			view.setTag(holder);
			holders.add(holder);
		}else{
			view=convertView;
			// A reused row keeps the logo and selected flag it was created with; only the radio
			// image and the label are set below.
			holder=(PayMethodViewHolder)view.getTag();
		}
		if(holder.selected){
			holder.radio.setBackgroundResource(R.drawable.selected);
		}else{
			holder.radio.setBackgroundResource(R.drawable.cancel);
		}			
		holder.label.setText(payName);
		return view;
	}

}
