/*
 * Opens MainFragmentActivity from a video chat message, passing POS and POS_POS as 3 and
 * NOTIFYVIEWED as 1 for that activity to read.
 */
package com.gardavik.livevideo.adapter;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.MainFragmentActivity;

final class OpenMainClickListener implements View.OnClickListener{

	final ChatMessageAdapter adapter;
	

	OpenMainClickListener(ChatMessageAdapter chatAdapter){
		this.adapter = chatAdapter;
		
	}
	
	@Override
	public final void onClick(View v){
		final Intent mainIntent = new Intent(adapter.context, MainFragmentActivity.class);
		mainIntent.putExtra("POS", 3);
		mainIntent.putExtra("POS_POS", 3);
		mainIntent.putExtra("NOTIFYVIEWED", 1);
		adapter.context.startActivity(mainIntent);

		
	}
}
