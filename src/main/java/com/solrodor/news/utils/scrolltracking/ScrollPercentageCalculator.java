/*
 * Turns the last visible item position into a percentage of the item count and keeps the highest
 * value seen, starting from zero.
 */
package com.solrodor.news.utils.scrolltracking;

import timber.log.Timber;
import androidx.recyclerview.widget.LinearLayoutManager;

class ScrollPercentageCalculator {
    private LinearLayoutManager layoutManager;
    private int maxPercentage;

    ScrollPercentageCalculator(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private int computePercentage() {
        float lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
        float total = layoutManager.getItemCount();

        // findLastVisibleItemPosition returns -1 when no item is visible, and an empty list would
        // otherwise divide by zero.
        if (lastVisibleIndex == -1 || total == 0) {
            return 0;
        }

        // Float division, then truncation: a last visible index of 4 in 20 items gives (5 / 20) *
        // 100 = 25.
        return (int) ((lastVisibleIndex + 1) / total * 100);
    }

    int getMaxPercentage() {
        return maxPercentage;
    }

    void update() {
        int percentage = computePercentage();
        if (percentage > maxPercentage) {
            maxPercentage = percentage;
            Timber.d("Percentage max scrolled: %s", maxPercentage);
        }
    }
}
