/*
 * AsyncTask that undoes a cut by deleting delete.mp4 and tmpcut.mp4. On success it clears the
 * background track, and if the editor is not already on 1.mp4, it reloads the card item from the
 * stream's folder and rebuilds the editor.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardavik.livevideo.R;

import java.io.File;

/**
 * 撤销编辑任务
 * 
 */
final class UndoEditTask extends AsyncTask {
	final MP4EditActivity editActivity;

	private UndoEditTask(MP4EditActivity mp4editactivity) {
		editActivity = mp4editactivity;
	}

	UndoEditTask(MP4EditActivity mp4editactivity, byte byte0) {
		this(mp4editactivity);
	}

	/**
	 * Returns null as soon as an existing file fails to delete, so a failure on delete.mp4 leaves
	 * tmpcut.mp4 in place; missing files count as removed.
	 */
	protected final Object doInBackground(Object[] aobj) {
		String s = null;
		File file = new File((new StringBuilder()).append(editActivity.dir)
				.append("/delete.mp4").toString());
		if (file.exists() && !file.delete()) {
			return s;
		}
		file = new File((new StringBuilder()).append(editActivity.dir)
				.append("/tmpcut.mp4").toString());
		if (file.exists() && !file.delete()) {
			return s;
		}
		s = "ok";

		return s;
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		super.onPostExecute(s);
		MP4EditActivity.dismissProgressDialog(editActivity);
		if (s != null) {
			editActivity.pendingSeek = false;
			editActivity.counter = 0;
			editActivity.stopBgm();
			// A stream ending in 1.mp4 needs no reload. Any other stream, such as dir/tmpcut.mp4,
			// is replaced by the card item loaded from its folder, here dir.
			if (!editActivity.cardItem.getStreamUrl().endsWith("1.mp4")) {
				editActivity.releasePlayer();
				s = editActivity.cardItem.getStreamUrl();
				s = s.substring(0, s.lastIndexOf("/"));
				editActivity.cardItem = MP4EditActivity.loadCardItem(s);
				try {
					// If the length fails to parse, durationSeconds keeps its previous value. Only
					// a negative value is reported as a play error, and that skips the rebuild.
					editActivity.durationSeconds = (int) Float.parseFloat(editActivity.cardItem
							.getVideoLength());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (editActivity.durationSeconds < 0)
					Toast.makeText(editActivity,
							editActivity.getString(R.string.play_error), Toast.LENGTH_SHORT)
							.show();
				else {
					editActivity.setupEditor(editActivity.durationSeconds, editActivity.cardItem.getTitle());
					editActivity.mediaSwitch.performClick();
					editActivity.restoreIcon
							.setImageDrawable(editActivity.getResources()
									.getDrawable(R.drawable.videoeditor_btn_undo));
					editActivity.undoAvailable = false;
				}
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		MP4EditActivity.showProgressDialog(editActivity);
	}
}
