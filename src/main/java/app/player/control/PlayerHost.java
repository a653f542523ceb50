/*
 * Declares what the screen hosting the player provides: control visibility, the upgrade prompt,
 * the activity, the media browser and a stream of connection signals.
 */
package app.player.control;

import android.app.Activity;
import android.support.v4.media.MediaBrowserCompat;

import io.reactivex.Observable;

public interface PlayerHost {
    void onConnectionReady();

    void showControls();

    void hideControls();

    void showUpgradePrompt();

    Activity getActivity();

    Observable<Object> onConnected();

    MediaBrowserCompat getBrowser();
}
