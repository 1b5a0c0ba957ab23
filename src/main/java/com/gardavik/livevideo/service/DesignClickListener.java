/*
 * Floating-menu button that starts MainActivity in a new task with no extras. It then collapses
 * the menu, making the main button visible and hiding the button group again.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.MainActivity;

final class DesignClickListener implements View.OnClickListener {
	
	final TopFloatService service;
	
	DesignClickListener(TopFloatService paramTopFloatService) {
		service = paramTopFloatService;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent =new Intent(service.getApplicationContext(), MainActivity.class);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(localIntent);
		service.mainButton.setVisibility(View.VISIBLE);
		service.buttonGroup.setVisibility(View.GONE);
	}
}
