/*
 * Turns the ticked circles into a share request when the dialog's confirm button is pressed. It
 * counts the true entries in adapter.checkedFlags and shows a toast when none are ticked.
 * Otherwise it starts ShareToCirclesTask with the video id first, followed by the ids of the
 * ticked circles.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.KeyValuePair;

final class ShareConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int selectedNumber = 0;
		for (int k = 0; k < task.adapter.checkedFlags.length; k++) {
			if (task.adapter.checkedFlags[k]) {
				selectedNumber++;
			}
		}
		if (selectedNumber == 0) {
			Toast.makeText(
					task.adapter.activity,
					task.adapter.activity
							.getString(R.string.no_circle_selected),
					Toast.LENGTH_SHORT).show();
		} else {
			String selectedCircles[] = new String[selectedNumber];
			int pos = 0;
			// Flag index l matches adapter.circles index l because LoadCirclesTask built both in
			// one loop. For example, flags [true, false, true] over circles a, b, c yield params
			// {videoId, a, c}.
			for (int l = 0; l < task.adapter.checkedFlags.length; l++) {
				if (task.adapter.checkedFlags[l]) {
					selectedCircles[pos] = ((KeyValuePair) task.adapter.circles.get(l)).getKey();
					pos++;
				}
			}
			ShareToCirclesTask shareToCirclesTask = new ShareToCirclesTask(task.adapter, task.position);
			String[] params = new String[selectedNumber + 1];
			params[0] = task.videoId;
			for(int j = 0; j < selectedNumber; j++) {
				params[j+1] = selectedCircles[j];
			}					
			shareToCirclesTask.execute(params);
		}
	}

	ShareConfirmListener(LoadCirclesTask loadcirclestask)
	{
		task = loadcirclestask;
	}

	final LoadCirclesTask task;
}
