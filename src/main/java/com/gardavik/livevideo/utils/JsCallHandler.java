/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface. Each one forwards to the
 * MainFragmentActivity given at construction, and the constructor's cast throws if any other
 * activity type is passed.
 */
package com.gardavik.livevideo.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.gardavik.livevideo.activity.MainActivity;
import com.gardavik.livevideo.activity.MainFragmentActivity;

public class JsCallHandler {

	private MainFragmentActivity mMainFragmentActivity;

	public JsCallHandler(Activity activity) {
		mMainFragmentActivity = (MainFragmentActivity)activity;
	}

	@JavascriptInterface
	public void changeToBless(String str) {
		mMainFragmentActivity.openSortDetails();
	}
	
	@JavascriptInterface
	public void startBAF(String str) {
		Intent intent = new Intent();
		intent.setClass(mMainFragmentActivity, MainActivity.class);
		// Opens MainActivity with the boolean extra burnAfterReading set to true.
		intent.putExtra("burnAfterReading", true);
		mMainFragmentActivity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void startHall(String str) {
		mMainFragmentActivity.runInBackground(str);
	}
}
