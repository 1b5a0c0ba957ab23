/*
 * Answers a WebView's JavaScript dialogs without showing any, and passes page progress and title
 * on to the UserInfo screen.
 */
package com.gardavik.livevideo.activity;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class UserInfoWebChromeClient extends WebChromeClient
{
  final UserInfo info;

  UserInfoWebChromeClient(UserInfo paramUserInfo)
  {
    this.info = paramUserInfo;
  }

  public final boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    // Returning true after confirm marks the alert as handled, so no dialog appears and the script
    // continues as if OK had been pressed.
    paramJsResult.confirm();
    return true;
  }

  public final boolean onJsConfirm(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    // Confirm and prompt dialogs are always cancelled, so scripts get false or null back.
    paramJsResult.cancel();
    return true;
  }

  public final boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
  {
    paramJsPromptResult.cancel();
    return true;
  }

  public final void onProgressChanged(WebView paramWebView, int paramInt)
  {
    // Progress arrives as 0 to 100 and is scaled by 100, so 45 becomes 4500.
    this.info.setProgress(paramInt * 100);
  }

  public final void onReceivedTitle(WebView paramWebView, String paramString)
  {
    this.info.setTitle(paramString);
    super.onReceivedTitle(paramWebView, paramString);
  }
}
