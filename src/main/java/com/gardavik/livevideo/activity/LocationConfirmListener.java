/*
 * Writes the chosen province and city onto the location button when the location dialog is
 * confirmed, then saves. genderEdited marks that a province was picked and photoEdited that a city
 * was. Each part that is missing falls back to province index 3 and that province's first city.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class LocationConfirmListener implements DialogInterface.OnClickListener {
	
	final ProfileEdit activity;

	LocationConfirmListener(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The four checks cover every combination of the two flags and none of them changes a
		// flag, so exactly one branch runs.
		if (activity.genderEdited && activity.photoEdited) {
			activity.locationButton.setText(activity.firstLocation + activity.secondLocation);
		}
		if (activity.genderEdited && !activity.photoEdited) {
			// A province without a picked city gets city row 3, entry 0, which is also stored so
			// the saved profile matches the button.
			activity.locationButton.setText(activity.firstLocation + ProfileEdit.cityNames[3][0]);	//Default city
			activity.secondLocation = ProfileEdit.cityNames[3][0];
		}
		
		if (!activity.genderEdited && activity.photoEdited) {
			activity.locationButton.setText(ProfileEdit.provinceNames[3] + activity.secondLocation);
			activity.firstLocation = ProfileEdit.provinceNames[3];
		}
		
		if (!activity.genderEdited && !activity.photoEdited) {
			activity.locationButton.setText(ProfileEdit.provinceNames[3] + ProfileEdit.cityNames[3][0]);
			activity.firstLocation = ProfileEdit.provinceNames[3];
			activity.secondLocation = ProfileEdit.cityNames[3][0];
		}
		
		ProfileEdit.saveProfile(activity);		
	}
}
