/*
 * AsyncTask that cuts the editor's current video to the range cutStart to totalSeconds, writing
 * tmpcut.mp4 off the UI thread. A progress dialog is shown in onPreExecute and dismissed in
 * onPostExecute. On success it removes the delete.mp4 backup, releases the player, points cardItem
 * at tmpcut.mp4 with the kept length, rebuilds the editor and switches the undo and cut icons.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardavik.codec.Mp4Process;
import com.gardavik.livevideo.R;

import java.io.File;

/**
 * 编辑
 * 
 */
final class CutVideoTask2 extends AsyncTask {
	private CutVideoTask2(MP4EditActivity mp4editactivity) {
		editActivity = mp4editactivity;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	CutVideoTask2(MP4EditActivity mp4editactivity, byte byte0) {
		this(mp4editactivity);
	}

	/**
	 * aobj holds the four strings built by Mp4CutClickListener. The task returns the kept length
	 * cutEnd - cutStart when cutRange returns 0, and null otherwise.
	 */
	protected final Object doInBackground(Object[] aobj) {
		String[] aString = (String[]) aobj;
		Mp4Process p2 = new Mp4Process();
		// Arguments are the source path, the output path, the start and the end; a non-numeric
		// start or end string throws NumberFormatException here.
		int result = p2.cutRange(aString[0], aString[1],
				Integer.parseInt(aString[2]), Integer.parseInt(aString[3]));
		if (result == 0) {
			return Integer.parseInt(aString[3])
					- Integer.parseInt(aString[2]);
		} else {
			return null;
		}
	}

	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;
		super.onPostExecute(integer);
		// The dialog is dismissed before the null check, so it closes on failure as well as on
		// success.
		MP4EditActivity.dismissProgressDialog(editActivity);
		if (integer != null) {
			Toast.makeText(editActivity,
					editActivity.getString(R.string.video_cut_success),
					Toast.LENGTH_SHORT).show();
			String s1 = (new StringBuilder()).append(editActivity.dir)
					.append("/delete.mp4").toString();
			// delete.mp4 holds an earlier tmpcut.mp4 that Mp4CutClickListener renamed so it could
			// be cut again; once the new cut succeeds it is removed.
			if ((new File(s1)).exists()) {
				(new File(s1)).delete();
			}
			// pendingSeek is raised and the old player released before cardItem is repointed and
			// the editor rebuilt.
			editActivity.pendingSeek = true;
			editActivity.releasePlayer();
			String s2 = (new StringBuilder()).append(editActivity.dir)
					.append("/tmpcut.mp4").toString();
			// The editor now points at tmpcut.mp4, and the duration becomes the kept length.
			// For example, 10000 with a cut of 2000–5000 leaves 3000.
			editActivity.cardItem.setStreamUrl(s2);
			editActivity.durationSeconds = integer.intValue();
			editActivity.cardItem.setVideoLength((new StringBuilder()).append(editActivity.durationSeconds)
					.append("").toString());
			// The editor is rebuilt with the kept length, and the media switch click then starts
			// playback of the new file.
			editActivity.setupEditor(editActivity.durationSeconds, editActivity.cardItem.getTitle());
			editActivity.mediaSwitch.performClick();
			editActivity.restoreIcon.setImageDrawable(editActivity.getResources()
					.getDrawable(R.drawable.videoeditor_btn_undo_hover));
			editActivity.mp4CutIcon.setImageDrawable(editActivity.getResources()
					.getDrawable(R.drawable.videoeditor_btn_confirm));
			// Marks that a cut exists to undo; UndoEditTask clears this flag after it restores the
			// original.
			editActivity.undoAvailable = true;
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		MP4EditActivity.showProgressDialog(editActivity);
	}

	final MP4EditActivity editActivity;
}
