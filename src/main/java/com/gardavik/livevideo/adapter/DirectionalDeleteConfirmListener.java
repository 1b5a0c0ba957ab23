/*
 * On confirmation in the directional list, starts DeleteVideoTask with a byte flag of 0, passing
 * the owner's video id and then its row position.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;

final class DirectionalDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	DirectionalDeleteConfirmListener(DeleteClickListener owner) {
		this.owner = owner;
	}

	final DeleteClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int item) {
		new DeleteVideoTask(owner.adapter, (byte) 0)
				.execute(new Integer[] { owner.videoId, owner.position });
	}
}
