/*
 * Takes location updates for LocationHelper from both the network and gps providers. Network
 * updates are dropped while GpsStatusListener reports a GPS fix. An accepted location has its
 * coordinates rounded to seven decimals through the shared format and is stored as lastLocation.
 * Then both listeners are removed and the request flags cleared, so each start yields at most one
 * stored update until LocationHelper.start registers again.
 */
package com.gardavik.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener
{
    final LocationHelper owner;

    GpsLocationListener(LocationHelper locatHelp)
    {
        this.owner = locatHelp;

    }

    public final void onLocationChanged(Location location)
    {

        if (location != null)
        {

            String provide = location.getProvider();

            // to detect whether has fix by GPS
            if (owner.hasFix && provide.equals("network"))
            {
                return;
            }

            try
            {

                Double longitude = Double.valueOf(location.getLongitude());
                Double latitude = Double.valueOf(location.getLatitude());

                // The format-then-parse round trip rounds the value, e.g. 12.345678912 becomes
                // "12.3456789" and then 12.3456789; the US symbols keep the decimal point
                // parseable.
                location.setLongitude(Double.parseDouble(LocationHelper.format
                        .format(longitude)));
                location.setLatitude(Double.parseDouble(LocationHelper.format
                        .format(latitude)));

            }
            catch (IllegalArgumentException e)
            {

                e.printStackTrace();
            }

            owner.lastLocation = location;

            for (Object user : owner.users.keySet())
            {

            }
            // if got geodata, remove the listening
            owner.locationManager.removeGpsStatusListener(owner.gpsListener);
            owner.locationManager.removeUpdates(owner.locationListener);
            // Clearing the flags lets the next LocationHelper.start request updates again; hasFix
            // is cleared because the status listener is gone too.
            owner.gpsRequested = false;
            owner.networkRequested = false;
            owner.hasFix = false;

        }

    }

    public final void onProviderDisabled(String s)
    {
    }

    public final void onProviderEnabled(String s)
    {

    }

    public final void onStatusChanged(String s, int i, Bundle bundle)
    {
    }

}
