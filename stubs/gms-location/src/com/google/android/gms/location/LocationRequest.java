/*
 * Stand-in for Google Play services' fused location provider (com.google.android.gms.location),
 * which needs Google Play services, absent here: the request settings the app sets.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval, fastestInterval, maxWaitTime;
    int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Negative values pass here, while the library throws.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        maxWaitTime = millis;
        return this;
    }
}
