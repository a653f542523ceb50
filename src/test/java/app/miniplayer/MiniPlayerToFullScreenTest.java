package app.miniplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.player.mediabrowser.MediaBrowserControllerImpl;
import app.podcast.resources.DrawableResources;
import app.podcast.resources.IdRes;
import app.podcasts.PodcastsTestHost;
import com.solrodor.library.ContentStandIn;
import app.podcasts.ShadowRoutedMediaController;
import app.podcasts.ShadowRoutedMediaSession;
import app.podcasts.ShadowRoutedTransportControls;

/** Job 44: the mini player follows the playing episode and opens the full-screen player, which shows and controls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutedMediaController.class, ShadowRoutedTransportControls.class})
public class MiniPlayerToFullScreenTest {

    private ContentStandIn content;

    @After
    public void stopServer() {
        content.stop();
    }

    @Test
    public void miniPlayerOpensTheFullScreenPlayerOfThePlayingEpisode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        content = PodcastsTestHost.initPodcasts(app, new PodcastsTestHost.RecordingAnalytics(), PodcastPlayerActivity.class);
        PodcastsTestHost.deviceLoadsAudio(app, content.server.baseUrl() + "audio/briefing-102.wav");
        PodcastsTestHost.startService(app);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MiniPlayerFragment miniPlayer = MiniPlayerFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, miniPlayer).commitNow();
        PodcastsTestHost.Host host = new PodcastsTestHost.Host(activity) {
            @Override
            public void onConnectionReady() {
                miniPlayer.registerMediaCallback();
            }
        };
        MediaBrowserControllerImpl browser = new MediaBrowserControllerImpl(host);
        browser.connect();
        browser.start();
        PodcastsTestHost.await(() -> MediaControllerCompat.getMediaController(activity) != null);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        controller.getTransportControls().playFromMediaId("102", null);
        PodcastsTestHost.await(() -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);

        TextView miniTitle = miniPlayer.requireView().findViewById(IdRes.title);
        ImageButton miniButton = miniPlayer.requireView().findViewById(IdRes.play_pause);
        assertEquals("Wednesday briefing", miniTitle.getText().toString());
        assertEquals(DrawableResources.ic_pause, shadowOf(miniButton.getDrawable()).getCreatedFromResId());

        miniPlayer.requireView().performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PodcastPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getParcelableExtra("extra_media_description"));

        PodcastPlayerActivity player = Robolectric.buildActivity(PodcastPlayerActivity.class, opened).setup().get();
        TextView title = player.findViewById(IdRes.activity_podcast_player_title);
        ImageButton playPause = player.findViewById(IdRes.activity_podcast_player_play_pause_button);
        PodcastsTestHost.await(() -> "Wednesday briefing".contentEquals(title.getText())
                && shadowOf(playPause.getDrawable()).getCreatedFromResId() == DrawableResources.ic_pod_pause);

        playPause.performClick();
        PodcastsTestHost.await(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == DrawableResources.ic_pod_play
                && shadowOf(miniButton.getDrawable()).getCreatedFromResId() == DrawableResources.ic_play);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    }
}
