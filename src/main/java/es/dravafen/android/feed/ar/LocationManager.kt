/*
 * Wraps the fused location provider for one activity and passes each location fix to a lambda
 * supplied by the caller. requestLocation first drops any earlier subscription, then checks both
 * location permissions. If both are granted it registers one continuous-update callback on the
 * main looper and also asks for the last known location, forwarding each to the lambda. The only
 * shared state is the registered callback, and onPause removes it. Because the callback is also
 * replaced on every request, one instance keeps at most one active subscription.
 */
package es.dravafen.android.feed.ar

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener

/**
 * This class manage all the GPS tracking for the current activity.
 */
class LocationManager(val activity: Activity) {

    /**
     * Handle of the callback currently registered with the provider, or null when none is;
     * removeLocationUpdates needs this exact object.
     */
    private var locationCallback: LocationCallback? = null

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)

    fun onPause() {
        // Removing and nulling the callback makes a second onPause, or one without a prior
        // request, do nothing.
        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
            locationCallback = null
        }
    }

    fun onResume(onLocationProvided: (Location) -> Unit) {

        requestLocation(onLocationProvided)
    }

    fun requestLocation(onLocationProvided: (Location) -> Unit) {

        // Dropping the old callback first keeps a repeated onResume from leaving two subscriptions
        // that feed the old and new lambdas.
        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
            locationCallback = null
        }

        val permissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
        val permissionsDenied = ArrayList<String>()

        permissionsDenied.addAll(
                permissions.filter { permission ->
                    val permissionState = ContextCompat.checkSelfPermission(activity, permission)
                    permissionState != PackageManager.PERMISSION_GRANTED
                }
        )

        // If either permission is missing the method returns without asking for it, so the lambda
        // is simply never called; for example, coarse granted but fine denied gives one denied
        // entry and an early return.
        if (permissionsDenied.isNotEmpty()) {
            return
        }

        val locationRequest = LocationRequest.create()

        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        // Updates are requested every 30 s but may be delivered as often as every 10 s, the
        // fastest interval set below.
        locationRequest.setInterval(LOCATION_INTERVAL_REQUEST)
        locationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL)
        // request continuous location updates
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                result ?: return
                // Only the first location of a delivered batch is forwarded; an empty batch
                // produces no call.
                result.locations.firstOrNull()?.let {
                    onLocationProvided(it)
                }
            }
        }
        locationCallback = callback
        // Passing the main looper makes the update callback, and so onLocationProvided, run on the
        // UI thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())

        // The last known location gives the caller a fix before the first update arrives. It can
        // be null, and then nothing is forwarded. The listener is tied to the activity, so it is
        // dropped when the activity stops.
        fusedLocationClient.lastLocation.addOnSuccessListener(activity, object : OnSuccessListener<Location> {
            override fun onSuccess(result: Location?) {
                result ?: return
                onLocationProvided(result)
            }
        })
    }

    companion object {

        /**
         * Interval at which to check for location updates in milliseconds.
         */
        private const val LOCATION_INTERVAL_REQUEST = 30000L

        /**
         * Fastest interval at which your app can handle location updates in milliseconds.
         */
        private const val LOCATION_FASTEST_INTERVAL = 10000L
    }
}
