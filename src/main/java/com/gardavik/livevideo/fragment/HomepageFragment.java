/*
 * Shows the app server's home page in a pull-to-refresh WebView. The view is built on the first
 * onCreateView: the WebView gets JavaScript, DOM storage, database and app cache in the
 * application cache directory, a JsCallHandler exposed to scripts as "jscall", and the home URL
 * with the stored username as appuserid. The fields webView, refreshView and currentUrl are
 * package-visible so HomepageRefreshListener can reload the page, and updateCacheMode picks
 * cache-first loading when there is no network.
 */
package com.gardavik.livevideo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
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
    
  /**
   * Fixed at construction from the server address in GlobalConfig, on port 8080.
   */
  private String homeUrl = "http://" + GlobalConfig.getInstance().getServerIp() + ":8080/LiveVideoServer/app/home.html";
  String currentUrl = null;
  
  public HomepageFragment() {
    currentUrl = null;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i("HomepageFragment", "onCreateView()");
    // Built once; later calls detach the kept view from its old parent so the new container can
    // add it, and the loaded page is kept.
    if (rootView == null) {
      Log.i("HomepageFragment", "root view null,  inflate it");
      rootView = inflater.inflate(R.layout.homepage_fragment, container, false);
      
      prefs = (SharedPreferences)AppConfig.getSharedValue(6);
      username = prefs.getString("username_title",null);
      
      refreshView = (PullToRefreshWebView) rootView.findViewById(R.id.homepage_webview);
      webView = refreshView.getRefreshableView();
      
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
      String cacheDirPath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
      Log.i("HomepageFragment", "cacheDirPath=" + cacheDirPath);
      // From KitKat on, the WebView manages its database path itself, so the path is only set on
      // older versions.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        webSettings.setDatabasePath(cacheDirPath);
      }
      webSettings.setAppCachePath(cacheDirPath);
      webSettings.setAppCacheEnabled(true);
      // Needs webView assigned above, as it writes to its settings.
      updateCacheMode();
      
      webView.addJavascriptInterface(new JsCallHandler(getActivity()), "jscall");
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      webView.setWebChromeClient(new HomepageChromeClient(this));
      webView.setWebViewClient(new HomepageWebViewClient(this));
      
      // Example: username "a b" gives home.html?appuserid=a%20b; currentUrl keeps this so a pull
      // refresh reloads the same page.
      currentUrl = homeUrl + "?appuserid=" + Uri.encode(username);

      FragmentActivity act = getActivity();
      // CookieSyncManager.getInstance in onResume and onPause requires this createInstance call to
      // have happened first.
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
    // Re-run before each pull refresh, so the mode follows connectivity at that moment;
    // getActiveNetworkInfo returns null when no network is connected.
    ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connMgr.getActiveNetworkInfo() == null) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    } else {
      webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }
  }
  
  @Override  
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }
  
  @Override
  public void onStart() {
    super.onStart();
  }
  @Override
  public void onStop() {
    super.onStop();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  @Override
  public void onResume() {
    super.onResume();
    
    // Cookie sync is started only in network mode, while onPause stops it in both modes.
    if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
        CookieSyncManager.getInstance().startSync();
      }
  }
  @Override
  public void onPause() {
    super.onPause();
    
    CookieSyncManager.getInstance().stopSync();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    Log.i("HomepageFragment", "onViewCreated Called");
  }
  
  /**
   * Built at construction and attached to refreshView in onCreateView.
   */
  private PullToRefreshBase.OnRefreshListener refreshListener = new HomepageRefreshListener(this);
}
