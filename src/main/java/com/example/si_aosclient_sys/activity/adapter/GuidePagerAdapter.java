/*
 * Pages a fixed list of prepared Views in a ViewPager; each page's key object is the View itself,
 * added to the container when the page is created and removed when it is destroyed.
 */
package com.example.si_aosclient_sys.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	/**
	 * Elements must be Views, because the raw List is cast on each access.
	 */
	private List pages;//要分页显示的View装入这个List中即可
	private Context context;
	public GuidePagerAdapter(Context context,List pages){
		this.context = context;
		this.pages = pages;
	}

	//PagerAdapter必须实现的方法贴在下面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView((View) pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position){
		container.addView((View) pages.get(position));
		// Returning the View itself as the page key lets isViewFromObject compare by identity.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
