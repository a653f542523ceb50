/*
 * Notifies the activity's Taboola tracker once the footer nears the screen. On each scroll state
 * change it checks the visible item range, and the first time the footer falls in it, it reports
 * the article and stops checking.
 */
package com.solrodor.news.ui.article.fragment.g;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.article.presenter.ArticleView2;
import com.solrodor.news.ui.article.fragment.ArticleView;

public class TaboolaNotifyScrollListener extends RecyclerView.OnScrollListener {

    private boolean notified;
    private ArticleView fragment;
    private ArticleUi article;

    public TaboolaNotifyScrollListener(ArticleView fragment, ArticleUi articleUi) {
        this.fragment = fragment;
        this.article = articleUi;
        this.notified = false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (notified) {
            return;
        }

        LinearLayoutManager manager = fragment.getLayoutManager();
        // Widens the range by one item on each side, so a footer just off screen counts too:
        // visible items 3–7 check positions 2–8.
        int begin = manager.findFirstVisibleItemPosition() - 1;
        int end = manager.findLastVisibleItemPosition() + 1;

        for (int i = begin; i <= end; i++) {
            if (fragment.isFooterPosition(i)) {
                ((ArticleView2) fragment.getActivity()).getTaboolaTracker().notifyOnce(article);
                // After the first hit every later call returns at once.
                notified = true;
                break;
            }
        }
    }

}
