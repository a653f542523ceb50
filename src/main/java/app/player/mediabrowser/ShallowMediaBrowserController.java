/*
 * A no-op MediaBrowserController: the connection methods do nothing, getBrowser returns null, and
 * onConnected fails at once with IllegalStateException, so any subscriber receives an error
 * instead of a connected signal.
 */
package app.player.mediabrowser;

import android.support.v4.media.MediaBrowserCompat;

import io.reactivex.Observable;

public class ShallowMediaBrowserController implements MediaBrowserController {

    @Override
    public MediaBrowserCompat getBrowser() {
        return null;
    }

    @Override
    public void connect() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public Observable<Object> onConnected() {
        return Observable.error(new IllegalStateException("Don't expect to get anything from ShallowMediaBrowserController"));
    }
}
