/*
 * Decides which links the homepage WebView follows by comparing each URL's host with the server
 * address in GlobalConfig.
 */
package com.gardavik.livevideo.fragment;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardavik.livevideo.GlobalConfig;

final class HomepageWebViewClient extends WebViewClient {
  final HomepageFragment fragment;

  HomepageWebViewClient(HomepageFragment fragment) {
    this.fragment = fragment;
  }

  // Only pages on the app server are loaded inside the WebView
  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, String url) {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      // Returning true cancels the navigation, so URLs without a host or on another host are not
      // loaded; the port is not compared.
      return host == null || !(host.equals(GlobalConfig.getInstance().getServerIp()));
  }
}
