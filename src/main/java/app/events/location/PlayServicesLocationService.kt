/*
 * Obtains one location fix through Play Services, then shuts itself down. When the client
 * connects, it first tries the last known location. If there is none, it checks the location
 * settings, and on success LocationSettingsCallback starts low-power updates with this object as
 * listener. The first non-null update is kept, and stop() removes updates and disconnects.
 * locationEnabled is read only once, at construction, so a permission granted later does not
 * affect this instance. The fix is exposed only through getLocation().
 */
package app.events.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

class PlayServicesLocationService(context: Context) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private val client: GoogleApiClient
    /**
     * True only between requestLocationUpdates and removeLocationUpdates. stop() uses it so it
     * never removes updates that were not requested.
     */
    private var isUpdating: Boolean = false
    /**
     * Uses low-power priority, an interval of 60000 ms, and a fastest interval of 10000 ms.
     */
    private val locationRequest: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_LOW_POWER)
            .setInterval((60 * 1000).toLong())
            .setFastestInterval((10 * 1000).toLong())
    private var lastLocation: Location? = null
    private var locationEnabled: Boolean = false

    init {
        this.locationEnabled = LocationAvailability.isLocationEnabled(context)
        client = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
    }

    /**
     * Returns the last known location
     * @return [Location] or null if unknown
     */
    fun getLocation() = lastLocation

    /**
     * Removes active location updates and disconnects the client
     */
    fun stop() {
        if (isUpdating) {
            removeLocationUpdates(this)
        }
        client.disconnect()
    }

    fun connect() {
        // Skips connecting when the client is already connected or connecting. After stop() has
        // disconnected, calling this again reconnects and runs onConnected once more.
        if (!client.isConnected && !client.isConnecting) {
            client.connect()
        }
    }

    /**
     * Builds a location settings api call to see if we can access the Location service.
     * The result is received via [LocationSettingsCallback]
     */
    private fun checkLocationSettings() {
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        LocationServices.SettingsApi
                .checkLocationSettings(client, builder.build())
                .setResultCallback(LocationSettingsCallback(this))
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        // When location is unavailable, the client is disconnected without a fix, and
        // getLocation() keeps returning null.
        if (!locationEnabled) {
            stop()
            return
        }
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(client)
        Log.d(tag, "Last known location: $lastLocation")
        // A cached fix ends the work at once. Without one, the settings check decides whether live
        // updates start.
        if (lastLocation == null) {
            checkLocationSettings()
        } else {
            stop()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.w(tag, "onConnectionFailed $connectionResult")
    }

    override fun onConnectionSuspended(i: Int) {
        Log.w(tag, "onConnectionSuspended $i")
    }

    override fun onLocationChanged(location: Location?) {
        Log.d(tag, "onLocationChanged: $location")
        // A null location still overwrites the earlier value, but only a non-null one triggers
        // stop().
        this.lastLocation = location
        if (lastLocation != null) {
            stop()
        }
    }

    private fun removeLocationUpdates(listener: LocationListener) {
        LocationServices.FusedLocationApi.removeLocationUpdates(client, listener)
        isUpdating = false
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates(listener: LocationListener) {
        LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, listener)
        isUpdating = true
    }

    companion object {
        val tag: String = "PlayServicesLocationService"

        /**
         * Lets LocationSettingsCallback start updates while requestLocationUpdates stays private.
         */
        fun startUpdates(service: PlayServicesLocationService, listener: LocationListener) {
            service.requestLocationUpdates(listener)
        }
    }
}
