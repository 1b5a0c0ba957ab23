/*
 * Handles any item chosen in the long-press dialog without checking which one: it copies the
 * pressed bubble's trimmed text to the clipboard and shows a short copy_notice toast.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.gardavik.livevideo.R;

final class CopyItemClickListener implements DialogInterface.OnClickListener{
	
	final ChatLongClickListener parent;
	
	CopyItemClickListener(ChatLongClickListener obj){
		this.parent = obj;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which){
		
		ChatMessageAdapter.copyToClipboard(parent.textView.getText()
				.toString(), parent.adapter.context);
		Toast.makeText(parent.adapter.context,parent.adapter.context.getString(R.string.copy_notice), Toast.LENGTH_SHORT)
				.show();

		
	}
}
