/*
 * Trims the edited text into the static MainActivity.videoTitle, shows it in the title view and
 * saves it under mainActivityVideoTitle in preferences. commit writes synchronously on the calling
 * thread.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

/**
 *  Update the title
 *  Store title to SharedPreferences
 *
 */
final class TitleEditListener implements DialogInterface.OnClickListener {
	TitleEditListener(MainActivity a, EditText e) {
		super();
		activity = a;
		text = e;
	}

	final MainActivity activity;
	final EditText text;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String modifiedText = text.getText().toString();
		if (modifiedText != null) {
			MainActivity.videoTitle = modifiedText.trim();
		}
		activity.titleView.setText(MainActivity.videoTitle);

		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putString("mainActivityVideoTitle", MainActivity.videoTitle);
		editor.commit();
	}
}
