/*
 * Tracks the deepest point a user has scrolled in a RecyclerView with a LinearLayoutManager, as a
 * percentage of items reached. It recalculates only when scrolling settles or stops.
 * ScrollTrackerHost describes a screen that can attach and detach such a listener.
 */
package com.solrodor.news.utils.scrolltracking;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollDepthTracker extends RecyclerView.OnScrollListener {
    private final ScrollPercentageCalculator calculator;

    public ScrollDepthTracker(LinearLayoutManager layoutManager) {
        this.calculator = new ScrollPercentageCalculator(layoutManager);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Updates during active dragging are skipped: SETTLING covers flings, and IDLE covers the
        // final resting position.
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            calculator.update();
        }
    }

    public int getMaxPercentage() {
        return calculator.getMaxPercentage();
    }

    public interface ScrollTrackerHost {
        void addListener(RecyclerView.OnScrollListener onScrollListener);

        void removeListener(RecyclerView.OnScrollListener scrollTracker);

        LinearLayoutManager getLayoutManager();

        boolean isScrollable();
    }
}
