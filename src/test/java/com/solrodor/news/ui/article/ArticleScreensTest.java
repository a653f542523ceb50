/*
 * Drives the article screens through the program's start helpers and checks what the reader sees
 * on them. Each test opens a screen from an intent, which comes from a teaser click, an article
 * id, the share button or a web link. It then waits with awaitText or await until the expected
 * paragraph or intent appears, because the content loads asynchronously. When a tap leads to
 * another screen, the test reads the next intent the program started and starts it itself, so each
 * screen change is an explicit step.
 */
package com.solrodor.news.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.article.pager.ArticleDetailActivity;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.link_dispatcher.LinkDispatcherActivity;
import com.solrodor.news.ui.text_resize.TextSizeSelectionActivity;
import com.walesonline.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.solrodor.news.ProgramStart.awaitText;
import static com.solrodor.news.ProgramStart.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screens as the program opens them: the pager from a teaser of the topic feed (and a
 * swipe to the next article), and the single article by id, known to the content stand-in or not.
 * The screen is a phone's height, so that an article's first lines show under its lead and banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ArticleScreensTest {

    /**
     * The rule manages the host for each test; host.content supplies the base address for the web
     * link test.
     */
    @Rule
    public final ProgramStart host = new ProgramStart();

    @Test
    public void teaserOpensThePagerAndASwipeShowsTheNextArticle() {
        Activity main = ProgramStart.startToMainScreen();
        String title = "New footbridge opens across Cardiff Bay";
        // The view that matches is the title text. Its click listener sits on an ancestor, so the
        // loop climbs parents until it reaches a view that has one.
        View teaser = ProgramStart.awaitInShownTopic(main, title);
        while (!teaser.hasOnClickListeners()) {
            teaser = (View) teaser.getParent();
        }
        teaser.performClick();

        // The teaser click has to start the pager screen, and this waits for that screen's
        // activity.
        Activity pager = ProgramStart.awaitStarted(ArticleDetailActivity.class);
        awaitText(pager, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.");

        ((ViewPager) pager.findViewById(R.id.activity_article_detail_articles_ArticleViewPager)).setCurrentItem(1);
        // Page 1 is the article after the tapped one. Its first paragraph showing up proves that
        // the pager loaded the neighbouring article.
        awaitText(pager, "The home side left it late on a wet evening, scoring in the last minute of the match.");
    }

    @Test
    public void singleArticleOpensByIdAndAnUnknownIdFails() {
        Activity article = ProgramStart.start(
                SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), "1003"));
        awaitText(article, "Stallholders at Swansea Market have agreed to stay open later in the run-up to Christmas.");

        Activity unknown = ProgramStart.start(
                SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), "9999"));
        // For an id that is not known, the screen shows a dialog instead of content; the latest
        // dialog, once showing, is taken to be that dialog.
        ProgramStart.await("the not-found dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        List<String> text = ProgramStart.visibleText(unknown.getWindow().getDecorView());
        // The known article's paragraph must not appear in the unknown screen's visible text, so
        // the second screen shows none of the first screen's content.
        assertFalse(text.contains("Stallholders at Swansea Market have agreed to stay open later in the run-up to Christmas."));
    }

    /**
     * Starts the single-article screen for the id and returns only after the given paragraph is on
     * screen.
     */
    private static Activity openArticle(String id, String firstParagraph) {
        Activity article = ProgramStart.start(
                SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), id));
        awaitText(article, firstParagraph);
        return article;
    }

    @Test
    public void shareCarriesTheTitleAndAddress() {
        Activity article = openArticle("1003", SWANSEA);
        ProgramStart.await("the share button", () -> {
            // Each attempt taps share and advances looper time by 600 ms, then reads the next
            // started intent. If none was started, the await tries again.
            article.findViewById(R.id.article_detail_bottom_toolbar_share).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            Intent next = ProgramStart.nextStarted();
            if (next == null) {
                return false;
            }
            // The started intent wraps the send intent in EXTRA_INTENT, the way a chooser intent
            // does.
            Intent send = next.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("Swansea market stalls to stay open later before Christmas"));
            // The shared text must hold the article's title and an address containing its id.
            assertTrue(text, text.contains("1003"));
            return true;
        });
    }

    @Test
    public void chosenTextSizeAppliesToTheArticleAndIsKept() {
        Activity article = openArticle("1003", SWANSEA);
        // The paragraph's text size before the change is the baseline for the later comparison.
        float before = ((TextView) findText(article.getWindow().getDecorView(), SWANSEA)).getTextSize();

        article.findViewById(R.id.article_detail_bottom_toolbar_text_resize).performClick();
        Intent opened = ProgramStart.awaitNextStarted();
        // The size screen is built with Robolectric's controller, so the test itself can drive
        // pause, stop and destroy after changing the size.
        org.robolectric.android.controller.ActivityController<TextSizeSelectionActivity> sizes =
                org.robolectric.Robolectric.buildActivity(TextSizeSelectionActivity.class, opened).setup();
        org.adw.library.widgets.discreteseekbar.DiscreteSeekBar bar = sizes.get().findViewById(R.id.text_size_seekbar);
        // Moves the bar three steps up from its current value; the stored size checked below is 3.
        bar.setProgress(bar.getProgress() + 3);
        // The size screen is finished before the article, which is still open, is checked for
        // larger text.
        sizes.pause().stop().destroy();

        ProgramStart.await("the larger article text", () -> {
            View paragraph = findText(article.getWindow().getDecorView(), SWANSEA);
            return paragraph != null && ((TextView) paragraph).getTextSize() > before;
        });
        // A new prefs object is used to read the stored size.
        assertEquals(3, new com.solrodor.library.utils.TextSizePrefs(RuntimeEnvironment.getApplication()).getTextSize());
    }

    @Test
    public void webLinkToAnArticleOpensItAndAnOutsideLinkGoesToTheBrowser() {
        // The address is under the content host's base URL, in the site's article path form ending
        // with the id 1001.
        Intent link = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse(host.content.baseUrl() + "news/new-footbridge-opens-across-cardiff-bay-1001"));
        // Limiting the intent to the app's package makes resolveActivity return the app's own
        // handler.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(LinkDispatcherActivity.class.getName(), handler.activityInfo.name);
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        ProgramStart.start(link);
        // The dispatcher starts the article screen, and the test starts that intent itself.
        Intent opened = ProgramStart.awaitNextStarted();
        Activity article = ProgramStart.start(opened);
        awaitText(article, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.");

        // For an address outside the site, the dispatcher's next intent must be an implicit VIEW
        // intent with the same data and no component.
        Intent outside = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.example.org/rugby/table"));
        outside.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        ProgramStart.start(outside);
        Intent browser = ProgramStart.awaitNextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/rugby/table", browser.getDataString());
        assertEquals(null, browser.getComponent());
    }

    /**
     * The first paragraph of article 1003, used by three tests above.
     */
    private static final String SWANSEA =
            "Stallholders at Swansea Market have agreed to stay open later in the run-up to Christmas.";
}
