/*
 * Listens for the list to stop scrolling. If the owner's position is then 1 or less, it removes
 * itself and has the presenter show its no-results state. Because it removes itself, this happens
 * at most once per registration.
 */
package com.solrodor.news.selection;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.base.teaser.selection.TopicArticlesFragment;

public class ScrollIdleListener extends RecyclerView.OnScrollListener {
    final TopicArticlesFragment owner;

    public ScrollIdleListener(TopicArticlesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        if (this.isIdleState(state) && this.hasFewItems()) {
            recyclerView.removeOnScrollListener(this);
            this.owner.presenter.showNoResults();
        }
    }

    private boolean hasFewItems() {
        // Example: a position of 1 triggers the no-results state; a position of 2 leaves the
        // listener in place.
        return this.owner.getPosition() <= 1;
    }

    private boolean isIdleState(int state) {
        return state == RecyclerView.SCROLL_STATE_IDLE;
    }
}
