/*
 * Floating-menu button that launches TabMainActivity in a new task without any extras, then
 * returns the floating window to its collapsed state by showing mainButton and hiding buttonGroup.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.TabMainActivity;

final class FanganClickListener implements View.OnClickListener {
	
	final TopFloatService service;
	
	FanganClickListener(TopFloatService paramTopFloatService) {
		service = paramTopFloatService;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent =new Intent(service.getApplicationContext(), TabMainActivity.class);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(localIntent);
		service.mainButton.setVisibility(View.VISIBLE);
		service.buttonGroup.setVisibility(View.GONE);
	}
}
