/*
 * Static singleton that manages location listening. start creates the instance and fetches the
 * LocationManager. It then registers one shared GpsLocationListener for the network and gps
 * providers, plus a GpsStatusListener for gps. The request flags stop the same provider from being
 * registered twice. getLastLocation polls last-known locations from the enabled providers and
 * rounds them. stop works on a usage map and unregisters everything when the map is empty. stop
 * and getLastLocation rely on start having created the instance and manager: stop dereferences
 * them unchecked, and getLastLocation returns null without them.
 */
package com.gardavik.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helper class to get Location. Make it singleton.
 * 
 * 
 */
public final class LocationHelper
{

    private static LocationHelper instance;

    /**
     * Seven decimal places with US symbols, so both listeners and getLastLocation round the same
     * way and the text parses back with Double.parseDouble on any device locale.
     */
    public static DecimalFormat format = new DecimalFormat("0.0000000",
            new DecimalFormatSymbols(Locale.US));

    LocationManager locationManager;

    LocationListener locationListener;

    GpsStatus.Listener gpsListener;

    Location lastLocation;

    /**
     * Usage counts per key; stop locks on this map while changing it.
     */
    HashMap users;

    /**
     * Written by GpsStatusListener and read by GpsLocationListener to drop network updates while
     * GPS has a fix.
     */
    public boolean hasFix;

    /**
     * Set by start and cleared by stop or after an accepted update, so each provider is registered
     * only once at a time.
     */
    boolean networkRequested;

    boolean gpsRequested;

    public LocationHelper()
    {
        users = new HashMap();
        locationListener = new GpsLocationListener(this);
        gpsListener = new GpsStatusListener(this);
        networkRequested = false;
        gpsRequested = false;
    }

    public static void stop()
    {
        synchronized (instance.users)
        {
            Object key = null;

            Integer value = (Integer) instance.users.get(key);
            if (value != null)
            {
                value = Integer.valueOf(value.intValue() - 1);
                if (value.intValue() <= 0)
                {
                    instance.users.remove(key);
                }
            }

        }

        // Once the map is empty, both listeners are removed and all flags reset, so the next start
        // registers from scratch.
        if (instance.users.size() <= 0)
        {
            instance.networkRequested = false;
            instance.gpsRequested = false;
            instance.hasFix = false;
            instance.locationManager.removeGpsStatusListener(instance.gpsListener);
            instance.locationManager.removeUpdates(instance.locationListener);
        }
    }

    /**
     * Returns true when gps updates are registered now or already were; false when the gps
     * provider is disabled and was not requested, even if network updates were. Network updates
     * use five times the interval and ten times the distance, e.g. 1000 ms and 5 m become 5000 ms
     * and 50 m.
     */
    public static boolean start(Context context, long minTime, float minDistance)
    {
        boolean result = false;
        // String literals are interned, so every call locks the same object; the lock covers only
        // creation of the instance.
        synchronized ("GPSProvider")
        {
            if (instance == null)
            {
                instance = new LocationHelper();
            }
        }

        if (instance.locationManager == null)
        {
            instance.locationManager = (LocationManager) context
                    .getSystemService("location");
        }

        if (!instance.networkRequested
                && instance.locationManager.isProviderEnabled("network"))
        {
            instance.locationManager.requestLocationUpdates("network",
                    minTime * 5, minDistance * 10, instance.locationListener);
            instance.networkRequested = true;
        }

        if (!instance.gpsRequested
                && instance.locationManager.isProviderEnabled("gps"))
        {
            instance.locationManager.requestLocationUpdates("gps", minTime,
                    minDistance, instance.locationListener);
            instance.locationManager.addGpsStatusListener(instance.gpsListener);
            instance.gpsRequested = true;
            result = true;
        }
        else
        {
            result = instance.gpsRequested;
        }

        return result;
    }

    /**
     * Returns null when start has never run, and otherwise the cached lastLocation after
     * refreshing it from the providers.
     */
    public static Location getLastLocation()
    {

        if (instance != null && instance.locationManager != null)
        {
            boolean reset = false;
            LocationManager manager = instance.locationManager;
            List<String> providers = manager.getAllProviders();

            // once a location was found here, only the gps provider may replace it
            for (String provide : providers)
            {
                // Example: with an old lastLocation and providers passive, gps, network, a
                // non-null passive result sets reset, then gps may overwrite it, and network is
                // skipped.
                if (manager.isProviderEnabled(provide)
                        && (instance.lastLocation == null || !reset || provide
                                .equals("gps")))
                {
                    Location locTmp = manager.getLastKnownLocation(provide);
                    if (locTmp != null)
                    {
                        reset = true;
                        instance.lastLocation = locTmp;
                    }
                }
            }

            // The same rounding as the listener is applied, so cached and freshly polled values
            // come back with seven decimals.
            if (instance.lastLocation != null)
            {
                Double longitudeVal = Double.valueOf(instance.lastLocation
                        .getLongitude());
                Double latitude = Double.valueOf(instance.lastLocation.getLatitude());
                instance.lastLocation.setLongitude(Double.parseDouble(format
                        .format(longitudeVal)));
                instance.lastLocation.setLatitude(Double.parseDouble(format
                        .format(latitude)));
                
                
            }
            else
                Log.e("GPSProvider", "Can not found the provider");
        }

        return instance == null ? null : instance.lastLocation;
    }

}
