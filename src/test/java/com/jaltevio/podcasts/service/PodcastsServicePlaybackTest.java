/*
 * Drives podcast episodes through the media browser service under Robolectric and checks three
 * things after each transport command: the session's playback state and metadata, the main
 * screen's mini player, and the media notification. setUp starts the content server and passes
 * three episode audio addresses to ProgramStart.deviceLoadsAudio. It then opens the podcast topic,
 * waits for the activity's media controller, and subscribes to the browser root until four
 * children arrive. The service answers asynchronously, so each test sends commands through the
 * controller's transport controls and then polls with awaitState or ProgramStart.await. tearDown
 * stops the server.
 */
package com.jaltevio.podcasts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.podcasts.ShadowRoutedMediaSession;
import app.podcasts.ShadowRoutedMediaController;
import app.podcasts.ShadowRoutedTransportControls;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

/** An episode plays through the media browser service; the session, the main screen's controls and the notification follow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutedMediaController.class, ShadowRoutedTransportControls.class})
public class PodcastsServicePlaybackTest {

    // One server host per test instance: setUp starts it with serve and tearDown shuts it with
    // stop.
    private final ProgramStart host = new ProgramStart();
    private Application app;
    private MainMirrorActivity main;
    private MediaControllerCompat controller;
    // Filled only by the subscription callback below, which replaces its contents on every
    // onChildrenLoaded.
    private final List<MediaBrowserCompat.MediaItem> episodes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, and host.content.baseUrl() carries the chosen
        // one, so the audio addresses must be built after this call.
        host.serve(0);
        for (String key : new String[]{"briefing-101", "briefing-102", "briefing-103"}) {
            // One address per episode key, each under the served audio/ path, for example
            // audio/briefing-101.wav.
            ProgramStart.deviceLoadsAudio(host.content.baseUrl() + "audio/" + key + ".wav");
        }
        main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        ProgramStart.openPodcastTopic(main);
        // The controller is read only once the activity reports one; reading it before then would
        // give null.
        ProgramStart.await("the media controller", () -> MediaControllerCompat.getMediaController(main) != null);
        controller = MediaControllerCompat.getMediaController(main);
        // Subscribing to the browser's root lists the episodes whose media ids the tests play and
        // skip between.
        main.getBrowser().subscribe(main.getBrowser().getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                // Clearing first keeps a repeated callback from doubling the list.
                episodes.clear();
                episodes.addAll(children);
            }
        });
        // Four children are expected although three audio files were registered; the second test
        // reaches a fourth item, id 201, by skipping.
        ProgramStart.await("the episodes", () -> episodes.size() == 4);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void playPauseSeekNextAndAMissingAudioThroughTheService() throws Exception {
        // The mini player container; isShown is true while an episode plays and false after the
        // error further down.
        View controls = main.findViewById(R.id.main_mini_player_container);
        assertEquals("Thursday briefing", episodes.get(0).getDescription().getTitle().toString());

        // Media id 101 belongs to the first child, whose title is checked just above.
        controller.getTransportControls().playFromMediaId("101", null);
        awaitState(PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Thursday briefing", controller.getMetadata().getDescription().getTitle().toString());
        assertTrue(controls.isShown());
        // While playing, the notification's toggle action reads Pause; after the pause below it
        // reads Play.
        assertNotification("Thursday briefing", "Pause");

        controller.getTransportControls().pause();
        awaitState(PlaybackStateCompat.STATE_PAUSED);
        assertNotification("Thursday briefing", "Play");

        // The seek is sent while paused and play follows it, so the position is checked only once
        // playing resumes. Any value of 400 ms or more passes, because playback moves it on; the
        // failure message is the actual position.
        controller.getTransportControls().seekTo(400);
        controller.getTransportControls().play();
        awaitState(PlaybackStateCompat.STATE_PLAYING);
        assertTrue(String.valueOf(controller.getPlaybackState().getPosition()), controller.getPlaybackState().getPosition() >= 400);

        controller.getTransportControls().skipToNext();
        // Both conditions are polled together, so a metadata change that lands before playback
        // starts cannot pass on its own.
        ProgramStart.await("the next episode", () -> "102".equals(controller.getMetadata().getDescription().getMediaId())
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        assertNotification("Wednesday briefing", "Pause");

        // Playing 103 ends in STATE_ERROR, with an error message starting with the player error
        // prefix and the mini player hidden.
        controller.getTransportControls().playFromMediaId("103", null);
        awaitState(PlaybackStateCompat.STATE_ERROR);
        assertTrue(String.valueOf(controller.getPlaybackState().getErrorMessage()),
                controller.getPlaybackState().getErrorMessage().toString().startsWith("ExoPlayer error, what="));
        assertFalse(controls.isShown());
    }

    @Test
    public void aPremiumEpisodeIsRefusedAndSkippingPastTheLastEpisodeStops() throws Exception {
        // Starts from the same failed 103 as the first test, so the skip below starts from an
        // error state.
        controller.getTransportControls().playFromMediaId("103", null);
        awaitState(PlaybackStateCompat.STATE_ERROR);
        // The skip past 103 lands on 201. That episode is refused with error code 4 and the
        // premium message instead of playing.
        controller.getTransportControls().skipToNext();
        ProgramStart.await("the premium episode refused", () -> "201".equals(controller.getMetadata().getDescription().getMediaId())
                && controller.getPlaybackState().getErrorCode() == 4);
        assertEquals("Premium content not available.", controller.getPlaybackState().getErrorMessage().toString());

        controller.getTransportControls().skipToNext();
        // A further skip past 201 ends with error code 9, while the state stays STATE_ERROR and
        // the metadata stays on 201.
        ProgramStart.await("the end of the queue", () -> controller.getPlaybackState().getErrorCode() == 9);
        assertEquals(PlaybackStateCompat.STATE_ERROR, controller.getPlaybackState().getState());
        assertEquals("201", controller.getMetadata().getDescription().getMediaId());
    }

    // The null check covers the time before the session has published any playback state.
    private void awaitState(int state) {
        ProgramStart.await("playback state " + state, () -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == state);
    }

    // Requires exactly one posted notification. It compares the title extra and the title of the
    // action at index 1, the play/pause toggle in these checks.
    private void assertNotification(String title, String toggleAction) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(title, notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(toggleAction, notification.actions[1].title.toString());
    }
}
