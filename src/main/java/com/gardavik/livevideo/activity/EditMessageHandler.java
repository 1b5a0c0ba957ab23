/*
 * Handles messages for the editing activity on the UI thread and holds only a weak reference, so a
 * queued message does not keep a destroyed activity alive. A message is dropped when the activity
 * is gone or finishing. The what codes 126 to 129 select one of four actions: an SD card error
 * toast, switching to a new media URL after a success toast, advancing the progress dialog by one,
 * or reading the laid-out size of the video container.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.lang.ref.WeakReference;
import java.util.Properties;

final class EditMessageHandler extends Handler
{
  private final WeakReference activityRef;

  public EditMessageHandler(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activityRef = new WeakReference<>(paramMP4BAFEditActivity);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    MP4BAFEditActivity localMP4BAFEditActivity = (MP4BAFEditActivity)this.activityRef.get();
    if (localMP4BAFEditActivity == null)
      return;
    if (localMP4BAFEditActivity.isFinishing())
    {
      Log.e("MP4BAFEditActivity", "tab activity is finished, return");
      return;
    }
    switch (paramMessage.what)
    {
    case 126:
      Toast.makeText(localMP4BAFEditActivity, localMP4BAFEditActivity.getString(R.string.open_sdcard_error), Toast.LENGTH_SHORT).show();
      break;
    case 127:
      // The message object must be a Properties that holds the new media path under the key URL.
      Properties localProperties = (Properties)paramMessage.obj;
      Toast.makeText(localMP4BAFEditActivity, localMP4BAFEditActivity.getString(R.string.video_cut_success), Toast.LENGTH_SHORT).show();
      localMP4BAFEditActivity.mediaReady = true;
      localMP4BAFEditActivity.updateEditButtons();
      if (localMP4BAFEditActivity.progressDialog != null)
        localMP4BAFEditActivity.progressDialog.dismiss();
      localMP4BAFEditActivity.releasePlayer();
      // The media info is reloaded from that path. The length is stored as a float string and
      // truncated, and a length that cannot be parsed leaves the old videoLength in place.
      localMP4BAFEditActivity.videoInfo = MP4BAFEditActivity.readMediaInfo(localProperties.getProperty("URL"));
      try
      {
        localMP4BAFEditActivity.videoLength = (int)Float.parseFloat(localMP4BAFEditActivity.videoInfo.getVideoLength());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      localMP4BAFEditActivity.setupCutView(localMP4BAFEditActivity.videoLength, localMP4BAFEditActivity.videoInfo.getTitle());
      localMP4BAFEditActivity.mediaSwitchButton.performClick();
      break;
    case 128:
      // Each message advances the dialog's bar by one step.
      localMP4BAFEditActivity.progressDialog.incrementProgressBy(1);
      break;
    case 129:
      // Wait until the video container has been laid out
      if (localMP4BAFEditActivity.surfaceLayout.getWidth() != 0)
      {
        // Once a nonzero width is seen, the repeating timer is stopped, so the size is read only
        // once.
        localMP4BAFEditActivity.progressTimer.cancel();
        localMP4BAFEditActivity.surfaceWidth = localMP4BAFEditActivity.surfaceLayout.getWidth();
        localMP4BAFEditActivity.surfaceHeight = localMP4BAFEditActivity.surfaceLayout.getHeight();
        localMP4BAFEditActivity.mediaSwitchButton.performClick();
      }
      break;
    default:
      break;
    }
  }
}
