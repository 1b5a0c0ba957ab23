/*
 * When a delete is confirmed, shows a progress dialog and starts a FileCleanupThread with the file
 * path, list position, that dialog and the fragment's delete handler.
 */
package com.gardavik.livevideo.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.FileCleanupThread;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final FileDeleteClickListener owner;
	DeleteConfirmListener(FileDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProgressDialog pd =  new ProgressDialog(owner.owner.owner.getActivity());
		pd.setTitle(owner.owner.owner.getString(R.string.deleting_title));
		pd.setMessage(owner.owner.owner.getString(R.string.deleting_message));
		// The dialog cannot be cancelled by the user; it is handed to the cleanup thread instead.
		pd.setCancelable(false);
		pd.show();
		new FileCleanupThread(owner.filePath, owner.position, pd, LocalVideoFragment.deleteHandler).start();
	}
}
