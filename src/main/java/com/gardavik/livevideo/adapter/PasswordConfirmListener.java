/*
 * Handles the OK button of the watch-password dialog opened from the share model menu, reading the
 * text typed into the dialog's title_edit field.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gardavik.livevideo.R;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
	PasswordConfirmListener(ShareModelItemClickListener owner, View pwDialog) {
		this.owner = owner;
		passwordDialog = pwDialog;
	}

	final View passwordDialog;

	final ShareModelItemClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int item) {
		String editedPassword = ((EditText) passwordDialog
				.findViewById(R.id.title_edit)).getText()
				.toString();

		// An empty or whitespace-only entry only shows a toast. Otherwise ModifyPasswordTask gets
		// the row position, the video id and the untrimmed password, in that order, as strings.
		if (editedPassword == null
				|| editedPassword.trim().equals("")) {
			Toast.makeText(
					owner.owner.adapter.activity,
					owner.owner.adapter.activity.getString(R.string.watch_password_null),
					Toast.LENGTH_SHORT).show();
		} else {
			// modify password on server
			new ModifyPasswordTask(owner.owner.adapter)
					.execute(new String[] { "" + owner.owner.position,
							"" + owner.owner.videoId, editedPassword });
		}
	}

}
