/*
 * Runs an MP4 cut off the UI thread and then updates the editing activity. onPreExecute shows the
 * progress dialog. doInBackground calls Mp4Process.cutRange and returns the kept length only when
 * that call returns 0. onPostExecute dismisses the dialog and then either switches the activity to
 * tmpcut.mp4 or, after a failed re-cut, moves delete.mp4 back to tmpcut.mp4. The file names match
 * those used by CutClickListener, which moves an earlier cut aside before it starts this task.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardavik.codec.Mp4Process;
import com.gardavik.livevideo.R;

import java.io.File;

final class CutVideoTask extends AsyncTask<Object, Object, Object>
{
  final MP4BAFEditActivity activity;

  CutVideoTask(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  // Params: source path, target path, cut start, cut end; result is the kept length or null
  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String[] arrayOfString = (String[])paramArrayOfObject;
    // A nonzero result from cutRange yields null, which onPostExecute treats as failure; bounds
    // that are not integers make parseInt throw here.
    return new Mp4Process().cutRange(arrayOfString[0], arrayOfString[1], Integer.parseInt(arrayOfString[2]), Integer.parseInt(arrayOfString[3])) == 0
        ? Integer.valueOf(Integer.parseInt(arrayOfString[3]) - Integer.parseInt(arrayOfString[2])) : null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    super.onPostExecute(localInteger);
    this.activity.dismissProgressDialog();
    if (localInteger != null)
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.video_cut_success), Toast.LENGTH_SHORT).show();
      // After a success, the moved-aside earlier cut is no longer needed.
      String str1 = this.activity.videoDir + "/delete.mp4";
      if (new File(str1).exists())
        new File(str1).delete();
      this.activity.mediaReady = true;
      // The old player is released before the stream URL and the length are replaced with those of
      // the cut file.
      this.activity.releasePlayer();
      String str2 = this.activity.videoDir + "/tmpcut.mp4";
      this.activity.videoInfo.setStreamUrl(str2);
      // The kept range becomes the whole video: a cut of 2000 to 5000 gives 3000.
      this.activity.videoLength = localInteger.intValue();
      this.activity.videoInfo.setVideoLength("" + this.activity.videoLength);
      this.activity.setupCutView(this.activity.videoLength, this.activity.videoInfo.getTitle());
      this.activity.mediaSwitchButton.performClick();
      // The undo and confirm icons show that a cut exists, and hasCut lets a later failed cut
      // restore this one.
      this.activity.restoreIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.videoeditor_btn_undo_hover));
      this.activity.cutIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.videoeditor_btn_confirm));
      this.activity.hasCut = true;
    }
    else
    {
      // On a failed re-cut, put the moved-aside source back as the current media.
      File localFile1 = new File(this.activity.videoDir + "/delete.mp4");
      // When hasCut is false, a leftover delete.mp4 is left where it is.
      if (this.activity.hasCut && localFile1.exists())
      {
        File localFile2 = new File(this.activity.videoDir + "/tmpcut.mp4");
        localFile2.delete();
        localFile1.renameTo(localFile2);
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
