/*
 * Click handler for the cut button. It rejects a cut that would keep the whole video or whose
 * start is at or past its end. Otherwise it starts CutVideoTask2 with the source path, tmpcut.mp4
 * as output, and cutStart and totalSeconds as strings.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.io.File;

// Referenced classes of package com.gardavik.livevideo.activity:
//            MP4EditActivity, CutVideoTask2

final class Mp4CutClickListener implements View.OnClickListener
{
	final MP4EditActivity editActivity;

	Mp4CutClickListener(MP4EditActivity mp4editactivity)
	{
		editActivity = mp4editactivity;
	}

	public final void onClick(View view)
	{
		// cutStart 0 with totalSeconds equal to durationSeconds keeps the full length, for example
		// 0 to 10 of a 10-second video.
		if (editActivity.cutStart == 0 && editActivity.totalSeconds == editActivity.durationSeconds)
			Toast.makeText(editActivity, editActivity.getString(R.string.video_cut_unnecessary), Toast.LENGTH_LONG).show();
		else if (editActivity.cutStart >= editActivity.totalSeconds)
		{
			Toast.makeText(editActivity, editActivity.getString(R.string.video_cut_invalid), Toast.LENGTH_SHORT).show();
		}
		else
		{
			CutVideoTask2 cutvideotask2 = new CutVideoTask2(editActivity, (byte)0);
			String s = editActivity.cardItem.getStreamUrl();
			String s1 = (new StringBuilder()).append(editActivity.dir).append("/tmpcut.mp4").toString();
			// When the source is already tmpcut.mp4, it is renamed to delete.mp4 and used as
			// input, since tmpcut.mp4 is also the output. CutVideoTask2 removes delete.mp4 after a
			// success, and UndoEditTask removes it on undo.
			if (s.equals(s1))
			{
				File file = new File(s);
				if (file.exists())
				{
					s = (new StringBuilder()).append(editActivity.dir).append("/delete.mp4").toString();
					file.renameTo(new File(s));
				}
			}
			cutvideotask2.execute(new String[] {
					s, (new StringBuilder()).append(editActivity.dir)
							.append("/tmpcut.mp4").toString(),
					(new StringBuilder()).append(editActivity.cutStart).append("")
							.toString(),
					(new StringBuilder()).append(editActivity.totalSeconds).append("")
							.toString()
			});
		}
	}
}
