/*
 * Stand-in for Google Play services' fused location provider (com.google.android.gms.location),
 * which needs Google Play services, absent here: what receives location updates.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
