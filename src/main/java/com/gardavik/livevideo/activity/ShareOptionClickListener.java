/*
 * Handles the choice from the create-live options list. Outside a call, choices 0, 1 and 3 start
 * the broadcast directly and choice 2 opens the limit dialog. Inside a call any choice cancels the
 * recording.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.livevideo.R;

/**
 *  Handle when click the create live options
 *
 */
final class ShareOptionClickListener implements DialogInterface.OnClickListener {
	ShareOptionClickListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The choice is stored even when a call is active or the value matches no case.
		activity.selectedOption = which;
		if (!activity.inCall) {
			switch (which) {
			case 0:
				MainActivity.startLive(activity);
				break;

			case 1:
				MainActivity.startLive(activity);
				break;

			case 2:
				// Both limits are reset to -1 before the dialog opens, so earlier choices do not
				// carry into it.
				activity.circleLimit = -1;
				activity.countLimit = -1;
				View limitView = LayoutInflater.from(activity).inflate(
						R.layout.dialog_limit, null);
				limitView.findViewById(R.id.radioGroupLimit);
				RadioButton check4 = (RadioButton) limitView
						.findViewById(R.id.check4);
				new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.app_name))
						.setView(limitView)
						.setPositiveButton(R.string.setTitle_OK,
								new ShareCheckListener(this, check4))
						.setNegativeButton(R.string.setTitle_Cancel,
								new LimitCancelListener2(this)).create().show();
				break;

			case 3:
				MainActivity.startLive(activity);
				break;

			default:
				break;
			}
		} else {
			activity.cancelRecording();
		}
	}
}
