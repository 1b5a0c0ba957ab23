/*
 * When the positive button of the missing-location dialog is pressed, fills the edit screen's
 * media info with the last known longitude and latitude, formatted by LocationHelper.format, and
 * then checks the position box.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.R;

/**
 * 定位
 */
final class LocationDialogListener implements DialogInterface.OnClickListener {

	final EditClickListener owner;

	LocationDialogListener(EditClickListener editClickListener) {
		owner = editClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Location location = LocationHelper.getLastLocation();
		// With no cached location, only a toast is shown and the box stays unchecked.
		if (location == null) {
			Toast.makeText(owner.activity,
					owner.activity.getString(R.string.locate_failed), Toast.LENGTH_SHORT).show();
		} else {
			owner.activity.mediaInfo.setLongitude(LocationHelper.format
					.format(location.getLongitude()));
			owner.activity.mediaInfo.setLatitude(LocationHelper.format
					.format(location.getLatitude()));
			owner.activity.positionCheckBox.setChecked(true);
		}
	}
}
