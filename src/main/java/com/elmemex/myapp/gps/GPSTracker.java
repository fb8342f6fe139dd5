/*
 * Requests location updates from the GPS and then the network provider, each only if enabled, and
 * keeps the latest Location passed to onLocationChanged. The first non-null last-known fix seeds
 * the position, so the GPS fix wins when both providers have one. When at least one request
 * succeeded, an application lifecycle callback removes the updates once the given activity is
 * destroyed and then unregisters itself. All setup runs in the constructor; callers then read
 * canGetLocation and the coordinates.
 */
package com.elmemex.myapp.gps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.elmemex.myapp.R;

/**
 * The device's position for the network search, as the LocationManager knows it: the last fix of the GPS or the
 * network provider, whichever is enabled (GPS first), kept up to date while its activity lives. canGetLocation() is
 * false when neither provider is enabled or the location permission is missing; then showSettingsAlert() offers the
 * location settings.
 */
public class GPSTracker implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the minimum time between updates: 60000 ms, one minute.
     */
    private static final long MIN_TIME_MS = 60_000;
    /**
     * The minimum movement, in metres, before another update is sent.
     */
    private static final float MIN_DISTANCE_M = 10;

    private final Activity activity;
    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Activity activity) {
        this.activity = activity;
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The order matters: GPS is tried first, so its last-known fix is kept over the network
        // provider's.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A null manager skips both providers, leaving canGetLocation false and the position
            // unset.
            if (manager == null || !manager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                // Set only after the request succeeds; a SecurityException skips this step, so a
                // missing permission keeps it false.
                canGetLocation = true;
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the first fix found instead of letting a later provider overwrite it.
                if (last != null && location == null) {
                    location = last;
                }
            } catch (SecurityException e) {
                // no location permission: this provider gives nothing
            }
        }
        // The release is registered only when updates were requested, so removeUpdates never runs
        // for a listener that was never added.
        if (canGetLocation) {
            releaseAtDestroy(manager);
        }
    }

    private void releaseAtDestroy(LocationManager manager) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                // The callbacks fire for every activity in the app; only the tracker's own
                // activity triggers the release.
                if (a == activity) {
                    manager.removeUpdates(GPSTracker.this);
                    // Unregistering stops the application from holding this callback, and through
                    // it the tracker, after the release.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /** 0.0 until a fix is known. */
    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    /**
     * Also 0.0 before the first fix; canGetLocation can already be true while both coordinates are
     * still 0.0.
     */
    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    public void showSettingsAlert() {
        // Needs a live activity for the dialog. The positive button opens the system location
        // settings, and cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gps_settings)
                .setMessage(R.string.gps_not_enabled)
                .setPositiveButton(R.string.settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the position, whichever provider sent it.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
