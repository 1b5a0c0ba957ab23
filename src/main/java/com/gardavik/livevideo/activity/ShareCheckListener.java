/*
 * OK handler of the limit dialog. If the given radio button is checked it starts the live
 * broadcast at once. Otherwise it opens a second dialog from dialog_msg_share whose OK reads that
 * view through LimitConfirmListener2 and whose Cancel runs ShareCancelListener2.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.livevideo.R;

/**
 *  Confirm the live information
 *
 */
final class ShareCheckListener implements DialogInterface.OnClickListener {
	ShareCheckListener(ShareOptionClickListener b, RadioButton r4) {
		super();
		owner = b;
		button = r4;
	}

	final ShareOptionClickListener owner;
	final RadioButton button;

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		if (button.isChecked()) {
			MainActivity.startLive(owner.activity);
		} else {
			// The inflated view is handed to the confirm listener so it can read the fields filled
			// in there.
			View shareView = LayoutInflater.from(owner.activity).inflate(
					R.layout.dialog_msg_share, null);
			new AlertDialog.Builder(owner.activity)
					.setTitle(owner.activity.getString(R.string.app_name))
					.setView(shareView)
					.setPositiveButton(R.string.setTitle_OK,
							new LimitConfirmListener2(this, shareView))
					.setNegativeButton(R.string.setTitle_Cancel,
							new ShareCancelListener2(this)).create().show();
		}
	}
}
