/*
 * Handles toggle changes on the talk screen. The two speaker toggles switch the speakerphone, the
 * mute toggle mutes the microphone, and the reverse-camera toggle switches cameras only after
 * three guards pass.
 */
package com.gardavik.livevideo.activity;

import android.util.Log;
import android.widget.CompoundButton;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.CallSession;

final class TalkCheckedChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final TalkActivity activity;

  TalkCheckedChangeListener(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    switch (paramCompoundButton.getId())
    {
    default:
      return;
    case R.id.vc_speaker_button:
    case R.id.vc_speaker_button_video:
      // For either speaker toggle this has the same effect as setSpeakerOn(paramBoolean).
      if (paramBoolean)
      {
        this.activity.setSpeakerOn(true);
        return;
      }
      this.activity.setSpeakerOn(false);
      return;
    case R.id.mic_mute:
      this.activity.setMicMuted(paramBoolean);
      return;
    case R.id.vc_reverse_camera:
    }
    // The guards run in order: a second camera must exist, the call must be connected, and it must
    // be a video call. callSession is only dereferenced after connected is found true.
    if (!CallSession.hasMultipleCameras())
    {
      Log.e("Talk", "no alternative camera, cannot continue");
      return;
    }
    if (!this.activity.connected)
    {
      Log.e("Talk", "cannot switch camera, not in talking mode");
      return;
    }
    if (this.activity.callSession.isVoiceMode())
    {
      Log.e("Talk", "cannot switch camera, not video mode");
      return;
    }
    paramCompoundButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_switchcamera));
    this.activity.videoStreams.reset();
    this.activity.callSession.switchCamera();
  }
}
