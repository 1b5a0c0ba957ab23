/*
 * Undoes a cut. The background step deletes the cut temp files. On success, the editor drops its
 * music choice and, if the current stream does not end in 1.mp4, reloads the media info from the
 * stream's folder and rebuilds the cut view. A null result, which happens when a file exists but
 * cannot be deleted, changes nothing except the dialog.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.io.File;

final class UndoCutTask extends AsyncTask<Object, Object, Object>
{
  final MP4BAFEditActivity activity;

  UndoCutTask(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  // Removes the cut temp files; "ok" only if both are gone
  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String str = null;
    File localFile1 = new File(this.activity.videoDir + "/delete.mp4");
    // A file that is already missing counts as removed; tmpcut.mp4 is tried only after delete.mp4
    // is gone.
    if ((!localFile1.exists()) || (localFile1.delete()))
    {
      File localFile2 = new File(this.activity.videoDir + "/tmpcut.mp4");
      if ((!localFile2.exists()) || (localFile2.delete()))
        str = "ok";
    }
    return str;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    super.onPostExecute((String)paramObject);
    this.activity.dismissProgressDialog();
    if (paramObject != null)
    {
      this.activity.mediaReady = false;
      // A timerTick of 0 means no music, so the undo also clears any chosen track.
      this.activity.timerTick = 0;
      this.activity.stopSystemPlayer();
      // The stream is left as it is when it already ends in 1.mp4.
      if (!this.activity.videoInfo.getStreamUrl().endsWith("1.mp4"))
      {
        this.activity.releasePlayer();
        // The folder is the stream path up to its last slash: /a/b/tmpcut.mp4 gives /a/b.
        String str = this.activity.videoInfo.getStreamUrl().substring(0, this.activity.videoInfo.getStreamUrl().lastIndexOf("/"));
        this.activity.videoInfo = MP4BAFEditActivity.readMediaInfo(str);
        try
        {
          // A length that cannot be parsed leaves videoLength unchanged.
          this.activity.videoLength = (int)Float.parseFloat(this.activity.videoInfo.getVideoLength());
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        // A negative length is reported as a playback error, and the cut view is not rebuilt.
        if (this.activity.videoLength < 0)
        {
          Toast.makeText(this.activity, this.activity.getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        }
        else
        {
          this.activity.setupCutView(this.activity.videoLength, this.activity.videoInfo.getTitle());
          this.activity.mediaSwitchButton.performClick();
          this.activity.restoreIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.videoeditor_btn_undo));
          this.activity.hasCut = false;
        }
      }
    }
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.activity.showProgressDialog();
  }
}
