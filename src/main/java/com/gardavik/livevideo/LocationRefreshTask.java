/*
 * Starts location updates through LocationHelper on each run and, while no last-known fix exists,
 * reposts itself on GlobalConfig.handler after GlobalConfig.bufferSize; once a fix exists it reads
 * the coordinates and provider and formats them with LocationHelper.format.
 */
package com.gardavik.livevideo;

import android.content.Context;
import android.location.Location;

import com.gardavik.location.LocationHelper;

final class LocationRefreshTask implements Runnable {

	final GlobalConfig config;

	LocationRefreshTask(GlobalConfig config) {
		this.config = config;
	}
	
	@Override
	public final void run() {
		Context c = config.getApplicationContext();
		// The two arguments are passed unchanged to LocationHelper.start on every run, including
		// each retry.
		LocationHelper.start(c, 1000L, 5000.0F);
		if(LocationHelper.getLastLocation() == null) {
			// Reposts this same instance, so the retry loop ends only when getLastLocation returns
			// non-null.
			GlobalConfig.handler.postDelayed(this, GlobalConfig.bufferSize);
		}else {
			Location location = LocationHelper.getLastLocation();
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			String provider = location.getProvider();

			String lngStr = LocationHelper.format.format(longitude);
			String latStr = LocationHelper.format.format(latitude);
		}
	}
}
