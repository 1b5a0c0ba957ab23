/*
 * Floating-menu button that starts TabMainActivity as a new task with only POS 1 set, leaving
 * POS_POS out. It then collapses the floating menu by making the main button visible and hiding
 * the button group.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.TabMainActivity;

final class IntroClickListener implements View.OnClickListener {
	
	final TopFloatService service;
	
	IntroClickListener(TopFloatService paramTopFloatService) {
		service = paramTopFloatService;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent =new Intent(service.getApplicationContext(), TabMainActivity.class);
		localIntent.putExtra("POS", 1);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(localIntent);
		service.mainButton.setVisibility(View.VISIBLE);
		service.buttonGroup.setVisibility(View.GONE);
	}
}
