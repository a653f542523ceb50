package com.solrodor.news.ui.topic.main.activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view pool that the main screen's teaser lists share, so a card scrolled out of one topic's
 * list can be reused by the next topic's.
 */
public class RecycledPoolProvider {

    private final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

    public RecyclerView.RecycledViewPool getPool() {
        return pool;
    }
}
