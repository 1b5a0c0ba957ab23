package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * PullToRefreshListView measured at the full height of its rows, for use inside a ScrollView
 * (LazyScrollView). The comment list's scroll listener forwards its events here.
 */
public class PullToRefreshListViewForScrollView extends PullToRefreshListView {

	public PullToRefreshListViewForScrollView(Context context) {
		super(context);
	}

	public PullToRefreshListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
