/*
 * Shows a web page in a WebView, loading the URL passed in the "url" extra with JavaScript, file
 * access, zoom controls and cookies enabled. Back walks the page history before closing the
 * screen. Window focus changes pause or resume the WebView and its timers.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardavik.livevideo.R;

public class WebActivity extends Activity {

	/**
	 * Static, so when a launch carries no extras, the URL from an earlier instance is loaded
	 * again.
	 */
	private static volatile String currentUrl = null;
	WebView webView;
	String userId;
	String userPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vtc_web);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			currentUrl = bundle.getString("url");
			userId = bundle.getString("user_id");
			userPassword = bundle.getString("user_pass");
		}
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 启用JavaScript
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		// Images load automatically only from KitKat on. Earlier versions start with automatic
		// loading off.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}

		// 同步浏览器Cookie
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();

		webView.loadUrl(currentUrl);
		webView.setWebViewClient(new OrderWebViewClient(this, (byte) 0));
		webView.setWebChromeClient(new WebChromeHandler(this));
	}

	@Override
	protected void onDestroy() {
		// WebView timers are process-wide, and focus loss pauses them. They are resumed before
		// this view is destroyed so they are not left paused for other WebViews.
		webView.resumeTimers();
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back steps through web history first. Back with no history finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			try {
				// The methods are called by reflection and any failure is ignored, so the timer
				// calls below still run when these methods cannot be invoked.
				WebView.class.getMethod("onResume").invoke(webView);
			} catch (Exception unused) {
			}
			webView.resumeTimers();
		} else {
			try {
				WebView.class.getMethod("onPause").invoke(webView);
			} catch (Exception unused) {
			}
			webView.pauseTimers();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
