package com.jaltevio.podcasts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.player.mediabrowser.MediaBrowserControllerImpl;
import app.podcasts.PodcastsTestHost;
import com.solrodor.library.ContentStandIn;
import app.podcasts.ShadowRoutedMediaSession;
import app.podcasts.ShadowRoutedMediaController;
import app.podcasts.ShadowRoutedTransportControls;

/** Job 43: an episode plays through the media browser service; the session, controls and notification follow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutedMediaController.class, ShadowRoutedTransportControls.class})
public class PodcastsServicePlaybackTest {

    private final PodcastsTestHost.RecordingAnalytics recorder = new PodcastsTestHost.RecordingAnalytics();
    private final List<String> analytics = recorder.events;
    private Application app;
    private ContentStandIn content;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        content = PodcastsTestHost.initPodcasts(app, recorder, Activity.class);
        for (String key : new String[]{"briefing-101", "briefing-102", "briefing-103"}) {
            PodcastsTestHost.deviceLoadsAudio(app, content.server.baseUrl() + "audio/" + key + ".wav");
        }
    }

    @After
    public void tearDown() {
        content.stop();
    }

    @Test
    public void playPauseSeekNextAndAMissingAudioThroughTheService() throws Exception {
        PodcastsTestHost.startService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastsTestHost.Host host = new PodcastsTestHost.Host(activity);
        MediaBrowserControllerImpl browserController = new MediaBrowserControllerImpl(host);
        browserController.connect();
        browserController.start();
        PodcastsTestHost.await(() -> MediaControllerCompat.getMediaController(activity) != null);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);

        List<MediaBrowserCompat.MediaItem> episodes = new ArrayList<>();
        browserController.getBrowser().subscribe(browserController.getBrowser().getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                episodes.addAll(children);
            }
        });
        PodcastsTestHost.await(() -> !episodes.isEmpty());
        assertEquals("Thursday briefing", episodes.get(0).getDescription().getTitle().toString());

        controller.getTransportControls().playFromMediaId("101", null);
        awaitState(controller, PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Thursday briefing", controller.getMetadata().getDescription().getTitle().toString());
        assertTrue(host.controlsShown);
        assertNotification("Thursday briefing", "Pause");

        controller.getTransportControls().pause();
        awaitState(controller, PlaybackStateCompat.STATE_PAUSED);
        assertNotification("Thursday briefing", "Play");

        controller.getTransportControls().seekTo(400);
        PodcastsTestHost.await(() -> analytics.contains("seeked"));

        controller.getTransportControls().skipToNext();
        awaitState(controller, PlaybackStateCompat.STATE_PLAYING);
        assertEquals("102", controller.getMetadata().getDescription().getMediaId());
        assertNotification("Wednesday briefing", "Pause");

        controller.getTransportControls().playFromMediaId("103", null);
        awaitState(controller, PlaybackStateCompat.STATE_ERROR);
        assertTrue(String.valueOf(controller.getPlaybackState().getErrorMessage()),
                controller.getPlaybackState().getErrorMessage().toString().startsWith("ExoPlayer error, what="));
        assertTrue(!host.controlsShown);
    }

    @Test
    public void aPremiumEpisodeIsRefusedAndSkippingPastTheLastEpisodeStops() throws Exception {
        PodcastsTestHost.startService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaBrowserControllerImpl browserController = new MediaBrowserControllerImpl(new PodcastsTestHost.Host(activity));
        browserController.connect();
        browserController.start();
        PodcastsTestHost.await(() -> MediaControllerCompat.getMediaController(activity) != null);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        List<MediaBrowserCompat.MediaItem> episodes = new ArrayList<>();
        browserController.getBrowser().subscribe(browserController.getBrowser().getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                episodes.addAll(children);
            }
        });
        PodcastsTestHost.await(() -> episodes.size() == 4);

        controller.getTransportControls().playFromMediaId("103", null);
        awaitState(controller, PlaybackStateCompat.STATE_ERROR);
        controller.getTransportControls().skipToNext();
        PodcastsTestHost.await(() -> "201".equals(controller.getMetadata().getDescription().getMediaId())
                && controller.getPlaybackState().getErrorCode() == 4);
        assertEquals("Premium content not available.", controller.getPlaybackState().getErrorMessage().toString());

        controller.getTransportControls().skipToNext();
        PodcastsTestHost.await(() -> controller.getPlaybackState().getErrorCode() == 9);
        assertEquals(PlaybackStateCompat.STATE_ERROR, controller.getPlaybackState().getState());
        assertEquals("201", controller.getMetadata().getDescription().getMediaId());
    }

    private static void awaitState(MediaControllerCompat controller, int state) throws Exception {
        PodcastsTestHost.await(() -> controller.getPlaybackState() != null && controller.getPlaybackState().getState() == state);
    }

    private void assertNotification(String title, String toggleAction) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(title, notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(toggleAction, notification.actions[1].title.toString());
    }
}
