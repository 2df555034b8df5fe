/*
 * Stand-in for Google Play services' fused location provider (com.google.android.gms.location),
 * which needs Google Play services, absent here: the locations of one update.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Offers no getLocations, unlike the library.
 */
public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }
}
