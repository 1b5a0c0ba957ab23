/*
 * Shares an invitation with this row's recipient by running a ShareMediaTask whose other fields
 * are empty strings, -1 and 0, with a single empty string parameter.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class InviteClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final String recipient;

	InviteClickListener(ChatListAdapter adapter, String recipient) {
		this.adapter = adapter;
		this.recipient = recipient;
	}

	public final void onClick(View view) {
		ShareMediaTask sharemediatask = new ShareMediaTask(adapter.activity, "",
				-1, 0, "", "");
		sharemediatask.setRecipient(recipient);
		sharemediatask.execute(new String[] { "" });
	}
}
