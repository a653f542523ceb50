/*
 * Exercises the signed-in write paths of the comments screen against the stub sign-in service.
 * Each setUp seeds a comment from one account and logs in a second account, so votes and reports
 * land on another user's comment. Actions go through the real list rows and popup menu, and the
 * dialogs are built by hand from the intents the screen starts. Results are checked both in the
 * laid-out list and by querying the service's comment stream directly; commentRow is also reused
 * by FlagSignedOutTest.
 */
package com.alsazo.commenting.view;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static com.alsazo.commenting.view.ReadCommentsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.account.AccountManager;
import com.alsazo.account.SignInTestSetup;
import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;

import app.resources.strings.Ids;
import app.resources.strings.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.signin.SignInService;

/** Post a comment, reply, vote and report from the comments screen, through the task runner. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentTest {
    private String articleId;
    /**
     * Service id of the seeded comment, used to find it again in the stream for the vote, reply
     * and report checks.
     */
    private String seededId;
    private String email;

    @Before
    public void setUp() throws Exception {
        SignInTestSetup.configure();
        articleId = "article-" + System.nanoTime();
        // The seeding account differs from the logged-in poster, so the like and report below
        // target someone else's comment.
        String other = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(other, "writer", "", "");
        seededId = CommentsTestData.post(other, "news-" + articleId, "Seeded comment", "");
        email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "poster", "", "");
        SignInTestSetup.login(email);
    }

    @Test
    public void postReplyVoteAndReportReachTheServiceAndTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class)
                .putExtra("extra_article_id", articleId);
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.trinity_mirror_comments_recycler_view);
        // Waits until the seeded comment is loaded and bound before any row is clicked.
        waitFor(() -> texts(list, Ids.tv_trinity_mirror_comment_text).contains("Seeded comment"));

        screen.findViewById(Ids.trinity_mirror_comments_fab).performClick();
        send(screen, "My first comment");
        // Both must hold: the new comment shows in the list and the service's stream contains it.
        waitFor(() -> texts(list, Ids.tv_trinity_mirror_comment_text).contains("My first comment")
                && streamTexts().contains("My first comment"));

        commentRow(list, "Seeded comment").findViewById(Ids.iv_trinity_mirror_comment_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 of the options menu starts the reply dialog that send fills in; the reply is then
        // looked for among the seeded comment's replies.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        send(screen, "A reply");
        waitFor(() -> replyTexts(seededId).contains("A reply"));

        commentRow(list, "Seeded comment").findViewById(Ids.iv_trinity_mirror_comment_like).performClick();
        // posVotes is read from the service's copy of the comment; the default of 0 covers a
        // comment with no vote field yet.
        waitFor(() -> seeded().getInt("posVotes", 0) == 1);

        commentRow(list, "Seeded comment").findViewById(Ids.iv_trinity_mirror_comment_options).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 2 is the report; signed in, it goes straight through and confirms with a snackbar
        // rather than opening the sign-in as in FlagSignedOutTest.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        SignInTestSetup.waitForSnackbar(screen, "Thanks, the comment was reported.");
        assertEquals(1, SignInService.get().flagCount("news-" + articleId, seededId));
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void voteRefusedOnceIsSentAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class)
                .putExtra("extra_article_id", articleId);
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.trinity_mirror_comments_recycler_view);
        waitFor(() -> texts(list, Ids.tv_trinity_mirror_comment_text).contains("Seeded comment"));

        // The service has lost the session when the vote first arrives; the refusal waits on the main looper.
        SignInService.get().handle("accounts.logout", new GSObject());
        commentRow(list, "Seeded comment").findViewById(Ids.iv_trinity_mirror_comment_like).performClick();
        // The sleep keeps the session lost while the first attempt is refused. Logging back in
        // directly at the service, not through the screen, means posVotes can reach 1 only if the
        // vote is sent again.
        Thread.sleep(8000);
        GSObject login = new GSObject();
        login.put("loginID", email);
        login.put("password", "secret123");
        SignInService.get().handle("accounts.login", login);
        waitFor(() -> seeded().getInt("posVotes", 0) == 1);
    }

    /**
     * Takes the intent the screen just started, consuming it, and checks that it targets
     * PostCommentDialogActivity. It builds that activity from the intent, types the text and
     * presses send; if the screen started nothing, the intent lookup fails.
     */
    private static void send(Activity screen, String text) {
        Intent dialogIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostCommentDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(PostCommentDialogActivity.class, dialogIntent).setup().get();
        ((EditText) dialog.findViewById(Ids.trinity_mirror_dialog_comments_edit)).setText(text);
        dialog.findViewById(Ids.send).performClick();
    }

    /**
     * Calls texts first, which lays the list out, then returns the first attached CommentView
     * whose first comment-text view reads exactly the given text. Throws AssertionError when no
     * row matches.
     */
    static View commentRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(list, Ids.tv_trinity_mirror_comment_text).contains(text) && row instanceof CommentView
                    && text.equals(((android.widget.TextView) row.findViewById(Ids.tv_trinity_mirror_comment_text)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Each call asks the stub service afresh for the stream's top-level comments, so it reflects
     * the current state; a missing array becomes empty.
     */
    private GSArray comments() {
        GSObject params = new GSObject();
        params.put("streamID", "news-" + articleId);
        return SignInService.get().handle("comments.getComments", params).getArray("comments", new GSArray());
    }

    private java.util.List<String> streamTexts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < comments().length(); i++) {
            out.add(comments().getObject(i).getString("commentText", ""));
        }
        return out;
    }

    /**
     * Matches on the service's ID field; the AssertionError means the seeded comment is no longer
     * among the stream's top-level comments.
     */
    private GSObject seeded() {
        for (int i = 0; i < comments().length(); i++) {
            if (comments().getObject(i).getString("ID", "").equals(seededId)) {
                return comments().getObject(i);
            }
        }
        throw new AssertionError("seeded comment gone");
    }

    /**
     * Collects the commentText of each reply stored under the seeded comment, in the service's
     * order.
     */
    private java.util.List<String> replyTexts(String id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        GSArray replies = seeded().getArray("replies", new GSArray());
        for (int i = 0; i < replies.length(); i++) {
            out.add(replies.getObject(i).getString("commentText", ""));
        }
        return out;
    }
}
