/*
 * Opens MainFragmentActivity with POS 1 and POS_POS 0 when a chat notice in the floating list is
 * tapped, then removes that notice from the service's messages.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.MainFragmentActivity;

final class ChatClickListener implements View.OnClickListener {
	
	final NoticeAdapter adapter;
	final int position;
	
	ChatClickListener(NoticeAdapter paramNoticeAdapter, int paramInt) {
		adapter = paramNoticeAdapter;
		position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent();
		if (GlobalConfig.inCall) {
			localIntent.setClass(adapter.service, MainFragmentActivity.class);
			localIntent.putExtra("POS", 1);
			localIntent.putExtra("POS_POS", 0);
		} else {
			localIntent.setClass(adapter.service, MainFragmentActivity.class);
			localIntent.putExtra("POS", 1);
			localIntent.putExtra("POS_POS", 0);
		}
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.service.startActivity(localIntent);
		adapter.service.messages.remove(position);
		// Once the last notice is gone, the root view is removed from the window manager before
		// NoticeMessageService is stopped. While notices remain, notifyDataSetChanged redraws the
		// list without the removed row.
		if (adapter.service.messages.isEmpty()) {
		  adapter.service.windowManager.removeView(adapter.service.rootView);
		  Intent localI =new Intent(GlobalConfig.getInstance(), NoticeMessageService.class);
		  adapter.service.stopService(localI);
		}else {
			adapter.service.adapter.notifyDataSetChanged();
		}
	}
}
