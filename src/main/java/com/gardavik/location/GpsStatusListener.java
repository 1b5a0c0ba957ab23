/*
 * Keeps LocationHelper.hasFix in step with the GPS engine: on each satellite-status event it
 * counts the satellites used in the current fix, and on GPS stop it clears the flag.
 * GpsLocationListener reads hasFix to ignore network locations while GPS has a fix.
 */
package com.gardavik.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener
{

    final LocationHelper owner;

    GpsStatusListener(LocationHelper owner)
    {
        this.owner = owner;
    }

    public final void onGpsStatusChanged(int status)
    {
        switch (status)
        {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                // Passing null asks the manager for a new GpsStatus object on every event.
                GpsStatus gpsStatus = owner.locationManager.getGpsStatus(null);
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                int i = 0;
                int used = 0;
                // The i counter caps the loop at maxSatellites + 1 iterations, however many
                // satellites the iterator returns.
                for (; iterator.hasNext() && i <= maxSatellites; ++i)
                {
                    if (iterator.next().usedInFix())
                    {
                        ++used;
                    }
                }

                // Four or more used satellites count as a fix, e.g. 3 used gives false and 4 gives
                // true.
                if (used >= 4)
                {
                    owner.hasFix = true;
                }
                else
                {
                    owner.hasFix = false;
                }

                break;

            case GpsStatus.GPS_EVENT_STOPPED:
                owner.hasFix = false;
                break;
        }
    }
}
