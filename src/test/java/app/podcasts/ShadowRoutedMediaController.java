package app.podcasts;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.List;

/** Media controllers that receive the session's metadata (see {@link ShadowRoutedMediaSession}). */
@Implements(MediaController.class)
public class ShadowRoutedMediaController extends ShadowMediaController {
    private static final List<ShadowRoutedMediaController> CONTROLLERS = new ArrayList<>();
    private static MediaMetadata current;

    @Override
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        CONTROLLERS.add(this);
        if (current != null) {
            setMetadata(current);
        }
    }

    static void publish(MediaMetadata metadata) {
        current = metadata;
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
