/*
 * Supplies PullToRefreshBase with a plain WebView, built from the context only, as the content
 * under its header; the attrs given to this view are not passed to it.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView under a pull-to-refresh header. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}
}
