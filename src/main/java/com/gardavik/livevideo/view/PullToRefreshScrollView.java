/*
 * Supplies PullToRefreshBase with a plain ScrollView as its refreshable content; the view is built
 * from the context alone, so the attrs given here are not passed to it.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView under a pull-to-refresh header. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}
}
