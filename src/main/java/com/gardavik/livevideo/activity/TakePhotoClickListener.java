package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the camera app into the portrait file. The result comes back to
 * onActivityResult under request code 2, which crops that file.
 */
final class TakePhotoClickListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final String portraitPath;

	TakePhotoClickListener(ProfileEdit edit) {
		this.activity = edit;
		this.portraitPath = edit.portraitPath;
	}

	TakePhotoClickListener(VtcProfile profile) {
		this.activity = profile;
		this.portraitPath = profile.portraitPath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File file = new File(portraitPath);
		// The camera app does not create missing folders.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 2);
	}
}
