/*
 * Shows a tapped notice's body in CommonDialogActivity as a one-button common dialog. It then
 * removes the notice and empties messageBodies, closing the overlay and stopping
 * NoticeMessageService when no notice remains.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.CommonDialogActivity;

final class PvClickListener implements View.OnClickListener {
	
	final NoticeAdapter adapter;
	final int position;
	
	PvClickListener(NoticeAdapter paramNoticeAdapter, int paramInt) {
		adapter = paramNoticeAdapter;
		position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(adapter.service, CommonDialogActivity.class);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    localIntent.putExtra("dialogType", "common_dialog");
	    localIntent.putExtra("buttonNum", 1);
	    // The body must be read before the remove below, because removal shifts later entries and
	    // the index would then point at another notice or past the end.
	    localIntent.putExtra("messageBody", ((NoticeItem)adapter.service.messages.get(position)).body);
	    adapter.service.startActivity(localIntent);
	    adapter.service.messages.remove(position);
	    adapter.service.messageBodies.clear();
	    if (adapter.service.messages.isEmpty()) {
	      adapter.service.windowManager.removeView(adapter.service.rootView);
	      Intent localIntent2 =new Intent(GlobalConfig.getInstance(), NoticeMessageService.class);
	      adapter.service.stopService(localIntent2);
	    } else {
	    	adapter.service.adapter.notifyDataSetChanged();
	    }
	}
}
