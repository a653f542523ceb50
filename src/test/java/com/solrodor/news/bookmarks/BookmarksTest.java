/*
 * Drives the main screen's saving of articles end to end against the content host that setUp
 * serves. setUp also registers a fresh account and then makes sure the reader is signed out, so
 * each test that needs a reader signs in itself. Cards are found by walking the view tree for a
 * shown bookmark icon whose card text contains a title. Each change to the bookmarks list is
 * confirmed by polling until the adapter's count matches and its progress bar is gone. tearDown
 * stops the host after each test.
 */
package com.solrodor.news.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.account.AccountManager;
import com.alsazo.account.AlsaZoLoginOrRegisterActivity;
import com.alsazo.account.SignInTestSetup;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.feed.item.FeedItem;
import com.solrodor.news.teaser.adapter.TeaserAdapter;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.teaser.IdResources;
import app.teaser.TeaserCardView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Saved articles from the main screen: a teaser's bookmark saves its article for the signed-in
 * reader and the bookmarks tab lists it; its bookmark there removes it, with an undo that brings it
 * back; signed out, the bookmark asks for the sign-in; the list follows the reader through a log-out
 * and a log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Titles the served feed is expected to show; find matches them by containment in the cards'
     * visible text, not by equality.
     */
    private static final String TITLE = "New footbridge opens across Cardiff Bay";
    private static final String SECOND = "Late try seals home win in the rain";

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own serving host.
     */
    private final ProgramStart host = new ProgramStart();
    private MainMirrorActivity main;
    /**
     * Registered in setUp; the tests that need a reader log in with it.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        host.serve(0);
        email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "saver", "Sam", "Saver");
        main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        // Starting the main screen can leave the new account signed in, so it is logged out here;
        // the signed-out test relies on this state.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The shown bookmark icon of the card that shows the title, under the view. */
    private static View bookmarkOf(View root, String title) {
        // A one-element array lets the polled lambda hand back the view, since a lambda may only
        // capture effectively final locals.
        View[] found = new View[1];
        ProgramStart.await("the bookmark of \"" + title + "\"", () -> (found[0] = find(root, title)) != null);
        return found[0];
    }

    /**
     * Depth-first over the tree, returning the first shown bookmark icon whose card shows the
     * title, or null.
     */
    private static View find(View view, String title) {
        if (view.getId() == IdResources.vertical_teaser_bookmark_icon && view.isShown()) {
            // Climbs from the icon through its parents. The climb stops at the first RecyclerView,
            // because that ancestor holds every card's text. For example, with three cards and the
            // title on the second, the first card's icon would otherwise reach the list, find the
            // title and be returned.
            for (View card = (View) view.getParent(); card != null; card = card.getParent() instanceof View ? (View) card.getParent() : null) {
                if (card instanceof RecyclerView) {
                    return null;
                }
                if (ProgramStart.visibleText(card).contains(title)) {
                    return view;
                }
            }
            // An icon that does not match ends this branch; the search goes on in its siblings.
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inChild = find(((ViewGroup) view).getChildAt(i), title);
                if (inChild != null) {
                    return inChild;
                }
            }
        }
        return null;
    }

    /**
     * The tab's list is created only after the selection, so it is polled for rather than read at
     * once.
     */
    private RecyclerView openBookmarksTab() {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_bookmarks);
        RecyclerView[] list = new RecyclerView[1];
        ProgramStart.await("the bookmarks tab", () -> (list[0] = main.findViewById(R.id.bookmarks_list)) != null);
        return list[0];
    }

    /**
     * Both conditions are needed: an empty adapter before the load finishes would otherwise pass a
     * wait for 0 too early.
     */
    private void awaitSaved(RecyclerView list, int count) {
        ProgramStart.await(count + " saved articles", () -> list.getAdapter().getItemCount() == count
                && main.findViewById(R.id.bookmarks_list_progress_bar).getVisibility() == View.GONE);
    }

    /**
     * Depth-first search for the shown action button of a snackbar anywhere under the view.
     */
    private static View snackbarAction(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_action && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = snackbarAction(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void teaserBookmarkIsListedAndItsRemovalCanBeUndone() throws Exception {
        SignInTestSetup.login(email);
        // Signed in, the teaser's bookmark saves the article instead of asking for the sign-in.
        bookmarkOf(main.getWindow().getDecorView(), TITLE).performClick();

        RecyclerView list = openBookmarksTab();
        awaitSaved(list, 1);
        assertTrue(ProgramStart.visibleText(list).contains(TITLE));

        // The listed card has its own bookmark icon; clicking it removes the article and offers
        // the undo.
        bookmarkOf(list, TITLE).performClick();
        awaitSaved(list, 0);
        View[] undo = new View[1];
        ProgramStart.await("the undo snackbar", () -> (undo[0] = snackbarAction(main.getWindow().getDecorView())) != null);
        assertEquals("Undo", ((TextView) undo[0]).getText().toString());
        undo[0].performClick();
        awaitSaved(list, 1);
        assertTrue(ProgramStart.visibleText(list).contains(TITLE));
    }

    /**
     * Both articles are saved, then SECOND and TITLE are removed in turn; the single undo must
     * restore TITLE alone.
     */
    @Test
    public void ofTwoRemovalsInARowTheUndoBringsBackTheLast() throws Exception {
        SignInTestSetup.login(email);
        View decor = main.getWindow().getDecorView();
        bookmarkOf(decor, TITLE).performClick();
        // the list of the topic on screen (the pager keeps its neighbours laid out too)
        View feed = ProgramStart.awaitInShownTopic(main, TITLE);
        // Climbs from the title's view to its enclosing list, so scrolling moves the topic on
        // screen and not a neighbour kept laid out by the pager.
        while (!(feed instanceof RecyclerView)) {
            feed = (View) feed.getParent();
        }
        RecyclerView topics = (RecyclerView) feed;
        // Scrolls the feed 100 pixels on each poll until the second teaser's bookmark is laid out
        // and shown.
        ProgramStart.await("the teaser of \"" + SECOND + "\"", () -> {
            topics.scrollBy(0, 100);
            return find(decor, SECOND) != null;
        });
        // find is run again because the lambda only reported whether the icon exists; this returns
        // the icon itself.
        find(decor, SECOND).performClick();

        RecyclerView list = openBookmarksTab();
        awaitSaved(list, 2);
        bookmarkOf(list, SECOND).performClick();
        awaitSaved(list, 1);
        bookmarkOf(list, TITLE).performClick();
        awaitSaved(list, 0);
        View[] undo = new View[1];
        ProgramStart.await("the undo snackbar", () -> (undo[0] = snackbarAction(decor)) != null);
        undo[0].performClick();
        awaitSaved(list, 1);
        assertTrue(ProgramStart.visibleText(list).contains(TITLE));
    }

    @Test
    public void articleScreenBookmarkIsListed() throws Exception {
        SignInTestSetup.login(email);
        RecyclerView list = openBookmarksTab();
        // Waiting for the empty list first means the later count of 1 can only come from the
        // article screen's bookmark.
        awaitSaved(list, 0);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_topics);

        View card = bookmarkOf(main.getWindow().getDecorView(), TITLE);
        // Climbs from the icon to its card, so the click opens the article instead of toggling the
        // bookmark.
        while (!(card instanceof TeaserCardView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The card's click only requests the article screen; its intent is taken and that screen
        // is started here.
        Activity article = ProgramStart.start(ProgramStart.awaitNextStarted());
        View[] bookmark = new View[1];
        ProgramStart.await("the article's bookmark", () -> (bookmark[0] = article.findViewById(R.id.article_detail_bottom_toolbar_bookmarks)) != null
                && bookmark[0].isShown());
        bookmark[0].performClick();

        // The list obtained before leaving the tab is still the one observed, and it picks up the
        // save made on the article screen.
        awaitSaved(list, 1);
        FeedItem saved = ((TeaserAdapter) list.getAdapter()).getItem(0);
        // Checks the saved item through the adapter's data rather than through the card's visible
        // text.
        assertEquals(TITLE, ((FeedItem.Article) saved).getArticleUi().getTitle());
    }

    @Test
    public void signedOutTheBookmarkAsksForTheSignIn() {
        // Signed out, the click starts the sign-in screen instead of saving anything.
        bookmarkOf(main.getWindow().getDecorView(), TITLE).performClick();
        Intent next = ProgramStart.awaitNextStarted();
        assertEquals(AlsaZoLoginOrRegisterActivity.class.getName(), next.getComponent().getClassName());

        RecyclerView list = openBookmarksTab();
        View signIn = main.findViewById(R.id.bookmarks_sign_in_button);
        // The sign-in offer appears on the tab after it opens, so it is polled for.
        ProgramStart.await("the sign-in offer", signIn::isShown);
        assertEquals(0, list.getAdapter().getItemCount());
        signIn.performClick();
        next = ProgramStart.awaitNextStarted();
        assertEquals(AlsaZoLoginOrRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedListFollowsTheReaderThroughLogOutAndLogIn() throws Exception {
        SignInTestSetup.login(email);
        bookmarkOf(main.getWindow().getDecorView(), TITLE).performClick();
        awaitSaved(openBookmarksTab(), 1);

        // After the log-out, a new main screen is started, so the tab loads its list afresh for no
        // reader.
        AccountManager.getInstance().logout();
        main = (MainMirrorActivity) ProgramStart.start(new Intent(main, MainMirrorActivity.class));
        RecyclerView list = openBookmarksTab();
        ProgramStart.await("the sign-in offer", () -> main.findViewById(R.id.bookmarks_sign_in_button).isShown());
        awaitSaved(list, 0);

        SignInTestSetup.login(email);
        // Once logged in again, a fresh main screen lists the article saved before the log-out.
        main = (MainMirrorActivity) ProgramStart.start(new Intent(main, MainMirrorActivity.class));
        list = openBookmarksTab();
        awaitSaved(list, 1);
        assertTrue(ProgramStart.visibleText(list).contains(TITLE));
    }
}
