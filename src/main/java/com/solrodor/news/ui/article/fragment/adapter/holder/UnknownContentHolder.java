package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.view.View;

/**
 * Holds a block of a type the list does not show: an empty row.
 */
public class UnknownContentHolder extends ArticleClickHolder {

    public UnknownContentHolder(View itemView) {
        super(itemView);
    }
}
