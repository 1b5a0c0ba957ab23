/*
 * Reads the share dialog's two checkboxes and two text fields, stores any chosen limits on the
 * activity, then starts the live broadcast. clearCircleSettings runs first, so a box left
 * unchecked keeps whatever value that reset gives.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardavik.livevideo.R;

/**
 *  Confirm the live options
 *
 */
final class LimitConfirmListener2 implements DialogInterface.OnClickListener {
	LimitConfirmListener2(ShareCheckListener b, View v) {
		super();
		owner = b;
		view = v;
	}

	final ShareCheckListener owner;
	final View view;

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.owner.activity.clearCircleSettings();
		CheckBox c1 = (CheckBox) view.findViewById(R.id.chat_checkbox1);
		CheckBox c2 = (CheckBox) view.findViewById(R.id.chat_checkbox2);
		EditText t1 = (EditText) view.findViewById(R.id.circletitle1);
		// A blank first field falls back to "1".
		String circle = "1";
		if (t1.getText().toString() != null
				&& !t1.getText().toString().trim().equals("")) {
			circle = t1.getText().toString().trim();
		}
		EditText t2 = (EditText) view.findViewById(R.id.circletitle2);
		String count = t2.getText().toString();
		// The count defaults to 1 when the second field is blank or not a number, e.g. "abc" logs
		// a warning and keeps 1.
		int countInteger = 1;
		if (count != null && !count.trim().equals("")) {
			try {
				countInteger = Integer.parseInt(count);
			} catch (NumberFormatException e) {
				Log.w("main", "Bad circle limit: " + count);
			}
		}

		if (c2.isChecked()) {
			owner.owner.activity.circleLimit = countInteger;
		}

		try {
			// circle is trimmed above; a value that still fails to parse leaves countLimit at its
			// earlier value.
			if (c1.isChecked()) {
				owner.owner.activity.countLimit = Integer.parseInt(circle);
			}
		} catch (NumberFormatException e) {
			Log.w("main", "Bad count limit: " + circle);
		}
		// startLive runs whether or not either value parsed.
		MainActivity.startLive(owner.owner.activity);
	}
}
