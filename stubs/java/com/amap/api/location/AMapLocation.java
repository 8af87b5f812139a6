package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix type: a Location plus the SDK's error state. The
 * stand-in LocationManagerProxy never produces one.
 */
public class AMapLocation extends Location {

    private final AMapLocException mException;

    public AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        mException = exception;
    }

    public AMapLocException getAMapException() {
        return mException;
    }
}
