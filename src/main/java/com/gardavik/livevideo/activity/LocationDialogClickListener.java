/*
 * Confirm handler of the "no location" dialog that TitleClickListener opens for the position
 * checkbox. It reads the last known location from LocationHelper. Without one it shows a short
 * failure toast; otherwise it stores the formatted longitude and latitude in cardItem and ticks
 * the checkbox, so the save step writes those coordinates.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.location.LocationHelper;

final class LocationDialogClickListener implements DialogInterface.OnClickListener {

    final TitleClickListener parentListener;

    LocationDialogClickListener(TitleClickListener parentListener) {
        super();
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {

        Location location = LocationHelper.getLastLocation();

        if (location == null) {
            Toast.makeText(parentListener.activity,
                    parentListener.activity.getString(R.string.locate_failed), Toast.LENGTH_SHORT)
                    .show();
        } else {
            parentListener.activity.cardItem.setLongitude(
                    LocationHelper.format.format(location.getLongitude()));
            parentListener.activity.cardItem.setLatitude(
                    LocationHelper.format.format(location.getLatitude()));
            parentListener.activity.positionCheckbox.setChecked(true);
        }
    }
}
