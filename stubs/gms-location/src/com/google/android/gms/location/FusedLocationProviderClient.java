/*
 * Stand-in for Google Play services' fused location provider (com.google.android.gms.location),
 * which needs Google Play services, absent here: the client, answering from Android's own
 * LocationManager (GPS, then network).
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known location, or null when the device has none. */
    public Task<Location> getLastLocation() {
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return Tasks.forResult(last);
    }

    /**
     * Each new GPS fix goes to the callback on the looper (the main one when null). As with the
     * service, a callback has one request: asking again with it replaces the earlier one.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (callback.listener == null) {
            callback.listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
        // GPS only, unlike the fused service; priority, fastest interval and max wait time are
        // ignored.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, callback.listener,
                looper != null ? looper : Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    /** Ends the updates that go to the callback. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) manager.removeUpdates(callback.listener);
        return Tasks.forResult(null);
    }
}
