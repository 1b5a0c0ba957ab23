/*
 * Click listener that makes the editor's firstPage view visible and changes nothing else.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class ShowPanelClickListener
  implements View.OnClickListener
{
  final MP4BAFEditActivity activity;

  ShowPanelClickListener(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.firstPage.setVisibility(View.VISIBLE);
  }
}
