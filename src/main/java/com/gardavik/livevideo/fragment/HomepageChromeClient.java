/*
 * Chrome client for the homepage WebView whose prompt, confirm and alert hooks each pass the call
 * straight to WebChromeClient, so JavaScript dialogs from the home page get the platform's default
 * handling.
 */
package com.gardavik.livevideo.fragment;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class HomepageChromeClient extends WebChromeClient {
  /**
   * The owning HomepageFragment, supplied when the WebView is set up.
   */
  final HomepageFragment fragment;

  HomepageChromeClient(HomepageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    return super.onJsPrompt(view, url, message, defaultValue, result);
  }

  @Override
  public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    return super.onJsConfirm(view, url, message, result);
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    return super.onJsAlert(view, url, message, result);
  }
}
