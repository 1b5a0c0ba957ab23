/*
 * Clickable text span in MyVideoActivity that, when tapped, starts TabMainActivity with the extra
 * POS set to 2, whatever url the span was built with.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class TabMainLinkSpan extends ClickableSpan
{
  final MyVideoActivity activity;
  private String url = null;

  TabMainLinkSpan(MyVideoActivity paramMyVideoActivity, String paramString)
  {
    this.activity = paramMyVideoActivity;
    this.url = paramString;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, TabMainActivity.class);
    localIntent.putExtra("POS", 2);
    this.activity.startActivity(localIntent);
  }
}
