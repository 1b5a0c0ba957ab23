/*
 * Floating-menu button that starts SearchPersonActivity as a new task and then collapses the menu
 * back to the single main button by hiding the button group.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.SearchPersonActivity;

final class FaqClickListener implements View.OnClickListener {
	
	final TopFloatService service;
	
	FaqClickListener(TopFloatService paramTopFloatService) {
		service = paramTopFloatService;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent =new Intent(service.getApplicationContext(), SearchPersonActivity.class);
	    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    service.startActivity(localIntent);
	    service.mainButton.setVisibility(View.VISIBLE);
	    service.buttonGroup.setVisibility(View.GONE);
	}
}
