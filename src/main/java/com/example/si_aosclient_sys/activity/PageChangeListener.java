/*
 * Page-change listener for the guide screen; all three callbacks are empty, so scrolling or
 * selecting a page triggers nothing here.
 */
package com.example.si_aosclient_sys.activity;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	PageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
