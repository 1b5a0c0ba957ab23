/*
 * Keeps every link inside the same WebView. Each requested URL is loaded there directly, and
 * returning true tells the WebView not to handle it any other way.
 */
package com.gardavik.livevideo.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UserInfoWebViewClient extends WebViewClient
{
  final UserInfo info;

  UserInfoWebViewClient(UserInfo paramUserInfo)
  {
    this.info = paramUserInfo;
  }

  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    paramWebView.loadUrl(paramString);
    return true;
  }
}
