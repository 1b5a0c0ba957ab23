/*
 * Serves a fixed list of fragments as ViewPager pages, taken by index.
 */
package com.gardavik.livevideo.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;

//描述：视図的适配器
public final class FragmentTabsAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private android.support.v4.app.FragmentManager fragmentManager;
	private ArrayList fragments;

	public FragmentTabsAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every page counts as changed and
		// notifyDataSetChanged makes the pager remove and re-add all pages instead of keeping
		// them.
		return -2;
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		// Each element must be a Fragment, or this cast throws.
		return (Fragment) fragments.get(position);
	}
}
