/*
 * Asks for confirmation before deleting a list row's video, and the list view's string tag decides
 * which confirm handler is used. The listener keeps the adapter, video id and row position, and
 * the chosen confirm listener reads them back when it starts the delete task.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class DeleteClickListener implements View.OnClickListener {

	DeleteClickListener(VideoListAdapter adapter, int videoId, int position) {
		this.adapter = adapter;
		this.videoId = videoId;
		this.position = position;
	}

	final VideoListAdapter adapter;
	final int position;
	final int videoId;

	@Override
	public void onClick(View v) {
		// Only the online and directional list tags open a dialog, so a click in any other list
		// does nothing. Cancel has a null listener, so it only closes the dialog.
		if (adapter.listView.getTag().equals("onlineVideoList")) {
			// we should delete this file on the server
			AlertDialog dialog = new AlertDialog.Builder(adapter.activity)
					.setTitle(
							adapter.activity.getString(R.string.delete_file_title))
					.setMessage(
							adapter.activity.getString(R.string.confirm_delete_file))
					.setPositiveButton(R.string.confirm,
							new OnlineDeleteConfirmListener(this))
					.setNegativeButton(R.string.cancel, null).create();
			dialog.show();
		} else if (adapter.listView.getTag().equals("directionalVideoList")) {
			// we should delete this file on the server
			AlertDialog dialog = new AlertDialog.Builder(adapter.activity)
					.setTitle(
							adapter.activity.getString(R.string.delete_file_title))
					.setMessage(
							adapter.activity.getString(R.string.confirm_delete_file))
					.setPositiveButton(R.string.confirm,
							new DirectionalDeleteConfirmListener(this))
					.setNegativeButton(R.string.cancel, null).create();
			dialog.show();
		}
	}
}
