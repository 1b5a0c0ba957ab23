/*
 * On confirmation in the online list, starts DeleteVideoTask2 with the owner's video id followed
 * by its row position as the task arguments.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;

final class OnlineDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	OnlineDeleteConfirmListener(DeleteClickListener owner) {
		this.owner = owner;
	}

	final DeleteClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int item) {
		new DeleteVideoTask2(owner.adapter)
				.execute(new Integer[] { owner.videoId, owner.position });
	}
}
