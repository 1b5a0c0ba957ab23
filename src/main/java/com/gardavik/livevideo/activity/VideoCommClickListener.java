/*
 * Closes the video communication screen when either hang-up control is clicked; clicks on any
 * other view are ignored.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class VideoCommClickListener
  implements View.OnClickListener
{
  final VideoCommunicationActivity activity;

  VideoCommClickListener(VideoCommunicationActivity paramVideoCommunicationActivity)
  {
    this.activity = paramVideoCommunicationActivity;
  }

  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    // Both ids fall through to finish below.
    case R.id.hangup_rl:
    case R.id.vc_hand_off:
    }
    this.activity.finish();
  }
}
