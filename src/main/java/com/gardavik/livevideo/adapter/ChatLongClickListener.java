/*
 * Shows a copy dialog when a chat bubble is long-pressed, with items from R.array.copy; picking an
 * item goes to CopyItemClickListener.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.gardavik.livevideo.R;

final class ChatLongClickListener implements View.OnLongClickListener{
	
	final ChatMessageAdapter adapter;
	final TextView textView;

 
	ChatLongClickListener(ChatMessageAdapter adapter,TextView textView){
		
		this.adapter = adapter;
		this.textView = textView;
	}
	
	@Override
	public final boolean onLongClick(View v){
		 final AlertDialog dialog = new AlertDialog.Builder(adapter.context)
			.setTitle(R.string.operate)
			.setNegativeButton(R.string.cancel, null)
			.setItems(R.array.copy, new CopyItemClickListener(this)).create();
		
		 // Only the cancel button or back closes the dialog; a tap outside it does nothing.
		 dialog.setCanceledOnTouchOutside(false);
		 dialog.show();
		
		
		// Returning true consumes the long press.
		return true;
		
	}
}
