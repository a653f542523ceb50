/*
 * Robolectric tests that the main screen's mini player hint and an article's author hint each show
 * once. The Config shadows route the media session, controller and transport controls used by
 * podcast playback. The mini player hint is counted from Robolectric's shown toasts whose text
 * matches mini_player_tooltip. The author hint is found by walking the view tree for a view whose
 * class is named PromptView.
 */
package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.podcasts.ShadowRoutedMediaController;
import app.podcasts.ShadowRoutedMediaSession;
import app.podcasts.ShadowRoutedTransportControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feature hints: the main screen's (the mini player's tooltip, when the mini player first shows) and
 * an article's (over the author's image), each shown once and not again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutedMediaController.class, ShadowRoutedTransportControls.class})
public class FeatureDiscoveryTest {

    private final ProgramStart host = new ProgramStart();

    @Before
    public void setUp() throws Exception {
        host.serve(0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void mainHintShowsOnce() throws Exception {
        // The episode's audio URL is built from the served host's base URL and registered before
        // the main screen starts.
        ProgramStart.deviceLoadsAudio(host.content.baseUrl() + "audio/briefing-101.wav");
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        RecyclerView episodes = ProgramStart.openPodcastTopic(main);
        // No hint may show before any episode plays.
        assertEquals(0, hintsShown());

        // Tapping the first episode's media button starts playback, which brings up the mini
        // player and its hint.
        episodes.getChildAt(0).findViewById(app.design.res.R.id.podcast_media_button).performClick();
        ProgramStart.await("the mini player's hint", () -> hintsShown() == 1);

        // The next main screen shows the playing episode's mini player at once, without the hint.
        MainMirrorActivity again = (MainMirrorActivity) ProgramStart.start(new Intent(main, MainMirrorActivity.class));
        View miniPlayer = again.findViewById(R.id.main_mini_player_container);
        ProgramStart.await("the mini player", miniPlayer::isShown);
        // Shown toasts accumulate over the test, so a repeated hint would raise this count to two.
        assertEquals(1, hintsShown());
    }

    @Test
    public void authorHintShowsOnce() {
        ProgramStart.startToMainScreen();
        Activity article = openArticle();
        ProgramStart.await("the author hint", () -> prompt(article.getWindow().getDecorView()) != null);

        Activity again = openArticle();
        // The wait runs two seconds past now, so the check below only passes if no prompt has
        // appeared within that time.
        long hintDelayOver = System.currentTimeMillis() + 2_000;
        ProgramStart.await("the hint's delay", () -> System.currentTimeMillis() > hintDelayOver);
        assertNull(prompt(again.getWindow().getDecorView()));
    }

    /** The article of one author with an image and a short heading and lead, opened by its id. */
    private static Activity openArticle() {
        // The article with id 1001 is opened directly by its intent, without going through the
        // feed.
        Activity article = ProgramStart.start(SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), "1001"));
        // The wait ends once the author's image exists, because the hint is placed over it.
        ProgramStart.await("the author's image", () -> article.findViewById(R.id.image_view_author) != null);
        return article;
    }

    /** The tap-target prompt shown over the screen, or null. */
    private static View prompt(View view) {
        // The search is depth-first by simple class name and returns the first match.
        if (view.getClass().getSimpleName().equals("PromptView")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = prompt(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many times the mini player's hint has shown. */
    private static long hintsShown() {
        String hint = RuntimeEnvironment.getApplication().getString(R.string.mini_player_tooltip);
        // Each toast's text is read from its shadow by reflection, and matching toasts are
        // counted.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(toast -> hint.equals(ReflectionHelpers.getField(Shadow.extract(toast), "text"))).count();
    }
}
