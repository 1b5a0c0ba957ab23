/*
 * Shows a user's web page in a WebView. The URL is the "URL" extra followed by the "userId" extra
 * when one is given, or the "URL" extra alone. JavaScript is on, file access is off, and cookies
 * are accepted before loading. The WebView and its timers pause and resume with window focus, and
 * the activity is on the global activity stack while it is alive.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

public class UserInfo extends Activity
{
    /**
     * base url.
     */
    private static volatile String baseUrl = null;
    /**
     * user id.
     */
    private String userId;

    /**
     * WebView.
     */
    private WebView webView = null;
    /**
     * WebSettings.
     */
    private WebSettings webSettings = null;

    /**
     * Intent.
     */
    private Intent intent;
    /**
     * Bundle.
     */
    private Bundle extras;

    /**
     * GlobalConfig.
     */
    private GlobalConfig globalConfig;

    private boolean flag = false;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview);

        this.globalConfig = (GlobalConfig) getApplicationContext();

        this.intent = getIntent();
        this.extras = intent.getExtras();
        // baseUrl is static, so when the extras are missing, the URL from an earlier UserInfo is
        // used again; if there was none, it stays null.
        if (extras != null)
        {
            this.userId = extras.getString("userId");
            UserInfo.baseUrl = extras.getString("URL");
        }

        webView = (WebView) this.findViewById(R.id.WebView_1);
        webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new UserInfoWebViewClient(this));
        webView.setWebChromeClient(new UserInfoWebChromeClient(this));
        // Cookies are enabled on both paths before the request starts.
        if (this.userId != null)
        {
            enableCookies(this);
            webView.loadUrl(baseUrl + this.userId);
        }
        else
        {
        	enableCookies(this);
            webView.loadUrl(baseUrl);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus)
    {
        if (focus)
        {
            try
            {
                // WebView.onResume is called through reflection, and any failure, including a
                // missing method, is ignored; resumeTimers still runs.
                Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
            }
            catch (Exception ignored)
            {
            }

            // resumeTimers and pauseTimers affect every WebView in the process, not just this one.
            webView.resumeTimers();
        }
        else
        {
            try
            {
                Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView);
            }
            catch (Exception ignored)
            {
            }

            webView.pauseTimers();
        }

        super.onWindowFocusChanged(focus);
    }

    /** Enable Cookies. */
    private static void enableCookies(Context context)
    {
        // createInstance must come before CookieSyncManager.getInstance, which throws if no
        // instance exists; sync then flushes the cookie store.
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
    }

    /* Called when the hardware back button is pressed; other keys are consumed. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // onDestroy is invoked directly before the default back handling, so the activity
            // leaves the global stack at once.
            onDestroy();
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        GlobalConfig.getInstance().popActivity(this);
    }

}
