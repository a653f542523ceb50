/*
 * Shadows MediaController so that every controller built registers in a static list and gets the
 * most recent metadata the session published. ShadowRoutedMediaSession.setMetadata calls
 * publish(), which stores the metadata and pushes it to each registered controller, including
 * their change callbacks. Media button events are posted to the session's callback through
 * deliver(). The Resetter empties both statics between tests.
 */
package app.podcasts;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.List;

/** Media controllers that receive the session's metadata and hand it media buttons (see {@link ShadowRoutedMediaSession}). */
@Implements(MediaController.class)
public class ShadowRoutedMediaController extends ShadowMediaController {
    /**
     * Static, so it is shared by all controllers until reset() clears it.
     */
    private static final List<ShadowRoutedMediaController> CONTROLLERS = new ArrayList<>();
    private static MediaMetadata current;

    @Override
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        CONTROLLERS.add(this);
        // publish() reaches only controllers that are already registered, so a controller created
        // later gets the stored metadata here.
        if (current != null) {
            setMetadata(current);
        }
    }

    /** A media button (MediaButtonReceiver's, from the notification) reaches the session as the system hands it on. */
    @Implementation
    protected boolean dispatchMediaButtonEvent(KeyEvent event) {
        ShadowRoutedMediaSession.deliver(callback -> callback.onMediaButtonEvent(
                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event)));
        return true;
    }

    static void publish(MediaMetadata metadata) {
        current = metadata;
        // Loops over a copy, so a metadata callback that creates a new controller cannot change
        // the list while it is being looped over.
        for (ShadowRoutedMediaController controller : new ArrayList<>(CONTROLLERS)) {
            controller.setMetadata(metadata);
            controller.executeOnMetadataChanged(metadata);
        }
    }

    @Resetter
    public static void reset() {
        CONTROLLERS.clear();
        current = null;
    }
}
