/*
 * Retry button of the no-location dialog opened by SharePictureClickListener. It asks
 * LocationHelper for the last known location again. On success it stores the formatted longitude
 * and latitude strings on the activity and ticks the position checkbox; with no location it shows
 * a locate-failed toast and leaves the checkbox unticked.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.location.LocationHelper;

final class LocationRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    final SharePictureClickListener owner;

    LocationRetryListener(SharePictureClickListener sharepictureclicklistener)
    {
        owner = sharepictureclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Location location = LocationHelper.getLastLocation();
        if(location == null)
        {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.locate_failed), Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            owner.activity.longitude = LocationHelper.format.format(location.getLongitude());
            owner.activity.latitude = LocationHelper.format.format(location.getLatitude());
            owner.activity.positionCheckBox.setChecked(true);
            return;
        }
    }
}
