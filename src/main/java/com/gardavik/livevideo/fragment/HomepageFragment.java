package com.gardavik.livevideo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.JsCallHandler;
import com.gardavik.livevideo.view.PullToRefreshBase;
import com.gardavik.livevideo.view.PullToRefreshWebView;

public class HomepageFragment extends Fragment {
  private View rootView = null;
  private SharedPreferences prefs;
  PullToRefreshWebView refreshView;
  WebView webView = null;
  private String username = null;
    
  private String homeUrl = "http://" + GlobalConfig.getInstance().getServerIp() + ":8080/LiveVideoServer/app/home.html";
  String currentUrl = null;
  
  public HomepageFragment() {
    currentUrl = null;
  }
  
  @Override
  public void b(Bundle savedInstanceState)
  {
	  super.b(savedInstanceState);
  }
  
  @Override
  public View a(LayoutInflater inflater, ViewGroup container) {
    Log.i("HomepageFragment", "onCreateView()");
    if (rootView == null) {
      Log.i("HomepageFragment", "root view null,  inflate it");
      rootView = inflater.inflate(R.layout.homepage_fragment, container, false);
      
      prefs = (SharedPreferences)AppConfig.getSharedValue(6);
      username = prefs.getString("username_title",null);
      
      refreshView = (PullToRefreshWebView) rootView.findViewById(R.id.homepage_webview);
      webView = (WebView) refreshView.getRefreshableView();
      
      refreshView.setOnRefreshListener(refreshListener);
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setAllowFileAccess(true);
      webSettings.setBuiltInZoomControls(false);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setLoadWithOverviewMode(true); 
      webSettings.setUseWideViewPort(true);
      webSettings.setJavaScriptEnabled(true);
      //H5 
      webSettings.setDomStorageEnabled(true);
      webSettings.setDatabaseEnabled(true);
      String cacheDirPath = d().getApplicationContext().getCacheDir().getAbsolutePath();
      Log.i("HomepageFragment", "cacheDirPath=" + cacheDirPath);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        webSettings.setDatabasePath(cacheDirPath);
      }
      webSettings.setAppCachePath(cacheDirPath);
      webSettings.setAppCacheEnabled(true);
      updateCacheMode();
      
      webView.addJavascriptInterface(new JsCallHandler(d()), "jscall");
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      webView.setWebChromeClient(new HomepageChromeClient(this));
      webView.setWebViewClient(new HomepageWebViewClient(this));
      
      currentUrl = homeUrl + "?appuserid=" + username;

      FragmentActivity act = d();
      CookieSyncManager.createInstance(act);
      CookieManager.getInstance().setAcceptCookie(true);
      webView.loadUrl(currentUrl);
    } else {
      Log.i("HomepageFragment", "root view not null,  re-use it");
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    }

    return rootView;
  }
  
  // Prefer the cache when there is no active network
  final void updateCacheMode() {
    ConnectivityManager connMgr = (ConnectivityManager)d().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connMgr.getActiveNetworkInfo() == null) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    } else {
      webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }
  }
  
  @Override
  public void w() {
  }
  @Override  
  public void c(Bundle savedInstanceState) {
    super.c(savedInstanceState);
  }
  
  @Override
  public void o() {
    super.o();
  }
  @Override
  public void r() {
    super.r();
  }
  
  @Override
  public void t() {
    super.t();
  }
  @Override
  public void p() {
    super.p();
    
    if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
        CookieSyncManager.getInstance().startSync();
      }
  }
  @Override
  public void q() {
    super.q();
    
    CookieSyncManager.getInstance().stopSync();
  }
  
  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    
    Log.i("HomepageFragment", "onViewCreated Called");
  }
  
  private PullToRefreshBase.OnRefreshListener refreshListener = new HomepageRefreshListener(this);
}
