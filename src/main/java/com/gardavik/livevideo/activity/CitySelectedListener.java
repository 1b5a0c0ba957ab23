/*
 * Stores the city picked in the location dialog's city spinner into ProfileEdit.secondLocation and
 * sets photoEdited. LocationConfirmListener reads that flag to know a city was chosen.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.AdapterView;

final class CitySelectedListener implements AdapterView.OnItemSelectedListener {
	
	final ProfileEdit activity;
	
	CitySelectedListener(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// The static counter selects the row of cityNames. ProvinceSelectedListener sets it to the
		// chosen province, so position indexes that province's cities.
		activity.secondLocation = ProfileEdit.cityNames[ProfileEdit.counter][position];
		activity.photoEdited = true;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}

}
