/*
 * Handles a province picked in the location dialog. It stores the province name as firstLocation,
 * records its index in the static counter and sets genderEdited. It then refills the city spinner
 * with that province's row from cityNames.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
	final ProfileEdit activity;
	
	ProvinceSelectedListener(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		
		activity.firstLocation = ProfileEdit.provinceNames[position];
		
		ProfileEdit.counter = position;		
		
		activity.genderEdited = true;
		
		// Once the adapter is swapped, CitySelectedListener's position indexes the new province's
		// row, matching the counter set above.
		activity.cityAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,ProfileEdit.cityNames[position]);
    	
    	activity.citySpinner.setAdapter(activity.cityAdapter);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}
}
