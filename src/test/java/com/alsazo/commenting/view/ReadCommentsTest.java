/*
 * Seeds three comments on a fresh article: two top-level threads and a reply to the first. It then
 * opens the comments screen and checks the rendered order, the senders and the header count. texts
 * and collect read the visible text of views with a given id out of the laid-out RecyclerView, and
 * the other comments tests reuse them.
 */
package com.alsazo.commenting.view;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.account.SignInTestSetup;

import app.resources.strings.Ids;
import app.resources.strings.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Read the comments of an article and their count. */
@RunWith(RobolectricTestRunner.class)
public class ReadCommentsTest {
    private String articleId;

    @Before
    public void setUp() throws Exception {
        SignInTestSetup.configure();
        articleId = "article-" + System.nanoTime();
        String email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "reader1", "", "");
        String first = CommentsTestData.post(email, "news-" + articleId, "First!", "");
        // The last argument is the parent id: passing first makes this a reply, while the other
        // posts pass an empty one.
        CommentsTestData.post(email, "news-" + articleId, "Agreed with the first", first);
        CommentsTestData.post(email, "news-" + articleId, "Another view", "");
    }

    @Test
    public void commentsScreenListsTheThreadsWithRepliesAndTheCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class)
                .putExtra("extra_article_id", articleId);
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.trinity_mirror_comments_recycler_view);
        // Four adapter items but three comment texts, so one item shows no comment text; both
        // counts are awaited before the lists are compared.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && texts(list, Ids.tv_trinity_mirror_comment_text).size() == 3);

        // Posted as First!, reply, Another view, but shown with the newer thread first and the
        // reply directly after its parent.
        assertEquals(List.of("Another view", "First!", "Agreed with the first"), texts(list, Ids.tv_trinity_mirror_comment_text));
        assertEquals(List.of("reader1", "reader1", "reader1"), texts(list, Ids.tv_trinity_mirror_comment_sender));
        waitFor(() -> texts(list, Ids.tv_trinity_mirror_comments_header_count).contains("3 comments"));
    }

    /**
     * Measures and lays out the list at exactly 1080 by 4000 pixels on every call, so the
     * RecyclerView binds and attaches rows; the tall height lets these short threads fit as
     * children. Texts come back in child order, top to bottom.
     */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), id, out);
        }
        return out;
    }

    /**
     * Depth-first walk that adds the text of each visible TextView with the id, so a row's own
     * text comes before anything nested deeper inside it; views that are GONE or INVISIBLE are
     * skipped.
     */
    private static void collect(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
