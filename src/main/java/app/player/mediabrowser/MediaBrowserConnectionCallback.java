/*
 * Passes the media browser's connection event on to MediaBrowserControllerImpl, handing it the
 * browser's session token so it can build the media controller.
 */
package app.player.mediabrowser;

import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;

import timber.log.Timber;

class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
    final MediaBrowserControllerImpl controller;

    MediaBrowserConnectionCallback(MediaBrowserControllerImpl controller) {
        this.controller = controller;
    }

    // Called once the browser has connected to the service.
    @Override
    public void onConnected() {
        Timber.d("onConnected");

        try {
            // A RemoteException while building the controller is only logged, so no connected
            // signal is sent for that connection.
            controller.onSessionTokenReceived(controller.browser.getSessionToken());
        } catch (RemoteException e) {
            Timber.d(e, "could not connect media controller");
        }
    }
}
