/*
 * Handles the cut button by checking the range and then starting a CutVideoTask that writes to
 * tmpcut.mp4 in the video folder. A range that keeps the whole video, or one that starts at or
 * after its end, only shows a toast. cutStart and durationSeconds are the start and end of the
 * range and are passed to the task as strings.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.io.File;

final class CutClickListener
  implements View.OnClickListener
{
  final MP4BAFEditActivity activity;

  CutClickListener(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // A range from 0 to the full length would change nothing, so no cut is started.
    if ((this.activity.cutStart == 0) && (this.activity.durationSeconds == this.activity.videoLength))
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.video_cut_unnecessary), Toast.LENGTH_LONG).show();
    }
    else if (this.activity.cutStart >= this.activity.durationSeconds)
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.video_cut_invalid), Toast.LENGTH_SHORT).show();
    }
    else
    {
      CutVideoTask localCutVideoTask = new CutVideoTask(this.activity);
      String str1 = this.activity.videoInfo.getStreamUrl();
      String str2 = this.activity.videoDir + "/tmpcut.mp4";
      // Cutting an already cut file: move it aside so the output path is free
      if (str1.equals(str2))
      {
        File localFile = new File(str1);
        if (localFile.exists())
        {
          str1 = this.activity.videoDir + "/delete.mp4";
          localFile.renameTo(new File(str1));
        }
      }
      // The task parses the two bounds back to ints; a source moved to delete.mp4 is later deleted
      // or restored by the task.
      localCutVideoTask.execute(new String[] { str1, str2, "" + this.activity.cutStart, "" + this.activity.durationSeconds });
    }
  }
}
