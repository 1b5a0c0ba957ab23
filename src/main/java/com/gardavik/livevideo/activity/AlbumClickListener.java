package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picks a picture from the album. The result comes back to onActivityResult under request code 1,
 * which crops it.
 */
final class AlbumClickListener implements DialogInterface.OnClickListener {

	final Activity activity;

	AlbumClickListener(ProfileEdit edit) {
		this.activity = edit;
	}

	AlbumClickListener(VtcProfile profile) {
		this.activity = profile;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}
}
