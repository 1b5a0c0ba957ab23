/*
 * Supplies a ViewPager with a fixed list of prebuilt page views given through setPages, which must
 * be called before the pager asks for the count.
 */
package com.gardavik.livevideo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
	final WelcomeActivity activity;
	public GuidePagerAdapter(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	private List pages;
	
	public void setPages(List pages1) {
		pages = pages1;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view1, Object obj) {
		return view1 == obj;
	}

	@Override
	public void destroyItem(View view1, int i, Object obj) {
		((ViewPager) view1).removeView((View) pages.get(i));
	}

	/**
	 * Each page view is its own key: it is returned here, isViewFromObject matches it by identity,
	 * and destroyItem removes the same view by position.
	 */
	@Override
	public Object instantiateItem(View view1, int i) {
		((ViewPager) view1).addView((View) pages.get(i),
				0);  
		// 某一位置所对应的视图
		return pages.get(i);
	}
}
