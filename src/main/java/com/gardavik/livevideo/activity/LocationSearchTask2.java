/*
 * Runnable that, while locationOn is set, starts location updates through LocationHelper and, once
 * a last location exists, shows the location_on icon and a success message. Until then it reposts
 * itself after GlobalConfig.bufferSize milliseconds and alternates between two search icons on
 * each try.
 */
package com.gardavik.livevideo.activity;

import android.graphics.drawable.Drawable;

import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

/**
 *位置搜索
 *
 */
final class LocationSearchTask2 implements Runnable
{

	final MainActivity mainActivity;
	/**
	 * Chooses which search icon the next retry shows; it starts false.
	 */
	private Boolean searchIconOn;
	
	LocationSearchTask2(MainActivity mainactivity){
		mainActivity = mainactivity;
		searchIconOn = Boolean.valueOf(false);
	}
	
	public final void run(){
		
		if(mainActivity.locationOn){
			if((LocationHelper.start(mainActivity, 60L, 50F)) && (LocationHelper.getLastLocation() != null)){
				mainActivity.locationButton.setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.location_on));
				MainActivity.showMessage(mainActivity, mainActivity.getString(R.string.location_success));
			}else{
				mainActivity.locationHandler.postDelayed(this, GlobalConfig.bufferSize);
                Drawable drawable = mainActivity.getResources().getDrawable(searchIconOn.booleanValue() ? R.drawable.location_search1:R.drawable.location_search);
                mainActivity.locationButton.setBackgroundDrawable(drawable);
                searchIconOn = Boolean.valueOf(!searchIconOn.booleanValue());
			}
		}
	}

}
