/*
 * Receives the result of the settings check. Success starts location updates with the service as
 * its own listener. Failure is only logged, so the service stays connected without a fix.
 */
package app.events.location

import android.util.Log
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationSettingsResult

internal class LocationSettingsCallback(private val service: PlayServicesLocationService) : ResultCallback<LocationSettingsResult> {
    override fun onResult(result: LocationSettingsResult) {
        val status = result.status
        if (status.isSuccess) {
            PlayServicesLocationService.startUpdates(service, service)
        } else {
            // Safe calls on status keep this log line from throwing when status is null.
            Log.w(PlayServicesLocationService.tag, "request location result [" + result.status?.statusCode + "]: " + result.status?.statusMessage)
        }
    }
}
