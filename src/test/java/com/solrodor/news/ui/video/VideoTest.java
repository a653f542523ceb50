/*
 * Robolectric tests of an article's video covers and the full-screen players they open. Most tests
 * reach the main screen and open the media article through MediaArticle. tapCoverOpening returns
 * the intent a cover tap starts, and the test starts that intent itself and polls the player. One
 * test reaches the article through its topic feed with the pre-roll remote flag set and records
 * the ad tag URLs the player reports. Another builds a Brightcove intent by hand with an id the
 * player cannot find.
 */
package com.solrodor.news.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.view.BaseVideoView;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.MediaArticle;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.video.brightcove.BrightcoveFullScreenVideoActivity;
import com.solrodor.news.ui.video.brightcove.BrightcoveIntentBuilder;
import com.solrodor.news.ui.video.youtube.YoutubeFullScreenVideoActivity;
import com.walesonline.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article's videos: the Brightcove cover shows the video's still and opens the full-screen player, which finds the video by
 * its id and plays it to its end (an unknown id closes the player with its message); the YouTube
 * cover shows its thumbnail and opens the YouTube player with the video id.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * ProgramStart is used as a JUnit rule here, so its per-test steps run around each test
     * without explicit setUp or tearDown methods.
     */
    @Rule
    public final ProgramStart host = new ProgramStart();

    @Test
    public void brightcoveVideoIsFoundAndPlayedToItsEnd() {
        ProgramStart.startToMainScreen();
        Activity article = MediaArticle.open();
        // The intent from the cover tap is kept but only started once the cover's still has
        // loaded.
        Intent opened = MediaArticle.tapCoverOpening(article, BrightcoveFullScreenVideoActivity.class);
        // The cover shows the video's still (an image of the content stand-in) in place of its placeholder.
        ProgramStart.await("the video's still", () -> {
            View cover = ProgramStart.findText(article.getWindow().getDecorView(), "The coach speaks");
            // Climbs from the title's view to its enclosing CoverView; it stops at the root, where
            // the parent is no longer a View, and the check below then fails.
            while (cover != null && !(cover instanceof CoverView) && cover.getParent() instanceof View) {
                cover = (View) cover.getParent();
            }
            // A BitmapDrawable in the cover image marks the loaded still, in place of the
            // placeholder.
            return cover instanceof CoverView && ((ImageView) cover.findViewById(R.id.cover_ImageView)).getDrawable() instanceof BitmapDrawable;
        });
        Activity player = ProgramStart.start(opened);
        BaseVideoView video = player.findViewById(R.id.fullscreen_brightcove_view);
        // isPlaying is polled until the player has found the video and started it.
        ProgramStart.await("the video to play", video::isPlaying);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_loading_progressbar_container).getVisibility());

        SeekBar seekBar = video.findViewById(R.id.seek_bar);
        // Moving the bar to its maximum seeks to the end; the checks expect playback stopped and
        // the position equal to that maximum, so bar value and position share one scale.
        seekBar.setProgress(seekBar.getMax());
        assertFalse(video.isPlaying());
        assertEquals(seekBar.getMax(), video.getCurrentPosition());
        // The loading overlay must stay hidden after the end as well.
        assertEquals(View.GONE, player.findViewById(R.id.video_loading_progressbar_container).getVisibility());
    }

    /** With the pre-roll flag on, the topic's video ad unit gives the pre-roll that the player's ad plug-in plays. */
    @Test
    public void preRollOfTheTopicsVideoAdUnitPlaysBeforeTheVideo() {
        // The flag is set before the start, so it is already on when the app's screens read it.
        ProgramStart.setRemoteFlag(RemoteConfig.FEATURE_PRE_ROLL_VIDEO);
        // The article as a reader opens it from its topic's feed.
        Activity main = ProgramStart.startToMainScreen();
        View card = ProgramStart.awaitInShownTopic(main, "New footbridge opens across Cardiff Bay");
        // Climbs from the headline's view to the card whose parent is the RecyclerView, which is
        // the topic feed.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        RecyclerView feed = (RecyclerView) card.getParent();
        // Each round scrolls to the next position and looks again, until the article's headline
        // has been laid out in the feed.
        for (int position = 0; (card = ProgramStart.findText(feed, "Late try seals home win in the rain")) == null; position++) {
            feed.scrollToPosition(position);
            // Idling lets the RecyclerView lay out the scrolled position before findText looks
            // again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The click listener sits on an ancestor of the headline rather than on the text, so the
        // loop climbs until a view has one.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity article = ProgramStart.start(ProgramStart.awaitNextStarted());
        ProgramStart.await("the article's content", () -> article.findViewById(R.id.article_content_recycle_view) != null);
        Activity player = ProgramStart.start(MediaArticle.tapCoverOpening(article, BrightcoveFullScreenVideoActivity.class));
        BaseVideoView video = player.findViewById(R.id.fullscreen_brightcove_view);
        List<String> ads = new ArrayList<>();
        // The listener is registered before the wait, and each adCompleted event adds its ad tag
        // URL to ads.
        video.getEventEmitter().on("adCompleted", event -> ads.add((String) event.properties.get("adTagUrl")));
        ProgramStart.await("the pre-roll played", () -> !ads.isEmpty());

        Uri ad = Uri.parse(ads.get(0));
        // The ad unit must be the topic's video unit, either top or sport; the value also serves
        // as the failure message.
        assertTrue(ad.getQueryParameter("iu"), ad.getQueryParameter("iu").matches("/news/(top|sport)-video"));
        assertEquals("bc1002", ad.getQueryParameter("videoId"));
        assertEquals("3", ad.getQueryParameter("safetymeta"));
        // The size is compared as one WxH string so a mismatch shows both sizes; the next check
        // stops a zero-size view from passing.
        assertEquals(video.getWidth() + "x" + video.getHeight(), ad.getQueryParameter("playerWidth") + "x" + ad.getQueryParameter("playerHeight"));
        assertTrue(video.getWidth() > 0 && video.getHeight() > 0);
        // After the pre-roll, the video itself must be playing.
        assertTrue(video.isPlaying());
    }

    @Test
    public void unknownBrightcoveIdClosesThePlayer() {
        // The program's start up to the main screen's intent (its set-up done).
        ProgramStart.launch();
        // The main screen's intent is taken off the queue without being started, so the player is
        // the only screen this test opens.
        ProgramStart.awaitNextStarted();
        BrightcoveIntentBuilder builder = new BrightcoveIntentBuilder();
        builder.setVideoId("bc-unknown");
        builder.setTitle("The coach speaks");
        builder.setArticleShortId(MediaArticle.ARTICLE_ID);
        builder.setShareText("Late try seals home win in the rain");
        builder.setOrderInParent(2);
        builder.setContainerName("sport");
        // bc-unknown is an id the player cannot find, so it must close itself rather than play.
        Activity player = ProgramStart.start(builder.build(RuntimeEnvironment.getApplication()));

        ProgramStart.await("the player to close", player::isFinishing);
        // The closing toast is compared by its exact text.
        assertEquals("Sorry, could not load this video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youTubeCoverShowsItsThumbnailAndOpensThePlayer() {
        ProgramStart.startToMainScreen();
        Activity article = MediaArticle.open();
        // The YouTube cover counts as ready once a cover holds the thumbnail view.
        ProgramStart.await("the YouTube thumbnail", () -> MediaArticle.coverHolding(article, R.id.youtube_thumbnail_view) != null);

        Intent intent = MediaArticle.tapCoverOpening(article, YoutubeFullScreenVideoActivity.class);
        // The cover passes its video id, yt1002, in the video_id extra.
        assertEquals("yt1002", intent.getStringExtra("video_id"));
        Activity player = ProgramStart.start(intent);
        // The player is taken as loaded once the id shows in its visible text.
        ProgramStart.await("the video in the player", () -> ProgramStart.visibleText(player.getWindow().getDecorView()).contains("yt1002"));
        assertTrue(player.findViewById(R.id.youtube_player_view_container).isShown());
    }
}
