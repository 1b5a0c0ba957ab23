/*
 * Applies the title typed in the dialog. A non-blank entry is trimmed and becomes the static live
 * title, while a blank one keeps the previous title. Either way, the title view shows it and it is
 * committed to preferences.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

final class TitleConfirmListener implements DialogInterface.OnClickListener {
	final EditText editText;
	final DirectBroadcastActivity activity;

	TitleConfirmListener(DirectBroadcastActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String title = editText.getText().toString();
		if (title != null && !title.trim().isEmpty()) {
			DirectBroadcastActivity.liveTitle = title.trim();
		}
		activity.titleView.setText(DirectBroadcastActivity.liveTitle);

		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putString("DirectBroadcastActivityVideoTitle", DirectBroadcastActivity.liveTitle);
		editor.commit();
	}
}
