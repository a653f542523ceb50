package app.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.design.res.R;
import app.player.mediabrowser.MediaBrowserControllerImpl;
import app.podcast.resources.IdRes;
import app.podcasts.PodcastsTestHost;
import com.solrodor.library.ContentStandIn;
import app.podcasts.ShadowRoutedMediaController;
import app.podcasts.ShadowRoutedMediaSession;
import app.podcasts.ShadowRoutedTransportControls;
import io.reactivex.Observable;

/** Job 42: a podcast topic's episodes are listed as cards, and a card's button plays its episode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutedMediaController.class, ShadowRoutedTransportControls.class})
public class PodcastsListBrowseTest {

    private ContentStandIn content;

    @After
    public void stopServer() {
        content.stop();
    }

    @Test
    public void topicEpisodesAreListedAndACardPlaysItsEpisode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        content = PodcastsTestHost.initPodcasts(app, new PodcastsTestHost.RecordingAnalytics(), HostActivity.class);
        PodcastsTestHost.deviceLoadsAudio(app, content.server.baseUrl() + "audio/briefing-101.wav");
        PodcastsTestHost.startService(app);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PodcastsListFragment.newInstance(PodcastsTestHost.podcastTopic(content).getKey())).commitNow();
        RecyclerView list = activity.findViewById(IdRes.podcasts_list_recycler_view);
        PodcastsTestHost.await(() -> list.getChildCount() == 4);

        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            headlines.add(text(list.getChildAt(i), R.id.podcast_headline));
        }
        assertEquals(List.of("Thursday briefing", "Wednesday briefing", "Tuesday briefing", "Six Nations preview"), headlines);
        View first = list.getChildAt(0);
        assertEquals("FREE", text(first, R.id.podcast_flag));
        assertEquals("00:01", text(first, R.id.podcast_duration));
        assertEquals("The news to start the day.", text(first, R.id.podcast_lead_text));
        assertEquals("PLAY", text(first, R.id.podcast_media_button));

        first.findViewById(R.id.podcast_media_button).performClick();
        PodcastsTestHost.await(() -> "PAUSE".equals(text(list.getChildAt(0), R.id.podcast_media_button)));
        assertEquals("PLAY", text(list.getChildAt(1), R.id.podcast_media_button));
        assertTrue(activity.upgradePromptShown);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The main screen's part: it hosts the list and connects it to the podcast service. */
    public static class HostActivity extends FragmentActivity implements PlayerHost {
        private MediaBrowserControllerImpl browser;
        boolean upgradePromptShown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            browser = new MediaBrowserControllerImpl(this);
            browser.connect();
        }

        @Override
        protected void onStart() {
            super.onStart();
            browser.start();
        }

        @Override
        protected void onStop() {
            browser.stop();
            super.onStop();
        }

        @Override
        public void onConnectionReady() {
        }

        @Override
        public void showControls() {
        }

        @Override
        public void hideControls() {
        }

        @Override
        public void showUpgradePrompt() {
            upgradePromptShown = true;
        }

        @Override
        public FragmentActivity getActivity() {
            return this;
        }

        @Override
        public Observable<Object> onConnected() {
            return browser.onConnected();
        }

        @Override
        public MediaBrowserCompat getBrowser() {
            return browser.getBrowser();
        }
    }
}
