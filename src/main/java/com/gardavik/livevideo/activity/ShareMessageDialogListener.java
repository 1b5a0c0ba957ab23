/*
 * OK button of the dialog_msg_share dialog. It reads two check boxes and two text fields and
 * starts a type-0 ShareMediaTask whose arguments depend on which boxes are ticked. chat_checkbox1
 * turns on the count from circletitle1, and chat_checkbox2 turns on the time from circletitle2,
 * multiplied by 3600. An unused slot is filled with "-1".
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class ShareMessageDialogListener implements
android.content.DialogInterface.OnClickListener {
	final ShareLimitDialogListener owner;
	final View view;
	
	ShareMessageDialogListener(ShareLimitDialogListener sharelimitdiallistener, View view) {
		this.owner = sharelimitdiallistener;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.chat_checkbox1);
		CheckBox checkbox1 = (CheckBox) view.findViewById(R.id.chat_checkbox2);
		EditText edittext = (EditText) view.findViewById(R.id.circletitle1);
		String s;
		int j;
		// A blank count field becomes "1"; otherwise the text is passed on as typed, without a
		// number check.
		if (edittext.getText().toString() != null
				&& !edittext.getText().toString().trim().equals("")) {
			s = edittext.getText().toString();
		} else {
			s = "1";
		}
		edittext = (EditText) view.findViewById(R.id.circletitle2);
		if (edittext.getText().toString() != null
				&& !edittext.getText().toString().trim().equals("") && checkbox1.isChecked()) {
			// Parsed only when the time box is ticked. A blank field becomes 1, and text that
			// is not an integer closes the dialog without sharing.
			try {
				j = Integer.parseInt(edittext.getText().toString());
			} catch (NumberFormatException e) {
				return;
			}
		} else {
			j = 1;
		}
		ShareMediaTask task = new ShareMediaTask(owner.owner.activity, "",
				owner.owner.activity.liveFlag, 0,
				owner.owner.activity.videoTitle, owner.owner.activity.videoAuthor);
		// Neither box gives [vid]; time only gives [vid, "-1", j * 3600]; count only gives [vid,
		// s, "-1"]; both give [vid, s, j * 3600]. Example: both ticked with "3" and "2" sends
		// [vid, "3", "7200"].
		if (!checkbox.isChecked() && !checkbox1.isChecked()) {
			task.execute(new String[] { String
					.valueOf(owner.owner.activity.vid) });
		} else if (!checkbox.isChecked() && checkbox1.isChecked()) {
			task.execute(new String[] {
					String.valueOf(owner.owner.activity.vid), String.valueOf(-1),
					String.valueOf(j * 3600) });
		} else if (checkbox.isChecked() && !checkbox1.isChecked()) {
			task
					.execute(new String[] { String.valueOf(owner.owner.activity.vid),
							s, String.valueOf(-1) });
		} else {
			task.execute(new String[] {
					String.valueOf(owner.owner.activity.vid), s,
					String.valueOf(j * 3600) });
		}
	}
}
