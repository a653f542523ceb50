package com.solrodor.news.selection;

import androidx.recyclerview.widget.o;

/**
 * Pairs an adapter diff callback with the item count it expects.
 */
public class UpdateRequest {
    final int count;

    final o.b_2 callback;

    public UpdateRequest(o.b_2 callback, int count) {
        this.callback = callback;
        this.count = count;
    }
}
