/*
 * Reads the typed watch password from the dialog view and, if it is not empty, starts an offline
 * upload in mode 4 with the password set on the card. An empty entry shows an error dialog whose
 * button is handled by ErrorDismissListener.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

final class WatchPasswordConfirmListener implements DialogInterface.OnClickListener {
	/** 
	 * parent: shareOptionsListener instance
	 * dialogView: the view refer to watch password dialog
	 */
	final ShareOptionsListener parent;
	final View dialogView;
	WatchPasswordConfirmListener(ShareOptionsListener parent, View dialogView) {
		this.parent = parent;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText edit = (EditText)dialogView.findViewById(R.id.title_edit);
		// Input that is only whitespace trims to length 0 and takes the error branch.
		String title = edit.getText().toString().trim();
		if(title != null && title.length() > 0)
		{
			title = title.trim();

			// Unlike the other share paths, no card number or latitude is set here; the password
			// is the only added field.
			CardItem cardItem = new CardItem(parent.parent.type, 0, parent.parent.userId, parent.parent.videoInfo, parent.parent.path, parent.parent.dir, parent.parent.url, parent.parent.coverUrl,
					parent.parent.description, parent.parent.tags, parent.parent.location, parent.parent.width, parent.parent.height, 0, parent.parent.shareModel,
					1, parent.parent.integrity, parent.parent.token, parent.parent.uid, parent.parent.longitude, null);
			cardItem.setPassword(title);

			// Always uses the offline thread, whether or not 1.mp4 exists.
			new UploadOfflineVideoThread(cardItem, parent.parent.dir + "/media.info", 4, null, LocalVideoFragment.progressHandler).start();
			LocalVideoFragment.uploadingCount++;
		}
		else
		{
			new AlertDialog.Builder(parent.parent.owner.owner.getActivity())
			.setTitle(parent.parent.owner.owner.getString(R.string.error_title))
			.setMessage(parent.parent.owner.owner.getString(R.string.watch_password_null))
			.setPositiveButton(R.string.confirm, new ErrorDismissListener(this))
			.create()
			.show();
		}
	}
}
