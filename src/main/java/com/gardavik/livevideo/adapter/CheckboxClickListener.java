/*
 * Forwards a click on another view to the row's selection checkbox, so clicking that view acts the
 * same as clicking the checkbox.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

final class CheckboxClickListener implements View.OnClickListener {
	final ChatListAdapter adapter;
	final ContactViewHolder holder;
	
	CheckboxClickListener(ChatListAdapter adapter, ContactViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	public final void onClick(View view) {
		holder.selectBox.performClick();
	}
}
