/*
 * Floating-menu button that opens TabMainActivity as a new task with POS 1 and POS_POS 4. It then
 * collapses the menu by showing the main button again and hiding the button group.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.TabMainActivity;

final class CaseClickListener implements View.OnClickListener {
	
	final TopFloatService service;
	
	CaseClickListener(TopFloatService paramTopFloatService) {
		service = paramTopFloatService;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent =new Intent(service.getApplicationContext(), TabMainActivity.class);
	    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    localIntent.putExtra("POS", 1);
	    localIntent.putExtra("POS_POS", 4);
		service.startActivity(localIntent);
		service.mainButton.setVisibility(View.VISIBLE);
		service.buttonGroup.setVisibility(View.GONE);
	}
}
