/*
 * Wraps the Play Services location service. start() begins connecting, and getLocation() reports
 * its last fix as nullable coordinates.
 */
package app.events.location

import android.content.Context

class LocationManager(context: Context) {

    private val locator: PlayServicesLocationService = PlayServicesLocationService(context)

    fun getLocation(): Loc {
        val location = locator.getLocation()
        return Loc(latitude = location?.latitude, longitude = location?.longitude)
    }

    fun start() {
        locator.connect()
    }
}
