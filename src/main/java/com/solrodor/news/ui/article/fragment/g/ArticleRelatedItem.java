/*
 * On each scroll state change, scans the visible rows for the footer position and reports the
 * article's id to the tracker the first time it is seen; the reported flag then makes later calls
 * return at once.
 */
package com.solrodor.news.ui.article.fragment.g;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.ui.article.fragment.ArticleView;

/**
 * Reports once that the article's related articles (the footer and the recommendations after it)
 * came into view.
 */
public class ArticleRelatedItem extends RecyclerView.OnScrollListener {

    private final ArticleView fragment;
    private final ArticleUi article;
    private final SessionComponent.SignInActions tracker;
    private boolean reported;

    public ArticleRelatedItem(ArticleView fragment, ArticleUi article, SessionComponent.SignInActions tracker) {
        this.fragment = fragment;
        this.article = article;
        this.tracker = tracker;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (reported) {
            return;
        }
        // The layout manager comes from the fragment, not from the recyclerView argument.
        LinearLayoutManager manager = fragment.getLayoutManager();
        // Both ends are inclusive: with rows 5 to 9 visible and the footer at 8, rows 5 to 7 are
        // checked, then 8 reports and stops; with no visible rows both ends are -1.
        for (int i = manager.findFirstVisibleItemPosition(); i <= manager.findLastVisibleItemPosition(); i++) {
            if (fragment.isFooterPosition(i)) {
                tracker.onRecommendVisible(article.getArticleId());
                reported = true;
                return;
            }
        }
    }
}
