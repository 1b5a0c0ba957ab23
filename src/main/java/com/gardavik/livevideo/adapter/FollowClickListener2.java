/*
 * Sends the add-buddy request on click, except for a portrait click on a row whose status is
 * contacter, which mirrors the condition ProfileClickListener4 tests.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

import com.gardavik.livevideo.R;

final class FollowClickListener2 implements View.OnClickListener {
	final ChatListAdapter adapter;
	final String status;
	final String userId;

	FollowClickListener2(ChatListAdapter adapter, String status, String userId) {
		this.adapter = adapter;
		this.status = status;
		this.userId = userId;
	}
	
	public final void onClick(View view) {
		if (view.getId() != R.id.chat_portrait || status == null || !status.equals("contacter")) {
			new AddFocusTask(adapter).execute(new String[] {userId});
		}
		
	}
}
