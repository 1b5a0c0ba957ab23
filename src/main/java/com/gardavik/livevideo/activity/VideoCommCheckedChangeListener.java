/*
 * Handles toggles on the video communication screen. The speaker toggles switch the audio mode and
 * music volume, and the reverse-camera toggle asks the shared camera preview to switch.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.gardavik.image.AudioHelper;
import com.gardavik.image.StreamManager;
import com.gardavik.livevideo.R;

final class VideoCommCheckedChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final VideoCommunicationActivity activity;

  VideoCommCheckedChangeListener(VideoCommunicationActivity paramVideoCommunicationActivity)
  {
    this.activity = paramVideoCommunicationActivity;
  }

  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    switch (paramCompoundButton.getId())
    {
    default:
      return;
    case R.id.speaker_button:
    case R.id.vc_speaker_button:
      // When checked, this sets audio mode 0 with music volume 0.6. When unchecked, it sets mode 2
      // and restores the activity's savedVolume, cast to float.
      if (paramBoolean)
      {
        AudioHelper.setAudioMode(this.activity, 0);
        AudioHelper.setMusicVolume(this.activity, 0.6F);
        return;
      }
      AudioHelper.setAudioMode(this.activity, 2);
      AudioHelper.setMusicVolume((Context)this.activity, (float)this.activity.savedVolume);
      return;
    case R.id.vc_reverse_camera:
    }
    // The call passes whether activity.stream is set. A false return means the switch was refused;
    // that is reported with a long toast and the icon does not change.
    if (!StreamManager.getInstance().getCameraPreview().switchCamera(this.activity.stream != null))
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.switch_camera_forbidden), Toast.LENGTH_LONG).show();
      return;
    }
    if (paramBoolean)
    {
      paramCompoundButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.hangout_ic_menu_switch_camera));
      return;
    }
    paramCompoundButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.hangout_ic_menu_switch_camera));
  }
}
