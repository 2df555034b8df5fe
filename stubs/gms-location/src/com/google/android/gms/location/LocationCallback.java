/*
 * Stand-in for Google Play services' fused location provider (com.google.android.gms.location),
 * which needs Google Play services, absent here: what receives location updates.
 */
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** What the client registered with LocationManager for this callback. */
    LocationListener listener;

    public void onLocationResult(LocationResult locationResult) {
    }
}
