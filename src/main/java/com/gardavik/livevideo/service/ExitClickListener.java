/*
 * Click handler for the notice overlay's exit button. It starts a background report that the
 * notices were viewed, removes the overlay window from the window manager, and then stops the
 * service.
 */
package com.gardavik.livevideo.service;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;

final class ExitClickListener implements View.OnClickListener {
	final NoticeMessageService service;

	ExitClickListener(NoticeMessageService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		new Thread(new ViewedReporter(service)).start();
		service.windowManager.removeView(service.rootView);
		Intent intent = new Intent(GlobalConfig.getInstance(),
				NoticeMessageService.class);
		service.stopService(intent);
		return;
	}
}
