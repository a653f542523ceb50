/*
 * Plays an episode with the three routing shadows in place, so controller commands reach the app's
 * media session. It then follows the episode from the main screen's mini player into
 * PodcastPlayerActivity and pauses it there. ProgramStart serves the content and starts each
 * screen. Because commands run later on the session's handler, each step waits with
 * ProgramStart.await until the views show the new playback state.
 */
package app.miniplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.podcast.resources.DrawableResources;
import app.podcast.resources.IdRes;
import app.podcasts.ShadowRoutedMediaController;
import app.podcasts.ShadowRoutedMediaSession;
import app.podcasts.ShadowRoutedTransportControls;

/** The main screen's mini player follows the playing episode and opens the full-screen player, which shows and controls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutedMediaController.class, ShadowRoutedTransportControls.class})
public class MiniPlayerToFullScreenTest {

    // A single host per test instance; tearDown stops it after each test.
    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void miniPlayerOpensTheFullScreenPlayerOfThePlayingEpisode() throws Exception {
        host.serve(0);
        // The device is to load briefing-102, matching media id 102, which is played below.
        ProgramStart.deviceLoadsAudio(host.content.baseUrl() + "audio/briefing-102.wav");
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        ProgramStart.openPodcastTopic(main);
        MiniPlayerFragment miniPlayer = (MiniPlayerFragment) main.getSupportFragmentManager().findFragmentByTag("mini_player");
        // The controller is attached asynchronously, so the test waits for it before reading it.
        ProgramStart.await("the media controller", () -> MediaControllerCompat.getMediaController(main) != null);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(main);
        // The shadowed transport controls post onPlayFromMediaId to the session's handler, so
        // playing is awaited and not asserted at once.
        controller.getTransportControls().playFromMediaId("102", null);
        ProgramStart.await("playback", () -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);

        TextView miniTitle = miniPlayer.requireView().findViewById(IdRes.title);
        ImageButton miniButton = miniPlayer.requireView().findViewById(IdRes.play_pause);
        assertEquals("Wednesday briefing", miniTitle.getText().toString());
        // The icon is checked through the resource its drawable was created from; while playing,
        // the mini player shows the pause icon.
        assertEquals(DrawableResources.ic_pause, shadowOf(miniButton.getDrawable()).getCreatedFromResId());

        // Tapping the mini player's root view must start the full-screen player and pass the
        // episode's media description as an extra.
        miniPlayer.requireView().performClick();
        Intent opened = ProgramStart.nextStarted();
        assertEquals(PodcastPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getParcelableExtra("extra_media_description"));

        // Starting the captured intent builds the full-screen player; its title and play/pause
        // icon fill in asynchronously, hence the await.
        PodcastPlayerActivity player = (PodcastPlayerActivity) ProgramStart.start(opened);
        TextView title = player.findViewById(IdRes.activity_podcast_player_title);
        ImageButton playPause = player.findViewById(IdRes.activity_podcast_player_play_pause_button);
        ProgramStart.await("the full-screen player", () -> "Wednesday briefing".contentEquals(title.getText())
                && shadowOf(playPause.getDrawable()).getCreatedFromResId() == DrawableResources.ic_pod_pause);

        // A pause from the full-screen player must reach both screens: the full-screen button
        // switches to ic_pod_play and the mini player's button to ic_play.
        playPause.performClick();
        ProgramStart.await("the pause", () -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == DrawableResources.ic_pod_play
                && shadowOf(miniButton.getDrawable()).getCreatedFromResId() == DrawableResources.ic_play);
        // The icons alone do not settle it, so the session's state is checked as well.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    }
}
