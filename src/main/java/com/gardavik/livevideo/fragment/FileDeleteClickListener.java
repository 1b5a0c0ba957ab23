/*
 * Click handler for a row's delete control that asks for confirmation before anything is removed.
 * It keeps the file path and position so that the DeleteConfirmListener it creates can pass them
 * to the cleanup thread.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class FileDeleteClickListener implements View.OnClickListener {
	/**
	 * owner: 
	 * 		the adapter instance
	 * filePath:
	 * 		the file to be deleted
	 * position:
	 * 		the position of the file
	 */
	final LocalVideoAdapter owner;
	final String filePath;
	final int position;
	FileDeleteClickListener(LocalVideoAdapter owner, String filePath, int position) {
		this.owner = owner;
		this.filePath = filePath;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(owner.owner.getActivity())
		.setTitle(owner.owner.getString(R.string.delete_file_title))
		.setMessage(owner.owner.getString(R.string.confirm_delete_file))
		.setPositiveButton(R.string.confirm, new DeleteConfirmListener(this))
		.setNegativeButton(R.string.cancel, null)
		.create()
		.show();
	}
}
