/*
 * Looks up the device's last known location through a Play services GoogleApiClient and reports it
 * to a LocationCallback as latitude,longitude text, or as a failure with a short reason.
 * requestLocation answers at once from the static cache or on missing permission; otherwise it
 * connects the client, and the connection callbacks report the outcome later and disconnect. Every
 * failure resets the cache to empty, so the next request tries again.
 */
package adserver.optout;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface LocationCallback {
        void onLocationResult(boolean success, String message);
    }

    /**
     * Location will only be retrieved once if already cached
     */
    private static String cachedLocation;

    private LocationCallback callback;

    private GoogleApiClient client;

    public LocationProvider(LocationCallback callback) {
        this.callback = callback;
    }

    private void disconnectClient() {
        if (client != null) {
            client.unregisterConnectionCallbacks(this);
            client.unregisterConnectionFailedListener(this);
            client.disconnect();
        }
    }

    /*package*/ void requestLocation(Context context) {

        // Return cached location if any
        if (!TextUtils.isEmpty(cachedLocation)) {
            // Answers synchronously from inside requestLocation using the static cache, which
            // holds text such as "48.8,2.3" after a success; after failures it is empty and a new
            // lookup runs.
            callback.onLocationResult(true, cachedLocation);
            return;
        }

        // Check user permission
        if (context.getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName() )
                != PackageManager.PERMISSION_GRANTED
           &&
            context.getPackageManager().checkPermission(
                 Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName() )
                 != PackageManager.PERMISSION_GRANTED) {

            // Reached only when fine and coarse permission are both missing; either one alone is
            // enough to proceed.
            cachedLocation = "";
            callback.onLocationResult(false, "No permission");
            return;
        }

        // Create GooglePlay API Client
        client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Launch the connection/location process
        client.connect();
    }

    // GooglePlay API Client connection callbacks
    @Override
    public void onConnected(Bundle connectionHint) {

        // Runs after client.connect in requestLocation succeeds; getLastLocation can return null
        // when no fix is known, which is reported as "Null location".
        try {
            Location location = LocationServices.FusedLocationApi.getLastLocation(client);
            if (location != null) {
                cachedLocation = location.getLatitude() + "," + location.getLongitude();
                callback.onLocationResult(true, cachedLocation);
            } else { // no location detected
                cachedLocation = "";
                callback.onLocationResult(false, "Null location");
            }
        } catch (Throwable throwable) {
            cachedLocation = "";
            callback.onLocationResult(false, "Exception " + throwable.toString());
        }
        // Runs after every outcome, releasing the client and unregistering this object so it gets
        // no further callbacks.
        disconnectClient();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        cachedLocation = "";
        callback.onLocationResult(false, "Connection failed");
        disconnectClient();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        cachedLocation = "";
        callback.onLocationResult(false, "Connection suspended");
        disconnectClient();
    }
}
