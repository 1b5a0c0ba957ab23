/*
 * Acts on the chosen entry of the share model menu. The first two entries change the share model
 * on the server, the third loads share circles for the video, and the fourth asks for a watch
 * password.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.gardavik.livevideo.R;

final class ShareModelItemClickListener implements
		DialogInterface.OnClickListener {
	ShareModelItemClickListener(ShareModelClickListener owner) {
		this.owner = owner;
	}

	final ShareModelClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int item) {
		String tag = "you select:" + item
				+ " text is:"
				+ owner.adapter.activity.getResources().getStringArray(
						R.array.online_video_share_model_items)[item];

		// Only indexes 0 to 3 are acted on. Entries 0 and 1 send item + 1, so share model 1 or 2,
		// along with the position and video id, to ModifyShareModelTask.
		if (item >= 0 && item <= 3) {
			if (item == 3) {
				LayoutInflater inflater = LayoutInflater
						.from(owner.adapter.activity);
				View passwordDialog = inflater.inflate(
						R.layout.dialog,
						null);
				// The inflated dialog view is passed to PasswordConfirmListener so that it reads
				// the typed password from this same view.
				AlertDialog.Builder adb = new AlertDialog.Builder(
						owner.adapter.activity)
						.setTitle(
								owner.adapter.activity
										.getString(R.string.set_watch_password))
						.setView(passwordDialog)
						.setPositiveButton(R.string.setTitle_OK,
								new PasswordConfirmListener(this, passwordDialog));
				adb.setNegativeButton(R.string.setTitle_Cancel, null);
				adb.create().show();
			} else if (item == 2) {
				new LoadCirclesTask(owner.adapter).execute(new String[] { ""
						+ owner.videoId });
			} else {
				// modify share model on server
				new ModifyShareModelTask(owner.adapter)
						.execute(new String[] { "" + owner.position,
								"" + owner.videoId, "" + (item + 1) });
			}
		}
	}
}
