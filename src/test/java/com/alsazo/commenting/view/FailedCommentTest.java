/*
 * Makes a comment post fail by ending the session in SignInService alone, checks that the failed
 * row offers retry, then restores the session and retries. setUp configures sign-in, registers and
 * logs in a fresh account, and picks an article id unique to the run, so its comment stream starts
 * empty. streamSize asks SignInService directly how many comments the stream holds, apart from
 * what the list shows.
 */
package com.alsazo.commenting.view;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static com.alsazo.commenting.view.ReadCommentsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.account.SignInTestSetup;
import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;

import app.resources.strings.Ids;
import app.resources.strings.ViewIds;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.signin.SignInService;

/** A comment the service refused stays as failed, with retry and delete; retry sends it again. */
@RunWith(RobolectricTestRunner.class)
public class FailedCommentTest {
    private String articleId;
    private String email;

    @Before
    public void setUp() throws Exception {
        SignInTestSetup.configure();
        // A per-run article id keeps comments posted by other tests out of this stream.
        articleId = "article-" + System.nanoTime();
        email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "retrier", "", "");
        SignInTestSetup.login(email);
    }

    @Test
    public void refusedCommentShowsRetryAndRetrySendsItOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class)
                .putExtra("extra_article_id", articleId);
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.trinity_mirror_comments_recycler_view);
        // The empty-text view appears only once loading has finished with no comments.
        waitFor(() -> screen.findViewById(Ids.tv_trinity_mirror_comments_empty_text_2) != null);
        assertEquals(View.VISIBLE, screen.findViewById(Ids.trinity_mirror_comments_fab).getVisibility());

        // The app still treats the user as logged in and offers posting, but the service's session
        // is gone, so the post below is refused.
        SignInService.get().handle("accounts.logout", new GSObject());
        screen.findViewById(Ids.trinity_mirror_comments_fab).performClick();
        Activity dialog = Robolectric.buildActivity(PostCommentDialogActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) dialog.findViewById(Ids.trinity_mirror_dialog_comments_edit)).setText("Lost comment");
        dialog.findViewById(Ids.send).performClick();
        // Waits for exactly one row showing a retry action, meaning the refused comment stays in
        // the list as failed.
        waitFor(() -> texts(list, Ids.tv_trinity_mirror_comment_retry).size() == 1);
        assertEquals(List.of("Lost comment"), texts(list, Ids.tv_trinity_mirror_comment_text));
        // Zero stored comments confirms the refusal saved nothing.
        assertEquals(0, streamSize());

        GSObject login = new GSObject();
        login.put("loginID", email);
        login.put("password", "secret123");
        // Logging back in directly in SignInService restores the session the retry needs.
        SignInService.get().handle("accounts.login", login);
        // The failed comment's row is the list's second child, and its retry view is clicked.
        list.getChildAt(1).findViewById(Ids.tv_trinity_mirror_comment_retry).performClick();
        // All three must hold together: one stored comment, no retry left and the text listed
        // once, so a retry that posted twice or left a duplicate row fails.
        waitFor(() -> streamSize() == 1 && texts(list, Ids.tv_trinity_mirror_comment_retry).isEmpty()
                && texts(list, Ids.tv_trinity_mirror_comment_text).equals(List.of("Lost comment")));
    }

    private int streamSize() {
        GSObject params = new GSObject();
        // The "news-" prefix matches the one passed to setGigyaConfig in SignInTestSetup, so this
        // names the stream the screen posts to.
        params.put("streamID", "news-" + articleId);
        return SignInService.get().handle("comments.getComments", params).getArray("comments", new GSArray()).length();
    }
}
