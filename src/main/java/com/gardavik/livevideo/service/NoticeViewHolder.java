/*
 * Holds one notice row's TextView together with the NoticeMessageService it was created for.
 */
package com.gardavik.livevideo.service;

import android.widget.TextView;

public final class NoticeViewHolder {
	
	TextView textView;
	final NoticeMessageService service;
	
	public NoticeViewHolder(NoticeMessageService service) {
		this.service = service;
	}

}
