/*
 * Opens articles against the local content, sign-in and comment services and checks the parts
 * around their text: in-text links, the byline's bio and follow, the footer with the topic's next
 * articles, the comment count and panel, and recommendations. Before each test the host serves
 * content on the port taken from the app's base_url string, and it stops after the test. Most
 * checks first lay the article's list out very tall, so that rows below the fold are bound as
 * well, and then search the view tree by type. Remote flags are written into a dev-mode config and
 * registered in the object graph after the application's set-up has finished, so screens opened
 * afterwards see them.
 */
package com.solrodor.news.ui.article;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alsazo.account.SignInTestSetup;
import com.alsazo.account.ServiceLocator;
import com.alsazo.commenting.view.CommentsFragment;
import com.gigya.socialize.GSObject;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.ui.article.fragment.author.AuthorBioDialogFragment;
import com.solrodor.news.ui.article.fragment.comments.CommentCountView;
import com.solrodor.news.ui.article.fragment.footer.ArticleFooterView;
import com.solrodor.news.ui.topic.main.fragment.TacoPagerAdapter;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.externallink.ExternalLinkActivity;
import com.walesonline.R;

import app.taboola.ui.TaboolaContainerView;
import recommendations.ui.RecommendationsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.signin.SignInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What an article offers in and under its text, as the program opens it against the stand-ins:
 * its links, the author's bio and articles, the next articles of the topic, the comments, and the
 * recommendations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ArticleSectionsTest {

    private static final String FOOTBRIDGE = "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.";
    private static final String SWANSEA =
            "Stallholders at Swansea Market have agreed to stay open later in the run-up to Christmas.";

    /**
     * The host is not a rule in this class because setUp has to choose its port.
     */
    private final ProgramStart host = new ProgramStart();

    @Before
    public void setUp() throws Exception {
        // The content service on the port of the app's setting: the recommendations' relative
        // address is resolved against the setting, as the app's remote service is built at start.
        host.serve(android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static Activity openArticle(String id, String firstParagraph) {
        Activity article = ProgramStart.start(
                SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), id));
        ProgramStart.awaitText(article, firstParagraph);
        return article;
    }

    /** Lays the article's list out as tall as the whole article, so that every row is there. */
    private static RecyclerView layOutWhole(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.article_content_recycle_view);
        // 40,000 px is far taller than the article's rows, so the layout manager binds every row.
        // The height stays set, so later layouts of the same list remain tall as well.
        list.getLayoutParams().height = 40_000;
        list.requestLayout();
        // Idling runs the requested layout before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Collects every match depth-first, parent before children and in child order. Unlike a
     * first-match search, it also returns matches nested inside other matches.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the first line of the paragraph that starts with the text, where its first character lies. */
    private static void tapStartOf(Activity article, String start) {
        // When several paragraphs start with the same text, the loop keeps the last one it met,
        // not the first.
        TextView paragraph = null;
        for (TextView view : find(layOutWhole(article), TextView.class)) {
            if (view.getText().toString().startsWith(start)) {
                paragraph = view;
            }
        }
        Layout layout = paragraph.getLayout();
        float x = paragraph.getTotalPaddingLeft() + 1;
        float y = paragraph.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at the same point are fed straight into onTouchEvent,
        // so a clickable span under that point can react.
        paragraph.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        paragraph.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void clickText(View root, String text) {
        View view = ProgramStart.findText(root, text);
        // Climbs from the matched text to its nearest clickable ancestor, because the text view
        // itself may not take clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits for the application's set-up, which registers the remote config and Taboola's settings. */
    private static void awaitSetUp() {
        boolean[] done = new boolean[1];
        ((com.solrodor.news.MirrorApp) RuntimeEnvironment.getApplication()).getSetupCompletable().subscribe(() -> done[0] = true);
        ProgramStart.await("the application's set-up", () -> done[0]);
    }

    /** Turns the remote flags on as developer options do, for the screens opened from now on. */
    private static void enableRemoteFlags(String... flags) {
        // The set-up has to finish first, so that the config registered below is not replaced by
        // the one the set-up registers.
        awaitSetUp();
        SharedPreferencesRemoteConfig remote = new SharedPreferencesRemoteConfig(RuntimeEnvironment.getApplication());
        // Dev mode is turned on the way developer options do, and then each named flag is set to
        // true.
        remote.setDevModeEnabled(true);
        for (String flag : flags) {
            remote.setBoolean(flag, true);
        }
        // Registered in the object graph so that screens looking up RemoteConfig after this point
        // receive this instance.
        new ObjectGraph().register(RemoteConfig.class, remote);
    }

    @Test
    public void aLinkToAnArticleOfTheSiteOpensItInTheAppAndAnOutsideLinkOpensOutside() {
        Activity article = openArticle("1003", SWANSEA);

        // This paragraph links to the site's article 1001. The app opens that link in its own
        // single-article screen, with the id carried in the article_ui extra.
        tapStartOf(article, "The new footbridge in Cardiff");
        Intent opened = ProgramStart.awaitNextStarted();
        assertEquals(SingleArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", ((ArticleUi) opened.getParcelableExtra("article_ui")).getArticleId());
        ProgramStart.awaitText(ProgramStart.start(opened), FOOTBRIDGE);

        // This paragraph links outside the site, so the app goes to the external-link screen with
        // the address somewhere in its extras.
        tapStartOf(article, "The council's market guide");
        Intent outside = ProgramStart.awaitNextStarted();
        assertEquals(ExternalLinkActivity.class.getName(), outside.getComponent().getClassName());
        assertTrue(String.valueOf(outside.getExtras()), String.valueOf(outside.getExtras()).contains("https://www.example.org/swansea/markets"));
    }

    @Test
    public void theBylineOpensTheAuthorsBioAndFollowingAddsTheirArticles() {
        Activity article = openArticle("1003", SWANSEA);
        // Tapping the author's name opens a bio dialog; the await checks the dialog for the bio
        // text.
        article.findViewById(R.id.article_lead_media_author_name).performClick();
        ProgramStart.await("the author's bio", () -> ShadowDialog.getLatestDialog() != null
                && ProgramStart.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Ann Jones reports on Cardiff and Swansea for the news desk."));
        // The dialog is a framework fragment, so it is found through getFragmentManager by the tag
        // authorDialog.
        assertTrue(article.getFragmentManager().findFragmentByTag("authorDialog") instanceof AuthorBioDialogFragment);

        // Following closes the dialog and shows a snackbar that confirms the follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.author_follow_button).performClick();
        ProgramStart.await("the follow", () -> !ShadowDialog.getLatestDialog().isShowing());
        SignInTestSetup.waitForSnackbar(article, "You follow this author");

        // A new main screen lists the followed author as a topic, and tapping the author makes
        // that topic the pager's current page.
        Activity main = ProgramStart.startToMainScreen();
        ProgramStart.awaitText(main, "Ann Jones");
        clickText(main.getWindow().getDecorView(), "Ann Jones");
        TacoPagerAdapter topics = (TacoPagerAdapter) ((ViewPager) main.findViewById(R.id.topics_pager_root)).getAdapter();
        // The key of the current page's topic is the key under which that topic's articles are
        // stored.
        String authorTopic = topics.getTaco(((ViewPager) main.findViewById(R.id.topics_pager_root)).getCurrentItem()).getKey();
        ProgramStart.await("the author's articles", () -> {
            List<String> ids = new ArrayList<>();
            // Reads the stored list for the author's topic. The await passes only when the list
            // holds exactly two articles, 1001 and 1003.
            for (ArticleUi stored : new ObjectGraph().get(TacoArticlesDataStore.class).getObjectObservable(authorTopic).blockingGet()) {
                ids.add(stored.getArticleId());
            }
            return ids.size() == 2 && ids.containsAll(List.of("1001", "1003"));
        });
        ProgramStart.awaitText(main, "New footbridge opens across Cardiff Bay");
    }

    @Test
    public void theFooterListsTheTopicsNextArticlesAndOpensOne() {
        // The flag has to be on before the main screen opens, so that the pager built from it
        // shows the footer.
        enableRemoteFlags("enable_more_articles");
        Activity main = ProgramStart.startToMainScreen();
        clickText(ProgramStart.awaitInShownTopic(main, "New footbridge opens across Cardiff Bay"), "New footbridge opens across Cardiff Bay");
        Activity pager = ProgramStart.start(ProgramStart.awaitNextStarted());
        ProgramStart.awaitText(pager, FOOTBRIDGE);

        ProgramStart.await("the next articles", () -> {
            // The footer is searched on a fully laid-out list on every try, because its row is
            // bound only once it falls inside the layout.
            List<ArticleFooterView> footers = find(layOutWhole(pager), ArticleFooterView.class);
            return !footers.isEmpty() && ProgramStart.visibleText(footers.get(0)).contains("Swansea market stalls to stay open later before Christmas")
                    && ProgramStart.visibleText(footers.get(0)).contains("Late try seals home win in the rain");
        });
        View footer = find(layOutWhole(pager), ArticleFooterView.class).get(0);
        // The footer leaves out the article it sits under.
        assertFalse(ProgramStart.visibleText(footer).contains("New footbridge opens across Cardiff Bay"));
        // each other article of the topic once (job 24)
        assertEquals(1, java.util.Collections.frequency(ProgramStart.visibleText(footer), "Late try seals home win in the rain"));

        // Tapping a footer entry moves this pager to that article; the check reads the pager's
        // visible text, not a newly started screen.
        clickText(footer, "Swansea market stalls to stay open later before Christmas");
        ViewPager articles = pager.findViewById(R.id.activity_article_detail_articles_ArticleViewPager);
        ProgramStart.await("the chosen article", () -> ProgramStart.visibleText(articles).contains(SWANSEA));
    }

    @Test
    public void theFooterIsReportedSeenOnlyWhenTheReaderReachesIt() {
        enableRemoteFlags("enable_more_articles");
        // The real session is captured before the proxy replaces it, so that every other call can
        // still reach it.
        SessionComponent session = new ObjectGraph().get(SessionComponent.class);
        List<String> seen = new ArrayList<>();
        SessionComponent.ProfileActions footer = new SessionComponent.ProfileActions() {
            @Override public void onFooterOpenArticle(String articleId) { }
            @Override public void onFooterVisible(String articleId) { seen.add(articleId); }
        };
        // A dynamic proxy over the SessionComponent interface: getProfileActions returns the
        // recording actions, and every other method is forwarded to the real session by reflection
        // with the same arguments.
        new ObjectGraph().register(SessionComponent.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionComponent.class}, (proxy, method, args) ->
                        method.getName().equals("getProfileActions") ? footer : method.invoke(session, args)));
        Activity article = openArticle("1002", "The home side left it late on a wet evening, scoring in the last minute of the match.");
        RecyclerView list = article.findViewById(R.id.article_content_recycle_view);
        // A first scroll while the header is on screen and the footer is still below it.
        list.smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // At the article's normal height, the first scroll leaves the footer below the screen, so
        // no visible report has been made yet.
        assertTrue(seen.isEmpty());

        // With the whole article laid out, the footer is inside the layout, and the next scroll
        // reports it exactly once, for article 1002.
        layOutWhole(article).smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList("1002"), seen);
    }

    @Test
    public void theCommentCountShowsAndThePanelListsTheCommentsFromTheToolbarAndFromATeaser() {
        SignInTestSetup.registerAccount("reader@example.org", "reader", "Ria", "Reader");
        // Both comments are posted before the article opens, so the count row must read 2.
        for (String comment : new String[]{"A fine bridge.", "Shorter walk to work now."}) {
            postComment("reader@example.org", "1001", comment);
        }

        Activity article = openArticle("1001", FOOTBRIDGE);
        layOutWhole(article);
        ProgramStart.awaitText(article, "2 comments");
        // The bottom bar's comments button fills the comments container with a CommentsFragment.
        article.findViewById(R.id.article_detail_bottom_toolbar_comments).performClick();
        ProgramStart.await("the comments panel", () -> ((SingleArticleActivity) article).getSupportFragmentManager()
                .findFragmentById(R.id.comments_content_view) instanceof CommentsFragment);
        ProgramStart.awaitText(article, "A fine bridge.");
        ProgramStart.awaitText(article, "Shorter walk to work now.");

        Activity main = ProgramStart.startToMainScreen();
        View teaser = ProgramStart.awaitInShownTopic(main, "New footbridge opens across Cardiff Bay");
        // Climbs from the title to the teaser view that contains the comment-count text.
        while (teaser.findViewById(R.id.vertical_teaser_comment_text) == null) {
            teaser = (View) teaser.getParent();
        }
        teaser.findViewById(R.id.vertical_teaser_comment_text).performClick();
        Intent comments = ProgramStart.awaitNextStarted();
        assertEquals(SingleArticleActivity.class.getName(), comments.getComponent().getClassName());
        // The teaser's comment link opens the single-article screen, and that screen shows the
        // posted comments.
        ProgramStart.awaitText(ProgramStart.start(comments), "Shorter walk to work now.");
    }

    /** Posts to the article's comments as the reader, as another reader's app would. */
    private static void postComment(String email, String articleId, String comment) {
        // Logs in, posts and logs out, calling the sign-in service directly, so the app under test
        // stays signed out. The stream id is the service's prefix followed by the article id.
        GSObject login = new GSObject();
        login.put("loginID", email);
        login.put("password", "secret123");
        SignInService.get().handle("accounts.login", login);
        GSObject post = new GSObject();
        post.put("streamID", ServiceLocator.getStreamIdPrefix() + articleId);
        post.put("commentText", comment);
        SignInService.get().handle("comments.postComment", post);
        SignInService.get().handle("accounts.logout", new GSObject());
    }

    @Test
    public void theCommentCountIsReadAgainWhenItsRowComesBack() {
        // A unique address keeps this account apart from the account registered in the other
        // comment test.
        String reader = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(reader, "stallholder", "Sian", "Stall");
        postComment(reader, "1003", "See you at the market.");
        Activity article = openArticle("1003", SWANSEA);
        // A short list, which the count's row scrolls into and out of.
        RecyclerView list = article.findViewById(R.id.article_content_recycle_view);
        // A 300 px list, so a scroll can carry the count row into view and back out.
        list.getLayoutParams().height = 300;
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        ProgramStart.await("the comment count's row", () -> {
            // Each try scrolls down 200 px, until a CommentCountView has been bound.
            list.scrollBy(0, 200);
            return !find(list, CommentCountView.class).isEmpty();
        });
        View row = find(list, CommentCountView.class).get(0);
        ProgramStart.await("1 comment", () -> ProgramStart.visibleText(row).contains("1 comment"));

        // The row leaves the list at its bottom edge while the comments, one more now, are read;
        // then it comes back.
        postComment(reader, "1003", "Open till eight now.");
        OrientationHelper edges = OrientationHelper.createVerticalHelper(list.getLayoutManager());
        // The distance runs from the row's top edge to one pixel past the list's bottom padding
        // edge. For example, an end of 300 and a row top of 120 give 181; scrolling up by that
        // much puts the row's top below the end, so the row leaves the window.
        int away = edges.getEndAfterPadding() - edges.getDecoratedStart(row) + 1;
        list.scrollBy(0, -away);
        assertFalse(row.isAttachedToWindow());
        // Opening the panel reads the comments again, and that list now includes the second one.
        article.findViewById(R.id.article_detail_bottom_toolbar_comments).performClick();
        ProgramStart.awaitText(article, "Open till eight now.");
        // Scrolling the same distance back brings the row into view again. The await expects this
        // same view instance to be reattached and showing the new count.
        list.scrollBy(0, away);
        ProgramStart.await("2 comments", () -> row.isAttachedToWindow() && ProgramStart.visibleText(row).contains("2 comments"));
    }

    @Test
    public void theBottomBarComesBackWhenTheCommentsCloseAfterTheAppWasAway() {
        SingleArticleActivity article = (SingleArticleActivity) openArticle("1003", SWANSEA);
        // The comments container, whose visibility shows whether the panel is open.
        View comments = article.findViewById(R.id.comments_content_view);
        article.findViewById(R.id.article_detail_bottom_toolbar_comments).performClick();
        ProgramStart.await("the comments panel", () -> article.getSupportFragmentManager()
                .findFragmentById(R.id.comments_content_view) instanceof CommentsFragment && comments.isShown());

        // Home, then back to the app, then back out of the comments.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Replays going home and coming back on the same instance: pause, stop and state save,
        // then restart, start and resume.
        device.callActivityOnPause(article);
        device.callActivityOnStop(article);
        device.callActivityOnSaveInstanceState(article, new Bundle());
        device.callActivityOnRestart(article);
        device.callActivityOnStart(article);
        device.callActivityOnResume(article);
        // Back is expected to close the panel; the await passes once the container is GONE.
        article.onBackPressed();
        ProgramStart.await("the comments closed", () -> comments.getVisibility() == View.GONE);
    }

    @Test
    public void recommendationsAndTaboolaShowUnderTheArticleAndOpenOnTap() throws Exception {
        // Both from the content stand-in, where the written settings point (Taboola on, with its publisher and key).
        enableRemoteFlags("enable_recommendations");

        Activity article = openArticle("1001", FOOTBRIDGE);
        ProgramStart.await("the recommendations", () -> {
            // The recommendations row is searched on a fully laid-out list on each try, until it
            // shows the lights article.
            List<RecommendationsView> views = find(layOutWhole(article), RecommendationsView.class);
            return !views.isEmpty() && ProgramStart.visibleText(views.get(0)).contains("Christmas lights switched on in the city centre");
        });
        ProgramStart.await("the Taboola recommendations", () -> {
            // The second recommendations view is checked the same way, until it shows the rugby
            // article's title.
            List<TaboolaContainerView> views = find(layOutWhole(article), TaboolaContainerView.class);
            return !views.isEmpty() && ProgramStart.visibleText(views.get(0)).contains("Late try seals home win in the rain");
        });

        // Tapping a recommendation starts a screen, and that screen then loads the lights
        // article's text.
        clickText(find(layOutWhole(article), RecommendationsView.class).get(0), "Christmas lights switched on in the city centre");
        Intent recommended = ProgramStart.awaitNextStarted();
        ProgramStart.awaitText(ProgramStart.start(recommended), "Thousands gathered in the city centre to see the Christmas lights switched on.");

        clickText(find(layOutWhole(article), TaboolaContainerView.class).get(0), "Late try seals home win in the rain");
        Intent fromTaboola = ProgramStart.awaitNextStarted();
        // An entry in the second recommendations view opens the article with id 1002 in the app.
        assertEquals("1002", ((ArticleUi) fromTaboola.getParcelableExtra("article_ui")).getArticleId());
    }
}
