/*
 * Shadows MediaSession so that the session's callback and handler sit in static fields.
 * ShadowRoutedTransportControls and the controller shadow send commands there through deliver().
 * Metadata set on the session is forwarded to ShadowRoutedMediaController.publish. Both shadowed
 * setters still call the real MediaSession methods through the Direct reflector.
 */
package app.podcasts;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's media session service for the tests: Robolectric's media controllers don't reach
 * a session, so the session's callback is kept here and the transport controls
 * ({@link ShadowRoutedTransportControls}) deliver each command to it on the session's handler.
 */
@Implements(MediaSession.class)
public class ShadowRoutedMediaSession extends ShadowMediaSession {
    /**
     * Static and shared with the other shadows; only the last session that set a callback receives
     * commands.
     */
    static MediaSession.Callback callback;
    static Handler handler;

    @RealObject
    private MediaSession realSession;

    @Implementation
    protected void setCallback(MediaSession.Callback cb, Handler h) {
        callback = cb;
        // A null handler is replaced by one on the main looper, so deliver() always has a handler
        // to post to.
        handler = h != null ? h : new Handler(Looper.getMainLooper());
        // The real method still receives the original h, which may be null.
        reflector(SessionReflector.class, realSession).setCallback(cb, h);
    }

    @Implementation
    protected void setMetadata(android.media.MediaMetadata metadata) {
        reflector(SessionReflector.class, realSession).setMetadata(metadata);
        ShadowRoutedMediaController.publish(metadata);
    }

    @Resetter
    public static void reset() {
        // Clears the base shadow's state along with these two fields.
        ShadowMediaSession.reset();
        callback = null;
        handler = null;
    }

    static void deliver(java.util.function.Consumer<MediaSession.Callback> command) {
        // Reads the callback once, so the posted command runs on the callback present at call
        // time. A null callback drops the command; when one is set, setCallback has also set the
        // handler.
        MediaSession.Callback target = callback;
        if (target != null) {
            handler.post(() -> command.accept(target));
        }
    }

    /**
     * Direct calls reach the real MediaSession methods and bypass these shadow implementations,
     * which would otherwise call themselves.
     */
    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback cb, Handler h);

        @Direct
        void setMetadata(android.media.MediaMetadata metadata);
    }
}
