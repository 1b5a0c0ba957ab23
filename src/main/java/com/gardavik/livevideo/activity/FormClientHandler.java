/*
 * Applies chat-screen updates from numbered messages: 1 appends a received RecordEntry, 2 to 4
 * show, advance and hide the file-transfer progress bar that FileTransferMonitor drives, 5
 * refreshes message state and 6 sends a chat message. Messages arriving once the activity is
 * finishing are dropped.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.gardavik.record.RecordEntry;

final class FormClientHandler extends Handler {
	final FormClient formClient;
	
	FormClientHandler(final FormClient formClient) {
		this.formClient = formClient;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if(formClient.isFinishing()){
			Log.e("FormClient", "tab activity is finished, return");
			return;
		}
		
		switch (msg.what) {
		case 1:{
			final RecordEntry obj = (RecordEntry) msg.obj;
			formClient.messages.add(obj);
			formClient.adapter.notifyDataSetChanged();
			break;
		}
		case 2:{
			// FileTransferMonitor sends 2 on every poll while in progress, so the bar is reset to
			// 0 of 100 only the first time it is shown.
			if(formClient.progressBar.getVisibility() == View.GONE){
				formClient.progressBar.setMax(100);
				formClient.progressBar.setProgress(0);
				formClient.progressBar.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 3:{
			formClient.progressBar.setProgress(msg.arg1);
			break;
		}	
		case 4:{
			formClient.progressBar.setVisibility(View.GONE);
			break;
		}
		case 5 : {
			String gpsInfo = (String)msg.obj;
			formClient.refreshMessageState(gpsInfo);				
		    break;
		}
		case 6 : {
			String date = (String)msg.obj;
			formClient.sendChatMessage(date);
			break;
		}
		}
	 }
}
