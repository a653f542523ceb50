/*
 * Contract for an article screen: the navigator and the presenter reach its context, activity,
 * loading and error display through these methods. It also carries link handling, comments, the
 * author follow callback and toolbar behaviour from the interfaces it extends.
 */
package com.solrodor.news.article.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.data.Taco;
import com.solrodor.news.ads.melsadex.MelsadexAdGate;
import com.solrodor.news.ui.article.fragment.author.AuthorBioDialogFragment;
import com.solrodor.news.ui.article.fragment.footer.NextArticlesFinder;
import com.solrodor.news.ui.article.fragment.h.DefaultTaboolaTracker;
import com.solrodor.news.utils.LinkHandler;
import com.alsazo.commenting.view.CommentsListParentView;

import java.util.List;

public interface ArticleView2 extends LinkHandler, AuthorBioDialogFragment.OnFollowedListener, CommentsListParentView, ArticleToolbarView {
    /**
     * ArticleNavigator casts this to Activity for Custom Tabs, so implementations must return an
     * Activity.
     */
    Context getContext();
    void openComments(String articleId);
    void showAuthors(List<Author> authors);
    void setLoading(boolean loading);
    void showOfflineError();

    void showError();
    DefaultTaboolaTracker getTaboolaTracker();

    Taco getTaco();

    void showAuthorsPrompt();

    /**
     * Used to build the intent that starts the single-article screen.
     */
    Context getActivityContext();

    FragmentManager getSupportFragmentManager();

    MelsadexAdGate getAdGate();

    NextArticlesFinder getNextArticlesFinder();

    void startActivity(Intent intent);
}
