/*
 * Keeps the latest location fix from the platform LocationManager so callers can read latitude,
 * longitude and altitude. startUpdates checks coarse permission, picks the best enabled provider
 * and registers the inner listener, which replaces the stored fix on each update; stopUpdates
 * unregisters it.
 */
package com.mibevo.LmiDeviceManager

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log

/**
 * Context.checkSelfPermission, used in startUpdates, exists only from API 23.
 */
@TargetApi(Build.VERSION_CODES.M)
class LmiLocationManager(context: Context) {
    private val appContext: Context = context.applicationContext
    private val locationListener: LocationListener = LocationListener()
    /**
     * Assigned in init, which runs after appContext above is initialized.
     */
    private val locationManager: LocationManager

    private var location: Location? = null

    @SuppressLint("MissingPermission")
    fun startUpdates() {
        Log.d(TAG, "Starting location manager updates")

        if (appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "No coarse permission")
            return
        }

        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_COARSE
        criteria.isAltitudeRequired = false
        criteria.isBearingRequired = false
        criteria.isCostAllowed = true
        criteria.powerRequirement = Criteria.POWER_LOW
        // Passing true limits the choice to enabled providers; null means none qualifies.
        val provider = locationManager.getBestProvider(criteria, true)
        if (provider == null) {
            Log.e(TAG, "No provider")
            return
        }
        Log.d(TAG, "Best provider: $provider")

        // Zero time and distance ask for every update; a null looper delivers callbacks on the
        // calling thread's looper.
        locationManager.requestLocationUpdates(provider, 0, 0f, locationListener, null)
    }

    fun stopUpdates() {
        locationManager.removeUpdates(locationListener)
    }

    /**
     * Reads 0.0 until a fix arrives, the same as a real zero coordinate.
     */
    val latitude: Double
        get() = location?.latitude ?: 0.0

    val longitude: Double
        get() = location?.longitude ?: 0.0

    val altitude: Double
        get() = location?.altitude ?: 0.0

    inner class LocationListener : android.location.LocationListener {
        override fun onLocationChanged(location: Location) {
            Log.d(TAG, "Location update: latitude = " + location.latitude + ", longitude = " + location.longitude + ", altitude = " + location.altitude)
            // The qualified this is needed because the parameter shadows the outer field.
            this@LmiLocationManager.location = location
        }
    }

    companion object {
        private const val TAG = "LmiLocationManager"
    }

    init {
        Log.d(TAG, "Constructing location manager")

        locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        Log.d(TAG, "Finished constructing location manager")
    }
}
