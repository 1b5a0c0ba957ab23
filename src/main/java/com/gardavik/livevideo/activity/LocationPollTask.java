/*
 * Reposts itself on the activity's locationHandler every GlobalConfig.bufferSize milliseconds
 * until LocationHelper.start succeeds and a last location exists. After that it stops
 * rescheduling.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.GlobalConfig;

/**
 * Polls until a location is available
 */
final class LocationPollTask implements Runnable {
	LocationPollTask(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void run() {
		if (!LocationHelper.start(activity, 60L, 50.0F)
				|| LocationHelper.getLastLocation() == null) {
			activity.locationHandler.postDelayed(this, GlobalConfig.bufferSize);
		}
	}
}
