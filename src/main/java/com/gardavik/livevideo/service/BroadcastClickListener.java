/*
 * Handles a tap on a broadcast notice in the floating notice list. It calls the service's
 * broadcast handler, opens MainFragmentActivity with POS and POS_POS both set to 3, and then
 * removes the tapped entry. After that it either takes the overlay down or refreshes the list.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.MainFragmentActivity;

final class BroadcastClickListener implements View.OnClickListener {
	
	final NoticeAdapter adapter;
	final int position;
	
	BroadcastClickListener(NoticeAdapter paramNoticeAdapter, int paramInt) {
		adapter = paramNoticeAdapter;
		position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		NoticeMessageService.handleBroadcastNotice(adapter.service);
		Intent localIntent = new Intent();
		localIntent.setClass(adapter.service, MainFragmentActivity.class);
		localIntent.putExtra("POS", 3);
		localIntent.putExtra("POS_POS", 3);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.service.startActivity(localIntent);
		// Removal is by index, so position must still match the entry's place in messages when the
		// tap arrives.
		adapter.service.messages.remove(position);
		if (adapter.service.messages.isEmpty()) {
		  adapter.service.windowManager.removeView(adapter.service.rootView);
		  Intent localI =new Intent(GlobalConfig.getInstance(), NoticeMessageService.class);
		  adapter.service.stopService(localI);
		}else {
			adapter.service.adapter.notifyDataSetChanged();
		}
	}
}
