package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.VideoInfo;

final class OrderWebViewClient extends WebViewClient {
	
	final WebActivity activity;
	
	private OrderWebViewClient(WebActivity activity1) {
		super();
		activity = activity1;
	}

	OrderWebViewClient(WebActivity activity1,
			byte byte0) {
		this(activity1);
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again; a value like it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		if (url != null && url.startsWith("open4vtc://orders_capture")) {
			try {
				// The order number is everything after the first 34 characters; a non-numeric tail
				// throws NumberFormatException, which is logged, and the link is still consumed.
				String orderStr = url.substring(34);
				long orderNo = Long.parseLong(orderStr);
				int index = -1;
				for (int i = 0; i < MainFragmentActivity.orderItems.size(); i++) {
					VideoInfo item = (VideoInfo) MainFragmentActivity.orderItems.get(i);
					if (item.getTimestamp() == orderNo) {
						index = i;
						// The static auto-refresh flag is set false for a match in orderItems and
						// true for a match in giftOrders; index is the position within whichever
						// list matched.
						MainFragmentActivity.autoRefreshEnabled = false;
						break;
					}
				}
				if (index < 0) {
					for (int i = 0; i < MainFragmentActivity.giftOrders.size(); i++) {
						VideoInfo item = (VideoInfo) MainFragmentActivity.giftOrders.get(i);
						if (item.getTimestamp() == orderNo) {
							index = i;
							MainFragmentActivity.autoRefreshEnabled = true;
							break;
						}
					}
				}
				if (index >= 0) {
					Intent intent = new Intent();
					SharedPreferences sp = (SharedPreferences) AppConfig
							.getSharedValue(6);
					int role = 0;
					// The vendor key may hold an int role or a boolean; getInt throws
					// ClassCastException for a boolean, and then true maps to role 1 while false
					// leaves role 0.
					try {
						role = sp.getInt("vendor", 0);
					} catch (Exception e) {
						e.printStackTrace();
						boolean isV = sp.getBoolean("vendor", false);
						if (isV) {
							role = 1;
						}
					}
					if (role == 1) {
						intent.setClass(activity,
								CaptureActivity.class);
						intent.putExtra("result_type", 8);
						intent.putExtra("type", "order");
						intent.putExtra("orderNum", orderNo);
						activity.startActivity(intent);
						activity.finish();
					} else if (role == 0 || role == 3) {// 注册用户帐号和参展商帐号
						intent.setClass(activity,
								MainFragmentActivity.class);
						intent.putExtra("result_type", 8);
						// The matched list position is passed to MainFragmentActivity through a
						// static field.
						MainFragmentActivity.pendingTabIndex = index;
						activity.setResult(Activity.RESULT_OK);
						activity.startActivity(intent);
						activity.finish();
					}
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.order_no_record),
							Toast.LENGTH_SHORT).show();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Returning true keeps the WebView from trying to load the custom scheme itself.
			ret = true;
		} else if (url != null && url.startsWith("open4vtc://orders_scan")) {
			try {
				// Same pattern as the capture link, using the number after the first 31
				// characters, but here the WebActivity stays open.
				String orderStr = url.substring(31);
				long orderNo = Long.parseLong(orderStr);
				Intent intent = new Intent();
				intent.setClass(activity, CaptureActivity.class);
				intent.putExtra("type", "order");
				intent.putExtra("orderNum", orderNo);
				activity.startActivity(intent);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			ret = true;
		} else if (url != null && url.startsWith("open4vtc://login")) {
			// The stored credentials are escaped so a quote or backslash in them cannot end the
			// JavaScript string literals early.
			String username = activity.userId;
			String password = activity.userPassword;
			activity.webView.loadUrl("javascript:htmlLogin('" + escapeJs(username)
					+ "', '" + escapeJs(password) + "' ) ");
			ret = true;
		} else {
			ret = super.shouldOverrideUrlLoading(view, url);
		}
		return ret;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		if (!activity.webView.getSettings().getLoadsImagesAutomatically()) {
			activity.webView.getSettings()
					.setLoadsImagesAutomatically(true);
		}
		super.onPageFinished(view, url);
	}
}
