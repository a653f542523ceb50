/*
 * Decides whether location may be used. The coarse-location check must return PERMISSION_GRANTED,
 * and the network location provider must be enabled. Both are read at call time.
 */
package app.events.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

object LocationAvailability {

    private fun hasCoarseLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun isLocationEnabled(context: Context): Boolean {
        val locManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return isLocationEnabledWith(context, locManager)
    }

    /**
     * The && stops early, so the provider is not queried when permission is missing. This overload
     * lets callers pass their own LocationManager.
     */
    fun isLocationEnabledWith(context: Context, locationManager: LocationManager): Boolean {
        return hasCoarseLocationPermission(context) && isNetworkProviderEnabled(locationManager)
    }

    private fun isNetworkProviderEnabled(manager: LocationManager): Boolean {
        // Only the network provider counts; GPS is not consulted.
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
