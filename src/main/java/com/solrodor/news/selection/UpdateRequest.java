package com.solrodor.news.selection;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Pairs an adapter diff result with the item count it expects.
 */
public class UpdateRequest {
    final int count;

    final DiffUtil.DiffResult diffResult;

    public UpdateRequest(DiffUtil.DiffResult diffResult, int count) {
        this.diffResult = diffResult;
        this.count = count;
    }
}
