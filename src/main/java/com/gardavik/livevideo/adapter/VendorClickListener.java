/*
 * Handles a tap on a chat bubble. It reads the "vendor" flag, whether stored as an int or a
 * boolean, and if the message starts with the bracketed order_manager string and the flag is 1, it
 * opens OrderManagerActivity in manager mode. Otherwise, when the sender view shows "VTC365" and
 * the shown text starts with "‖", it toggles a broker view in the hosting activity that shows the
 * word after that mark.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.gardavik.record.RecordEntry;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.OrderManagerActivity;
import com.gardavik.livevideo.config.AppConfig;

final class VendorClickListener implements View.OnClickListener{
	
	final ChatMessageAdapter adapter;
	final TextView senderView;
	final TextView contentView;
	final RecordEntry message;

	VendorClickListener(ChatMessageAdapter adapter,RecordEntry rationale,TextView sender,TextView content){
		this.adapter =adapter;
		this.message = rationale;
		this.senderView = sender;
		this.contentView = content;
		
	}
	
	@Override
	public final void onClick(View v){
		final SharedPreferences settings = (SharedPreferences)AppConfig.getSharedValue(6);
		int vendor = 0;
		try{
			vendor = settings.getInt("vendor", 0);
		}catch(Exception e){
			e.printStackTrace();
			vendor = settings.getBoolean("vendor", false) ? 1 : 0;
		}
		
		if(message.text != null && message.text.startsWith("["+(adapter.context.getString(R.string.order_manager))+"]") && vendor == 1){
			final Intent intent = new Intent();
			intent.setClass(adapter.context,OrderManagerActivity.class);
			intent.putExtra("type","manager");
			adapter.context.startActivity(intent);
		}else{
			final String sender = senderView.getText().toString();
			if(sender != null && sender.equals("VTC365")){
				final String text = contentView.getText().toString();
				if(text != null && text.startsWith("‖")){
					// The name runs from just after the leading mark to the first space, or to the
					// end if there is no space; for example "‖abc def" gives "abc".
					int to = text.indexOf(" ");
					if(to < 0)
						to = text.length();
					final String name = text.substring(1, to);
					// The view is found in the hosting Activity. A tap shows it with the new name
					// if it is hidden, and hides it if it is shown.
					final TextView broker = (TextView)((Activity)adapter.context).findViewById(R.id.broker_textView);
					if(broker.getVisibility() == View.GONE){
						broker.setText(name);
						broker.setVisibility(View.VISIBLE);
					}else{
						broker.setVisibility(View.GONE);
					}
			
				}
					
			}
		}
	
	}
}
