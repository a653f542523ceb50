/*
 * Opens the article with id 1002 through the single-article screen's own intent, then finds and
 * taps the media covers in its content list. Both cover searches walk the list's adapter positions
 * from the top. At each position they scroll to it and idle the main looper, so that the row's
 * view holder is bound before it is inspected; a row with no bound holder, or with no CoverView
 * anywhere under it, is skipped. tapCoverOpening repeats the whole tap scan through the program's
 * await helper until one tap starts the wanted screen.
 */
package com.solrodor.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.walesonline.R;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The content stand-in's article with a gallery, a YouTube and a Brightcove video (1002), opened as
 * the app's article links open it, and the taps on its media covers.
 */
public final class MediaArticle {

    /**
     * The id is passed to the single-article intent and is then used to open that article.
     */
    public static final String ARTICLE_ID = "1002";

    public static Activity open() {
        // The await looks the list up again on each check, because the view and its adapter may
        // not exist yet. It returns only once the adapter reports four or more rows.
        Activity article = ProgramStart.start(
                SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), ARTICLE_ID));
        ProgramStart.await("the article's content", () -> list(article) != null && list(article).getAdapter() != null
                && list(article).getAdapter().getItemCount() > 3);
        return article;
    }

    /** Taps the covers (scrolled to in turn) until a tap starts the given screen, as a reader retries. */
    public static Intent tapCoverOpening(Activity article, Class<? extends Activity> screen) {
        // A one-slot array lets the lambda hand back the intent found by a successful scan. The
        // lambda assigns it, and the await stops as soon as the assigned value is non-null.
        Intent[] opened = new Intent[1];
        ProgramStart.await("a cover opening " + screen.getSimpleName(), () -> (opened[0] = tapCovers(article, screen)) != null);
        return opened[0];
    }

    /**
     * Returns the first started intent whose component class name equals the screen's, or null
     * once the last row has been tried. If a tap starts nothing, or starts another screen, the
     * scan moves on to the next cover.
     */
    private static Intent tapCovers(Activity article, Class<? extends Activity> screen) {
        RecyclerView list = list(article);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // Without idling, the scroll's layout pass would not have run, and the holder lookup
            // below could return null for a row that is in fact there.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            CoverView cover = holder == null ? null : findCover(holder.itemView);
            if (cover == null) {
                continue;
            }
            cover.performClick();
            Intent next = ProgramStart.nextStarted();
            // An implicit intent has no component and counts as no match.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The cover of the list's rows that holds a view of the given id, or null. */
    public static CoverView coverHolding(Activity article, int viewId) {
        // Runs the same scan as tapCovers but taps nothing: it returns the first cover whose
        // subtree contains the id.
        RecyclerView list = list(article);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            CoverView cover = holder == null ? null : findCover(holder.itemView);
            if (cover != null && cover.findViewById(viewId) != null) {
                return cover;
            }
        }
        return null;
    }

    private static RecyclerView list(Activity article) {
        return article.findViewById(R.id.article_content_recycle_view);
    }

    /**
     * The search is depth-first, testing the view itself before its children, which are visited in
     * index order. Because it stops at the first CoverView, a cover nested inside another cover is
     * never returned.
     */
    private static CoverView findCover(View view) {
        if (view instanceof CoverView) {
            return (CoverView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CoverView cover = findCover(group.getChildAt(i));
                if (cover != null) {
                    return cover;
                }
            }
        }
        return null;
    }
}
