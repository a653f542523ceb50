package com.solrodor.news.selection;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Pairs an adapter diff callback with the item count it expects.
 */
public class UpdateRequest {
    final int count;

    final DiffUtil.DiffResult callback;

    public UpdateRequest(DiffUtil.DiffResult callback, int count) {
        this.callback = callback;
        this.count = count;
    }
}
