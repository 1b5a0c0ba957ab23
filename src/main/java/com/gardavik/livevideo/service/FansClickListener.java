/*
 * Opens FriendsRelatedActivity with type "fans" and an httpUrl built for the stored user when a
 * fans notice is tapped. It then removes that notice from the floating list, closing the overlay
 * and stopping NoticeMessageService once the list is empty.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.FriendsRelatedActivity;
import com.gardavik.livevideo.config.AppConfig;

final class FansClickListener implements View.OnClickListener {
	
	final NoticeAdapter adapter;
	final int position;
	
	FansClickListener(NoticeAdapter paramNoticeAdapter, int paramInt) {
		adapter = paramNoticeAdapter;
		position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(adapter.service, FriendsRelatedActivity.class);
	    // FLAG_ACTIVITY_NEW_TASK is needed because the context starting
	    // the activity is a Service.
	    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    String str1 = (String)AppConfig.getSharedValue(21);
	    localIntent.putExtra("type", "fans");
	    // The URL is the string stored under shared key 21, then the list path, then the stored
	    // username. Uri.encode percent-escapes the username so spaces or '&' cannot break the
	    // query; for example, "a b" becomes "a%20b".
	    String str2 = str1 + "ajx/onefanslist.do?user.userId=" + android.net.Uri.encode(((SharedPreferences)AppConfig.getSharedValue(6)).getString("username_title", null));
	    localIntent.putExtra("httpUrl", str2);
	    adapter.service.startActivity(localIntent);
	    adapter.service.messages.remove(position);
	    if (adapter.service.messages.isEmpty()) {
	      adapter.service.windowManager.removeView(adapter.service.rootView);
	      Intent localIntent2 =new Intent(GlobalConfig.getInstance(), NoticeMessageService.class);
	      adapter.service.stopService(localIntent2);
	    }else {
	    	adapter.service.adapter.notifyDataSetChanged();
	    }
	}
}
