/*
 * Drives the comments screen under Robolectric with an account that is registered but not logged
 * in. Choosing the report item on a seeded comment must start the sign-in activity, and logging in
 * afterwards must let the pending report reach the stub service exactly once. Row lookup and list
 * layout come from helpers shared with PostCommentTest and ReadCommentsTest.
 */
package com.alsazo.commenting.view;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static com.alsazo.commenting.view.PostCommentTest.commentRow;
import static com.alsazo.commenting.view.ReadCommentsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.account.AlsaZoLoginOrRegisterActivity;
import com.alsazo.account.SignInTestSetup;

import app.resources.strings.Ids;
import app.resources.strings.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.signin.SignInService;

/** Reporting a comment signed out opens the sign-in; once signed in, the report reaches the service. */
@RunWith(RobolectricTestRunner.class)
public class FlagSignedOutTest {

    @Test
    public void reportSignedOutOpensTheSignInAndIsSentOnceSignedIn() throws Exception {
        SignInTestSetup.configure();
        // The nanoTime suffix gives each run its own article, so its stream holds only what this
        // test posts; the screen gets the bare id, while the stub service is addressed as "news-"
        // plus the id.
        String articleId = "article-" + System.nanoTime();
        String email = SignInTestSetup.uniqueEmail();
        // Registering does not log in, which keeps the screen signed out when the report is
        // chosen.
        SignInTestSetup.registerAccount(email, "flagger", "", "");
        String seededId = CommentsTestData.post(email, "news-" + articleId, "Seeded comment", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class)
                .putExtra("extra_article_id", articleId);
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.trinity_mirror_comments_recycler_view);
        waitFor(() -> texts(list, Ids.tv_trinity_mirror_comment_text).contains("Seeded comment"));

        commentRow(list, "Seeded comment").findViewById(Ids.iv_trinity_mirror_comment_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        // The one-element array lets the lambda hand the started intent out;
        // getNextStartedActivity consumes the intent it returns, so it is read inside the wait
        // only.
        Intent[] signIn = new Intent[1];
        waitFor(() -> (signIn[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AlsaZoLoginOrRegisterActivity.class.getName(), signIn[0].getComponent().getClassName());

        SignInTestSetup.login(email);
        // Waiting for exactly 1 checks that the report arrives once after login, neither lost nor
        // sent twice.
        waitFor(() -> SignInService.get().flagCount("news-" + articleId, seededId) == 1);
    }
}
