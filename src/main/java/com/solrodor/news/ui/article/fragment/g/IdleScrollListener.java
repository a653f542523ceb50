/*
 * Resets the activity's toolbar when a list scroll stops or settles while the first item is fully
 * visible, that is, once the list is back at its top.
 */
package com.solrodor.news.ui.article.fragment.g;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.article.presenter.ArticleView2;
import com.solrodor.news.ui.article.fragment.ArticleView;

public class IdleScrollListener extends RecyclerView.OnScrollListener {

    private final ArticleView fragment;

    public IdleScrollListener(ArticleView fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // idle or settling
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            LinearLayoutManager manager = fragment.getLayoutManager();
            // Only position 0 being fully visible counts; any other position leaves the toolbar as
            // it is.
            if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                Activity activity = fragment.getActivity();
                // Skipped while the activity is finishing; the activity must be an ArticleView2
                // for the cast.
                if (!activity.isFinishing()) {
                    ((ArticleView2) activity).resetToolbar();
                }
            }
        }
    }
}
