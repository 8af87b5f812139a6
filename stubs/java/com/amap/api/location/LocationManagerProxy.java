package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the AMap location SDK's manager. Location is not rebuilt: a request is accepted
 * but no fix ever arrives, so the listener is never called.
 */
public class LocationManagerProxy {

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        // No location service here: nothing is delivered.
    }

    public void setGpsEnable(boolean enable) {
        // No GPS use here.
    }
}
