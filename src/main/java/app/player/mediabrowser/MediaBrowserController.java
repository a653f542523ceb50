/*
 * Declares the lifecycle of a media browser connection: build it, connect, disconnect, and observe
 * when it is ready.
 */
package app.player.mediabrowser;

import android.support.v4.media.MediaBrowserCompat;

import io.reactivex.Observable;

public interface MediaBrowserController {

    MediaBrowserCompat getBrowser();

    void connect();

    void start();

    void stop();

    Observable<Object> onConnected();
}
