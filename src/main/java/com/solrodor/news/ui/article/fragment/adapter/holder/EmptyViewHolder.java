/*
 * Holder for rows with nothing to bind: bindContent leaves the row's view exactly as it was
 * created.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.view.View;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;

public class EmptyViewHolder extends ArticleClickHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {

    }
}
