/*
 * Floating-menu button that only collapses the menu, showing the main button and hiding the button
 * group, without starting any activity.
 */
package com.gardavik.livevideo.service;

import android.view.View;

final class RecordClickListener implements View.OnClickListener {
	
	final TopFloatService service;
	
	RecordClickListener(TopFloatService paramTopFloatService) {
		service = paramTopFloatService;
	}

	@Override
	public final void onClick(View paramView) {
		service.mainButton.setVisibility(View.VISIBLE);
		service.buttonGroup.setVisibility(View.GONE);
	}
}
