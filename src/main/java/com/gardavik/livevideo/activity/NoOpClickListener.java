/*
 * Click listener that holds the editing activity but does nothing on a click, so the views it is
 * set on react to clicks with no effect.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class NoOpClickListener
  implements View.OnClickListener
{
  final MP4EditActivity activity;

  NoOpClickListener(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
  }
}
