/*
 * When a failed message is tapped, sends message code 6 with the bubble's current text to
 * FormClient's static handler. This happens only when GlobalConfig.debugEnabled is set; otherwise
 * the tap does nothing.
 */
package com.gardavik.livevideo.adapter;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.FormClient;

final class ResendClickListener implements View.OnClickListener{

	final ChatMessageAdapter adapter;

	ResendClickListener(ChatMessageAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v){
		if (GlobalConfig.debugEnabled) {
			Message message = new Message();
			message.what = 6;
			message.obj = ((TextView) v)
					.getText().toString();
			FormClient.messageHandler.sendMessage(message);
		}

		
	}
	
}
